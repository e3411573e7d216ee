/*
 * Popup listing protocol names under an anchor view; picking one closes the popup and opens its
 * URL with ACTION_VIEW.
 */
package com.zaltedex.sdpmerchantpaysdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltedex.sdpmerchantpaysdk.vo.ProtocolItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议列表弹窗：选中一项后打开协议页面
 */
public class ProtocolPopup extends PopupWindow {

	private Activity activity;

	public ProtocolPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the list receives taps and keys while the popup is shown.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void show(View anchor, final List<ProtocolItem> items) {
		List<String> names = new ArrayList<String>();
		// Names are added in item order, so a list position indexes the same entry in items.
		for (ProtocolItem item : items) {
			names.add(item.getName());
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The URL is parsed as it is, and the system chooses which app handles the view
				// intent.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl())));
			}
		});
		// Each show builds a new list and replaces the content, so one popup can be reused with
		// other items.
		setContentView(listView);
		showAsDropDown(anchor);
	}
}
