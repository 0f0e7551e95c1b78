/*
 * Builds a four-column spreadsheet of the rows of one bank file that the query does not exclude,
 * and exports it as XLS into an in-memory buffer. exportReport drives the flow. It looks up the
 * file's name for the sheet, then calls buildReport, which lays out the columns through
 * getReportBuilder and createColumns, compiles the report, and fills it from getReportSql run on a
 * connection from getConnection. The filled print is then written into os. getBytes and
 * getFileName only return what exportReport left in os and fName, so they give real results only
 * after it has run.
 */
package net.zalvetix.ltf.reportexporters;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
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

public class DskReportZeroObl {
	
	/**
	 * Column titles are read from the resource bundle once, when the class loads, so a missing key
	 * makes class initialisation fail.
	 */
	private static final  String
			partidanoTxt = BankConstants.MSG_BUNDLE.getString("partidano"),
			idnTxt = BankConstants.MSG_BUNDLE.getString("idn"),
			docstatusTxt = BankConstants.MSG_BUNDLE.getString("docstatus"),
			rownumTxt  = BankConstants.MSG_BUNDLE.getString("rownum")
			;
	
	private long fileId;
	/**
	 * Receives the XLS bytes in exportReport and is read back by getBytes.
	 */
	ByteArrayOutputStream os = new ByteArrayOutputStream();
	/**
	 * Set by exportReport to the bank file's name, which is also the sheet name; null until then.
	 */
	String fName;
	/**
	 * When null, getConnection uses the factory's default connection instead of a named one.
	 */
	private String	dataSourceName;

	public DskReportZeroObl(long fileId, String dataSourceName) {
		this.fileId = fileId;
		this.dataSourceName = dataSourceName;
	}
	
	/**
	 * Selects rows of the given file whose registration type is ACTIVE_SERVICE. Each row has a
	 * 1-based row number (the stored rownum plus one), idn, partidano, and the docstatus of a
	 * matching taxdoc of document type 21. Codes 90, 10 and 30 become bundle texts; other codes
	 * stay raw, and a null status stays null. A row is dropped when its bankfilecnt_id is in
	 * either union branch: rows whose instalment balances sum above 0.009 for the earliest period
	 * of the configured tax year, or rows whose partidano has no debtsubject in the file's
	 * municipality.
	 */
	public String getReportSql() {
		// The bundle texts are pasted into the SQL unquoted, so each must already be a valid SQL
		// expression. <> ALL over an empty subquery is true, so if nothing is excluded every row
		// is listed. The left join gives one output row per matching taxdoc.
		String sql = " select fcnt.rownum + 1 rownum, " + 
				" fcnt.idn idn, fcnt.partidano partidano, " + 
				" \n case when td.docstatus = '90' then " 	+
				"   " +  BankConstants.MSG_BUNDLE.getString("closed") + " when td.docstatus = '10' then "
				+ "   " + BankConstants.MSG_BUNDLE.getString("registered") + " when td.docstatus = '30' then "
				+ " " + BankConstants.MSG_BUNDLE.getString("processed")
				
				+ " else td.docstatus end " 
				+ " docstatus "
				
		        + " from bankfilecnt fcnt\n" + 
				" join bankfile f on fcnt.bankfile_id = f.bankfile_id\n" +
				" join bankfiletypereg reg on f.bankfiletypereg_id = reg.bankfiletypereg_id\n" + 
				" left join taxdoc td on fcnt.partidano = td.partidano and td.documenttype_id = 21 "+
				" where fcnt.bankfile_id = " + fileId  + " and reg.TYPE = '" + "ACTIVE_SERVICE" +  "' " +
				"\n and \n"
				+ " fcnt.bankfilecnt_id <> all\n"
				+ " (\n" + 
				" \t\t--partidi s zadyljeniq \n" + 
				" \t\t(select dsk1.bankfilecnt_id\n" + 
				" \t\t from bankfile file\n" + 
				" \t\t join bankfilecnt dsk1 on file.bankfile_id = dsk1.bankfile_id\n" + 
				" \t\t join debtsubject ds on dsk1.partidano = ds.partidano \n" + 
				" \t\t join taxsubject  ts on ds.taxsubject_id = ts.taxsubject_id \n" + 
				" \t\t join debtinstalment di on ds.debtsubject_id = di.debtsubject_id\n" + 
				" \t\t join baldebtinst  bi on di.debtinstalment_id = bi.debtinstalment_id\n" + 
				" \t\t where 1=1\n" + 
				" \t\t and   dsk1.partidano = ds.partidano \n" + 
				" \t\t and   ts.idn = dsk1.idn\n" + 
				" \t\t  and   ds.taxperiod_id = (select min(taxperiod_id) from taxperiod t where taxperkind = '0' and to_char(begin_date, 'yyyy') \n" + 
				" \t\t=   (select  min(t.configvalue) from config t  where t.name = 'TAXYEAR' and municipality_id = file.municipality_id))  \n" 
				+ " \t\tand   ds.kinddebtreg_id = file.kinddebtreg_id    \n" + 
				" \t\tand   ds.municipality_id = file.municipality_id  \n" + 
				" \t\tand   file.bankfile_id =  " + fileId + 
				" \t\t group by ts.idn, ts.taxsubject_id,  ds.partidano, dsk1.bankfilecnt_id, dsk1.iban, file.kinddebtreg_id, dsk1.rownum \n" + 
				" \t\t having sum(bi.instsum) > 0.009 )\n" + 
				" \n" + 
				" \t\t--lipsvashti partidi v obshtinata\n" + 
				" \t\t union all\n" + 
				" \t\t(\n" + 
				" \t\t select acs.bankfilecnt_id\n" + 
				" \t\t  from \n" + 
				" \t\t  bankfile f \n" + 
				" \t\t  join bankfilecnt acs on f.bankfile_id = acs.bankfile_id\n" + 
				" \t\t  join bankfiletypereg reg on f.bankfiletypereg_id = reg.bankfiletypereg_id\n" + 
				" \t\t  left join debtsubject ds  on acs.partidano = ds.partidano\n" + 
				" \t\t  left join taxsubject ts on ds.taxsubject_id = ts.taxsubject_id\n" + 
				" \t\t  left join municipality m on ds.municipality_id = m.municipality_id\n" + 
				" \t\t   \n" + 
				" \t\t  where acs.bankfile_id = " + fileId + "  and reg.TYPE = '" + "ACTIVE_SERVICE" + "'" 
				+ " "
				+ "  and acs.bankfilecnt_id\n" + 
				" \t\t    <> all\n" + 
				" \t\t   (  select ac.bankfilecnt_id  from \n" + 
				" \t\t     bankfile f \n" + 
				" \t\t     join bankfilecnt ac on f.bankfile_id = ac.bankfile_id\n" + 
				" \t\t     join debtsubject ds on ac.partidano = ds.partidano\n" + 
				" \t\t     where 1=1\n" + 
				" \t\t     and ds.municipality_id = f.municipality_id   \n" + 
				" \t\t   and f.bankfile_id = " + fileId + 
				"   group by ac.partidano, ac.bankfilecnt_id)\n" + 
				" \t\t  group by acs.bankfilecnt_id\n" + 
				" \t\t -- order by acs.rownum\n" + 
				" \t\t)\n" + 
				" ) \n"
				;
		return sql;
	}

	/**
	 * Each column binds to a result-set field by its alias in getReportSql, so renaming an alias
	 * there needs the same change here. All four columns are read as strings with a fixed width of
	 * 200, and the array order is the left-to-right order in the sheet.
	 */
	protected AbstractColumn[] createColumns() throws ColumnBuilderException {
		AbstractColumn rowNum = ColumnBuilder.getNew().setColumnProperty("rownum", String.class.getName())
				.setTitle(rownumTxt).setPattern("")
				.setWidth(200).setFixedWidth(true).build();
		
		AbstractColumn partida = ColumnBuilder.getNew().setColumnProperty("partidano", String.class.getName())
				.setTitle(partidanoTxt).setPattern("")
				.setWidth(200).setFixedWidth(true).build();
		
		AbstractColumn idn = ColumnBuilder.getNew().setColumnProperty("idn", String.class.getName())
				.setTitle(idnTxt).setPattern("")
				.setWidth(200).setFixedWidth(true).build();
		
		AbstractColumn docstatus = ColumnBuilder.getNew().setColumnProperty("docstatus", String.class.getName())
				.setTitle(docstatusTxt).setPattern("")
				.setWidth(200).setFixedWidth(true).build();

		AbstractColumn[] columns = {rowNum, partida, idn, docstatus};
		return columns;
	}

	/**
	 * Sets up one unpaginated flow with column headers, which suits a spreadsheet, and decides
	 * what is printed when the query returns no rows. The columns from createColumns are then
	 * added before the report is built.
	 */
	protected DynamicReport getReportBuilder(FastReportBuilder drb) throws ColumnBuilderException {
		DynamicReportBuilder bd = drb
				.setUseFullPageWidth(false)				.setPrintColumnNames(true)
				.setIgnorePagination(true)				.setAllowDetailSplit(false)
				.setWhenNoDataBlankPage()				.setWhenNoDataAllSectionNoDetail()				
				.setWhenResourceMissingLeaveEmptySpace()
				;

		AbstractColumn[] columns = createColumns();
		for (int i = 0; i < columns.length; i++) {
			bd.addColumn(columns[i]);

		}

		return drb.build();
	}
	
	/**
	 * The data is filled before the connection is closed, because the result set is only readable
	 * while the connection is open; a failed fill closes it too.
	 */
	public JasperPrint buildReport() throws ColumnBuilderException, FileNotFoundException, JRException, SQLException {
		DynamicReport dr = getReportBuilder(new FastReportBuilder());
		// The layout is compiled before any connection is opened, so a layout failure never holds
		// a connection.
		JasperReport jr = DynamicJasperHelper.generateJasperReport(dr,	new ClassicLayoutManager(), new HashMap<String, Object>());
		Connection con = getConnection();
		try {
			PreparedStatement statement = con.prepareStatement(getReportSql());
			return JasperFillManager.fillReport(jr, new HashMap<String, Object>(),
					new JRResultSetDataSource(statement.executeQuery()));
		} finally {
			con.close();
		}
	}

	/**
	 * Casts the configured factory to IConnectionFactoryX, so a factory of any other type throws
	 * ClassCastException here.
	 */
	private Connection getConnection() {
		IConnectionFactoryX cf = (IConnectionFactoryX) DBConfig.getConnectionFactory();
		return dataSourceName == null ? cf.getConnection() : cf.getConnection(dataSourceName);
	}
		
		
	/**
	 * Takes the first bank file the DAO returns for fileId, ACTIVE_SERVICE and the data source.
	 * Its file name names the single sheet and is kept for getFileName. Any failure, checked or
	 * not, is rethrown as a RuntimeException with the cause kept.
	 */
	public OutputStream exportReport() {
		try {
			String[] sheetNames = new String[1];
			sheetNames[0] = ServiceLocator.getServiceLocator().getDskDao().getDskFile(fileId,
					"ACTIVE_SERVICE", dataSourceName).get(0).getFileName();
			
			fName = sheetNames[0];
			
			JExcelApiExporter exporter = new JExcelApiExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, buildReport());
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
			exporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, Boolean.TRUE);
			exporter.setParameter(JExcelApiExporterParameter.SHEET_NAMES, sheetNames);
			// 65536 is the row limit of an XLS sheet; output beyond it continues on a further
			// sheet.
			exporter.setParameter(JExcelApiExporterParameter.MAXIMUM_ROWS_PER_SHEET, 65536);
			exporter.setParameter(JExcelApiExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
			exporter.setParameter(JExcelApiExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
			exporter.exportReport();
			os.flush();
			// Closing a ByteArrayOutputStream has no effect, so getBytes can still read the buffer
			// afterwards.
			os.close();
			return os;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns a copy of what exportReport wrote, or an empty array before it has run.
	 */
	public byte[] getBytes() throws IOException {
		return os.toByteArray();
	}
	
	public String getFileName() {
		return fName;
	}
}
