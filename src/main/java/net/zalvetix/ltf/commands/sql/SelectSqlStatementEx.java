/*
 * Base for queries that keep everything they read, all in one ResultSetData exposed to the package
 * by getResultSetData. retrieveResult first records each column's label and metadata, then copies
 * every row into an Object array. Subclasses still supply the SQL text.
 */
package net.zalvetix.ltf.commands.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import net.zalvetix.ltf.db.common.SelectSqlStatement;

/**
 * Keeps the whole result set: column names and metadata, rows as Object[].
 */
abstract class SelectSqlStatementEx extends SelectSqlStatement {

	/**
	 * Created once per statement object, so running one instance twice appends a second set of
	 * columns and rows to the first.
	 */
	private final ResultSetData resultSetData = new ResultSetData();

	@Override
	protected void retrieveResult(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		for (int i = 1; i <= n; i++) {
			resultSetData.getColumns().add(md.getColumnLabel(i));
			resultSetData.getColumnMetaData().add(
					new ColumnMetaData(md.getColumnLabel(i), md.getColumnTypeName(i), md.getColumnDisplaySize(i)));
		}
		while (rs.next()) {
			Object[] row = new Object[n];
			for (int i = 1; i <= n; i++) {
				// JDBC columns start at 1 and array slots at 0, so column 1 lands in row[0].
				row[i - 1] = rs.getObject(i);
			}
			resultSetData.getResult().add(row);
		}
	}

	ResultSetData getResultSetData() {
		return resultSetData;
	}
}
