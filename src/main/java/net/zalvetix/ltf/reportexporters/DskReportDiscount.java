/*
 * Builds a discount report for one DSK bank file and exports it as an in-memory Excel workbook:
 * tax, discount and their difference per row, read from a per-file database view. It repeats the
 * layout, fill and export steps of DskReport instead of extending it. exportReport names the sheet
 * from the file's "ACTIVE_SERVICE" record. buildReport compiles the layout from getReportBuilder
 * and fills it from getReportSql over a connection from getConnection, and the workbook goes into
 * os. getBytes and getFileName return what the last export left there, so they come after
 * exportReport.
 */
package net.zalvetix.ltf.reportexporters;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.ColumnBuilderException;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.db.common.DBConfig;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactoryX;
import net.zalvetix.ltf.services.ServiceLocator;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JExcelApiExporterParameter;

public class DskReportDiscount {

    /**
     * Titles come from BankConstants.MSG_BUNDLE at class initialization; a missing key makes class
     * loading fail with MissingResourceException.
     */
    private static final String eikdsName = BankConstants.MSG_BUNDLE.getString("eikds");
    private static final String partidano = BankConstants.MSG_BUNDLE.getString("partidano");
    private static final String ibantxt = BankConstants.MSG_BUNDLE.getString("iban");
    private static final String discountxt = BankConstants.MSG_BUNDLE.getString("discount");
    private static final String taxtxt = BankConstants.MSG_BUNDLE.getString("tax");
    private static final String diff = BankConstants.MSG_BUNDLE.getString("diff");
    private static final String intr = BankConstants.MSG_BUNDLE.getString("interest");
    private long fileId;
    private long instNo = -1;
    /**
     * Buffer for the workbook; it is never reset, so each export appends to it and getBytes
     * returns everything written so far.
     */
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    String fName;
        private String dataSourceName;

    public DskReportDiscount(long fileId, long instNo, String dataSourceName) {
        this.fileId = fileId;
        this.instNo = instNo;
        this.dataSourceName = dataSourceName;
    }

    /**
     * Reads from a view whose name ends with fileId, so fileId 42 selects from z_dsk_obl_view_42,
     * and that view must exist before the query runs. total is computed as tax minus discount, so
     * 100.00 and 5.00 give 95.00, and interest is the constant 0 on every row. The aliases must
     * match the column properties in createColumns.
     */
    public String getReportSql() {
        String sql = " select foo.rownum, "
                + "foo.bankfilecnt_id, "
                + // Номер по ред
                "foo.idn idn, "
                + // ЕИК на задълженото лице
                "foo.partidano partidano, "
                + // Предприятие, за което се действа (партида за облигационери или пр. номер за наемодатели, земевладелци, сдружения на собствениците)
                "foo.iban iban, "
                + "foo.tax tax, "
                + "foo.discount discount, "
                + "foo.tax - foo.discount  total, "
                + // Сума, която дължи 
                "0 interest "
                + "  from z_dsk_obl_view_" + fileId
                + " foo "
                ;
        return sql;
    }

    /**
     * Seven columns in display order; getReportBuilder sums indexes 3, 4 and 5, which are tax,
     * discount and total, so reordering must keep those indexes in step.
     */
    protected AbstractColumn[] createColumns() throws ColumnBuilderException {

        AbstractColumn idn = ColumnBuilder.getNew().
                setColumnProperty("idn", String.class.getName()).setTitle(eikdsName).
                setPattern("").setWidth(200).setFixedWidth(true).build();
        AbstractColumn partida = ColumnBuilder.getNew().
                setColumnProperty("partidano", String.class.getName()).setTitle(partidano).
                setPattern("").setWidth(200).setFixedWidth(true).build();
        AbstractColumn iban = ColumnBuilder.getNew().
                setColumnProperty("iban", String.class.getName()).setTitle(ibantxt).
                setPattern("").setWidth(200).setFixedWidth(true).build();
        // Amounts print with two decimals and no grouping, so 1500 shows as 1500.00.
        AbstractColumn tax = ColumnBuilder.getNew().
                setColumnProperty("tax", BigDecimal.class.getName()).setTitle(taxtxt).setPattern("###0.00").setWidth(200).setFixedWidth(true).build();
        
        AbstractColumn discount = ColumnBuilder.getNew().
                setColumnProperty("discount", BigDecimal.class.getName()).setTitle(discountxt).setPattern("###0.00").setWidth(200).setFixedWidth(true).build();
        AbstractColumn total = ColumnBuilder.getNew().
                setColumnProperty("total", BigDecimal.class.getName()).setTitle(diff).setPattern("###0.00").setWidth(200).setFixedWidth(true).build();
        AbstractColumn interest = ColumnBuilder.getNew().
                setColumnProperty("interest", BigDecimal.class.getName()).setTitle(intr).setPattern("###0.00").setWidth(200).setFixedWidth(true).build();
        
        AbstractColumn[] columns = {idn, partida, iban, tax, discount, total, interest};
        return columns;
    }

    /**
     * Same page setup as DskReport, but with three footer sums and an empty grand-total legend
     * instead of a labelled one.
     */
    protected DynamicReport getReportBuilder(
            FastReportBuilder drb) throws ColumnBuilderException {

        DynamicReportBuilder bd = drb.setUseFullPageWidth(false).
                setPrintColumnNames(true).setIgnorePagination(true).
                setAllowDetailSplit(false).setWhenNoDataBlankPage().setWhenNoDataAllSectionNoDetail().setWhenResourceMissingLeaveEmptySpace();
        AbstractColumn[] columns = createColumns();
        for (int i = 0; i < columns.length; i++) {
            bd.addColumn(columns[i]);
        }

        // Sums of tax, discount and total appear in the global footer with the default style;
        // interest gets no sum.
        drb
                .addGlobalFooterVariable(columns[3], DJCalculation.SUM)
                .addGlobalFooterVariable(columns[4], DJCalculation.SUM)
                .addGlobalFooterVariable(columns[5], DJCalculation.SUM)
                .setGrandTotalLegend("");

        return drb.build();
    }

    /**
     * Each call recompiles the layout and runs the view query again.
     */
    public JasperPrint buildReport() throws ColumnBuilderException, FileNotFoundException, JRException, SQLException {

        DynamicReport dr = getReportBuilder(new FastReportBuilder());
        JasperReport jr = DynamicJasperHelper.generateJasperReport(dr, new ClassicLayoutManager(), new HashMap<>());
        Connection con = getConnection();
        // The result set is read while the report is filled, so the connection is closed only
        // after fillReport returns or throws.
        try {
            PreparedStatement statement = con.prepareStatement(getReportSql());
            return JasperFillManager.fillReport(jr, new HashMap<>(), new JRResultSetDataSource(statement.executeQuery()));
        } finally {
            con.close();
        }
    }

    private Connection getConnection() {
        IConnectionFactoryX cf = (IConnectionFactoryX)DBConfig.getConnectionFactory();
        // A null dataSourceName selects the factory's default connection; the cast fails with
        // ClassCastException if the configured factory is not an IConnectionFactoryX.
        return dataSourceName == null ? cf.getConnection() : cf.getConnection(dataSourceName);
    }

    public OutputStream exportReport() {
        try{
            String[]sheetNames = new String[1];
            // The sheet name and file name come from the first record the DAO returns for this
            // file with type "ACTIVE_SERVICE"; an empty list throws on get(0), and the catch below
            // rethrows that as a RuntimeException.
            sheetNames[0] = ServiceLocator.getServiceLocator().getDskDao().getDskFile(fileId,
                    "ACTIVE_SERVICE", dataSourceName).get(0).getFileName();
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
            // Closing a ByteArrayOutputStream keeps its contents, so getBytes still returns the
            // workbook.
            os.close();
            return os;
        } catch (Exception e) {
            // Every checked failure, whether from the lookup, the compile, the query or the
            // export, leaves as an unchecked RuntimeException wrapping the cause.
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
