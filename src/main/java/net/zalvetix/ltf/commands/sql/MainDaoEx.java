/*
 * DAO built on AbstractMainDao whose constructor swaps in DBExecutorEx, so statements it executes
 * run through that executor with the same connection factory.
 */
package net.zalvetix.ltf.commands.sql;

import net.zalvetix.ltf.db.common.AbstractMainDao;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class MainDaoEx extends AbstractMainDao {
	
	private static final long serialVersionUID = 8948682444637078936L;

	public MainDaoEx(IConnectionFactory connectionFactory) {
		super(connectionFactory);
		dbExecutor = new DBExecutorEx(connectionFactory);
	}
}
