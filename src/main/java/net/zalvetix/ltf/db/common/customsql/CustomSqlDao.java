package net.zalvetix.ltf.db.common.customsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.ResultSetData;
import net.zalvetix.ltf.db.common.AbstractMainDao;
import net.zalvetix.ltf.db.common.DBStatement;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class CustomSqlDao extends AbstractMainDao {

	private static final long serialVersionUID = 1L;

	public CustomSqlDao(IConnectionFactory connectionFactory) {
		super(connectionFactory);
	}

	/**
	 * Runs the SQL as given, in a read-only transaction: a query fills the column names and rows,
	 * and a statement that writes fails. A failure is set on the result, not thrown.
	 */
	public ResultSetData execSql(final String sql, String dataSourceName) {
		final ResultSetData data = new ResultSetData();
		try {
			execute(new DBStatement() {
				@Override
				protected void executeStatement(Connection con) throws SQLException {
					con.setReadOnly(true);
					try (Statement st = con.createStatement()) {
						if (!st.execute(sql)) {
							return;
						}
						ResultSet rs = st.getResultSet();
						int n = rs.getMetaData().getColumnCount();
						for (int i = 1; i <= n; i++) {
							data.getColumns().add(rs.getMetaData().getColumnLabel(i));
						}
						while (rs.next()) {
							Object[] row = new Object[n];
							for (int i = 1; i <= n; i++) {
								row[i - 1] = rs.getObject(i);
							}
							data.getResult().add(row);
						}
					}
				}
			}, dataSourceName);
		} catch (RuntimeException e) {
			data.setException(e);
		}
		return data;
	}
}
