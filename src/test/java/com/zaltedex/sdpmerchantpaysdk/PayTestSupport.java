/*
 * Shared helpers for the SDK tests. One GatewayServer per JVM is created lazily, and sdp.baseUrl
 * points at it, so every test class shares its orders, sessions and agreements. Orders get unique
 * numbers so they never collide in that shared state. submit, clickForToast and waitFor let tests
 * step the main looper until a background request's answer has reached the UI.
 */
package com.zaltedex.sdpmerchantpaysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.vo.OrderInfo;

import gateway.GatewayServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the gateway replacement once, submits orders through SDPMainActivity, waits for tasks. */
public class PayTestSupport {

	/**
	 * Shared by every test in the JVM; it is never stopped here, so its state from earlier tests
	 * remains.
	 */
	private static GatewayServer gateway;
	private static int orderCount;

	/**
	 * The property is set only when the server is created, which happens before any order is
	 * submitted through submit.
	 */
	public static GatewayServer gateway() throws Exception {
		if (gateway == null) {
			gateway = new GatewayServer();
			System.setProperty("sdp.baseUrl", gateway.getBaseUrl());
		}
		return gateway;
	}

	public static OrderInfo order(String memberId, String exts) {
		OrderInfo order = new OrderInfo();
		order.setCharset("UTF-8");
		order.setMerchantNo("M100");
		// nanoTime plus a rising counter keeps merchantOrderNo unique within the shared gateway,
		// which rejects a repeated merchantNo/merchantOrderNo pair.
		order.setMerchantOrderNo("ORD" + System.nanoTime() + (orderCount++));
		order.setProductName("会员月卡");
		order.setAmount("12.5");
		order.setOutMemberId(memberId);
		order.setExts(exts);
		// The gateway only checks that signMsg has text, so any non-empty value passes.
		order.setSignMsg("signed");
		return order;
	}

	/** Starts SDPMainActivity with the order and waits until the order is answered. */
	public static SDPMainActivity submit(OrderInfo order) throws Exception {
		gateway();
		SDPMerchantPay merchantPay = SDPMerchantPay.sharedInstance();
		// The fields are cleared first; otherwise a dialog left from an earlier order would end
		// the wait below at once.
		merchantPay.validCodePayDialog = null;
		merchantPay.inputCardNumDialog = null;
		merchantPay.addCardPayDialog = null;
		ShadowToast.reset();
		Intent intent = new Intent().putExtra("orderInfo", order.getOrderJson().toString());
		SDPMainActivity activity = Robolectric.buildActivity(SDPMainActivity.class, intent).setup().get();
		// The wait ends on whichever outcome comes first: the activity finishing or one of the
		// three dialogs being set.
		waitFor(() -> activity.isFinishing() || merchantPay.validCodePayDialog != null
				|| merchantPay.inputCardNumDialog != null || merchantPay.addCardPayDialog != null);
		return activity;
	}

	/**
	 * Each round idles the main looper, so that answers posted from background requests run, and
	 * then tests the condition. Up to 500 rounds with a 20 ms sleep give about ten seconds plus
	 * idle time before the test fails with "timed out".
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Clicks and waits for the toast that the click's request ends in. */
	public static String clickForToast(View view) throws Exception {
		// Cleared first so that the returned text comes from this click and not from an earlier
		// toast.
		ShadowToast.reset();
		view.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * getIdentifier returns 0 when the package has no id of that name.
	 */
	public static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	public static View view(Dialog dialog, String name) {
		// Ids are looked up through the singleton's context, which must be an Activity by the time
		// a dialog exists, or the cast throws.
		return dialog.findViewById(id((Activity) SDPMerchantPay.sharedInstance().getContext(), name));
	}

	public static void type(View view, String text) {
		((TextView) view).setText(text);
	}
}
