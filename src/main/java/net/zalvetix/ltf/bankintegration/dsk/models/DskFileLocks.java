/*
 * Keeps a process-wide map from file id to two lock objects: index 0 for obligation partida views
 * and index 1 for miss partida views. refreshLocksForFiles must register a file before its getters
 * return non-null. The static setState copies both lock states onto DskFile objects.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DskFileLocks {

	public enum LOCK_STATE {
		FREE,
		PENDING_VIEW,
		CREATING_VIEW
	}
	
	private LOCK_STATE state = LOCK_STATE.FREE;
	
	long fileId;
	
	public DskFileLocks(long fid) {
		fileId = fid;
	}
	
	public LOCK_STATE getState() {
		return state;
	}
	
	public static Map<Long, List<DskFileLocks>> getLocks() {
		return locksForFiles;
	}
	
	public void setState(LOCK_STATE newState) {
		synchronized (this) {
			state = newState;
		}
	}

	/**
	 * Compare-and-set: for example, with state FREE, setState(CREATING_VIEW, FREE, PENDING_VIEW)
	 * switches to CREATING_VIEW and returns true. With no match or a null array it returns false
	 * and the state is unchanged.
	 */
	public boolean setState(LOCK_STATE newState, LOCK_STATE ...currentState) {
		synchronized (this) {
			if (currentState == null) {
				return false;
			}
			
			for (LOCK_STATE s : currentState) {
				if (s != null && s == this.state) {
					this.state = newState;
					return true;
				}
			}
			return false;
		}
	}
	
	public static void refreshLocksForFiles(List<DskFile> files) {
		synchronized (locksForFiles) {
			for (DskFile f : files) {
				// Existing entries are kept, so lock objects already handed out stay valid and
				// keep their state.
				if (locksForFiles.containsKey(f.getId())) { continue; }
				List<DskFileLocks> locks = new ArrayList<DskFileLocks>();
				// The order of these two adds fixes index 0 as the obligation lock and index 1 as
				// the miss partida lock.
				locks.add(new DskFileLocks(f.getId()));
				locks.add(new DskFileLocks(f.getId()));
				locksForFiles.put(f.getId(), locks);
			}
		}
	}
	
	/*
	 * obligation partida
	 */
	public static DskFileLocks getObligationFileLockForFile(long fid) {
		synchronized (locksForFiles) {
			if (!locksForFiles.containsKey(fid)) { return null; }
			return locksForFiles.get(fid).get(0);
		}
	}

	/*
	 * po miss partida
	 */
	
	public static DskFileLocks getMissPartidaFileLockForFile(long fid) {
		synchronized (locksForFiles) {
			if (!locksForFiles.containsKey(fid)) { return null; }
			return locksForFiles.get(fid).get(1);
		}
	}
	
	
	public long getFileId() {
		return fileId;
	}
	
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
	
	/**
	 * Shared by all threads; the static methods lock on this map itself.
	 */
	private static Map<Long, List<DskFileLocks>> locksForFiles = 
			new HashMap<Long, List<DskFileLocks>>();

	public static DskFile setState(DskFile f) {
		DskFileLocks obllock= DskFileLocks.getObligationFileLockForFile(f.getId());
		DskFileLocks misslock = DskFileLocks.getMissPartidaFileLockForFile(f.getId());
		// A file with no registered locks keeps whatever view states it already had.
		if (obllock != null) {
			f.setOblViewState(obllock.getState());
		}
		if (misslock != null) {
			f.setMissViewState(misslock.getState());
		}
		return f;
	}

	public static List<DskFile> setDskFileStates(List<DskFile> files) {
		for (DskFile f : files) {
			DskFileLocks.setState(f);
		}
		return files;
	}
}
