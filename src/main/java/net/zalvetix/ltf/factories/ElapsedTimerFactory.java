/*
 * Supplies timer objects through IElapsedTimerFactory, returning a new ElapsedTimer on every call,
 * so callers never share one timer's state.
 */
package net.zalvetix.ltf.factories;

import net.zalvetix.ltf.db.common.impl.timer.ElapsedTimer;
import net.zalvetix.ltf.db.common.interfaces.timer.IElapsedTimer;
import net.zalvetix.ltf.db.common.interfaces.timer.IElapsedTimerFactory;

public class ElapsedTimerFactory implements IElapsedTimerFactory {

    @Override
    public IElapsedTimer getElapsedTimer() {
        return new ElapsedTimer();
    }
}
