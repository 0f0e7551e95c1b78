/*
 * Adds no fields of its own: a detail line holds only the shared IBAN, EIN, PARTIDA and amount
 * columns, and the last of these ends at position 84.
 */
package net.zalvetix.ltf.bankintegration.dsk.filestructure.activeservices;

import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskFileStructure;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.LineFields;

/**
 * Active-service file: the header, then detail lines of 84 characters.
 */
public class ActiveServiceFileStructure extends DskFileStructure {

	public static final int DETAIL_LENGTH = 84;

	@Override
	public LineFields parseDetail(String line, int lineNo) {
		return parseDetail(line, DETAIL_LENGTH, lineNo);
	}
}
