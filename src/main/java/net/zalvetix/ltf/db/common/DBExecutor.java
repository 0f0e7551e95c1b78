package net.zalvetix.ltf.db.common;

import java.sql.Connection;
import java.sql.SQLException;

import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactoryX;
import net.zalvetix.ltf.db.common.interfaces.logging.ILog;
import net.zalvetix.ltf.db.common.interfaces.timer.IElapsedTimer;

/**
 * Runs statements in one transaction on a connection of its own, closed at the end. A null data
 * source name means the default one; any other name needs an IConnectionFactoryX.
 */
public class DBExecutor {

	private static final ILog LOG = DBConfig.getDbLogFactory().getLog(DBExecutor.class);
	private final IConnectionFactory factory;

	public DBExecutor(IConnectionFactory factory) {
		this.factory = factory;
	}

	public void execute(DBStatement[] statements, int isolationLevel) {
		run(statements, factory.getConnection(), isolationLevel);
	}

	public void execute(DBStatement statement, String dataSourceName, int isolationLevel) {
		execute(new DBStatement[] { statement }, dataSourceName, isolationLevel);
	}

	/**
	 * A null name goes through execute(DBStatement[], int), so subclasses that override it are used.
	 */
	public void execute(DBStatement[] statements, String dataSourceName, int isolationLevel) {
		if (dataSourceName == null) {
			execute(statements, isolationLevel);
		} else {
			run(statements, ((IConnectionFactoryX) factory).getConnection(dataSourceName), isolationLevel);
		}
	}

	private void run(DBStatement[] statements, Connection con, int isolationLevel) {
		IElapsedTimer timer = DBConfig.getElapsedTimerFactory() == null ? null
				: DBConfig.getElapsedTimerFactory().getElapsedTimer();
		try {
			con.setTransactionIsolation(isolationLevel);
			con.setAutoCommit(false);
			for (DBStatement st : statements) {
				st.execute(con);
			}
			con.commit();
		} catch (SQLException | RuntimeException e) {
			try {
				con.rollback();
			} catch (SQLException re) {
				e.addSuppressed(re);
			}
			throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				LOG.warn("closing the connection failed: " + e.getMessage());
			}
			if (timer != null) {
				LOG.debug(statements.length + " statement(s) in " + timer.getElapsedMillis() + " ms");
			}
		}
	}
}
