/*
 * Pairs a protocol's display name with the page URL that is opened when it is chosen.
 */
package com.zaltedex.sdpmerchantpaysdk.vo;

/**
 * 协议栏目：名称与页面地址
 */
public class ProtocolItem {
	private String name;
	private String url;

	public ProtocolItem(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
