/*
 * Groups DskFileLock objects under a domain name; the private constructor leaves the static
 * factory as the only way to obtain instances.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.util.ArrayList;
import java.util.List;

public class DskFileLockDomain {
	private String domainName;
	private List<DskFileLock> locks = new ArrayList<DskFileLock>();
	
	private DskFileLockDomain() {}
	
	public static DskFileLockDomain getInitDomain(String domainName, List<DskFile> dskFiles) {
		return null;
	}
}
