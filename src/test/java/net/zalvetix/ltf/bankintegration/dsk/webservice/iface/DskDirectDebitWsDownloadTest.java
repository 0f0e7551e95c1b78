/*
 * Runs each download job of the web service against three uploaded files, one active-service file,
 * one with no missing partidas and one paid file, all shared by every test. Text files are decoded
 * as windows-1251 and split on CRLF. Workbooks are read with jxl into pipe-joined rows. The
 * expected strings pin exact widths, paddings, sums and row numbers.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import jxl.Sheet;
import jxl.Workbook;
import net.zalvetix.ltf.DskTestFiles;
import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.TsZeroObligationFile;

/**
 * The download jobs of DskDirectDebitWs on an active-service file (P0001 twice, P0002 with nothing
 * owed, the missing P9999), one without missing partidas, and a paid file processed by the tax
 * system.
 */
public class DskDirectDebitWsDownloadTest {

	private static final DskDirectDebitWs WS = new DskDirectDebitWs();
	/**
	 * The IBAN left-justified in a 49-character field, which is the first field of each obligation
	 * line.
	 */
	private static final String IBAN49 = String.format("%-49s", DskTestFiles.IBAN);
	private static long activeId, noMissId, paidId;

	@BeforeClass
	public static void uploadFiles() throws Exception {
		TestDb.setUp();
		// P0001 appears twice, P0002 owes nothing and P9999 is unknown, so the file covers each
		// case the downloads handle.
		activeId = upload(1, "t2_obligations.txt", DskTestFiles.file(DskTestFiles.header("01", 0, 4),
				DskTestFiles.activeLine("7501010010", "P0001"), DskTestFiles.activeLine("8001010020", "P0002"),
				DskTestFiles.activeLine("7501010010", "P9999"), DskTestFiles.activeLine("7501010010", "P0001")));
		noMissId = upload(1, "t2_nomiss.txt", DskTestFiles.file(DskTestFiles.header("01", 0, 1),
				DskTestFiles.activeLine("7501010010", "P0001")));
		// Both views are created up front because the obligation, miss-partida and discount
		// downloads read them.
		for (long id : new long[] {activeId, noMissId}) {
			assertEquals("OK", WS.createTsObligationView(id, TestDb.NAME).getError().getError());
			assertEquals("OK", WS.createTsMissPartidaView(id, TestDb.NAME).getError().getError());
		}
		paidId = upload(2, "t2_paid.txt", DskTestFiles.file(DskTestFiles.header("01", 6000, 1),
				DskTestFiles.paidLine("7501010010", "P0001", 6000, "00")));
		// Links the paid file to payment transaction 1 and flags it as paid, so the report has
		// payments to list.
		TestDb.exec("update bankpaidfile set paytransaction_id = 1, ispaid = true where bankfile_id = " + paidId);
	}

	private static long upload(long type, String name, byte[] content) {
		return ok(WS.uploadFile(name, content, type, 1, TestDb.NAME)).getResult().getFileId();
	}

	private static IDskResult ok(IDskResult res) {
		assertEquals(res.getError().getDescription(), "OK", res.getError().getError());
		return res;
	}

	private static List<String> lines(IDskResult res) {
		String text = new String(ok(res).getResult().getFileContent(), Charset.forName("windows-1251"));
		// Every line, the last one included, must end in CRLF. split then drops the trailing empty
		// piece, so no blank entry is returned.
		assertEquals("\r\n", text.substring(text.length() - 2));
		return Arrays.asList(text.split("\r\n"));
	}

	/** The workbook's rows, each its cells joined by |. */
	private static List<String> rows(IDskResult res) throws Exception {
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(ok(res).getResult().getFileContent())).getSheet(0);
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < sheet.getRows(); r++) {
			List<String> cells = new ArrayList<>();
			for (jxl.Cell cell : sheet.getRow(r)) {
				cells.add(cell.getContents());
			}
			// The first cell of each row is empty in these workbooks, so every joined row starts
			// with a pipe.
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	@Test
	public void obligationFileHasHeaderWithSumAndCountOfItsLines() {
		IDskResult res = WS.downloadTsObligationFile(activeId, TestDb.NAME, "0425");
		// 49 + 23 + 12 = 84 characters. The amount 9500 is 95.00 in hundredths: tax 100.00 less a
		// 5.00 discount.
		String line = IBAN49 + String.format("%-23s", "7501010010P0001") + "000000009500";
		String header = "MP123456701" + DskTestFiles.YEAR + "1231" + DskTestFiles.YEAR + "042500" + DskTestFiles.IBAN
				+ String.format("%-26s%-26s   %014d%06d%7s", "ОБЩИНА ТЕСТОВО", "ДАНЪК НЕДВИЖИМИ ИМОТИ", 19000, 2, "");
		assertEquals(Arrays.asList(header, line, line), lines(res));
		assertEquals(133, header.length());
		assertEquals(84, line.length());
		assertEquals("T2_OBLI_" + new SimpleDateFormat("yyMMdd").format(new Date()) + "_01.01",
				res.getResult().getFileName());
	}

	@Test
	public void missPartidaFileListsMissingPartidasOrSaysThereAreNone() {
		IDskResult res = WS.downloadMissPartidaFile(activeId, TestDb.NAME);
		assertEquals("t2_obligations", res.getResult().getFileName());
		// P9999 padded to 14 characters, then the IDN, then its row number 4 in six digits, then
		// the reason right-aligned in 40 characters.
		assertEquals(Arrays.asList("P9999         7501010010 000004 " + String.format("%40s", "Неизвестна община")),
				lines(res));
		// A file with no missing partidas gets an ERROR result carrying the bundle's
		// no.miss.partida text instead of an empty file.
		res = WS.downloadMissPartidaFile(noMissId, TestDb.NAME);
		assertEquals("ERROR", res.getError().getError());
		assertEquals(BankConstants.MSG_BUNDLE.getString("no.miss.partida"), res.getError().getDescription());
	}

	@Test
	public void zeroObligationFileGivesTheReportOfPartidasOwingNothing() throws Exception {
		IDskResult res = WS.downloadZeroObligationFile(activeId, TestDb.NAME);
		assertEquals("t2_obligations", res.getResult().getFileName());
		assertEquals(Arrays.asList("|Ред №|Партиден номер|ЕГН/ЕИК|Статус на документа", "|3|P0002|8001010020|Обработен"),
				rows(res));
		// The same data read straight from the file class as a fixed-width text line.
		TsZeroObligationFile file = new TsZeroObligationFile(activeId, TestDb.NAME);
		file.downloadFile();
		assertEquals(Arrays.asList("P0002         8001010020 Обработен            000003"), file.getData());
	}

	@Test
	public void reportListsThePaymentsOfAProcessedPaidFile() throws Exception {
		IDskResult res = WS.downloadReport(paidId, TestDb.NAME);
		assertEquals("t2_paid", res.getResult().getFileName());
		List<String> rows = rows(res);
		assertEquals(3, rows.size());
		assertEquals("|Дата на плащане|Дата на въвеждане|Номер на документ|ЕГН/ЕИК|Задължено лице|Банкова сметка"
				+ "|Партиден номер|Сума", rows.get(0));
		// The row is compared from the document number on, which skips the two date cells.
		assertEquals("|0000001|7501010010|Иван Петров|" + DskTestFiles.IBAN + "|P0001|60.00",
				rows.get(1).substring(rows.get(1).indexOf("|0000001")));
		assertEquals("|Общо|||||||60.00", rows.get(2));
	}

	@Test
	public void reportDiscountShowsTaxDiscountAndDifferenceWithTotals() throws Exception {
		IDskResult res = WS.downloadReportDiscount(activeId, TestDb.NAME);
		assertEquals("t2_obligations", res.getResult().getFileName());
		// Each P0001 line shows 100.00 tax less 5.00 discount, giving 95.00. The totals row
		// doubles these to 200.00, 10.00 and 190.00 and leaves interest blank.
		String row = "|7501010010|P0001|" + DskTestFiles.IBAN + "|100.00|5.00|95.00|0.00";
		assertEquals(Arrays.asList("|ЕГН/ЕИК|Партиден номер|IBAN|Данък|Отстъпка|Разлика|Лихва", row, row,
				"||||200.00|10.00|190.00|"), rows(res));
		// This upload never gets its views created, so its discount report must fail.
		long noViewId = upload(1, "t2_noview.txt", DskTestFiles.file(DskTestFiles.header("01", 0, 1),
				DskTestFiles.activeLine("7501010010", "P0001")));
		long before = connections();
		assertEquals("ERROR", WS.downloadReportDiscount(noViewId, TestDb.NAME).getError().getError());
		// The failing report must not leave one more open session behind.
		assertTrue("the failed report's connection is closed", connections() <= before);
	}

	private static long connections() {
		// Counts the sessions open on the current PostgreSQL database through the web service's
		// own query call.
		IResultSetData data = WS.execSql("select count(*) from pg_stat_activity where datname = current_database()",
				TestDb.NAME);
		return ((Number) data.getResult().get(0)[0]).longValue();
	}

	@Test
	public void instNoFormsAnswerNullAboveZeroAndThePlainFormsOtherwise() throws Exception {
		// An instNo above zero yields null. Zero or a negative value, as with -1 below, gives the
		// same output as the plain form.
		assertNull(WS.downloadMissPartidaFileInstNo(activeId, 1, TestDb.NAME));
		assertNull(WS.downloadZeroObligationFileInstNo(activeId, 2, TestDb.NAME));
		assertNull(WS.downloadReportInstNo(paidId, 1, TestDb.NAME));
		assertArrayEquals(ok(WS.downloadMissPartidaFile(activeId, TestDb.NAME)).getResult().getFileContent(),
				ok(WS.downloadMissPartidaFileInstNo(activeId, 0, TestDb.NAME)).getResult().getFileContent());
		assertEquals(rows(WS.downloadZeroObligationFile(activeId, TestDb.NAME)),
				rows(WS.downloadZeroObligationFileInstNo(activeId, 0, TestDb.NAME)));
		assertEquals(rows(WS.downloadReport(paidId, TestDb.NAME)), rows(WS.downloadReportInstNo(paidId, -1, TestDb.NAME)));
	}
}
