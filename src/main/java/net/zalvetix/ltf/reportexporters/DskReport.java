/*
 * Base for the DSK bank-file payment report: builds the SQL for one bank file, lays out its
 * columns with DynamicJasper, and fills a JasperPrint from a live JDBC query. buildReport drives
 * the sequence: getReportBuilder calls createColumns and adds a docsum grand total, and the
 * resulting design is compiled. getReportSql is then run on a connection chosen by dataSourceName,
 * and its rows feed the fill. Subclasses supply exportReport, which turns the filled print into
 * output; fileId and dataSourceName, set once in the constructor, are the only per-instance state.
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
import ar.com.fdvs.dj.domain.builders.StyleBuilder;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.db.common.DBConfig;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactoryX;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

public abstract class DskReport {
    
    /**
     * Bank file id; it is concatenated into both WHERE clauses of getReportSql, so it selects
     * which bankfile rows the report covers.
     */
    protected long fileId;
    /**
     * Every title below is read from BankConstants.MSG_BUNDLE when the class is initialized; a key
     * missing from the bundle makes getString throw MissingResourceException, and the class then
     * fails to load.
     */
    private static final String userdateName = BankConstants.MSG_BUNDLE.getString("userdate");
    private static final String paydateName = BankConstants.MSG_BUNDLE.getString("paydate");
    private static final String docnomName = BankConstants.MSG_BUNDLE.getString("docnom");
    private static final String doctypeName = BankConstants.MSG_BUNDLE.getString("doctype");
    private static final String eikdsName = BankConstants.MSG_BUNDLE.getString("eikds");
    private static final String namedsName = BankConstants.MSG_BUNDLE.getString("nameds");
    private static final String docsumName = BankConstants.MSG_BUNDLE.getString("docsum");
    private static final String slujitelName = BankConstants.MSG_BUNDLE.getString("slujitel");
    private static final String posrednikName = BankConstants.MSG_BUNDLE.getString("posrednik");
    /**
     * annulated1 and annulated2 are not column titles: getReportSql places their text inside
     * single-quoted SQL literals as the statusdoc values.
     */
    private static final String annulated1 = BankConstants.MSG_BUNDLE.getString("annulated1");
    private static final String annulated2 = BankConstants.MSG_BUNDLE.getString("annulated2");
    private static final String baccountName = BankConstants.MSG_BUNDLE.getString("baccount");
    private static final String kindoperName = BankConstants.MSG_BUNDLE.getString("kindoperation");
    private static final String docserieName = BankConstants.MSG_BUNDLE.getString("docserie");
    /**
     * Legend printed beside the docsum grand total.
     */
    private static final String total = BankConstants.MSG_BUNDLE.getString("total");
    private static final String partidano = BankConstants.MSG_BUNDLE.getString("partidano");

    /**
     * Names the data source used for the query and, in subclasses, for the file-name lookup; it
     * may be null.
     */
    protected String dataSourceName;
    
    public DskReport(long fileId, String dataSourceName) {
        this.fileId = fileId;
        this.dataSourceName = dataSourceName;
    }
    
    /**
     * DskByteExporter implements this by filling the report through buildReport and writing an
     * Excel workbook to an in-memory stream that it returns.
     */
    public abstract OutputStream exportReport();
    
    /**
     * In both branches decode flips the sign of docsum when kindpaydoc is '621' or '622' and
     * rounds to two places, so a '621' document of 15.00 shows -15.00 in the first branch and
     * 15.00 in the second. statusdoc maps bin '1' to annulated1, '2' to annulated2, and anything
     * else, including null, to an empty string.
     */
    public String getReportSql() {
        // Two SELECTs with the same joins and filters are joined by UNION ALL. Both keep only paid
        // entries of bank file fileId whose transaction type is in the listed codes and whose
        // transaction belongs to the file's municipality. The first branch lists every such
        // document; the second lists again only those with null_date set, with the amount negated
        // and the storno columns filled. A 40.00 document with null_date set therefore yields
        // 40.00 and -40.00, which cancel in the docsum grand total.
        String sql = " select pdoc.paydate::date paydate,\n"
                + "        pdoc.user_date::date userdate,\n"
                + "        d.value doctype,\n"
                + "        pdoc.series docserie,\n"
                + "        pdoc.documentno docnom,\n"
                + "        pdoc.EXTSERIES kvserie,\n"
                + "        pdoc.EXTDOCUMENTNO kvnom,\n"
                + "        txs.idn eikds,\n"
                + "        txs.name nameds,\n"
                + "        pdoc.rcaccount rcaccount, \n"
                + "         pdoc.partidano partidano, \n"
                + "        round(decode(pdoc.kindpaydoc,\n"
                + "                     '621',\n"
                + "                     (-1) * pdoc.docsum,\n"
                + "                     '622',\n"
                + "                     (-1) * pdoc.docsum,\n"
                + "                     pdoc.docsum),\n"
                + "              2) docsum,\n"
                + "        ba.iban baccount,\n"
                + "        dt.value kindoperation,\n"
                + "        u.fullname slujitel,\n"
                + "        tsco.name posrednik,\n"
                + "        pdoc.reason1 reason1,\n"
                + "        pdoc.reason2 reason2,\n"
                + "        pdoc.note note,\n"
                + "        null storname,\n"
                + "        null statusdoc,\n"
                + "        null stornodate\n"
                + "   from paydocument pdoc\n"
                + "  inner join taxsubject txs on pdoc.taxsubject_id = txs.taxsubject_id\n"
                + "  inner join decode d on pdoc.kindpaydoc = d.code\n"
                + "  inner join paytransaction pt on pdoc.paytransaction_id = pt.paytransaction_id\n"
                + "  inner join bankpaidfile pf on pf.paytransaction_id =  pt.paytransaction_id\n"
                + "  inner join bankfile f on pf.bankfile_id = f.bankfile_id\n"
                + "  inner join decode dt on pt.trtype = dt.code\n"
                + "   left outer join users u on pdoc.user_id = u.user_id\n"
                + "   left outer join baccount ba on pdoc.baccount_id = ba.baccount_id\n"
                + "   left outer join company co on pdoc.company_id = co.company_id\n"
                + "   left outer join taxsubject tsco on co.taxsubject_id = tsco.taxsubject_id\n"
                + "  where 1=1    and pt.trtype in ('1', '2', '4', '33', '1P')\n"
                + "   and dt.columnname = 'trType'\n"
                + "   and d.columnname = 'KindPayDoc'\n"
                + "   and pt.municipality_id = f.municipality_id\n"
                + "   and f.bankfile_id =  "+ fileId + "   and pf.ispaid = true\n "
                + "union all\n"
                + " select pdoc.paydate::date paydate,\n"
                + "        pdoc.user_date::date userdate,\n"
                + "        d.value doctype,\n"
                + "        pdoc.series docserie,\n"
                + "        pdoc.documentno docnom,\n"
                + "        pdoc.EXTSERIES kvserie,\n"
                + "        pdoc.EXTDOCUMENTNO kvnom,\n"
                + "        txs.idn eikds,\n"
                + "        txs.name nameds,\n"
                + "        pdoc.rcaccount rcaccount, \n"
                + "         pdoc.partidano partidano, \n"
                + "        round((-1) * decode(pdoc.kindpaydoc,\n"
                + "                            '621',\n"
                + "                            (-1) * pdoc.docsum,\n"
                + "                            '622',\n"
                + "                            (-1) * pdoc.docsum,\n"
                + "                            pdoc.docsum),\n"
                + "              2) docsum,\n"
                + "        ba.iban baccount,\n"
                + "        dt.value kindoperation,\n"
                + "        u.fullname slujitel,\n"
                + "        tsco.name posrednik,\n"
                + "        pdoc.reason1 reason1,\n"
                + "        pdoc.reason2 reason2,\n"
                + "        pdoc.note note,\n"
                + "        pdoc.null_user_name storname,\n"
                + "        decode(pdoc.bin,\n"
                + "               null,\n"
                + "               '',\n"
                + "               '1',\n"
                + "               '"+annulated1+"',\n"
                + "               '2',\n"
                + "               '"+annulated2+"',\n"
                + "               '') statusdoc,\n"
                + "        pdoc.null_date stornodate\n"
                + "   from paydocument pdoc\n"
                + "  inner join taxsubject txs on pdoc.taxsubject_id = txs.taxsubject_id\n"
                + "  inner join decode d on pdoc.kindpaydoc = d.code\n"
                + "  inner join paytransaction pt on pdoc.paytransaction_id = pt.paytransaction_id\n"
                + "  inner join bankpaidfile pf on pf.paytransaction_id =  pt.paytransaction_id\n"
                + "  inner join bankfile f on pf.bankfile_id = f.bankfile_id\n"
                + "  inner join decode dt on pt.trtype = dt.code\n"
                + "   left outer join users u on pdoc.user_id = u.user_id\n"
                + "   left outer join baccount ba on pdoc.baccount_id = ba.baccount_id\n"
                + "   left outer join company co on pdoc.company_id = co.company_id\n"
                + "   left outer join taxsubject tsco on co.taxsubject_id = tsco.taxsubject_id\n"
                + "    where 1=1     and pt.trtype in ('1', '2', '4', '33', '1P')\n"
                + "    and dt.columnname = 'trType'\n"
                + "    and d.columnname = 'KindPayDoc'\n"
                + "    and pdoc.null_date is not null\n"
                + "    and pt.municipality_id = f.municipality_id\n"
                + "    and f.bankfile_id =   " + fileId + "    and pf.ispaid = true;\n";
        return sql;
    }
    
    /**
     * Each column property must equal an alias in getReportSql, because JRResultSetDataSource
     * looks fields up by result column name. Only the eight columns placed in the returned array
     * reach the report, in array order.
     */
    protected AbstractColumn[] createColumns() throws ColumnBuilderException {
        
        // Declared as java.util.Date; the query's ::date casts return java.sql.Date, a subclass,
        // and the pattern prints it as two-digit day, two-digit month and four-digit year
        // separated by dots.
        AbstractColumn paydate = ColumnBuilder.getNew()
                .setColumnProperty("paydate", Date.class.getName())
                .setTitle(paydateName).setPattern("dd.MM.yyyy").setWidth(70).setFixedWidth(true).build();
        AbstractColumn userdate = ColumnBuilder.getNew()
                .setColumnProperty("userdate", Date.class.getName()).setTitle(userdateName).
                setWidth(70).setPattern("dd.MM.yyyy").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("doctype", String.class.getName()).setTitle(doctypeName).
                setPattern("").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("docserie", String.class.getName()).setTitle(docserieName).
                setWidth(30).setPattern("").setFixedWidth(true).build();
        AbstractColumn docnom = ColumnBuilder.getNew()
                .setColumnProperty("docnom", String.class.getName()).setTitle(docnomName).
                setWidth(120).setPattern("").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("kvserie", String.class.getName()).setTitle("kvserie").
                setPattern("").setFixedWidth(true).build();
        AbstractColumn eikds = ColumnBuilder.getNew()
                .setColumnProperty("eikds", String.class.getName()).setTitle(eikdsName).
                setWidth(100).setPattern("").setFixedWidth(true).build();
        AbstractColumn nameds = ColumnBuilder.getNew()
                .setColumnProperty("nameds", String.class.getName()).setTitle(namedsName).
                setWidth(220).setPattern("").setFixedWidth(true).build();
        // BigDecimal matches the numeric value the SQL round produces; ###0.00 prints two decimals
        // with no grouping, so 1234.5 becomes 1234.50 and -40 becomes -40.00.
        AbstractColumn docsum = ColumnBuilder.getNew()
                .setColumnProperty("docsum", BigDecimal.class.getName()).setTitle(docsumName).
                setWidth(100).setPattern("###0.00").setFixedWidth(true).build();
        AbstractColumn rcaccount = ColumnBuilder.getNew()
                .setColumnProperty("rcaccount", String.class.getName()).setTitle(baccountName).
                setWidth(200).setPattern("").setFixedWidth(true).build();
        AbstractColumn partida = ColumnBuilder.getNew()
                .setColumnProperty("partidano", String.class.getName()).setTitle(partidano).
                setWidth(200).setPattern("").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("kindoperation", String.class.getName()).setTitle(kindoperName).
                setWidth(120).setPattern("").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("slujitel", String.class.getName()).setTitle(slujitelName).
                setWidth(200).setPattern("").setFixedWidth(true).build();
        ColumnBuilder.getNew()
                .setColumnProperty("posrednik", String.class.getName()).setTitle(posrednikName).
                setWidth(200).setPattern("").setFixedWidth(true).build();
        
        // docsum sits last, at index 7, which is the index getReportBuilder sums; reordering this
        // array must keep the two in step.
        AbstractColumn[] columns = {paydate, userdate, docnom, eikds, nameds,
                                    rcaccount, partida, docsum};
        return columns;
    }
    
    /**
     * Configures the passed builder for one continuous listing with column headers and adds the
     * columns from createColumns in array order. It then attaches a SUM of docsum in the global
     * footer, labelled with the total text, and returns the built DynamicReport.
     */
    protected DynamicReport getReportBuilder(
            FastReportBuilder drb) throws ColumnBuilderException {
        
        StyleBuilder grandTotalStyle = new StyleBuilder(true);
        // setIgnorePagination(true) keeps all rows in one unpaginated run, which suits the
        // spreadsheet export, and setAllowDetailSplit(false) stops a detail row from being split
        // across pages.
        DynamicReportBuilder bd = drb.setUseFullPageWidth(false).
                setPrintColumnNames(true).setIgnorePagination(true).
                setAllowDetailSplit(false).setWhenNoDataBlankPage().setWhenNoDataAllSectionNoDetail().setWhenResourceMissingLeaveEmptySpace();
        AbstractColumn[] columns = createColumns();
        for (int i = 0; i < columns.length; i++) {
            bd.addColumn(columns[i]);
        }
        
        // grand total over the docsum column
        drb.addGlobalFooterVariable(columns[7], DJCalculation.SUM, grandTotalStyle.build()).setGrandTotalLegend(total);
        
        // The fluent setters return the same builder, so the columns added through bd are part of
        // what drb.build produces.
        return drb.build();
    }
    
    /**
     * The result set is read while JasperFillManager fills the report, so the connection is closed
     * only after filling has finished, or has failed. Each call runs the query again.
     */
    public JasperPrint buildReport() throws ColumnBuilderException, FileNotFoundException, JRException, SQLException {
        
        // The layout is rebuilt and compiled on every call before any database work, so a layout
        // error surfaces without a connection being opened.
        DynamicReport dr = getReportBuilder(new FastReportBuilder());
        JasperReport jr = DynamicJasperHelper.generateJasperReport(dr, new ClassicLayoutManager(), new HashMap<>());
        Connection con = getConnection();
        try {
            // getReportSql runs exactly as built; the data source hands each result column to the
            // report field of the same name.
            PreparedStatement statement = con.prepareStatement(getReportSql());
            // No fill parameters are passed; fileId reaches the query through the SQL text
            // instead.
            return JasperFillManager.fillReport(jr, new HashMap<>(), new JRResultSetDataSource(statement.executeQuery()));
        } finally {
            con.close();
        }
    }
    
    /**
     * The cast fails with ClassCastException if the configured factory is not an
     * IConnectionFactoryX; a null dataSourceName selects the factory's default connection.
     */
    private Connection getConnection() {
        IConnectionFactoryX cf = (IConnectionFactoryX) DBConfig.getConnectionFactory();
        return dataSourceName == null ? cf.getConnection() : cf.getConnection(dataSourceName);
    }
}
