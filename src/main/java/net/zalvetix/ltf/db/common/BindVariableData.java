/*
 * Collects parameter values in call order and binds them with setObject, so the first value added
 * becomes parameter 1, the second parameter 2.
 */
package net.zalvetix.ltf.db.common;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameter values in the order set; they bind as parameters 1, 2, ...
 */
public class BindVariableData {

	private final List<Object> values = new ArrayList<Object>();

	public void setLong(long value) {
		values.add(value);
	}

	public void setString(String value) {
		values.add(value);
	}

	/**
	 * The list is not cleared, so values already added are bound again on every call.
	 */
	public void setParameters(PreparedStatement prStmt) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			prStmt.setObject(i + 1, values.get(i));
		}
	}
}
