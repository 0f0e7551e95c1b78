/*
 * Stores column names and row arrays in empty lists whose getters return the live instances, plus
 * an exception recorded via setException.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import java.util.ArrayList;
import java.util.List;

public class ResultSetData implements IResultSetData {
	private List<Object[]> res = new ArrayList<Object[]>();
	private List<String> columns = new ArrayList<String>();
	/**
	 * Stays null until setException is called.
	 */
	private Exception e;

	public ResultSetData() {
	}

	@Override
	public List<String> getColumns() {
		return this.columns;
	}

	@Override
	public List<Object[]> getResult() {
		return this.res;
	}
	
	@Override
	public Exception getExceprion(){
		return e;
	}
	
	public void setException(Exception e){
		this.e = e;
	}
}
