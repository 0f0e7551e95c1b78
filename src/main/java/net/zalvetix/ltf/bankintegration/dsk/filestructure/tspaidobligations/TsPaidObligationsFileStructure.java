package net.zalvetix.ltf.bankintegration.dsk.filestructure.tspaidobligations;

import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskFileStructure;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants.FIELD_NAME;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.LineFields;

/**
 * Paid-obligation file: the header, then detail lines of 94 characters, adding PAY_DATE 85-92 and
 * the payment status CODE 93-94.
 */
public class TsPaidObligationsFileStructure extends DskFileStructure {

	public static final int DETAIL_LENGTH = 94;

	@Override
	public LineFields parseDetail(String line, int lineNo) {
		LineFields f = parseDetail(line, DETAIL_LENGTH, lineNo);
		number(f, FIELD_NAME.PAY_DATE, 85, 92, lineNo);
		text(f, FIELD_NAME.CODE, 93, 94);
		return f;
	}
}
