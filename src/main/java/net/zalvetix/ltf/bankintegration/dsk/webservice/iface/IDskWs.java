package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public interface IDskWs {

	public String hello(String parameter);

	public IDskResult uploadFile(String name,
			byte[] file, long fileid,
			long instNo,
			String userName);
	

	public IDskResult downloadTsObligationFile(
			long fileId,
			String periodEndDate,
			String userName);
	
	public IDskResult downloadReport(
			long fileId,
			String userName);
	
	public IDskResult downloadReportDiscount(
			long fileId,
			String userName);
	
	public IDskResult downloadReportInstNo(
			long fileId,
			long instNo,
			String userName);
	
	public IDskResult downloadReportDiscountInstNo(
			long fileId,
			long instNo,
			String userName);

	public IDskResult downloadTsObligationFileInstNo(
			long fileId,
			long instNo,
			String periodEndDate,
			String userName);

	public IDskResult downloadMissPartidaFile(
			long fileId,
			String userName);

	public IDskResult downloadZeroObligationFile(
			long fileId,
			String userName);

	public IDskResult downloadMissPartidaFileInstNo(
			long fileId,
			long instNo,
			String userName);

	public IDskResult downloadZeroObligationFileInstNo(
			long fileId,
			long instNo,
			String userName);

	public IDskResult deleteFile(long fileId,
			String userName);

}
