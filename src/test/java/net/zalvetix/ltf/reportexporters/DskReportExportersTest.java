/*
 * Uploads a paid file, links it to payment transaction 1 as paid, and runs both report exporters
 * on it. Each exporter writes to a fixed file name in the working directory, and the test reads
 * that file back. The PDF gets only structural and font checks. The workbook is checked cell by
 * cell: a header row, one payment row and a total row.
 */
package net.zalvetix.ltf.reportexporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import jxl.Sheet;
import jxl.Workbook;
import net.zalvetix.ltf.DskTestFiles;
import net.zalvetix.ltf.TestDb;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.DskDirectDebitWs;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskResult;

public class DskReportExportersTest {

	@Test
	public void pdfAndXlsExportersWriteThePaymentReportOfAPaidFile() throws Exception {
		TestDb.setUp();
		IDskResult res = new DskDirectDebitWs().uploadFile("t2_export.txt", DskTestFiles.file(
				DskTestFiles.header("01", 6000, 1), DskTestFiles.paidLine("7501010010", "P0001", 6000, "00")), 2, 1,
				TestDb.NAME);
		assertEquals(res.getError().getDescription(), "OK", res.getError().getError());
		long fileId = res.getResult().getFileId();
		TestDb.exec("update bankpaidfile set paytransaction_id = 1, ispaid = true where bankfile_id = " + fileId);

		// The file is deleted first so the checks cannot pass on a stale copy. The exporter writes
		// this name, spelled as shown.
		Path pdf = Paths.get("dskeport.pdf");
		Files.deleteIfExists(pdf);
		new DskPdfExporter(fileId, TestDb.NAME).exportReport().close();
		String text = new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%PDF-"));
		assertTrue(text.trim().endsWith("%%EOF"));
		// Cyrillic text needs an embedded DejaVu Sans font with Identity-H encoding.
		assertTrue("Cyrillic needs DejaVu Sans embedded", text.contains("DejaVuSans") && text.contains("Identity-H"));

		File xls = new File("dskreport.xls");
		xls.delete();
		// The returned stream is closed before the workbook is read, so the file is complete.
		try (OutputStream os = new DskXlsExporter(fileId, TestDb.NAME).exportReport()) {
			// the exporter leaves its file stream open for the caller to close
		}
		Sheet sheet = Workbook.getWorkbook(xls).getSheet("dskreport");
		assertEquals(3, sheet.getRows());
		// The partida sits in column 7 and the amount in column 8. The total row has its label in
		// column 1.
		assertEquals("P0001", sheet.getCell(7, 1).getContents());
		assertEquals("60.00", sheet.getCell(8, 1).getContents());
		assertEquals("Общо", sheet.getCell(1, 2).getContents());
		assertEquals("60.00", sheet.getCell(8, 2).getContents());
	}
}
