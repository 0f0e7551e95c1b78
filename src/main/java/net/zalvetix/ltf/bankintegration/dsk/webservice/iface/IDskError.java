/*
 * Contract for an error code together with its human-readable description.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public interface IDskError {
	public String getError();

	public String getDescription(); 
	
}
