/*
 * Bridges script calls from a browser view to the Allinpay payment SDK. gotoPay starts a payment
 * with the given order data and mode. When the payment screen returns with request code 1356,
 * onActivityResult reads its result string, getJsonData and getJson turn it into a flat JSON
 * object, and jsCallback delivers it to the script function uexAllinpay.cbGotoPay.
 */
package org.sytavik.wbpalmstar.plugin.uexallinpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allinpay.appayassistex.APPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.sytavik.wbpalmstar.base.BDebug;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;

public class EUExAllinpay extends EUExBase{

	private static final String TAG = "EUExAllinpay";

	private static final String function_cb_startPay_callback = "uexAllinpay.cbGotoPay";

	public EUExAllinpay(Context context, EBrowserView eBrowserView) {
		super(context, eBrowserView);
	}

	public void gotoPay(String[] parm) {
		BDebug.i(TAG, parm[0]);
		try {
			String data = parm[0];
			String type = null;
            // The second argument is optional; a missing or null one becomes an empty string,
            // which ends in the else branch.
            if (parm.length == 2) {
                type = parm[1];
            }
            type = (type == null) ? "" : type;
			BDebug.i(TAG, "type===" + type);
			BDebug.i(TAG, "PaaCreator===" + PaaCreator.randomPaa().toString());

            // Only "01" is passed through; "00", an empty type or any other value all start the
            // payment in mode "00". Exceptions inside the try, such as a context that is not an
            // Activity, are printed and swallowed, so the script gets no error.
            if("01".equals(type)){
				APPayAssistEx.startPay((Activity) mContext, data, "01", mContext.getPackageName());
			}else if("00".equals(type)){
				APPayAssistEx.startPay((Activity) mContext, data, "00", mContext.getPackageName());
            } else {
				APPayAssistEx.startPay((Activity) mContext, data, "00", mContext.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
     * get json data.
     *
     * @param resultPay result data.
     * @return result data.
     */
    private String getJsonData(String resultPay) {
        String payResult = null;
        String payAmount = null;
        String payTime = null;
        String payOrderId = null;
        try {
            JSONObject jsonObject = new JSONObject(resultPay);
            // Maps allinpay_pay_success to "0" and both an empty result and allinpay_pay_fail to
            // "1"; any other value passes through unchanged.
            payResult = jsonObject.getString("allinpay_pay_res");
			if("allinpay_pay_success".equals(payResult)){
				payResult = "0";
			} else if("".equals(payResult)){
				payResult = "1";
			} else if("allinpay_pay_fail".equals(payResult)){
				payResult = "1";
			}
            // A missing key throws and stops the reads, so later values stay null. For example, a
            // result with allinpay_pay_res and payAmount but no payTime yields payTime and
            // payOrderId as empty strings after getJson.
            payAmount = jsonObject.getString("payAmount");
            payTime = jsonObject.getString("payTime");
            payOrderId = jsonObject.getString("payOrderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJson(payResult, payAmount, payTime, payOrderId);
    }

    /**
     * get json.
     *
     * @param payResult  pay result.
     * @param payAmount  amount.
     * @param payTime    time.
     * @param payOrderId order id.
     * @return result json.
     */
    private String getJson(String payResult, String payAmount, String payTime, String payOrderId) {
        String resultJson = null;
        try {
            // Nulls become empty strings so the object always carries all four keys; the method
            // returns null only if building the JSON throws.
            if (payResult == null) {
                payResult = "";
            }
            if (payAmount == null) {
                payAmount = "";
            }
            if (payTime == null) {
                payTime = "";
            }
            if (payOrderId == null) {
                payOrderId = "";
            }
            resultJson = (new JSONStringer().object().key("payResult").value(payResult).key("payAmount")
                    .value(payAmount).key("payTime").value(payTime).key("payOrderId")
                    .value(payOrderId).endObject()).toString();
            BDebug.d(TAG, "resultJson = " + resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
	
	@Override
	protected boolean clean() {
		return true;
	}
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理交易完成返回的界面
        if (1356 == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            jsCallback(function_cb_startPay_callback, 0,
                    0, getJsonData(result));
        }
        // The superclass is called for every result, including the ones this plugin handles.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
