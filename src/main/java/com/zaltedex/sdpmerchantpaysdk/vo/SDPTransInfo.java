/*
 * Plain holder for the transaction data of an order response, filled through setters. The dialogs
 * read the product name and amount for display, and the session token for each gateway request.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

/**
 * 下单应答中的交易信息
 */
public class SDPTransInfo {
	/**
	 * Stored as a double and shown with two decimals, e.g. 12.5 shows as ￥12.50.
	 */
	private double amount;
	private String merchantNo;
	private String merchantOrderNo;
	private String orderCreateTime;
	private String productName;
	private String returnCode;
	private String returnDetailCode;
	private String returnMessage;
	private String sessionId;
	/**
	 * Each gateway call from the dialogs reads this value again when it runs, so a new value set
	 * here is used by the next request.
	 */
	private String sessionToken;
	private String sftOrderNo;

	public double getAmount() { return amount; }
	public String getMerchantNo() { return merchantNo; }
	public String getProductName() { return productName; }
	public String getSessionToken() { return sessionToken; }

	public void setAmount(double amount) { this.amount = amount; }
	public void setMerchantNo(String merchantNo) { this.merchantNo = merchantNo; }
	public void setMerchantOrderNo(String merchantOrderNo) { this.merchantOrderNo = merchantOrderNo; }
	public void setOrderCreateTime(String orderCreateTime) { this.orderCreateTime = orderCreateTime; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
	public void setReturnDetailCode(String returnDetailCode) { this.returnDetailCode = returnDetailCode; }
	public void setReturnMessage(String returnMessage) { this.returnMessage = returnMessage; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
	public void setSftOrderNo(String sftOrderNo) { this.sftOrderNo = sftOrderNo; }
}
