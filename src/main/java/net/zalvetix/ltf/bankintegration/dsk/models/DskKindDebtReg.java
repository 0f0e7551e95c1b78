/*
 * Kind of debt held by DskFile: the id from AbstractModel plus a code, a short name and a full
 * name, each null until set.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import net.zalvetix.ltf.AbstractModel;

/**
 * The kind of debt (kinddebtreg) of a bank file.
 */
public class DskKindDebtReg extends AbstractModel {

	private static final long serialVersionUID = 1843306716405732219L;
	private String code;
	private String name;
	private String fullName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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
}
