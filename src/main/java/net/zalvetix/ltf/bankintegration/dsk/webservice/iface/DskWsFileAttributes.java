/*
 * Carries one file through the service: its name, its raw bytes and its id, read through
 * IDskWsFileAttributes.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public class DskWsFileAttributes implements IDskWsFileAttributes {

	private String fileName;
	private byte[] fileContent;
	private long fileId;

	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public byte[] getFileContent() {
		// Returns the stored array itself, so a caller's changes to it show in this object.
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	@Override
	public long getFileId() {
		return fileId;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
}
