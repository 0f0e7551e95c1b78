package net.zalvetix.ltf.db.common.interfaces.timer;

public interface IElaplsedTimerFactory {
	IElaplsedTimer getElapsedTimer();
}
