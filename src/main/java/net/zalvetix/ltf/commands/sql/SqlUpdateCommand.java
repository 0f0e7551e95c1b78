/*
 * SQL command that runs its text as an update and returns the affected row count as its result.
 */
package net.zalvetix.ltf.commands.sql;

import java.sql.SQLException;

import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

class SqlUpdateCommand extends SqlCommand {

	private static final long serialVersionUID = 1L;

	SqlUpdateCommand(String sql) {
		super(sql);
	}

	@Override
	protected void exec(IConnectionFactory cf) throws SQLException {
		// Relies on SqlUtils.toDbStatement returning an UpdateSqlStatementEx for this command; any
		// other type raises ClassCastException, which SqlCommand.execute catches and turns into an
		// error result.
		UpdateSqlStatementEx st = (UpdateSqlStatementEx) SqlUtils.toDbStatement(this);
		new MainDaoEx(cf).execute(st);
		Integer count = st.getUpdateCount();
		// The result name is java.lang.Integer, the boxed count's class name.
		result = new CommandResult(count.getClass().getName(), count);
	}
}
