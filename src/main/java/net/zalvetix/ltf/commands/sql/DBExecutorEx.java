/*
 * Executor variant that runs the given statements one by one in array order, handing each a
 * connection fetched from the stored factory at that moment.
 */
package net.zalvetix.ltf.commands.sql;

import net.zalvetix.ltf.db.common.DBExecutor;
import net.zalvetix.ltf.db.common.DBStatement;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

class DBExecutorEx extends DBExecutor {
	IConnectionFactory factory;
	DBExecutorEx(IConnectionFactory factory){
		super(factory);
		this.factory = factory;
	}
	public void execute(DBStatement[] statements,	int isolationLevel) {
		for(DBStatement ds : statements){
			ds.execute(factory.getConnection());
		}
	}
}
