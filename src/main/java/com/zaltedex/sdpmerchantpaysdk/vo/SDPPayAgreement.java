/*
 * A signed quick-pay agreement kept as plain fields. Setters fill all eight fields, but only the
 * agreement number, masked card number, bank name and mainTain are read back. ValidCodePayDialog
 * shows the bank name and masked number, and sends the agreement number when requesting an SMS
 * code.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

/**
 * 会员已签约的快捷支付协议
 */
public class SDPPayAgreement {
	private String agreementNo;
	/**
	 * Shown after the bank name in brackets, as bankName(bankCardNoMark).
	 */
	private String bankCardNoMark;
	private String bankCardType;
	private String bankCode;
	private String bankName;
	private boolean mainTain;
	private String outMemberId;
	private String signTime;

	public String getAgreementNo() { return agreementNo; }
	public String getBankCardNoMark() { return bankCardNoMark; }
	public String getBankName() { return bankName; }
	public boolean isMainTain() { return mainTain; }

	public void setAgreementNo(String agreementNo) { this.agreementNo = agreementNo; }
	public void setBankCardNoMark(String bankCardNoMark) { this.bankCardNoMark = bankCardNoMark; }
	public void setBankCardType(String bankCardType) { this.bankCardType = bankCardType; }
	public void setBankCode(String bankCode) { this.bankCode = bankCode; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public void setMainTain(boolean mainTain) { this.mainTain = mainTain; }
	public void setOutMemberId(String outMemberId) { this.outMemberId = outMemberId; }
	public void setSignTime(String signTime) { this.signTime = signTime; }
}
