/*
 * Adapter that shows the supported banks, one map per row, with the layout and view ids found by
 * name in the app package.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 支持银行列表：每行显示银行名称与支持的卡类型
 */
public class BankListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> bankList;

	public BankListAdapter(Context context, List<Map<String, String>> bankList) {
		this.context = context;
		this.bankList = bankList;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused through convertView; both texts are set again on
			// every call, so a reused row shows its new bank.
			convertView = LayoutInflater.from(context).inflate(identifier("sdp_item_support_bank", "layout"),
					parent, false);
		}
		Map<String, String> bank = bankList.get(position);
		String cardTypes = "";
		// Only the exact text true counts. Both flags true gives 借记卡 信用卡, only isSupportCR gives
		// 信用卡, and neither gives an empty string.
		if ("true".equals(bank.get("isSupportDR"))) {
			cardTypes = "借记卡";
		}
		if ("true".equals(bank.get("isSupportCR"))) {
			cardTypes += cardTypes.length() > 0 ? " 信用卡" : "信用卡";
		}
		((TextView) convertView.findViewById(identifier("bankNameTextView", "id"))).setText(bank.get("bankName"));
		((TextView) convertView.findViewById(identifier("cardTypeTextView", "id"))).setText(cardTypes);
		return convertView;
	}

	private int identifier(String name, String type) {
		// Looks the name up at runtime in the app's own package, so the resources must exist there
		// under exactly these names.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
