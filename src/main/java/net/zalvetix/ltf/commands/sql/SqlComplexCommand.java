/*
 * Composite command that runs a list of SQL commands in order against one connection factory and
 * returns all their results together.
 */
package net.zalvetix.ltf.commands.sql;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

class SqlComplexCommand extends SqlCommand{
	private static final long serialVersionUID = 1L;
	private List<SqlCommand> commands = new ArrayList<SqlCommand>();

    @SuppressWarnings("unused")
	SqlComplexCommand(List<SqlCommand> commands) {
    	// A null list leaves the empty default in place, so addCommand still works.
    	if (commands != null){
    		this.commands = commands; 
    	}
    }
	
	SqlComplexCommand addCommand(SqlCommand command){
		commands.add(command);
		return this;
	}

	public SqlComplexCommand() {
	}

	@Override
	protected void exec(IConnectionFactory c) throws SQLException {
		// Results are collected in run order; an SQLException from any child stops the loop and
		// propagates before the combined result is set.
		List<Object> res = new ArrayList<Object>();
		for (SqlCommand cmd : commands) {
			cmd.exec(c);
			res.add(cmd.result.getData());
		}
		result = new CommandResult(res.getClass().getName(), res);
	}

	@Override
	public void execute() {
		super.execute();
	}
}
