/*
 * Writes debug logs only when ConfigUtil.isDebug is set.
 */
package com.zaltedex.sdpmerchantpaysdk.utils;

import android.util.Log;

public class LogUtil {

	// 仅在调试模式下输出日志
	public static void d(String tag, String msg) {
		if (ConfigUtil.isDebug) {
			Log.d(tag, msg);
		}
	}
}
