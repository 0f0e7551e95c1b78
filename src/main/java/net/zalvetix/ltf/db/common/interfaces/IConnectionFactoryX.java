/*
 * Connection source that can also open a connection by data source name; DBExecutor casts to it
 * for any non-null name.
 */
package net.zalvetix.ltf.db.common.interfaces;

import java.sql.Connection;

public interface IConnectionFactoryX extends IConnectionFactory {
	Connection getConnection(String dataSourceName);
}
