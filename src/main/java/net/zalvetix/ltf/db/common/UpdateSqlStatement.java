/*
 * Template for a parameterised statement without a result set. It prepares getSqlString, binds
 * through setParameters, runs executeUpdate and keeps the returned count in updateCount.
 */
package net.zalvetix.ltf.db.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Any statement without a result set, DO blocks included.
 */
public abstract class UpdateSqlStatement extends DBStatement {

	protected BindVariableData bindVarData = new BindVariableData();
	protected int updateCount;

	protected abstract String getSqlString();

	protected void setParameters(PreparedStatement prStmt) throws SQLException {
		bindVarData.setParameters(prStmt);
	}

	@Override
	protected void executeStatement(Connection con) throws SQLException {
		try (PreparedStatement prStmt = con.prepareStatement(getSqlString())) {
			setParameters(prStmt);
			// executeUpdate returns 0 for statements that report no rows, such as DDL.
			updateCount = prStmt.executeUpdate();
		}
	}
}
