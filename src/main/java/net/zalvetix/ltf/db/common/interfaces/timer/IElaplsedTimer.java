package net.zalvetix.ltf.db.common.interfaces.timer;

public interface IElaplsedTimer {
	long getElapsedMillis();
}
