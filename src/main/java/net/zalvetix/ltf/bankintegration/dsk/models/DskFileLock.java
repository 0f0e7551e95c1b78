/*
 * Tracks one view-creation step of one file in a three-valued state, which callers set outright or
 * by compare-and-set.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

public class DskFileLock {
	
	
	public enum LOCK_STATE{
		FREE,PENDING_VIEW,CREATING_VIEW
	}
	
	private LOCK_STATE state = LOCK_STATE.FREE;
	
	long fileId;
	
	
	public DskFileLock(long fileId) {
		super();
		this.fileId = fileId;
	}
	
	public void setState(LOCK_STATE state){
		synchronized (this) {
			this.state = state;
		}
	}
	
	/**
	 * Switches only if the current state equals a listed one, skipping nulls;
	 * setState(PENDING_VIEW, FREE) succeeds on FREE but returns false on CREATING_VIEW.
	 */
	public boolean setState(LOCK_STATE newState,LOCK_STATE ... currentState){
		synchronized (this) {
			if(currentState == null) {
				return false;
			}
			for(LOCK_STATE s: currentState){
				if(s == null) {
					continue;
				}
				if(s == this.state){
					this.state = newState;
					return true;
				}
			}
			return false;
		}
		
	}
	
	public LOCK_STATE getState()
	{
		return this.state;
	}
	
	

}
