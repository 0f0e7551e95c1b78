/*
 * IVisit implementation that adds nothing, since the interface declares no methods.
 */
package net.zalvetix.ltf.db.common.impl.visit;

import net.zalvetix.ltf.db.common.interfaces.visit.IVisit;

public class VisitEmpty implements IVisit {
}
