/*
 * Holds one bank file row for the DSK integration, and toFileRepresentation turns it into a
 * delimited text record. The id comes from AbstractModel; every other value is a plain field whose
 * getter and setter do no checks. The kind of debt, the file type, the municipality and the user
 * start as new empty objects rather than null, so toFileRepresentation can read the file type and
 * the municipality on a newly built instance.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.zalvetix.ltf.AbstractModel;
import net.zalvetix.ltf.bankintegration.dsk.BankConstants;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.DskConstants;
import net.zalvetix.ltf.businessmodels.municipalities.Municipality;
import net.zalvetix.ltf.businessmodels.user.User;

/**
 * A bank file (bankfile row) with its type, kind of debt, municipality and user.
 */
public class DskFile extends AbstractModel {

	private static final long serialVersionUID = -4511863470280964615L;
	private String fileName;
	private Date createDate;
	private String contragent;
	private String iban;
	private Date beginDate;
	private Date endDate;
	private BigDecimal sum;
	/**
	 * Written as the last field of the toFileRepresentation record; it is 0 until set.
	 */
	private long rowcnt;
	/**
	 * Pairs the DSK code with the kinddebtreg code, as DNI or TBO. It is null until set, and
	 * CODE_OF_FAVOUR.toCodeOfFavour also returns null for a code it does not know.
	 */
	private DskConstants.CODE_OF_FAVOUR codeFavour;
	/**
	 * These three flags are false until set.
	 */
	private boolean paid;
	private boolean pending;
	private boolean enabled;
	private Date oblViewTime;
	private Date missViewTime;
	private DskFileLock.LOCK_STATE oblViewState;
	private DskFileLock.LOCK_STATE missViewState;
	/**
	 * Each of the four linked objects below starts as an empty instance. If a setter is given
	 * null, toFileRepresentation throws NullPointerException when it reaches filereg or
	 * municiplaity.
	 */
	private DskKindDebtReg kinddebtreg = new DskKindDebtReg();
	private DskFileTypeReg filereg = new DskFileTypeReg();
	private Municipality municiplaity = new Municipality();
	private User user = new User();

	/**
	 * id, file name, type, municipality id, municipality name, create date (dd.MM.yyyy), row count.
	 */
	public String toFileRepresentation() {
		// A null createDate stays null, and String.join writes any null element as the text null,
		// so an unset date, name or type appears that way in the record.
		String date = createDate == null ? null : new SimpleDateFormat("dd.MM.yyyy").format(createDate);
		// Joins seven fields with BankConstants.FIELD_DELIM in the order given above. The id and
		// rowcnt go through String.valueOf, so a new instance prints 0 for both.
		return String.join(BankConstants.FIELD_DELIM, String.valueOf(getId()), fileName, filereg.getType(),
				String.valueOf(municiplaity.getId()), municiplaity.getName(), date, String.valueOf(rowcnt));
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getContragent() {
		return contragent;
	}

	public void setContragent(String contragent) {
		this.contragent = contragent;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}

	public long getRowcnt() {
		return rowcnt;
	}

	public void setRowcnt(long rowcnt) {
		this.rowcnt = rowcnt;
	}

	public DskConstants.CODE_OF_FAVOUR getCodeFavour() {
		return codeFavour;
	}

	public void setCodeFavour(DskConstants.CODE_OF_FAVOUR codeFavour) {
		this.codeFavour = codeFavour;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getOblViewTime() {
		return oblViewTime;
	}

	public void setOblViewTime(Date oblViewTime) {
		this.oblViewTime = oblViewTime;
	}

	public Date getMissViewTime() {
		return missViewTime;
	}

	public void setMissViewTime(Date missViewTime) {
		this.missViewTime = missViewTime;
	}

	public DskFileLock.LOCK_STATE getOblViewState() {
		return oblViewState;
	}

	public void setOblViewState(DskFileLock.LOCK_STATE oblViewState) {
		this.oblViewState = oblViewState;
	}

	public DskFileLock.LOCK_STATE getMissViewState() {
		return missViewState;
	}

	public void setMissViewState(DskFileLock.LOCK_STATE missViewState) {
		this.missViewState = missViewState;
	}

	public DskKindDebtReg getKinddebtreg() {
		return kinddebtreg;
	}

	public void setKinddebtreg(DskKindDebtReg kinddebtreg) {
		this.kinddebtreg = kinddebtreg;
	}

	public DskFileTypeReg getFilereg() {
		return filereg;
	}

	public void setFilereg(DskFileTypeReg filereg) {
		this.filereg = filereg;
	}

	public Municipality getMuniciplaity() {
		return municiplaity;
	}

	public void setMuniciplaity(Municipality municiplaity) {
		this.municiplaity = municiplaity;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
