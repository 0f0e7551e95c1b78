/*
 * A company: the id from AbstractModel plus a name that stays null until set.
 */
package net.zalvetix.ltf.businessmodels.company;

import net.zalvetix.ltf.AbstractModel;

public class Company extends AbstractModel {

	private static final long serialVersionUID = -5726047138690257164L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
