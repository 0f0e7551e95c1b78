package net.zalvetix.ltf.db.common.impl.logging;

import java.io.Serializable;
import java.util.logging.Logger;

import net.zalvetix.ltf.db.common.interfaces.logging.ILog;

/**
 * java.util.logging under the class name; debug is FINE. Serializable, as managed beans hold it.
 */
public class JdkLog implements ILog, Serializable {

	private static final long serialVersionUID = 1L;
	private final String name;

	public JdkLog(Class<?> c) {
		name = c.getName();
	}

	public void warn(String message) {
		Logger.getLogger(name).warning(message);
	}

	public void debug(String message) {
		Logger.getLogger(name).fine(message);
	}
}
