/*
 * Data holder for a user account: login name, password, full name, begin, end and creation dates,
 * fault count and date, access and deletion flags, and links to a municipality, department,
 * company, office and the creating user. The full constructor fills every field at once and passes
 * the id up to AbstractModel. The no-argument one leaves all fields at their defaults. Only
 * username and full name have accessors in this class, so the other fields are set solely through
 * the full constructor.
 */
package net.zalvetix.ltf.businessmodels.user;

import java.util.Date;

import net.zalvetix.ltf.AbstractModel;
import net.zalvetix.ltf.businessmodels.company.Company;
import net.zalvetix.ltf.businessmodels.department.Department;
import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.businessmodels.office.Office;

public class User extends AbstractModel {

	private static final long serialVersionUID = 2315791804437265710L;

	private String username;

	private String password;

	private String fullName;

	private Date beginDate;

	private Date endDate;

	private Date createdDate;

	/**
	 * Another User, so an account can point at the account that made it.
	 */
	private User createdBy;

	private String other;

	private int faultCounter;

	private Date faultDate;

	/**
	 * Primitive flags and counters take false and 0 when the no-argument constructor is used.
	 */
	private boolean accessDenied;

	private boolean deleted;

	private Municipality municipality;

	private Department department;

	private Company company;

	private Office office;

	private Date passwordDate;

	private boolean mustChangePass;

	public User() {
		super();
	}

	public User(long id, String username, String password, String fullName, Date beginDate, Date endDate,
			Date createdDate, User createdBy, String other, int faultCounter, Date faultDate, boolean accessDenied,
			boolean deleted, Municipality municipality, Department department, Company company, Office office,
			Date passwordDate, boolean mustChangePass) {
		// The id goes to AbstractModel, which keeps it for getId.
		super(id);
		this.username = username;
		this.password = password;
		this.fullName = fullName;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.createdDate = createdDate;
		this.createdBy = createdBy;
		this.other = other;
		this.faultCounter = faultCounter;
		this.faultDate = faultDate;
		this.accessDenied = accessDenied;
		this.deleted = deleted;
		this.municipality = municipality;
		this.department = department;
		this.company = company;
		this.office = office;
		this.passwordDate = passwordDate;
		this.mustChangePass = mustChangePass;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
