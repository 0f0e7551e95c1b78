/*
 * Supplies IVisit objects through IVisitFactory, returning a fresh VisitEmpty on every call, so no
 * visit object is shared between callers.
 */
package net.zalvetix.ltf.factories;

import net.zalvetix.ltf.db.common.impl.visit.VisitEmpty;
import net.zalvetix.ltf.db.common.interfaces.visit.IVisit;
import net.zalvetix.ltf.db.common.interfaces.visit.IVisitFactory;

public class VisitFactory implements IVisitFactory {

    @Override
    public IVisit getVisit() {
        return new VisitEmpty();
    }
}
