/*
 * Implements the bank's web-service operations over a named data source: listing the current
 * year's files, uploading bank files, creating per-file views, and downloading generated files and
 * reports. Most operations build a result preset to OK and do their work inside a try block. On an
 * exception they record the message with the code ERROR and trace the stack instead of throwing,
 * so callers must check the result's error part. DskDataBaseDomain ties the methods together:
 * uploads refresh the per-file locks, view requests move them to pending, and the file list
 * reports their states.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

import net.zalvetix.ltf.StackTrace;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.ActiveServiceFile;
import net.zalvetix.ltf.bankintegration.dsk.files.DskViewUtils;
import net.zalvetix.ltf.bankintegration.dsk.files.MissPartidaFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsPaidObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsZeroObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileDelete;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileSelect;
import net.zalvetix.ltf.bankintegration.dsk.models.DskDataBaseDomain;
import net.zalvetix.ltf.bankintegration.dsk.models.DskFileLock;
import net.zalvetix.ltf.reportexporters.DskByteExporter;
import net.zalvetix.ltf.reportexporters.DskReportDiscount;
import net.zalvetix.ltf.reportexporters.DskReportZeroObl;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskDirectDebitWs implements IDskWs {

	@Override
	public String hello(String dataSourceName) {
		// The ERR_ prefix survives only on failure, with the exception text appended to it.
		String res = "ERR_";
		try {
			DskFileSelect f = new DskFileSelect(-1);
			f.setOrderBy(" m.fullname ");
			f.setFilesForCurrentYear(true);
			ServiceLocator.getServiceLocator().
			getDskDao().execute(f, dataSourceName);
			res =  DskFileSelect.resultToString(f.getResult());
			return res;
		} catch (Exception e) {
			return res + e.toString();
		} 
	}

	/**
	 * Unlike hello, a query exception propagates here. File states are filled only when the domain
	 * is registered; otherwise the returned list stays empty even if rows were found.
	 */
	public DskFilesData getDskFiles(String dataSourceName) {
		DskFileSelect f = new DskFileSelect(-1);
		f.setOrderBy(" m.fullname ");
		f.setFilesForCurrentYear(true);
		ServiceLocator.getServiceLocator().
		getDskDao().execute(f, dataSourceName);
		DskFilesData data = new DskFilesData();
		DskDataBaseDomain domain = DskDataBaseDomain.getDskDataBaseDomain(dataSourceName);
		if(domain != null){
			data.setFiles(domain.setDskFileStates(f.getResult()));
		}
		
		return data;
	}
	@Override
	public IDskResult uploadFile(String fileName, byte[] fileContent, long fileType, long municipalityId,
			String dataSourceName) {
		DskResult res = getInitResult();
		try {
			// A positive company id implies the domain is registered, so the lock refresh below
			// finds a non-null domain.
			if( DskDataBaseDomain.getDskCompanyId(dataSourceName) <= 0){
				throw new RuntimeException("Dsk was not properly identified in company...");
			}
			// Type 1 is an active service file and type 2 a paid obligations file; fileType 3
			// fails with the unsupported-type message.
			if(fileType == 1){
				// The upload helpers catch their own exceptions and return results that already
				// carry the error, so the lock refresh still runs after a failed upload.
				res = uploadACFile(fileName, fileContent,municipalityId,dataSourceName);
			} else if(fileType==2){
				res = uploadPaidOblFile(fileName, fileContent,municipalityId,dataSourceName);
			} else {
				throw new RuntimeException("Unsupported File Type number supported file types \n 1 - Activeservice File  \n  2 PaidObligations File ...");
			}
			// Re-reads the file list so that newly uploaded files get their pair of locks.
			DskDataBaseDomain.getDskDataBaseDomain(dataSourceName).refreshLocksForFiles(getDskFiles(dataSourceName).getFiles());
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}

	public IDskResult createTsObligationView(long fileId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			DskViewUtils.createTsObligationView(fileId,BankConstants.CURRENT_YEAR,-1,dataSourceName);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	/**
	 * Moves each listed file's obligation lock from FREE to PENDING_VIEW, then runs the task on
	 * the calling thread. The result is always OK, and any exception from the task is not caught.
	 */
	public IDskResult createTsObligationView(FileIds ids,String dataSourceName,Runnable runnable){
		DskResult res = getInitResult();
		setCreateTsObligationLocksToPending(ids,dataSourceName);
		runnable.run();
		return res;
	}
	
	/**
	 * Skips a missing domain or a missing lock without error; locks already in PENDING_VIEW or
	 * CREATING_VIEW keep their state.
	 */
	private void setCreateTsObligationLocksToPending(FileIds ids,String domainName){
		DskDataBaseDomain domain = DskDataBaseDomain.getDskDataBaseDomain(domainName);
		if(domain == null){
			return;
		}
		for(Long l :ids.getFileIds()){
			DskFileLock lock = domain.getObligationFileLockForFile(l);
			if(lock != null){
				lock.setState(DskFileLock.LOCK_STATE.PENDING_VIEW, DskFileLock.LOCK_STATE.FREE);
			}
		}
	}
	/**
	 * Same rules, applied to the miss partida lock at index 1.
	 */
	private void setMissPartidaObligationLocksToPending(FileIds ids,String domainName){
		DskDataBaseDomain domain = DskDataBaseDomain.getDskDataBaseDomain(domainName);
		if(domain == null){
			return;
		}
		for(Long l :ids.getFileIds()){
			DskFileLock lock = domain.getMissPartidaFileLockForFile(l);
			if(lock != null){
				lock.setState(DskFileLock.LOCK_STATE.PENDING_VIEW, DskFileLock.LOCK_STATE.FREE);
			}
		}
	}
	public IDskResult createTsMissPartidaView(long fileId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			DskViewUtils.createTsMissPartidaView(fileId,dataSourceName);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	/**
	 * Mirrors the obligation overload for the miss partida locks, with the same fixed OK result
	 * and the same uncaught task exceptions.
	 */
	public IDskResult createTsMissPartidaView(FileIds ids, String domainName, Runnable runnable){
		DskResult res = getInitResult();
		setMissPartidaObligationLocksToPending(ids,domainName);
		runnable.run();
		return res;
	}


	@Override
	public IDskResult downloadTsObligationFile(long fileId, String dataSourceName,String periodEnd) {
		return downloadTsObligationFileInstNo(fileId, -1, periodEnd, dataSourceName);
	}

	@Override
	public IDskResult downloadMissPartidaFile(long fileId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			MissPartidaFile file = new MissPartidaFile(fileId,dataSourceName);
			file.downloadFile();
			setFilAttrib(res, file.getFileName(), file.getFileContent(),fileId);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}

	@Override
	public IDskResult downloadZeroObligationFile(long fileId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			TsZeroObligationFile file = new TsZeroObligationFile(fileId,dataSourceName);
			// If downloading the file fails, the report step below never runs.
			file.downloadFile();
			setFilAttrib(res, file.getFileName(), file.getFileContent(),fileId);
			DskReportZeroObl zeroObl = new DskReportZeroObl(fileId,dataSourceName);
			zeroObl.exportReport();
			// This call overwrites the first one, so on success the result carries the zero
			// obligation report's name and bytes.
			setFilAttrib(res, zeroObl.getFileName(), zeroObl.getBytes(), fileId);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}

	@Override
	public IDskResult downloadReport(long fileId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			DskByteExporter be = new DskByteExporter(fileId,dataSourceName);
			be.exportReport();
			setFilAttrib(res, be.getFileName(), be.getBytes(), fileId);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	@Override
	public IDskResult downloadReportDiscount(long fileId, String dataSourceName) {
		return downloadReportDiscountInstNo(fileId, -1, dataSourceName);
	}

	@Override
	public IDskResult downloadReportDiscountInstNo(long fileId, long instNo, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			DskReportDiscount be = new DskReportDiscount(fileId,instNo,dataSourceName);
			be.exportReport();
			setFilAttrib(res, be.getFileName(), be.getBytes(), fileId);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	private DskResult uploadACFile(String fName, byte[] fContent,long munId,String dataSourceName) {
		DskResult res = getInitResult();
		try {
			ActiveServiceFile ac = new ActiveServiceFile(fName, fContent,munId,dataSourceName);
			ac.uploadFile();
			setFilAttrib(res, ac.getFileName(), ac.getFileContent(),ac.getFileId());
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	private DskResult uploadPaidOblFile(String fName, byte[] fContent,long munId,String dataSourceName) {
		DskResult res = getInitResult();
		try {
			TsPaidObligationFile f = new TsPaidObligationFile(fName, fContent, munId, dataSourceName);
			f.uploadFile();
			setFilAttrib(res,f.getFilename(),f.getFileContent(),f.getFileId());
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	
	/**
	 * The description is null when the exception has no message.
	 */
	private void setError(DskResult res,Exception e){
		res.getError().setDescription(e.getMessage());
		res.getError().setError("ERROR");
	}
	private void setFilAttrib(DskResult res,String fName,byte[] fContent,long fId){
		res.getResult().setFileContent(fContent);
		res.getResult().setFileName(fName);
		res.getResult().setFileId(fId);
	}

	/**
	 * Every result starts with error code OK and empty file attributes, so setError and
	 * setFilAttrib never meet a null part.
	 */
	private DskResult getInitResult(){
		DskResult res = new DskResult();
		DskError err = new DskError();
		err.setError("OK");
		DskWsFileAttributes fattrib = new DskWsFileAttributes();
		res.setError(err);
		res.setResult(fattrib);
		return res;
	}

	@Override
	public IDskResult downloadTsObligationFileInstNo(long fileId, long instNo, String periodEnd,
			String dataSourceName) {
		DskResult res = getInitResult();
		try {
			TsObligationFile file = new TsObligationFile(fileId,
					1,
					BankConstants.CURRENT_YEAR,
					instNo,
					dataSourceName,
					periodEnd);
			file.downloadFile();
			setFilAttrib(res, file.getFileName(), file.getFileContent(),fileId);
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}

	@Override
	public IDskResult downloadMissPartidaFileInstNo(long fileId, long instNo, String dataSourceName) {
		// Serves only instNo at or below zero; any positive instNo returns null instead of a
		// result object.
		if(instNo <= 0 ){
			return downloadMissPartidaFile(fileId, dataSourceName);
		}
		return null;
	}

	@Override
	public IDskResult downloadZeroObligationFileInstNo(long fileId, long instNo, String dataSourceName) {
		// Same rule: a positive instNo returns null.
		if(instNo <= 0){
			return downloadZeroObligationFile(fileId, dataSourceName);
		}
		return null;
	}

	@Override
	public IDskResult downloadReportInstNo(long fileId, long instNo, String dataSourceName) {
		// Same rule: a positive instNo returns null.
		if(instNo <= 0){
			return downloadReport(fileId, dataSourceName);
		}
		return null;	}


	@Override
	public IDskResult deleteFile(long fId, String dataSourceName) {
		DskResult res = getInitResult();
		try {
			DskFileDelete f = new DskFileDelete(fId);
			
			ServiceLocator.getServiceLocator().
			getDskDao().execute(f, dataSourceName);
			
		} catch (Exception e) {
			setError(res, e);
			StackTrace.trace();
		} 
	
		return res;
	}

	/**
	 * Passes the text and municipality straight to the custom SQL data access object, without the
	 * catch-and-report handling the other operations use.
	 */
	public IResultSetData execSql(String sql, String municipality) {
		return ServiceLocator.getServiceLocator().getCustomSqlDao().execSql(sql, municipality);
	}
	
	
	
	
	 
	

	

}
