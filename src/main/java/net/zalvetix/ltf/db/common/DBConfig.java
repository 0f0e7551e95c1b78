/*
 * Static holder of the process-wide connection, log, elapsed-timer and visit factories that the
 * data layer reads. DBExecutor fetches its log when the class loads, so the log factory in place
 * at that moment is the one it keeps. The log factory has no setter here and stays the JdkLog
 * constructor reference; the visit factory has a setter but no getter.
 */
package net.zalvetix.ltf.db.common;

import net.zalvetix.ltf.db.common.impl.logging.JdkLog;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;
import net.zalvetix.ltf.db.common.interfaces.logging.ILogFactory;
import net.zalvetix.ltf.db.common.interfaces.timer.IElapsedTimerFactory;
import net.zalvetix.ltf.db.common.interfaces.visit.IVisitFactory;

/**
 * Process-wide settings that the start registers. The log factory has a java.util.logging
 * default; the others stay null until set.
 */
public class DBConfig {

	private static IConnectionFactory connectionFactory;
	/**
	 * JdkLog::new fits ILogFactory.getLog(Class), giving one JdkLog per requesting class.
	 */
	private static ILogFactory dbLogFactory = JdkLog::new;
	/**
	 * While null, DBExecutor creates no timer and skips its elapsed-time debug line.
	 */
	private static IElapsedTimerFactory elapsedTimerFactory;
	private static IVisitFactory visitFactory;

	public static IConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public static void setConnectionFactory(IConnectionFactory connectionFactory) {
		DBConfig.connectionFactory = connectionFactory;
	}

	public static ILogFactory getDbLogFactory() {
		return dbLogFactory;
	}

	public static IElapsedTimerFactory getElapsedTimerFactory() {
		return elapsedTimerFactory;
	}

	public static void setElapsedTimerFactory(IElapsedTimerFactory elapsedTimerFactory) {
		DBConfig.elapsedTimerFactory = elapsedTimerFactory;
	}

	public static void setVisitFactory(IVisitFactory visitFactory) {
		DBConfig.visitFactory = visitFactory;
	}
}
