/*
 * Plain dialog for the signed card list, with no content set here.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 已签约卡列表对话框
 */
public class CardListDialog extends Dialog {

	public CardListDialog(Context context) {
		super(context);
	}
}
