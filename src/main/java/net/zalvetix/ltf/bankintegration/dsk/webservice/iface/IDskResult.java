/*
 * Contract for a web-service reply, made of its error part and its file attributes.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public interface IDskResult {
	IDskError getError();
	
	IDskWsFileAttributes getResult();
}
