/*
 * Holds one process-wide instance that creates three DAOs once, each from the connection factory
 * DBConfig returns at that moment, and hands them out.
 */
package net.zalvetix.ltf.services;

import java.io.Serializable;

import net.zalvetix.ltf.bankintegration.dsk.dao.DskDao;
import net.zalvetix.ltf.bankintegration.dsk.dao.UpdateVersionDao;
import net.zalvetix.ltf.db.common.DBConfig;
import net.zalvetix.ltf.db.common.customsql.CustomSqlDao;

public class ServiceLocator implements Serializable {

	private static final long serialVersionUID = -8910984653739182888L;
	/**
	 * Created on the first getServiceLocator call. Being static, it is not part of any serialized
	 * state.
	 */
	private static ServiceLocator sLocator = null;
	
	private DskDao dskDao;
	private UpdateVersionDao updateVersionDao;
	private CustomSqlDao customSqlDao;
	
	private ServiceLocator() {
		dskDao = new DskDao(DBConfig.getConnectionFactory());
		updateVersionDao = new UpdateVersionDao(DBConfig.getConnectionFactory());
		customSqlDao = new CustomSqlDao(DBConfig.getConnectionFactory());
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance; every later call still
	 * takes the lock.
	 */
	public static synchronized ServiceLocator getServiceLocator() {
		if (sLocator == null)
			sLocator = new ServiceLocator();
		return sLocator;
	}

	public DskDao getDskDao() {
		return dskDao;
	}
	
	public CustomSqlDao getCustomSqlDao() {
		return customSqlDao;
	}
	
	public UpdateVersionDao getUpdateVersionDao() {
		return updateVersionDao;
	}

}
