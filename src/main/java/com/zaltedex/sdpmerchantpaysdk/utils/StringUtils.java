/*
 * Small string checks for user input.
 */
package com.zaltedex.sdpmerchantpaysdk.utils;

public class StringUtils {

	// 非空且含有非空白字符
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	// 手机号码：1开头的11位数字
	public static boolean isMobileNO(String mobile) {
		// matches tests the whole string, so eleven digits starting with 1 pass and twelve digits
		// fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
