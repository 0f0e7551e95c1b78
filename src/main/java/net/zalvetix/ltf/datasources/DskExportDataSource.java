/*
 * Produces the lines of a fixed-width DSK text export for one file. The constructor does all the
 * database work at once: it loads the file record and its obligation lines through DskDao, then
 * prepends a header built from the file's attributes, the line total and the line count.
 * Afterwards callers read the lines, the file name and the code of favour.
 */
package net.zalvetix.ltf.datasources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.dao.DskDao;
import net.zalvetix.ltf.bankintegration.dsk.files.interfaces.IDskTxtFileDatasource;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileSelect;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileTsObligationSelect;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidLineException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.bankintegration.dsk.utils.DskUtils;
import net.zalvetix.ltf.db.common.DBStatement;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskExportDataSource implements IDskTxtFileDatasource {
	private List<String> lines;
	private static Calendar c = Calendar.getInstance();
	private final DskConstants.CODE_OF_FAVOUR code;
	private int configTaxYear=0;
	private long fId;
	private long instNo;
	private String fileName;
	private String BG_CURRENCY ="   ";
	private String SEVEN_SPACES="       ";
	private String periodEndDate ="0425";
	private final String PERIOD_CONST ="0425";
	private String dataSourceName;
		
	public DskExportDataSource(long fId,int configTaxYear, long instNo,String dataSourceName,String periodEndDate) {
		super();
		this.configTaxYear=configTaxYear;
		this.dataSourceName=dataSourceName;
		// Only the first four characters are kept, e.g. "0630xyz" becomes "0630", while null or a
		// shorter value such as "06" falls back to PERIOD_CONST.
		this.periodEndDate=periodEndDate!=null && periodEndDate.length() >=4 ? periodEndDate.substring(0, 4) : PERIOD_CONST;
		this.fId=fId;
		this.instNo=instNo;
		// Must run last, because exportData reads fId, configTaxYear, instNo and dataSourceName
		// assigned above.
		code=exportData();
	}

	private DskConstants.CODE_OF_FAVOUR exportData() {
		DskDao dao= ServiceLocator.getServiceLocator().getDskDao();
		DskFileTsObligationSelect select=new DskFileTsObligationSelect( fId,configTaxYear,instNo);
		DskFileSelect dsk=new DskFileSelect( fId,"ACTIVE_SERVICE");		
		// Both statements run in one execute call on the named data source, with the file select
		// first.
		DBStatement[] l=new DBStatement[]{dsk,select};
		dao.execute(l, dataSourceName);
		this.lines=select.getLines();	
		// Assumes the file select returned at least one row; an empty result makes get(0) throw
		// IndexOutOfBoundsException before the header is built.
		fileName=dsk.getResult().get(0).getFileName();
		// header goes first; its row count excludes the header itself
		lines.add(0,
				getHeader(dsk.getResult().get(0), select.getSum(), lines.size()));
		// The returned code is derived from the kind-of-debt code, while the header uses
		// file.getCodeFavour() instead.
		return DskConstants.CODE_OF_FAVOUR.toCodeOfFavour(dsk.getResult().get(0).getKinddebtreg().getCode());
	
	}
	
	/**
	 * Layout: the MP field name, contragent, favour code, end date as yyyyMMdd, tax year,
	 * four-character period, "00", IBAN, municipality and debt-kind names each padded to 26, three
	 * spaces, sum padded with zeros to 14, row count padded to 6, and seven spaces.
	 */
	private String getHeader(DskFile file, long sum, long rowCount) {
		if (file == null) {
	    	throw new DskInvalidLineException("Result for creating taxsubject " +
	  		      "obligatins header is empty " );
	    }
	    StringBuilder header = new StringBuilder();
	    header.append(DskConstants.FIELD_NAME.MP);
	    header.append(file.getContragent());
	    header.append(file.getCodeFavour().getDskVal());
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
	    header.append(format.format(file.getEndDate()));
	    
	    c.setTime(new Date());
	    // Appended as a plain decimal with no padding, so 2024 adds four characters but a zero
	    // default adds only "0".
	    header.append(this.configTaxYear);
	    header.append(this.periodEndDate);
	    header.append("00");
	    header.append(file.getIban());
	    // Names longer than 26 characters are cut to 26 before upper-casing, and shorter ones are
	    // space-padded to 26, so this field always has a fixed width.
	    String municipality = file.getMuniciplaity().getFullName().length() > 26  ? file.getMuniciplaity().getFullName().substring(0, 26).toUpperCase() : file.getMuniciplaity().getFullName().toUpperCase();
        header.append(DskUtils.getPadding(municipality, " ", 26, false));
        String kdr=file.getKinddebtreg().getFullName().length() > 26  ? file.getKinddebtreg().getFullName().substring(0, 26).toUpperCase() : file.getKinddebtreg().getFullName().toUpperCase();
        header.append(DskUtils.getPadding(kdr, " ", 26, false));
        header.append(BG_CURRENCY);
        
        // For example, a sum of 12345 becomes a 14-character zero-padded string; a sum longer than
        // 14 digits would not fit the field width.
        header.append(DskUtils.getPadding(String.valueOf(sum), "0", 14, true));
        header.append(DskUtils.getPadding(String.valueOf(rowCount), "0", 6, true));
        header.append(SEVEN_SPACES);
  	    return header.toString();
	}
	
	@Override
	public List<String> getData() {
		return lines;
	}

	public DskConstants.CODE_OF_FAVOUR getCode() {
		return code;
	}

	public String getFileName() {
		return fileName;
	}

	
}
