/*
 * Holds the payment fields a page sends as JSON. Each private field name doubles as its JSON key
 * for Gson's reflective mapping, so a renamed field stops receiving its value. Every value, the
 * amount included, stays a string and is only read back through getters; there are no setters. The
 * nested ExtsDict carries the unique name, ID number and card number as a separate JSON object.
 */
package com.lorlador;

/**
 * 页面传入的支付数据，由Gson从json串解析
 */
public class PayInfo {

	private String merchantNo;
	private String merchantOrderNo;
	private String productName;
	private String productDesc;
	private String currency;
	private String amount;
	private String requestTime;
	private String outMemberId;
	private String outMemberRegistTime;
	private String outMemberVerifyStatus;
	private String outMemberName;
	private String outMemberMobile;
	private String outMemberRegistIP;
	private String bankCardType;
	private String bankCode;
	private String notifyUrl;
	private String userIP;
	private String privateKey;
	private ExtsDict extsDict;

	// 唯一姓名、唯一证件号、唯一卡号
	public static class ExtsDict {
		private String uniqueName;
		private String uniqueIDNo;
		private String uniqueCardNo;

		public String getUniqueName() { return uniqueName; }
		public String getUniqueIDNo() { return uniqueIDNo; }
		public String getUniqueCardNo() { return uniqueCardNo; }
	}

	public String getMerchantNo() { return merchantNo; }
	public String getMerchantOrderNo() { return merchantOrderNo; }
	public String getProductName() { return productName; }
	public String getProductDesc() { return productDesc; }
	public String getCurrency() { return currency; }
	public String getAmount() { return amount; }
	public String getRequestTime() { return requestTime; }
	public String getOutMemberId() { return outMemberId; }
	public String getOutMemberRegistTime() { return outMemberRegistTime; }
	public String getOutMemberVerifyStatus() { return outMemberVerifyStatus; }
	public String getOutMemberName() { return outMemberName; }
	public String getOutMemberMobile() { return outMemberMobile; }
	public String getOutMemberRegistIP() { return outMemberRegistIP; }
	public String getBankCardType() { return bankCardType; }
	public String getBankCode() { return bankCode; }
	public String getNotifyUrl() { return notifyUrl; }
	public String getUserIP() { return userIP; }
	public String getPrivateKey() { return privateKey; }

	// 未传extsDict时视为空
	public ExtsDict getExtsDict() {
		// Returns a fresh empty ExtsDict when the key was absent, so callers can use its getters
		// without a null check; those getters then return null. The fresh object is not stored, so
		// each call builds a new one.
		return extsDict != null ? extsDict : new ExtsDict();
	}
}
