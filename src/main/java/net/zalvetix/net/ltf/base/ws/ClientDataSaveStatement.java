/*
 * Insert statement that stores one client record, taking the id from sequence s_client and binding
 * client id, raw data, compressed flag, current time and IP address.
 */
package net.zalvetix.net.ltf.base.ws;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import main.lib.utilities.DateUtil;

import net.zalvetix.ltf.db.common.UpdateSqlStatement;

public class ClientDataSaveStatement extends UpdateSqlStatement{

	private ClientBaseData cdata; 
	
	public ClientDataSaveStatement(ClientBaseData cdata){
		this.cdata = cdata;
	}
	@Override
	protected String getSqlString() {
		return " insert into client (id, mid, raw, c, rectime, ip) values (nextval('s_client'), ?,?,?,?,?) ";
	}
	
	@Override
	protected void setParameters(PreparedStatement prStmt)
			throws SQLException {
		// Values are bound in the order of the five placeholders: mid, raw, c, rectime, ip.
		bindVarData.setLong(cdata.getClientId());
		bindVarData.setString(cdata.getData());
		
		// Only the exact string "true" counts as compressed; a missing value or "TRUE" gives
		// false.
		boolean c = "true".equals(cdata.getParamFromRequestByName("compressed"));
		bindVarData.setBoolean(c);
		bindVarData.setTimestamp(DateUtil.toTimestamp(new Date()));
		bindVarData.setString(cdata.getIpAddress());
		bindVarData.setParameters(prStmt);
	}
}
