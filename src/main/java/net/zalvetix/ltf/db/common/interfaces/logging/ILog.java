/*
 * Two-level logger contract taking plain strings, one method for warnings and one for debug
 * output.
 */
package net.zalvetix.ltf.db.common.interfaces.logging;

public interface ILog {
	void warn(String message);
	void debug(String message);
}
