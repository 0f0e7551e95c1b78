/*
 * Serializable holder of a bank file type: a numeric id, a description and the type code that
 * DskFile.toFileRepresentation writes as its third field.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.io.Serializable;

/**
 * The type (bankfiletypereg) of a bank file.
 */
public class DskFileTypeReg implements Serializable {

	private static final long serialVersionUID = -7305120586213970437L;
	/**
	 * This id is its own field and does not come from AbstractModel, so there is no getId here.
	 */
	private long filetyperegid;
	private String type;
	private String description;

	public long getFiletyperegid() {
		return filetyperegid;
	}

	public void setFiletyperegid(long filetyperegid) {
		this.filetyperegid = filetyperegid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
