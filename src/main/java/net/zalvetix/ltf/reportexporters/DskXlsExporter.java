/*
 * Writes the report from the inherited buildReport as an XLS file with one sheet named dskreport,
 * and returns the file stream still open.
 */
package net.zalvetix.ltf.reportexporters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JExcelApiExporterParameter;

public class DskXlsExporter extends DskReport{
	
	public DskXlsExporter(long fileId, String dataSourceName) {
		super(fileId, dataSourceName);
	}
	
	/**
	 * The caller gets the open file stream and must close it before the file is complete; on a
	 * failure the stream is closed here.
	 */
	@Override
	public OutputStream exportReport() {
		// This in-memory stream is replaced at once. It only keeps os non-null if the
		// FileOutputStream constructor fails, so the catch block can close it.
		OutputStream os = new ByteArrayOutputStream();
		try {
			// The path is relative, so the file goes into the current working directory, and an
			// existing file of that name is overwritten.
			os = new FileOutputStream(new File("dskreport.xls"));
			String[] sheetNames = new String[1];
			sheetNames[0] = "dskreport";
			
			JExcelApiExporter exporter = new JExcelApiExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, buildReport());
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
			exporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
			exporter.setParameter(JExcelApiExporterParameter.SHEET_NAMES, sheetNames);
			// Rows past 65536 go on to a further sheet.
			exporter.setParameter(JExcelApiExporterParameter.MAXIMUM_ROWS_PER_SHEET, 65536);
			exporter.setParameter(JExcelApiExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			exporter.setParameter(JExcelApiExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			exporter.exportReport();
			
			return os;
		} catch (Exception e) {
			try {
				os.close();
			} catch (IOException closeFailed) {
				// A close failure is attached to the original exception rather than replacing it.
				e.addSuppressed(closeFailed);
			}
			throw new RuntimeException(e);
		}
	}

}
