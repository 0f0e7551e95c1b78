/*
 * Exposes tabular results: column names, row arrays and any captured exception.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import java.util.List;

public interface IResultSetData {
	List<String> getColumns();
	List<Object[]> getResult();
	Exception getExceprion();
}
