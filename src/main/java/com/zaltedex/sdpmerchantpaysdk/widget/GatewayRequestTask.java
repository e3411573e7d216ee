/*
 * Runs one gateway POST off the UI thread behind a loading dialog, then routes the JSON answer to
 * the subclass or to a toast. Subclasses supply the form pairs and the success handler. The URL is
 * the configured base URL plus the given path.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zaltedex.sdpmerchantpaysdk.http.NetworkClient;
import com.zaltedex.sdpmerchantpaysdk.utils.ConfigUtil;
import com.zaltedex.sdpmerchantpaysdk.utils.LogUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框的网关请求：应答success为true时回调onSuccess，否则提示errMsg
 */
abstract class GatewayRequestTask extends AsyncTask<Integer, Integer, JSONObject> {

	private Context context;
	private String path;
	private LoadingDialog loadingDialog;

	GatewayRequestTask(Context context, String path) {
		this.context = context;
		this.path = path;
		// Built in the constructor with the given context; it is shown in onPreExecute and
		// dismissed in onPostExecute.
		this.loadingDialog = new LoadingDialog(context).create();
	}

	abstract List<BasicNameValuePair> params() throws JSONException;

	abstract void onSuccess(JSONObject result);

	@Override
	protected void onPreExecute() {
		loadingDialog.show();
	}

	@Override
	protected JSONObject doInBackground(Integer... integers) {
		try {
			// params() runs here on the background thread, so it reads the shared request objects
			// as they are at send time.
			Object result = NetworkClient.getInstance().request(ConfigUtil.getBaseUrl() + path, params());
			return new JSONObject(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(path, "request failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		loadingDialog.dismiss();
		if (result == null) {
			Toast.makeText(context, "请求失败，请重试。", Toast.LENGTH_SHORT).show();
		} else if (result.optBoolean("success")) {
			onSuccess(result);
		} else {
			Toast.makeText(context, result.optString("errMsg"), Toast.LENGTH_SHORT).show();
		}
	}
}
