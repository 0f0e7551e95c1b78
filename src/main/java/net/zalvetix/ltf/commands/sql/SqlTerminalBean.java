/*
 * Serializable bean that keeps one SQL string and a connection factory, runs the string as a
 * select or an update on request, and holds the last result. Call setSql before either execute
 * method.
 */
package net.zalvetix.ltf.commands.sql;

import java.io.Serializable;

import net.zalvetix.ltf.commands.CommandResult;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class SqlTerminalBean implements Serializable {
	
	private static final long serialVersionUID = 834361049186912817L;
	private CommandResult res;
	private String sql;
	private IConnectionFactory cf; 
	
	/**
	 * Instances come only from getInstance, which fixes the factory.
	 */
	private SqlTerminalBean(){}
	
	public static SqlTerminalBean getInstance(IConnectionFactory cf){
		SqlTerminalBean tBean = new SqlTerminalBean();
		tBean.cf = cf;
		return tBean;
	}
	private void executeUpdate(String sql, IConnectionFactory cf){
		res = SqlUtils.executeUpdateSqlCommand(sql, cf);
	}
	
	private void executeSelect(String sql, IConnectionFactory cf){
		res = SqlUtils.executeSelectSqlCommand(sql, cf);
	}

	public void executeUpdate(){
		executeUpdate(sql, cf);
	}
	
	public void executeSelect(){
		executeSelect(sql, cf);
	}
	
	public void setSql(String sql){
		this.sql = sql;
	}
	
	public String getSql(){
		return sql;
	}
	
	/**
	 * Null until an execute method has run.
	 */
	public CommandResult getResult(){
		return res;
	}
	
}
