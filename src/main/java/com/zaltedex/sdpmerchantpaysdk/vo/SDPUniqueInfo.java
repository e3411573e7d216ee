/*
 * Public fields for the unique name, ID number and card, each with its flag.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

/**
 * 唯一卡、唯一姓名信息
 */
public class SDPUniqueInfo {
	public boolean isUniqueName;
	public boolean isUniqueCard;
	public String uniqueCardNo;
	public String uniqueIDNo;
	public String uniqueName;
}
