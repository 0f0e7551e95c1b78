/*
 * Test fixtures for DSK upload files. header, activeLine and paidLine assemble records from
 * space-padded text and zero-filled numbers; file joins them into the byte form that the parsers
 * read. YEAR is read once from the clock, so the dates in the records follow the current year.
 */
package net.zalvetix.ltf;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * Builds DSK upload files in their fixed-width layouts: the 133-character header, the
 * active-service line (84) and the paid-obligation line (94), in windows-1251 with CRLF.
 */
public class DskTestFiles {

	public static final String IBAN = "BG80BNBG96611020345678";
	public static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	public static String header(String code, long sum, int rows) {
		// With a two-character code the widths add up to 2+7+2+8+8+2+22+26+26+3+14+6+7 = 133.
		return "MP" + "1234567" + code + YEAR + "1231" + YEAR + "0425" + "00" + IBAN
				+ pad("ОБЩИНА ТЕСТОВО", 26) + pad("ДНИ", 26) + "BGN" + zeros(sum, 14) + zeros(rows, 6) + pad("", 7);
	}

	public static String activeLine(String ein, String partida) {
		// 49+10+13+12 = 84 characters.
		return pad(IBAN, 49) + pad(ein, 10) + pad(partida, 13) + zeros(0, 12);
	}

	public static String paidLine(String ein, String partida, long sum, String status) {
		// The active layout plus an 8-character date and a 2-character status: 84+8+2 = 94.
		return pad(IBAN, 49) + pad(ein, 10) + pad(partida, 13) + zeros(sum, 12) + YEAR + "0115" + status;
	}

	public static byte[] file(String... lines) {
		return (String.join("\r\n", lines) + "\r\n").getBytes(Charset.forName("windows-1251"));
	}

	private static String pad(String s, int width) {
		// Left-justifies with spaces but never cuts, so a value longer than the width widens the
		// record.
		return String.format("%-" + width + "s", s);
	}

	private static String zeros(long n, int width) {
		// zeros(6000, 14) gives 00000000006000.
		return String.format("%0" + width + "d", n);
	}
}
