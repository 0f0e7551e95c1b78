/*
 * Serializable holder for a query's rows, column names, column metadata and any caught exception.
 */
package net.zalvetix.ltf.commands.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class ResultSetData implements Serializable{

	private static final long serialVersionUID = -1033831031563566915L;
	
	/**
	 * Each row is an Object array; the getters hand out these live lists, so callers fill them
	 * directly.
	 */
	private List<Object[]> res = new ArrayList<Object[]>();
	private List<String> columns = new ArrayList<String>();
	private Exception exception;
	private List<ColumnMetaData> columndata = new ArrayList<ColumnMetaData>(); 
	
	public List<String> getColumns(){
		return columns;
	}
	
	public List<Object[]> getResult(){
		return res;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	public List<ColumnMetaData> getColumnMetaData(){
		return columndata;
	}
}
