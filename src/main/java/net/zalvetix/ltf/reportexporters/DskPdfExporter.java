/*
 * Exports the DSK payment report as a PDF into dskeport.pdf and returns the still-open file
 * stream.
 */
package net.zalvetix.ltf.reportexporters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

public class DskPdfExporter extends DskReport {

    public DskPdfExporter(long fileId, String dataSourceName) {
        super(fileId, dataSourceName);
    }

    @Override
    public OutputStream exportReport() {
        // This buffer stays in place only if opening the file throws; closing it in the catch
        // block then does nothing harmful.
        OutputStream os = new ByteArrayOutputStream();
        try {
            // The relative path resolves against the working directory, and each call overwrites
            // the file.
            os = new FileOutputStream(new File("dskeport.pdf"));

            JRPdfExporter exporter = new JRPdfExporter();
            exporter.setParameter(JRPdfExporterParameter.JASPER_PRINT, this.buildReport());
            exporter.setParameter(JRPdfExporterParameter.OUTPUT_STREAM, os);
            exporter.exportReport();
            // The stream is returned open, so the caller must close it.
            return os;
        } catch (Exception e) {
            try {
                os.close();
            } catch (IOException closeFailed) {
                // A close failure is attached as suppressed, so the export error stays the wrapped
                // cause.
                e.addSuppressed(closeFailed);
            }
            throw new RuntimeException(e);
        }
    }
}
