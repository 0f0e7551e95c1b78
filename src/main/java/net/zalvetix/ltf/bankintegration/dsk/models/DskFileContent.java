/*
 * Holds one parsed row of an uploaded bank file: the owning file id, the row number, the raw row
 * text, and the payment fields read from that row. It has no logic of its own; each field has a
 * plain getter and setter.
 */
package net.zalvetix.ltf.bankintegration.dsk.models;

import java.math.BigDecimal;
import java.util.Date;

import net.zalvetix.ltf.AbstractModel;

public class DskFileContent extends AbstractModel {

	/**
	 * Fixes the serialization identity so recompiling the class does not break instances
	 * serialized earlier.
	 */
	private static final long serialVersionUID = -1108568896127891877L;
	private long bankFileId;
	private long rowNumber;
	private String iban;
	private String idn;
	private String partidano;
	private String payCode;
	private String fileRow;
	private Date payDate;
	/**
	 * BigDecimal keeps the paid amount exact, so decimal sums are not subject to binary rounding.
	 */
	private BigDecimal paySum;
	public long getBankFileId() {
		return bankFileId;
	}
	public void setBankFileId(long bankFileId) {
		this.bankFileId = bankFileId;
	}
	public String getIban() {
		return iban;
	}
	public void setIban(String iban) {
		this.iban = iban;
	}
	public String getIdn() {
		return idn;
	}
	public void setIdn(String idn) {
		this.idn = idn;
	}
	public String getPartidano() {
		return partidano;
	}
	public void setPartidano(String partidano) {
		this.partidano = partidano;
	}
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public Date getPayDate() {
		return payDate;
	}
	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}
	public BigDecimal getPaySum() {
		return paySum;
	}
	public void setPaySum(BigDecimal paySum) {
		this.paySum = paySum;
	}
	public long getRowNumber() {
		return rowNumber;
	}
	public void setRowNumber(long rowNumber) {
		this.rowNumber = rowNumber;
	}
	public String getFileRow() {
		return fileRow;
	}
	public void setFileRow(String fileRow) {
		this.fileRow = fileRow;
	}
	
	
	
	
	

}
