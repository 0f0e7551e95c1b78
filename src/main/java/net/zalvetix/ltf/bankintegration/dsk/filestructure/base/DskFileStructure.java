package net.zalvetix.ltf.bankintegration.dsk.filestructure.base;

import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants.FIELD_NAME;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.LineFields;

/**
 * A fixed-width DSK upload layout. Every file starts with the same header; the detail lines start
 * with the same columns (IBAN, EIN, PARTIDA, amount). Positions count from 1.
 */
public abstract class DskFileStructure {

	public static final int HEADER_LENGTH = 133;

	/**
	 * Header: MP 1-2, CONTRAGENT_NO 3-9, CODE 10-11, END_DATE 12-19, tax year 20-23, period end
	 * 24-27, "00" 28-29, IBAN 30-51, municipality 52-77, kind of debt 78-103, currency 104-106,
	 * PAID_SUM 107-120, ROW_COUNT 121-126, spaces 127-133.
	 */
	public LineFields parseHeader(String line, int lineNo) {
		LineFields f = newLine(line, HEADER_LENGTH, lineNo);
		text(f, FIELD_NAME.MP, 1, 2);
		text(f, FIELD_NAME.CONTRAGENT_NO, 3, 9);
		text(f, FIELD_NAME.CODE, 10, 11);
		number(f, FIELD_NAME.END_DATE, 12, 19, lineNo);
		text(f, FIELD_NAME.IBAN, 30, 51);
		number(f, FIELD_NAME.PAID_SUM, 107, 120, lineNo);
		number(f, FIELD_NAME.ROW_COUNT, 121, 126, lineNo);
		return f;
	}

	public abstract LineFields parseDetail(String line, int lineNo);

	/**
	 * The first columns of a detail line: IBAN 1-49, EIN 50-59, PARTIDA 60-72, amount 73-84 (kept
	 * as PAID_SUM).
	 */
	protected LineFields parseDetail(String line, int length, int lineNo) {
		LineFields f = newLine(line, length, lineNo);
		text(f, FIELD_NAME.IBAN, 1, 49);
		text(f, FIELD_NAME.EIN, 50, 59);
		text(f, FIELD_NAME.PARTIDA, 60, 72);
		number(f, FIELD_NAME.PAID_SUM, 73, 84, lineNo);
		return f;
	}

	protected LineFields newLine(String line, int length, int lineNo) {
		if (line.length() != length) {
			throw new DskInvalidLineException("Line " + lineNo + ": length " + line.length() + ", expected " + length);
		}
		LineFields f = new LineFields();
		f.map.put(FIELD_NAME.ROW, line);
		return f;
	}

	protected void text(LineFields f, FIELD_NAME name, int from, int to) {
		f.map.put(name, f.map.get(FIELD_NAME.ROW).substring(from - 1, to));
	}

	protected void number(LineFields f, FIELD_NAME name, int from, int to, int lineNo) {
		String value = f.map.get(FIELD_NAME.ROW).substring(from - 1, to);
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) < '0' || value.charAt(i) > '9') {
				throw new DskInvalidLineException("Line " + lineNo + ": " + name + " (" + from + "-" + to + ") is not a number: " + value);
			}
		}
		f.map.put(name, value);
	}
}
