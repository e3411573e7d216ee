/*
 * Builds a simple progress dialog in code, with no layout resource.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：进度圈与提示文字
 */
public class LoadingDialog {

	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	/**
	 * Must run before show or dismiss, which otherwise act on a null dialog.
	 */
	public LoadingDialog create() {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// The padding values are raw pixels, so the look varies with screen density.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setPadding(30, 0, 0, 0);
		layout.addView(textView);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Not cancelable: the back key cannot close it; only dismiss from the owning code does.
		dialog.setCancelable(false);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
