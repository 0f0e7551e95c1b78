package net.zalvetix.ltf.commands.sql;

import java.sql.SQLException;

import net.zalvetix.ltf.commands.Command;
import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

/**
 * A command whose text is SQL, run on the factory set beforehand.
 */
public abstract class SqlCommand extends Command {

	private static final long serialVersionUID = 1L;
	protected CommandResult result;
	private IConnectionFactory factory;

	public SqlCommand() {
	}

	public SqlCommand(String sql) {
		super(sql);
	}

	public SqlCommand(Command cmd) {
		super(cmd.getText());
	}

	public void setFactory(IConnectionFactory factory) {
		this.factory = factory;
	}

	/**
	 * A failure ends in a result whose payload is the exception.
	 */
	public void execute() {
		try {
			exec(factory);
		} catch (Exception e) {
			result = new CommandResult(e.getClass().getName(), e);
		}
	}

	public CommandResult getResult() {
		return result;
	}

	public String getSql() {
		return getText();
	}

	protected abstract void exec(IConnectionFactory cf) throws SQLException;
}
