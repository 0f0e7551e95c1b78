/*
 * Produces IVisit instances; it is registered through DBConfig.setVisitFactory.
 */
package net.zalvetix.ltf.db.common.interfaces.visit;

public interface IVisitFactory {
	IVisit getVisit();
}
