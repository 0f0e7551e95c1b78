/*
 * Declares a web-service contract in which every operation takes a data source name: one greeting
 * call, a file upload tagged with a file type and municipality id, downloads of obligation files
 * and reports by file id, and a delete. Each ...InstNo download adds an instNo argument to its
 * plain counterpart.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public interface IDskWs {

	public String hello(String dataSourceName);

	public IDskResult uploadFile(String fileName,
			byte[] fileContent, long fileType,
			long municipalityId,
			String dataSourceName);
	

	/**
	 * periodEndDate comes after dataSourceName here, but before it in
	 * downloadTsObligationFileInstNo below, so callers must mind the argument order.
	 */
	public IDskResult downloadTsObligationFile(
			long fileId,
			String dataSourceName,
			String periodEndDate);
	
	public IDskResult downloadReport(
			long fileId,
			String dataSourceName);
	
	public IDskResult downloadReportDiscount(
			long fileId,
			String dataSourceName);
	
	public IDskResult downloadReportInstNo(
			long fileId,
			long instNo,
			String dataSourceName);
	
	public IDskResult downloadReportDiscountInstNo(
			long fileId,
			long instNo,
			String dataSourceName);

	public IDskResult downloadTsObligationFileInstNo(
			long fileId,
			long instNo,
			String periodEndDate,
			String dataSourceName);

	public IDskResult downloadMissPartidaFile(
			long fileId,
			String dataSourceName);

	public IDskResult downloadZeroObligationFile(
			long fileId,
			String dataSourceName);

	public IDskResult downloadMissPartidaFileInstNo(
			long fileId,
			long instNo,
			String dataSourceName);

	public IDskResult downloadZeroObligationFileInstNo(
			long fileId,
			long instNo,
			String dataSourceName);

	public IDskResult deleteFile(long fileId,
			String dataSourceName);

}
