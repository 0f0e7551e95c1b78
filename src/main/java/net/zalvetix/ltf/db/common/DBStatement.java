package net.zalvetix.ltf.db.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One SQL statement run on a connection that the caller owns.
 */
public abstract class DBStatement {

	/**
	 * An SQLException comes out as a RuntimeException with it as the cause.
	 */
	public void execute(Connection con) {
		try {
			executeStatement(con);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract void executeStatement(Connection con) throws SQLException;
}
