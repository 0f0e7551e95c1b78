/*
 * Static helpers that create select, update and composite SQL commands, run a command against a
 * connection factory and map commands to database statements.
 */
package net.zalvetix.ltf.commands.sql;

import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.DBStatement;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class SqlUtils {
	public static SqlCommand createSelectCommand(String sql){
		return new SqlSelectCommand(sql);
	}
	public static SqlCommand createUpdateCommand(String sql){
		return new SqlUpdateCommand(sql);
	}
	public static SqlCommand createComplexCommand(List<SqlCommand> commands){
		return new SqlComplexCommand(commands);
	}
	
	/**
	 * The factory is set before execute and the result read after it, the same sequence the two
	 * helpers below follow.
	 */
	public static CommandResult executeSqlCommand(SqlCommand cmd, IConnectionFactory factory){
		cmd.setFactory(factory);
		cmd.execute();
		return cmd.getResult();
	}
	
	public static CommandResult executeUpdateSqlCommand(String update, IConnectionFactory factory){
		SqlCommand cmd = createUpdateCommand(update);
		cmd.setFactory(factory);
		cmd.execute();
		return cmd.getResult();
	}
	
	public static CommandResult executeSelectSqlCommand(String sql, IConnectionFactory factory){
		SqlCommand cmd = createSelectCommand(sql);
		cmd.setFactory(factory);
		cmd.execute();
		return cmd.getResult();
	}

	public static DBStatement toDbStatement(final SqlCommand sqlCommand){
		DBStatement ds = null;
		
		if (sqlCommand instanceof SqlSelectCommand){
			// Anonymous subclasses read the command's SQL each time getSqlString is called, so a
			// later change to the command's SQL is seen when the statement runs.
			ds = new SelectSqlStatementEx(){
					protected String getSqlString() {
						return sqlCommand.getSql();
					}
				};
		} else if (sqlCommand instanceof SqlUpdateCommand){
			ds = new UpdateSqlStatementEx(){
					@Override
					protected String getSqlString() {
						return sqlCommand.getSql();
					}
				};
		}
		// Any other command type, including SqlComplexCommand, gets null.
		return ds;
	}

	public static List<DBStatement> toDbStatement(List<SqlCommand> sqlCommands){
		// Output keeps input order, with null entries for commands that map to no statement.
		List<DBStatement> l = new ArrayList<DBStatement>();
		for(SqlCommand c: sqlCommands){
			l.add(toDbStatement(c));
		}
		return l;
	}
}
