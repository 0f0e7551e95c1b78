/*
 * Plain data holder for a municipality record: name, full name, code, ebk, URL and the id of a
 * parent municipality. Each field is read and written through its own getter and setter, with no
 * checks, on top of the id that AbstractModel supplies.
 */
package net.zalvetix.ltf.businessmodels.municipalities;

import net.zalvetix.ltf.AbstractModel;

public class Municipality extends AbstractModel {

	private static final long serialVersionUID = -2480316687412305531L;

	private String name;

	private String fullName;

	/**
	 * A primitive long, so a municipality whose parent was never set reports 0, not null.
	 */
	private long parentMunicipalityId;

	private String code;

	private String ebk;

	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public long getParentMunicipalityId() {
		return parentMunicipalityId;
	}

	public void setParentMunicipalityId(long parentMunicipalityId) {
		this.parentMunicipalityId = parentMunicipalityId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEbk() {
		return ebk;
	}

	public void setEbk(String ebk) {
		this.ebk = ebk;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
