package net.zalvetix.ltf.factories;

import net.zalvetix.ltf.db.common.impl.timer.ElapsedTimer;
import net.zalvetix.ltf.db.common.interfaces.timer.IElaplsedTimer;
import net.zalvetix.ltf.db.common.interfaces.timer.IElaplsedTimerFactory;

/**
 * Each call hands out a new ElapsedTimer, so callers never share a timer.
 */
public class ElapsedTimerFactory implements IElaplsedTimerFactory {

    @Override
    public IElaplsedTimer getElapsedTimer() {
        return new ElapsedTimer();
    }
}
