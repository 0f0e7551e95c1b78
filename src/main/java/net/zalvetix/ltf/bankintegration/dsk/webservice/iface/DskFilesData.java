/*
 * Wraps the file list returned to the client; the list starts empty, and setFiles stores the
 * caller's list in its place.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.models.DskFile;

public class DskFilesData {
	private List<DskFile> files = new ArrayList<>();

	public List<DskFile> getFiles() {
		return files;
	}

	public void setFiles(List<DskFile> files) {
		this.files = files;
	}
	
	

}
