/*
 * Gives the package the row count that the last executeUpdate stored in updateCount.
 */
package net.zalvetix.ltf.commands.sql;

import net.zalvetix.ltf.db.common.UpdateSqlStatement;

abstract class UpdateSqlStatementEx extends UpdateSqlStatement {

	int getUpdateCount() {
		return updateCount;
	}
}
