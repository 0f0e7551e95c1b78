/*
 * Parses fixed-width DSK uploads built by DskTestFiles and checks field extraction and rejection
 * messages. Paid files go through TsPaidObligationFile with the test database. Active files go
 * through a DskFileValidator with its header checks emptied and ActiveServiceFileStructure
 * installed by hand. validateFile fills fileData with one field map per line, the header at index
 * 0.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import net.zalvetix.ltf.DskTestFiles;
import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.TsPaidObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.activeservices.ActiveServiceFileStructure;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidLineException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants.CODE_OF_FAVOUR;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants.FIELD_NAME;
import net.zalvetix.ltf.util.FileUtil;

public class DskUploadLayoutTest {

	@Test
	public void paidFileParsesIntoItsFields() throws Exception {
		TsPaidObligationFile file = paid(DskTestFiles.header("01", 6000, 2), DskTestFiles.paidLine("7501010010", "P0001", 6000, "00"),
				DskTestFiles.paidLine("8001010020", "P0002", 4000, "01"));
		file.validateFile();
		// Index 0 is the header; index 2 is the second paid line.
		Map<FIELD_NAME, String> header = file.fileData.get(0).map;
		assertEquals("1234567", header.get(FIELD_NAME.CONTRAGENT_NO));
		assertEquals("01", header.get(FIELD_NAME.CODE));
		assertEquals(DskTestFiles.YEAR + "1231", header.get(FIELD_NAME.END_DATE));
		assertEquals(DskTestFiles.IBAN, header.get(FIELD_NAME.IBAN));
		// Fields come back as raw text, so the sum keeps its 14 zero-padded digits.
		assertEquals("00000000006000", header.get(FIELD_NAME.PAID_SUM));
		assertEquals("000002", header.get(FIELD_NAME.ROW_COUNT));
		Map<FIELD_NAME, String> line = file.fileData.get(2).map;
		// The IBAN field is 49 wide and holds trailing spaces, hence trim.
		assertEquals(DskTestFiles.IBAN, line.get(FIELD_NAME.IBAN).trim());
		assertEquals("8001010020", line.get(FIELD_NAME.EIN));
		assertEquals("P0002", line.get(FIELD_NAME.PARTIDA).trim());
		assertEquals("000000004000", line.get(FIELD_NAME.PAID_SUM));
		assertEquals(DskTestFiles.YEAR + "0115", line.get(FIELD_NAME.PAY_DATE));
		assertEquals("01", line.get(FIELD_NAME.CODE));
	}

	@Test
	public void activeFileParsesIntoItsFields() throws Exception {
		DskFileValidator file = active(DskTestFiles.header("02", 0, 1), DskTestFiles.activeLine("7501010010", "P0001"));
		file.validateFile();
		assertEquals("02", file.fileData.get(0).map.get(FIELD_NAME.CODE));
		Map<FIELD_NAME, String> line = file.fileData.get(1).map;
		assertEquals("7501010010", line.get(FIELD_NAME.EIN));
		assertEquals("P0001", line.get(FIELD_NAME.PARTIDA).trim());
		// Active lines carry a zero sum in the same 12-character slot as paid lines.
		assertEquals("000000000000", line.get(FIELD_NAME.PAID_SUM));
	}

	@Test
	public void badFilesAreRefusedWithTheirMessages() throws Exception {
		String line = DskTestFiles.activeLine("7501010010", "P0001");
		refused(active(DskTestFiles.header("01", 0, 1), line.substring(1)), "Line 2: length 83, expected 84");
		// Replacing the last character puts X in the sum field, which spans characters 73 to 84
		// after 49+10+13 = 72 leading ones.
		refused(active(DskTestFiles.header("01", 0, 1), line.substring(0, 83) + "X"), "Line 2: PAID_SUM (73-84) is not a number: 00000000000X");
		// The header promises 2 rows but one follows; the message is err.rowcount formatted with 2
		// and 1.
		refused(paid(DskTestFiles.header("01", 0, 2), DskTestFiles.paidLine("7501010010", "P0001", 0, "00")),
				String.format(BankConstants.MSG_BUNDLE.getString("err.rowcount"), 2, 1));
		// Header sum 6000 against a line of 5000; the message carries 60.0 and 50.0, the sums
		// divided by 100.
		refused(paid(DskTestFiles.header("01", 6000, 1), DskTestFiles.paidLine("7501010010", "P0001", 5000, "00")),
				String.format(BankConstants.MSG_BUNDLE.getString("err.sum"), 60.0, 50.0));
	}

	@Test
	public void codeOfFavourIsFoundByEitherValue() {
		// Either code form finds the constant: 01 gives DNI and 2400 gives TBO, while the unknown
		// 03 gives null.
		assertEquals(CODE_OF_FAVOUR.DNI, CODE_OF_FAVOUR.toCodeOfFavour("01"));
		assertEquals(CODE_OF_FAVOUR.TBO, CODE_OF_FAVOUR.toCodeOfFavour("2400"));
		assertNull(CODE_OF_FAVOUR.toCodeOfFavour("03"));
	}

	private static TsPaidObligationFile paid(String... lines) throws Exception {
		return new TsPaidObligationFile("C:\\in\\paid.txt", DskTestFiles.file(lines), 1, TestDb.NAME);
	}

	/** Parses like ActiveServiceFile, whose constructor reads the database. */
	private static DskFileValidator active(String... lines) throws Exception {
		// Anonymous subclass whose validateHeaderFields does nothing, so header values go
		// unchecked.
		DskFileValidator file = new DskFileValidator() {
			@Override
			protected void validateHeaderFields() {
			}
		};
		// Sets directly the fields that ActiveServiceFile's constructor would fill; the test
		// shares the validator's package.
		file.datasource = FileUtil.byteArrayToDatasource(DskTestFiles.file(lines));
		file.fileStruct = new ActiveServiceFileStructure();
		return file;
	}

	/**
	 * Passes only if validateFile throws DskInvalidLineException with exactly this message. A
	 * normal return fails with the expected message, and any other exception propagates.
	 */
	private static void refused(DskFileValidator file, String message) {
		try {
			file.validateFile();
			fail(message);
		} catch (DskInvalidLineException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
