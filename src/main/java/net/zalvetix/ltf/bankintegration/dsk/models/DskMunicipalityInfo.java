/*
 * Bundles the result text, service version and municipality returned to a bank client.
 * getMunicipalityInfo fills the last two from the data access layer for a named data source.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskMunicipalityInfo {
	/**
	 * Defaults to Ok and changes only through setResult; getMunicipalityInfo leaves it as it is.
	 */
	private String res = "Ok";
	private String versionNumber = "unknown";
	private Municipality municipality;

	public String getResult() {
		return res;
	}

	public void setResult(String res) {
		this.res = res;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public Municipality getMunicipality() {
		return municipality;
	}

	public void setMunicipality(Municipality municipality) {
		this.municipality = municipality;
	}
	
	public static DskMunicipalityInfo getMunicipalityInfo(String dataSourceName){
		DskMunicipalityInfo p = new DskMunicipalityInfo();
		p.setMunicipality(ServiceLocator.getServiceLocator().getDskDao().getMunicipality(dataSourceName));
		p.setVersionNumber(ServiceLocator.getServiceLocator().getDskDao().getBankWsVersionNumber(dataSourceName));
		return p;
	}
	

}
