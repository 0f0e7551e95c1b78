/*
 * Holds the file ids that service methods such as createTsObligationView take; the list starts
 * empty.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import java.util.ArrayList;
import java.util.List;

public class FileIds {
	private List<Long> fileIds = new ArrayList<>();

	public List<Long> getFileIds() {
		return fileIds;
	}

	public void setFileIds(List<Long> fileIds) {
		this.fileIds = fileIds;
	}
}
