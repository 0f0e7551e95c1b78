/*
 * Reports elapsed milliseconds; DBExecutor logs the value after a batch.
 */
package net.zalvetix.ltf.db.common.interfaces.timer;

public interface IElapsedTimer {
	long getElapsedMillis();
}
