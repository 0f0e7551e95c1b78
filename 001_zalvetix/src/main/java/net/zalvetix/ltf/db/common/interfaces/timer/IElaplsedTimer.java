package net.zalvetix.ltf.db.common.interfaces.timer;

public interface IElaplsedTimer {
	void start();
	long getElapsedMillis();
}
