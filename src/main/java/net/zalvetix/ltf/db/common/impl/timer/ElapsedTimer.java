/*
 * Measures whole milliseconds since construction with System.nanoTime, truncating, so 1,999,999 ns
 * reads as 1 ms.
 */
package net.zalvetix.ltf.db.common.impl.timer;

import net.zalvetix.ltf.db.common.interfaces.timer.IElapsedTimer;

/**
 * Counts from its creation.
 */
public class ElapsedTimer implements IElapsedTimer {

	private final long begin = System.nanoTime();

	public long getElapsedMillis() {
		return (System.nanoTime() - begin) / 1000000L;
	}
}
