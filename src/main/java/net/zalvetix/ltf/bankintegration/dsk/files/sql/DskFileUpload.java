/*
 * Wraps a caller-supplied SQL script as an update statement; the base class runs whatever text
 * getSqlString returns.
 */
package net.zalvetix.ltf.bankintegration.dsk.files.sql;

import net.zalvetix.ltf.db.common.UpdateSqlStatement;

public class DskFileUpload extends UpdateSqlStatement {

	private String script;
	
	public DskFileUpload(String script) {
		super();
		this.script = script;
	}

	@Override
	protected String getSqlString() {
		return this.script;
	}

}
