/*
 * Keeps a registry of domains, one per data source, each holding a company id and, for every file
 * id, a pair of state locks that track view creation. getInitDomain builds a domain with locks for
 * the given files. addDskDataBaseDomain then publishes it in the shared static map keyed by domain
 * name, and lookups use that map's monitor. refreshLocksForFiles adds locks for newly seen files,
 * and setState or setDskFileStates copy the lock states onto DskFile objects.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DskDataBaseDomain {
	private String domainName;
	/**
	 * Each list holds two locks: index 0 for the obligation view, index 1 for the miss partida
	 * view.
	 */
	Map<Long,List<DskFileLock>> locksForFiles = new HashMap<>();
	private static Map<String, DskDataBaseDomain> databaseDomains = new HashMap<>();
	private long dskCompanyId=-1;
	
	
	
	private DskDataBaseDomain() {
		super();
	}

	/**
	 * Builds the domain without registering it; call addDskDataBaseDomain before lookups can find
	 * it.
	 */
	public static DskDataBaseDomain getInitDomain(String domainName,long dskCompanyId,List<DskFile> files){
		DskDataBaseDomain domain = new DskDataBaseDomain();
		domain.dskCompanyId = dskCompanyId;
		domain.domainName = domainName;
		for(DskFile f: files){
			List<DskFileLock> flocks = new ArrayList<>();
			flocks.add(new DskFileLock(f.getId()));
			flocks.add(new DskFileLock(f.getId()));
			domain.locksForFiles.put(f.getId(), flocks);
		}
		return domain;
	}

	public static void addDskDataBaseDomain(DskDataBaseDomain domain){
		synchronized (databaseDomains) {
			// A second domain with the same name replaces the earlier one.
			databaseDomains.put(domain.domainName, domain);
		}
	}
	public static DskDataBaseDomain getDskDataBaseDomain(String domainName){
		DskDataBaseDomain domain;		
		synchronized (databaseDomains) {
			domain =  databaseDomains.get(domainName);
		}
		return domain;
	}	
	public static Set<String> getDomainKeys(){
		Set<String> set;		
		synchronized (databaseDomains) {
			set =  databaseDomains.keySet();
		}
		return set;		
	}
	public Map<Long, List<DskFileLock>> getLocksForFiles() {
		return locksForFiles;
	}
	
	public void refreshLocksForFiles(List<DskFile> files) {
		synchronized (this) {
			for(DskFile f :files){
				// Known ids keep their existing locks and current state; ids absent from the list
				// are never removed.
				if(this.locksForFiles.containsKey(f.getId())){
					continue;
				}
				List<DskFileLock> flocks = new ArrayList<>();
				flocks.add(new DskFileLock(f.getId()));
				flocks.add(new DskFileLock(f.getId()));
				this.locksForFiles.put(f.getId(), flocks);
			}
		}
	}
	
	public DskFileLock getObligationFileLockForFile(long fid){
		synchronized (this) {
			if(!this.locksForFiles.containsKey(fid)){
				return null;
			}
			return this.locksForFiles.get(fid).get(0);
		}
	}
	
	public DskFileLock getMissPartidaFileLockForFile(long fid){
		synchronized (this) {
			if(!this.locksForFiles.containsKey(fid)){
				return null;
			}
			return this.locksForFiles.get(fid).get(1);
		}
	}
	
	/**
	 * Each view state is left untouched when the file has no locks in this domain.
	 */
	public DskFile setState(DskFile file){
		DskFileLock obllock = getObligationFileLockForFile(file.getId());
		DskFileLock misslock = getMissPartidaFileLockForFile(file.getId());
		if(obllock != null){
			file.setOblViewState(obllock.getState());
		}
		if(misslock != null){
			file.setMissViewState(misslock.getState());
		}
		return file; 
	}

	
	public List<DskFile> setDskFileStates(List<DskFile> files){
		
		for(DskFile f : files){
			setState(f);
		}
		return files;
	}

	public String getDomainName() {
		return domainName;
	}

	
	public static long getDskCompanyId(String domainName){
		// Returns -1 for a null name or an unregistered domain; uploadFile rejects any value at or
		// below zero.
		DskDataBaseDomain domain = (domainName == null) ? null : DskDataBaseDomain.getDskDataBaseDomain(domainName);
		return (domain == null) ? -1 : domain.dskCompanyId ;
	}

	
	
	
	
}
