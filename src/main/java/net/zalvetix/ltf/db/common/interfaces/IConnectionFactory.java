/*
 * Source of the default connection, which DBExecutor uses for one batch and then closes.
 */
package net.zalvetix.ltf.db.common.interfaces;

import java.sql.Connection;

public interface IConnectionFactory {
	Connection getConnection();
}
