/*
 * Select command that turns its SQL into a statement, runs it through MainDaoEx and exposes the
 * filled ResultSetData as its result.
 */
package net.zalvetix.ltf.commands.sql;

import java.sql.SQLException;

import net.zalvetix.ltf.commands.Command;
import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

class SqlSelectCommand extends SqlCommand{

	private static final long serialVersionUID = 2238360003935366916L;

	SqlSelectCommand(){
		// Default query needs no table and returns one row holding the value 1.
		this("select 1");
	}
	
	SqlSelectCommand(Command cmd){
		super(cmd);
	}
	
	SqlSelectCommand(String sql){
		super(sql);
	}
	
	static SqlSelectCommand fromCommand(Command cmd){
		return new SqlSelectCommand(cmd);
	}

	@Override
	protected void exec(IConnectionFactory cf) throws SQLException{
		// The cast holds because toDbStatement builds a SelectSqlStatementEx for every
		// SqlSelectCommand.
		SelectSqlStatementEx st = (SelectSqlStatementEx)SqlUtils.toDbStatement(this);
		new MainDaoEx(cf).execute(st);
		ResultSetData resultSetData = st.getResultSetData();
		result = new CommandResult(resultSetData.getClass().getName(), resultSetData);
   }
}
