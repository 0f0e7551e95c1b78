/*
 * Supplies a fresh timer for each batch DBExecutor runs, if registered in DBConfig.
 */
package net.zalvetix.ltf.db.common.interfaces.timer;

public interface IElapsedTimerFactory {
	IElapsedTimer getElapsedTimer();
}
