/*
 * Exposes bank direct-debit file exchange as a web service: two kinds of upload, downloads of
 * obligation, missing-partida, zero-obligation and report files, deletion, and a listing query.
 * Each operation starts from a result preset to "OK" with empty file attributes and delegates to a
 * file, exporter or DAO command object. It then copies the name, content and id into that result.
 * On any exception it sets the status to "ERROR" with the exception message instead of throwing,
 * so callers must inspect the status.
 */
package net.zalvetix.ltf.web.services;

import net.zalvetix.ltf.StackTrace;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.files.ActiveServiceFile;
import net.zalvetix.ltf.bankintegration.dsk.files.MissPartidaFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsPaidObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.TsZeroObligationFile;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileDelete;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileSelect;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.DskError;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.DskResult;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.DskWsFileAttributes;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskResult;
import net.zalvetix.ltf.bankintegration.dsk.webservice.iface.IDskWs;
import net.zalvetix.ltf.reportexporters.DskByteExporter;
import net.zalvetix.ltf.reportexporters.DskReportDiscount;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskDirectDebitWs implements IDskWs {

	@Override
	public String hello() {
		// On success this prefix is replaced by the rendered listing; on failure it is returned
		// followed by the exception text.
		String res = "ERR_";
		try{
			// Lists the current year's files ordered by full name, then renders the result rows as
			// one string.
			DskFileSelect f = new DskFileSelect(-1);
			f.setOrderBy(" m.fullname ");
			f.setFilesForCurrentYear(true);
			ServiceLocator.getServiceLocator().getDskDao().execute(f);
			res = DskFileSelect.resultToString(f.getResult());
			return res;
		}catch(Exception e){
			return res + e.toString();
		}
	}

	@Override
	public IDskResult uploadFile(String fileName, byte[] fileContent,
			long fileType, long municipalityId){
		DskResult res = getInitResult();
		try {
			// The company id must be positive before any upload runs; otherwise the thrown message
			// becomes the result's error description.
			if(BankConstants.DSK_COMPANY_ID <= 0)
				throw new RuntimeException("Dsk was not properly identified in company...");
			
			// Type 1 is an active-service file and type 2 a paid-obligations file; any other
			// value, such as 3, throws and comes back as an ERROR result.
			if(fileType == 1){
				// The helper catches its own exceptions, so a failed upload returns through this
				// assignment rather than the outer catch.
				res = uploadACFile(fileName, fileContent, municipalityId);
			}else if(fileType == 2){
				res = uploadPaidOblFile(fileName, fileContent, municipalityId);
			}else
				throw new RuntimeException("Unsupported File Type number supported file types \n 1 - Activeservice File  \n  2 PaidObligations File ...");
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	@Override
	public IDskResult downloadTsObligationFile(long fileId){
		// Delegates with an instalment number of -1.
		return downloadTsObligationFileInstNo(fileId, -1);
	}
	
	@Override
	public IDskResult downloadMissPartidaFile(long fileId){
		DskResult res = getInitResult();
		try{
			MissPartidaFile file = new MissPartidaFile(fileId);
			file.downloadFile();
			// The result echoes the requested fileId rather than an id read back from the file
			// object.
			setFilAttrib(res, file.getFileName(), file.getFileContent(), fileId);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	@Override
	public IDskResult downloadZeroObligationFile(long fileId){
		DskResult res = getInitResult();
		try{
			TsZeroObligationFile file = new TsZeroObligationFile(fileId);
			file.downloadFile();
			setFilAttrib(res, file.getFileName(), file.getFileContent(), fileId);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	@Override
	public IDskResult downloadReport(long fileId){
		DskResult res = getInitResult();
		try{
			DskByteExporter be = new DskByteExporter(fileId);
			be.exportReport();
			setFilAttrib(res, be.getFileName(), be.getBytes(), fileId);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	@Override
	public IDskResult downloadReportDiscount(long fileId){
		return downloadReportDiscountInstNo(fileId, -1);
	}
	
	
	@Override
	public IDskResult downloadReportDiscountInstNo(long fileId, long instNo){
		DskResult res = getInitResult();
		try{
			DskReportDiscount be = new DskReportDiscount(fileId, instNo);
			be.exportReport();
			setFilAttrib(res, be.getFileName(), be.getBytes(), fileId);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	
	private DskResult uploadACFile(String fName, byte[] fContent, long munId){
		DskResult res = getInitResult();
		try {
			ActiveServiceFile ac = new ActiveServiceFile(fName, fContent, munId);
			ac.uploadFile();
			// Uploads report the id held by the uploaded file object, unlike downloads, which echo
			// the id the caller passed in.
			setFilAttrib(res, ac.getFileName(), ac.getFileContent(), ac.getFileId());
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		return res;
	}
	
	private DskResult uploadPaidOblFile(String fName, byte[] fContent, long munId){
		DskResult res = getInitResult();
		try{
			TsPaidObligationFile f = 
					new TsPaidObligationFile(fName, fContent, munId);
			f.uploadFile();
			setFilAttrib(res, f.getFilename(), f.getFileContent(), f.getFileId());
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
		
	}
	
	/**
	 * The description is whatever getMessage returns, which may be null for exceptions created
	 * without a message.
	 */
	private void setError(DskResult res, Exception e){
		res.getError().setDescription(e.getMessage());
		res.getError().setError("ERROR");
	}
	
	private void setFilAttrib(DskResult res, String fName, byte[] fContent, long  fId){
		res.getResult().setFileContent(fContent);
		res.getResult().setFileName(fName);
		res.getResult().setFileId(fId);
	}
	
	/**
	 * Every operation starts here; the status stays "OK" unless setError runs, and the attributes
	 * stay empty unless setFilAttrib fills them.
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
	public IDskResult downloadTsObligationFileInstNo(long fileId, long instNo) {
		DskResult res = getInitResult();
		try{
			// The second argument and the year are fixed here; only fileId and instNo come from
			// the caller.
			TsObligationFile file = new TsObligationFile(fileId,1, BankConstants.CURRENT_YEAR, instNo);
			file.downloadFile();
			setFilAttrib(res, file.getFileName(), file.getFileContent(), fileId);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}

	@Override
	public IDskResult downloadMissPartidaFileInstNo(long fileId , long instNo) {
		// Only instNo of zero or less is served, e.g. 0 delegates to the plain download, while 2
		// returns null rather than an error result.
		if(instNo <= 0)
			return downloadMissPartidaFile(fileId);
		else
			return null;
		
	}

	@Override
	public IDskResult downloadZeroObligationFileInstNo(long fileId,
			long instNo) {
		// Same rule as the missing-partida variant: a positive instNo yields null.
		if(instNo <= 0)
			return downloadZeroObligationFile(fileId);
		else
			return null;
	}

	@Override
	public IDskResult downloadReportInstNo(long fileId, long instNo) {
		// Same rule again: a positive instNo yields null, and zero or less delegates to the plain
		// report download.
		if(instNo <= 0)
			return downloadReport(fileId);
		else
			return null;
	}
	
	@Override
	public IDskResult deleteFile(long fId){
		DskResult res = getInitResult();
		try{
			// A successful delete returns empty file attributes, so only the "OK" status signals
			// success.
			DskFileDelete f = new DskFileDelete(fId);
			ServiceLocator.getServiceLocator().getDskDao().execute(f);
		}catch(Exception e){
			setError(res, e);
			StackTrace.trace();
		}
		
		return res;
	}
	
	
}
