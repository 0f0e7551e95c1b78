/*
 * Exposes a file's name, raw byte content and numeric id, read-only.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public interface IDskWsFileAttributes {

	public String getFileName();

	public byte[] getFileContent();

	public long getFileId();

}
