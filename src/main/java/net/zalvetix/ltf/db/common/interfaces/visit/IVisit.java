/*
 * Marker interface with no methods; VisitEmpty implements it.
 */
package net.zalvetix.ltf.db.common.interfaces.visit;

public interface IVisit {
}
