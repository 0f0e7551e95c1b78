/*
 * Data holder for an office that adds only an unchecked full name to the id-bearing AbstractModel
 * base.
 */
package net.zalvetix.ltf.businessmodels.office;

import net.zalvetix.ltf.AbstractModel;

public class Office extends AbstractModel {

	private static final long serialVersionUID = 7390481755136029843L;

	private String fullName;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
