/*
 * Mutable holder of an error code and its description, read through IDskError; both stay null
 * until their setters run.
 */
package net.zalvetix.ltf.bankintegration.dsk.webservice.iface;

public class DskError implements IDskError {

	private String error;
	private String description;

	@Override
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
