/*
 * Holds a department's short name, full name and municipality name, on top of the id managed by
 * AbstractModel. The no-argument constructor leaves all three names for the setters to fill.
 */
package net.zalvetix.ltf.businessmodels.department;

import net.zalvetix.ltf.AbstractModel;

public class Department extends AbstractModel {

	private static final long serialVersionUID = -6149399151836971523L;

	private String name;

	private String fullname;

	private String municipalityname;

	public Department(long id, String name, String fullname) {
		super(id);
		this.name = name;
		this.fullname = fullname;
	}

	/**
	 * The municipality argument goes into municipalityname; the three-argument constructor above
	 * leaves that field null.
	 */
	public Department(long id, String municipality, String name, String fullname) {
		super(id);
		this.municipalityname = municipality;
		this.name = name;
		this.fullname = fullname;
	}

	public Department() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getMunicipalityname() {
		return municipalityname;
	}

	public void setMunicipalityname(String municipalityname) {
		this.municipalityname = municipalityname;
	}

}
