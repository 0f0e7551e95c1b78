/*
 * Runs the BankConstants update script as a single update statement on the named data source. The
 * version provider must be set beforehand, because the script is built on first use.
 */
package net.zalvetix.ltf.bankintegration.dsk.dao;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.db.common.AbstractMainDao;
import net.zalvetix.ltf.db.common.UpdateSqlStatement;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class UpdateVersionDao extends AbstractMainDao {
	
	private static final long serialVersionUID = 847453902811971250L;
	
	public UpdateVersionDao(IConnectionFactory factory) {
		super(factory);
	}
	
	public void updateVersion(String dataSourceName) {
		execute(new UpdateSqlStatement() {
			
			@Override
			protected String getSqlString() {
				System.out.println("Entered in update version...");
				return BankConstants.getUpdateScript();
			}
			
			@Override
			protected void setParameters(PreparedStatement prStmt) throws SQLException {
				// Binds whatever bindVarData holds; the script itself contains no ? placeholders.
				bindVarData.setParameters(prStmt);
			}
		}, dataSourceName);
	}
}
