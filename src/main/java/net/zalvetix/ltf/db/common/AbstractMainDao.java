/*
 * Base DAO that wraps one DBExecutor around the connection factory it is given. The two shorter
 * execute overloads funnel into the array form, which always asks for READ_COMMITTED isolation;
 * subclasses such as the custom-SQL DAO build on execute.
 */
package net.zalvetix.ltf.db.common;

import java.io.Serializable;
import java.sql.Connection;

import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

/**
 * Runs statements through dbExecutor at READ_COMMITTED; a null data source name is the default one.
 */
public class AbstractMainDao implements Serializable {

	private static final long serialVersionUID = 1L;
	protected DBExecutor dbExecutor;

	public AbstractMainDao(IConnectionFactory connectionFactory) {
		dbExecutor = new DBExecutor(connectionFactory);
	}

	public void execute(DBStatement statement) {
		// A null name selects the factory's default connection.
		execute(statement, null);
	}

	public void execute(DBStatement statement, String dataSourceName) {
		execute(new DBStatement[] { statement }, dataSourceName);
	}

	public void execute(DBStatement[] statements, String dataSourceName) {
		dbExecutor.execute(statements, dataSourceName, Connection.TRANSACTION_READ_COMMITTED);
	}
}
