/*
 * Template for a parameterised query. executeStatement prepares getSqlString, lets setParameters
 * bind values, runs the query and hands the open result set to retrieveResult; try-with-resources
 * closes the result set and then the statement, even on failure.
 */
package net.zalvetix.ltf.db.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class SelectSqlStatement extends DBStatement {

	protected BindVariableData bindVarData = new BindVariableData();

	protected abstract String getSqlString();

	protected abstract void retrieveResult(ResultSet rs) throws SQLException;

	/**
	 * Subclasses may override this to add values to bindVarData before binding, as the sequence
	 * query does.
	 */
	protected void setParameters(PreparedStatement prStmt) throws SQLException {
		bindVarData.setParameters(prStmt);
	}

	@Override
	protected void executeStatement(Connection con) throws SQLException {
		try (PreparedStatement prStmt = con.prepareStatement(getSqlString())) {
			setParameters(prStmt);
			try (ResultSet rs = prStmt.executeQuery()) {
				retrieveResult(rs);
			}
		}
	}
}
