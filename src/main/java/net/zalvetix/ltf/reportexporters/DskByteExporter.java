/*
 * Exports the payment report laid out by DskReport as an Excel workbook held in memory.
 * exportReport looks up the DSK file record for fileId with the "PAYMENT" type to name the single
 * sheet. It then fills the report through the inherited buildReport and writes the workbook into
 * the os buffer. getBytes and getFileName only return what that export left behind, so they belong
 * after exportReport.
 */
package net.zalvetix.ltf.reportexporters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.zalvetix.ltf.services.ServiceLocator;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JExcelApiExporterParameter;

public class DskByteExporter extends DskReport {

    /**
     * The buffer lives as long as the object and is never reset, so each export appends to it and
     * getBytes returns all bytes written since construction.
     */
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    String fName;

    public DskByteExporter(long fileId, String dataSourceName) {
        super(fileId, dataSourceName);
    }

    @Override
    public OutputStream exportReport() {
        try {
            String[] sheetNames = new String[1];
            // get(0) takes the first matching file record; an empty list throws on get(0), and the
            // catch below rethrows that as a RuntimeException.
            sheetNames[0] = ServiceLocator.getServiceLocator().getDskDao().getDskFile(fileId,
                    "PAYMENT", dataSourceName).get(0).getFileName();
            fName = sheetNames[0];
            
            JExcelApiExporter exporter = new JExcelApiExporter();
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, this.buildReport());
            exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
            exporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
            exporter.setParameter(JExcelApiExporterParameter.SHEET_NAMES, sheetNames);
            // 65536 is the row limit of the binary Excel format that the JExcelApi exporter
            // writes.
            exporter.setParameter(JExcelApiExporterParameter.MAXIMUM_ROWS_PER_SHEET, 65536);
            exporter.setParameter(JExcelApiExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
            exporter.setParameter(JExcelApiExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
            exporter.exportReport();
            os.flush();
            // Closing a ByteArrayOutputStream leaves its contents in place, so getBytes still
            // returns the workbook afterwards.
            os.close();
            return os;
        } catch (Exception e) {
            // Every checked failure, whether from the lookup, the fill or the export, leaves as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    public byte[] getBytes() throws IOException {
        return os.toByteArray();
    }

    /**
     * Stays null until exportReport has run.
     */
    public String getFileName() {
        return fName;
    }
}
