package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the third-party pay SDK, which no registry serves: it starts the pay screen for
 * result with request code 1356, the payment data and the mode in the Intent. It never reports a
 * payment by itself; the pay screen's result comes back to the caller's onActivityResult.
 */
public class APPayAssistEx {

	public static final int REQUEST_CODE = 1356;
	public static final String ACTION_PAY = "com.allinpay.appayassistex.PAY";

	public static void startPay(Activity activity, String data, String mode, String packageName) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra("data", data);
		intent.putExtra("mode", mode);
		intent.putExtra("packageName", packageName);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
