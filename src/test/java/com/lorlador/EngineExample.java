/*
 * Runs one order through each plug-in in the order the engine would. EUExFingerPrint asks the
 * engine to start SDPMainActivity, and the test builds that activity from the recorded intent,
 * clicks through the SMS-code dialog against a local GatewayServer and hands the result back.
 * EUExAllinpay then asks for the pay screen, and the test answers it with a success result.
 * Robolectric starts no activity and delivers no result by itself, so each start is read from the
 * engine's shadow and each result is passed to onActivityResult by hand. The scripts that both
 * plug-ins sent to the page are printed at the end.
 */
package com.lorlador;

import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.id;
import static com.zaltedex.sdpmerchantpaysdk.PayTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zaltedex.sdpmerchantpaysdk.SDPMerchantPay;
import com.zaltedex.sdpmerchantpaysdk.ui.SDPMainActivity;

import gateway.GatewayServer;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.plugin.uexallinpay.EUExAllinpay;

/**
 * Plays the hybrid engine's part: a page with both plug-ins, the activities they ask for, and the
 * results handed back to them. The member pays with a card signed earlier, typing the SMS code
 * that the gateway replacement prints. Run: mvn -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

	@Test
	public void run() throws Exception {
		// The server listens on a free loopback port, so sdp.baseUrl is set from it before either
		// plug-in is created.
		GatewayServer gateway = new GatewayServer();
		System.setProperty("sdp.baseUrl", gateway.getBaseUrl());
		// The signed card is registered under the same outMemberId that the order carries, so the
		// order opens the SMS-code dialog rather than card entry.
		gateway.addAgreement("demo-member", "6222020000001234", "13800000000");

		// getEncoded on an RSA private key gives PKCS#8 bytes; Base64 of those bytes goes into the
		// order as privateKey for the plug-in to sign with.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		String privateKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());

		Activity engine = Robolectric.setupActivity(Activity.class);
		EBrowserView page = new EBrowserView();
		EUExFingerPrint fingerPrint = new EUExFingerPrint(engine, page);
		EUExAllinpay allinpay = new EUExAllinpay(engine, page);

		// The second argument, "1", is the callback id that the plug-in's result script carries
		// back to the page.
		fingerPrint.startPayWithOrderInfo(new String[] { "{\"merchantNo\":\"M100\",\"merchantOrderNo\":\"DEMO"
				+ System.currentTimeMillis() + "\",\"productName\":\"会员月卡\",\"amount\":\"12.50\","
				+ "\"outMemberId\":\"demo-member\",\"privateKey\":\"" + privateKey + "\"}", "1" });
		// The plug-in only records a start-for-result on the engine, so SDPMainActivity is built
		// here from that same intent and request code.
		ShadowActivity.IntentForResult asked = shadowOf(engine).getNextStartedActivityForResult();
		SDPMainActivity pay = Robolectric.buildActivity(SDPMainActivity.class, asked.intent).setup().get();
		SDPMerchantPay merchantPay = SDPMerchantPay.sharedInstance();
		// The dialog only appears once the order request has been answered, so the main looper is
		// idled until it is set.
		waitFor(() -> merchantPay.validCodePayDialog != null);
		Dialog dialog = merchantPay.validCodePayDialog;
		dialog.findViewById(id(pay, "sendValidCodeButton")).performClick();
		// Sending the code runs the gateway's precheck, which stores a new six-digit code as the
		// last SMS code.
		waitFor(() -> gateway.getLastSmsCode() != null);
		((TextView) dialog.findViewById(id(pay, "verifyCodeEditText"))).setText(gateway.getLastSmsCode());
		dialog.findViewById(id(pay, "confirmPayButton")).performClick();
		waitFor(() -> pay.isFinishing());
		// The pay activity's result code and intent are passed back under the request code the
		// plug-in used, so it can match them and report to the page.
		fingerPrint.onActivityResult(asked.requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

		// Mode "01" is passed with the data; the pay SDK's start intent records both, and the line
		// below prints the mode.
		allinpay.gotoPay(new String[] { "{\"orderNo\":\"DEMO-PAA\",\"orderAmount\":\"100\"}", "01" });
		asked = shadowOf(engine).getNextStartedActivityForResult();
		System.out.println("pay SDK asked for: " + asked.intent.getAction() + " mode " + asked.intent.getStringExtra("mode"));
		// allinpay_pay_success is reported to the page as payResult "0"; the other fields are
		// copied through unchanged, as PluginsTest checks.
		String payResult = "{\"allinpay_pay_res\":\"allinpay_pay_success\",\"payAmount\":\"100\","
				+ "\"payTime\":\"20261215120000\",\"payOrderId\":\"DEMO-PAA\"}";
		allinpay.onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putExtra("result", payResult));

		// Each entry is a javascript: URL that a plug-in sent to the page, in the order they were
		// sent.
		for (String script : page.getScripts()) {
			System.out.println("page <- " + script);
		}
		// Stopped with zero delay; the server's port is freed once the run ends.
		gateway.stop();
	}
}
