/*
 * Gives a logger per class; DBConfig's default builds a JdkLog.
 */
package net.zalvetix.ltf.db.common.interfaces.logging;

public interface ILogFactory {
	ILog getLog(Class<?> c);
}
