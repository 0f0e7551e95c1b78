package net.zalvetix.ltf.db.common.impl.timer;

import net.zalvetix.ltf.db.common.interfaces.timer.IElaplsedTimer;

/**
 * Counts from its creation, or from the last start().
 */
public class ElapsedTimer implements IElaplsedTimer {

	private long begin = System.nanoTime();

	public void start() {
		begin = System.nanoTime();
	}

	public long getElapsedMillis() {
		return (System.nanoTime() - begin) / 1000000L;
	}
}
