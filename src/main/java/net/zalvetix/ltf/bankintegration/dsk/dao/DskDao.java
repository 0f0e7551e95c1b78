/*
 * Data access for DSK bank files, built on AbstractMainDao. Most methods build a statement object,
 * run it through the inherited execute against the named data source, and return what the
 * statement collected. executeSelectItems runs raw SQL and returns SelectItem rows, and the config
 * lookups for tax year, company id and version read each row's id. loadVisitByFileId chains a
 * PAYMENT-file lookup into getUserById to build a Visit for the user linked to that file.
 */
package net.zalvetix.ltf.bankintegration.dsk.dao;

import java.sql.Connection;
import java.util.List;

import net.zalvetix.ltf.SelectItem;
import net.zalvetix.ltf.SelectItemStatement;
import net.zalvetix.ltf.Visit;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileActiveServiceNoFoundPartidas;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileContentSelect;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileDelete;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileSelect;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileTsZeroObligationSelect;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskSelectMunicipality;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFileContent;
import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.businessmodels.user.User;
import net.zalvetix.ltf.businessmodels.user.UserSelect;
import net.zalvetix.ltf.dao.common.SequenceSelect;
import net.zalvetix.ltf.db.common.AbstractMainDao;
import net.zalvetix.ltf.db.common.BindVariableData;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class DskDao extends AbstractMainDao{
	
	private static final long serialVersionUID = 3778953090881583919L;
	
	public DskDao(IConnectionFactory connectionFactory) {
		super(connectionFactory);
	}
	/**
	 * Uses READ_COMMITTED when the caller gives none.
	 */
	public SelectItem[] executeSelectItems(String sqlString, BindVariableData params, String dataSourceName){
		return executeSelectItems(sqlString, params, dataSourceName, Connection.TRANSACTION_READ_COMMITTED);
	}
	/**
	 * Goes through dbExecutor directly rather than execute so that the isolation level can be
	 * passed along.
	 */
	public SelectItem[] executeSelectItems(String sqlString, BindVariableData params, String dataSourceName, int isolationLevel){
		SelectItemStatement selectItem = new SelectItemStatement(sqlString, params);
		dbExecutor.execute(selectItem, dataSourceName, isolationLevel);
		return selectItem.getSelectItems();
	}
	/**
	 * Filters by file type as well as id; the overload below takes only the id.
	 */
	public List<DskFile> getDskFile(long fId, String fileType, String dataSourceName){
		DskFileSelect fselect = new DskFileSelect(fId, fileType);
		execute(fselect, dataSourceName);
		return fselect.getResult();
	}
	public List<DskFileContent> getDskFileContent(long fId, String dataSourceName){
		DskFileContentSelect fselect = new DskFileContentSelect(fId);
		execute(fselect, dataSourceName);
		return fselect.getResult();
	}
	public List<DskFile> getDskFile(long fileId, String dataSourceName){
		DskFileSelect f = new DskFileSelect(fileId);
		execute(f, dataSourceName);
		return f.getResult();
	}
	public void dskFileDelete(long fileId, String dataSourceName){
		DskFileDelete del = new DskFileDelete(fileId);
		execute(del, dataSourceName);
	}
	public List<String> getDskActiveServiceFileNoFoundPartidas(long fileId, String dataSourceName){
		DskFileActiveServiceNoFoundPartidas sel = new DskFileActiveServiceNoFoundPartidas(fileId);
		execute(sel, dataSourceName);
		return sel.getRows();
	}
	public int getConfigTaxYear(long municipality_id, String dataSourceName){
		// configvalue is selected in both columns, and the method reads it back through getId.
		// coalesce turns a null value into '0'.
		final String sql = "select  coalesce(configvalue, '0'), coalesce(configvalue, '0')    from config where name = 'TAXYEAR' and municipality_id = ? ; ";
		BindVariableData bdata = new BindVariableData();
		bdata.setLong(municipality_id);
		SelectItem[] items = executeSelectItems(sql, bdata, dataSourceName); 
		// No row gives 0. Otherwise the first row's text is parsed, and Integer.valueOf throws
		// NumberFormatException if it is not an integer.
		if(items == null || items.length == 0 || items[0] == null){
			return 0;
		}else{
			SelectItem item = items[0];
			return Integer.valueOf(item.getId());
		}
	}
	public long getDskCompanyId( String dataSourceName){
		// The bundle value is wrapped in quotes and % wildcards and concatenated into the SQL, so
		// nothing is bound. It is compared with upper(ts.name), so only its upper-case form can
		// match.
		String dskMagic = "'%"+BankConstants.MSG_BUNDLE.getString("dskmagic")+"%'";
		final String sql = "select  coalesce(company_id, 0), coalesce(company_id, 0) from company cc "
				+"join taxsubject ts on cc.taxsubject_id = ts.taxsubject_id  "
				+"where  upper(ts.name) like "+dskMagic; 
		BindVariableData bdata = new BindVariableData();
		SelectItem[] items = executeSelectItems(sql, bdata, dataSourceName);
		if(items == null || items.length == 0 || items[0] == null){
			return -1;
		}else{
			// Returns the first positive id. If none is positive, the last row's value is
			// returned: rows 0 and 7 give 7, rows 0 and 0 give 0, and no rows give -1.
			long curval = -1;
			for(int i = 0; i < items.length; i++){
				curval = Long.valueOf(items[i].getId());
				if(curval > 0){
					return curval;
				}
			}
			return curval;
		}
	}
	public Visit loadVisitByuserId(long userId, String dataSourceName){
		Visit v = new Visit("PostgreSQL");
		v.setCurUser(getUserById(userId, dataSourceName));
		return v;
	}
	public Visit loadVisitByFileId(long fid, String dataSourceName){
		// Fetches the file as a PAYMENT file. get(0) throws IndexOutOfBoundsException if no such
		// file exists.
		DskFileSelect sel = new DskFileSelect(fid, "PAYMENT");
		execute(sel, dataSourceName);
		DskFile f = sel.getResult().get(0);
		return loadVisitByuserId(f.getUser().getId(), dataSourceName);
	}
	public Municipality getMunicipality(String dataSourceName){
		DskSelectMunicipality select = new DskSelectMunicipality();
		execute(select, dataSourceName);
		return select.getMunicipality();
	}
	/**
	 * Takes the first row, so the id must match a user.
	 */
	public User getUserById(long userId, String dataSourceName){
		UserSelect sel = new UserSelect(userId);
		execute(sel, dataSourceName);
		return sel.getResult().get(0);
	}
	public List<String> getZeroTsObligations(long fId, String dataSourceName){
		DskFileTsZeroObligationSelect sel = new DskFileTsZeroObligationSelect(fId);
		execute(sel, dataSourceName);
		return sel.getData();
	}
	public String getBankWsVersionNumber(String dataSourceName){
		String sqlString = " select configvalue, configvalue from config where name ='BANKWS_VERSION' ";
		SelectItem[] items = executeSelectItems(sqlString, new BindVariableData(), dataSourceName);
		if(items == null || items.length == 0 || items[0] == null){
			return "";
		}else{
			// Returns the first row's value; the loop never reaches a second iteration.
			for(int i = 0; i < items.length ; i++){
				return items[i].getId();
			}
			return "";
		}

	}
	/**
	 * Delegates to SequenceSelect, which takes the table name and yields the next value.
	 */
	public long nextValue(String tableName, String dataSourceName){
		SequenceSelect sequenceSelect = new SequenceSelect(tableName);
		execute(sequenceSelect, dataSourceName);
		return sequenceSelect.getNextVal();
	}

}
