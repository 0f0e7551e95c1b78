/*
 * Immutable description of one result column: its label, database type name and display size. The
 * package-private constructor means only this package builds it; other code reads it through the
 * getters.
 */
package net.zalvetix.ltf.commands.sql;

import java.io.Serializable;

/**
 * A column as ResultSetMetaData describes it.
 */
public class ColumnMetaData implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String name;
	private final String typeName;
	/**
	 * The driver's display width for the column, in characters.
	 */
	private final int size;

	ColumnMetaData(String name, String typeName, int size) {
		this.name = name;
		this.typeName = typeName;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getSize() {
		return size;
	}
}
