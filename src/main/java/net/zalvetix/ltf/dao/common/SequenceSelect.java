/*
 * Query that fetches the next value of a PostgreSQL sequence named s_ followed by the table name.
 * The name is bound as a parameter and cast to regclass, so it is never spliced into the SQL. Run
 * the query through a DAO, then read getNextVal.
 */
package net.zalvetix.ltf.dao.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.zalvetix.ltf.db.common.SelectSqlStatement;

/**
 * Takes the next value of the sequence s_<tableName>.
 */
public class SequenceSelect extends SelectSqlStatement {

	private String tableName;

	/**
	 * Stays 0 if the query returned no row.
	 */
	private long nextVal;

	public SequenceSelect(String tableName) {
		this.tableName = tableName;
	}

	@Override
	protected String getSqlString() {
		return "select nextval(cast(? as regclass))";
	}

	@Override
	protected void setParameters(PreparedStatement prStmt) throws SQLException {
		// For tableName users the bound text is s_users, which the regclass cast resolves to the
		// sequence.
		bindVarData.setString("s_" + tableName);
		bindVarData.setParameters(prStmt);
	}

	@Override
	protected void retrieveResult(ResultSet rs) throws SQLException {
		if (rs.next()) {
			nextVal = rs.getLong(1);
		}
	}

	public long getNextVal() {
		return nextVal;
	}
}
