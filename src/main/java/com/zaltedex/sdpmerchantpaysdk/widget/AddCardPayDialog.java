/*
 * Dialog shown when no signed card is usable: it shows the product and amount, and opens the card
 * number dialog.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.content.Context;
import android.view.View;

import com.zaltedex.sdpmerchantpaysdk.vo.SDPTransInfo;

/**
 * 无可用签约卡：添加银行卡支付
 */
public class AddCardPayDialog extends SDPBaseDialog {

	public AddCardPayDialog(Context context) {
		super(context);
	}

	public AddCardPayDialog create(SDPTransInfo transInfo) {
		setContentLayout("sdp_dialog_add_card_pay");
		showProduct(transInfo);
		findView("addCardButton").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored on the shared SDPMerchantPay, replacing any earlier one; passing null
				// leaves the card number field editable.
				merchantPay.inputCardNumDialog = new InputCardNumDialog(getContext()).create(null);
				merchantPay.inputCardNumDialog.show();
			}
		});
		return this;
	}
}
