/*
 * Opens the supported-bank list while an order is under way, so the SDK singleton holds that
 * order's session token, which the list request sends. One test checks that the gateway's bank
 * rows become one list row per bank with its card types. The other replaces the token with one the
 * gateway does not know and expects the gateway's returnMessage as a toast.
 */
package com.zaltedex.sdpmerchantpaysdk;

import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.id;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.order;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.submit;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPSupportBankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportBankTest {

	// started by an explicit Intent while the order is under way, as a merchant app would
	private SDPSupportBankActivity open(String sessionToken) throws Exception {
		SDPMainActivity main = submit(order("member-banks", ""));
		if (sessionToken != null) {
			// Replacing the token after the order makes the list request carry a session the
			// gateway never issued.
			SDPMerchantPay.sharedInstance().transInfoObj.setSessionToken(sessionToken);
		}
		// Cleared so that only a toast from the bank-list screen can satisfy the wait.
		ShadowToast.reset();
		return Robolectric.buildActivity(SDPSupportBankActivity.class,
				new Intent(main, SDPSupportBankActivity.class)).setup().get();
	}

	@Test
	public void listsTheBanksWithTheirCardTypes() throws Exception {
		SDPSupportBankActivity activity = open(null);
		ListView list = (ListView) activity.findViewById(id(activity, "supportBankList"));
		waitFor(() -> list.getAdapter() != null);
		// The gateway merges its five table rows by bank code, in order of first appearance: ICBC
		// (debit and credit), CCB (debit and credit), CMB (debit only). CMB is still listed while
		// in maintenance, so its row shows only "借记卡".
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("中国工商银行", ((TextView) first.findViewById(id(activity, "bankNameTextView"))).getText());
		assertEquals("借记卡 信用卡", ((TextView) first.findViewById(id(activity, "cardTypeTextView"))).getText());
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("借记卡", ((TextView) last.findViewById(id(activity, "cardTypeTextView"))).getText());
	}

	@Test
	public void unknownSessionToastsTheReturnMessage() throws Exception {
		open("unknown-session");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// For an unknown token the gateway's bank list answers SESSION_INVALID, and its
		// returnMessage is shown unchanged.
		assertEquals("会话已失效，请重新下单", ShadowToast.getTextOfLatestToast());
	}
}
