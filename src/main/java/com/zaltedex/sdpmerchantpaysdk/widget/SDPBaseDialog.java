/*
 * Base for the payment dialogs. It gives them the shared SDPMerchantPay, lookup of layouts and
 * views by name at runtime, display of product and amount, and short toasts.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.sdpmerchantpaysdk.SDPMerchantPay;
import com.zaltedex.sdpmerchantpaysdk.vo.SDPTransInfo;

/**
 * 支付对话框：布局与控件按名称在应用包中查找
 */
public class SDPBaseDialog extends Dialog {

	/**
	 * Fetched once, when the dialog is constructed.
	 */
	protected SDPMerchantPay merchantPay = SDPMerchantPay.sharedInstance();

	public SDPBaseDialog(Context context) {
		super(context);
	}

	protected void setContentLayout(String layoutName) {
		// The no-title feature has to be requested before the content view is set, so call this
		// once, before any findView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContext().getResources().getIdentifier(layoutName,
				"layout", getContext().getPackageName()));
	}

	protected View findView(String idName) {
		// A name with no matching id in the app package finds no view, and null is returned.
		return findViewById(getContext().getResources().getIdentifier(idName,
				"id", getContext().getPackageName()));
	}

	// 显示商品名称与金额
	protected void showProduct(SDPTransInfo transInfo) {
		((TextView) findView("prodNameTextView")).setText(transInfo.getProductName());
		((TextView) findView("prodAmountTextView")).setText(String.format("￥%.2f", transInfo.getAmount()));
	}

	protected void toast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
