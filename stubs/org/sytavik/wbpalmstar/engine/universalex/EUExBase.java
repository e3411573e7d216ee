package org.sytavik.wbpalmstar.engine.universalex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.sytavik.wbpalmstar.engine.DataHelper;
import org.sytavik.wbpalmstar.engine.EBrowserView;

/**
 * Stand-in for the hybrid engine's plug-in base class: only the members the plug-ins call. Every
 * callback ends as one JavaScript string handed to the page (EBrowserView).
 */
public abstract class EUExBase {

	protected Context mContext;
	protected EBrowserView mBrwView;

	public EUExBase(Context context, EBrowserView view) {
		mContext = context;
		mBrwView = view;
	}

	protected abstract boolean clean();

	// The engine hands the result back to onActivityResult.
	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void callbackToJs(int callbackId, boolean hasNext, Object... args) {
		StringBuilder js = new StringBuilder("javascript:uexCallback.callback(")
				.append(callbackId).append(',').append(hasNext ? 1 : 0);
		for (Object arg : args) {
			js.append(',').append(DataHelper.gson.toJson(arg));
		}
		onCallback(js.append(");").toString());
	}

	public void jsCallback(String callbackName, int opCode, int dataType, String data) {
		onCallback("javascript:if(" + callbackName + "){" + callbackName + "(" + opCode + ","
				+ dataType + ",'" + data + "');}");
	}

	public void errorCallback(int opCode, int errorCode, String errorDesc) {
		jsCallback("uexWidgetOne.cbError", opCode, errorCode, errorDesc);
	}

	public void onCallback(String javascript) {
		mBrwView.loadUrl(javascript);
	}
}
