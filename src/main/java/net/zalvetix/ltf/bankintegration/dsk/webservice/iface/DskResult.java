/*
 * Pairs an error part with a file-attribute part; DskDirectDebitWs fills both before returning,
 * and the concrete types satisfy IDskResult's getters.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public class DskResult implements IDskResult {
	
	private DskError error;	
	private DskWsFileAttributes result;
	@Override
	public DskError getError() {		
		return error;
	}

	@Override
	public DskWsFileAttributes getResult() {		
		return result;
	}

	public void setError(DskError error) {
		this.error = error;
	}

	public void setResult(DskWsFileAttributes result) {
		this.result = result;
	}
}
