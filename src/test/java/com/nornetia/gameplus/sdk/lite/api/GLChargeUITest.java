/*
 * Checks that GLChargeUI's recharge calls open the right pay screens with URLs built from the
 * registered game, the user's sid and the order. The in-game recharges must show a PayWebDialog
 * whose WebView loads a signed URL, and must call the dismiss callback once per close, whether
 * through the close button or dismiss(). rechargeInGgg instead starts PayActivity with its URL in
 * the uri extra.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.pay.PayActivity;
import com.nornetia.gameplus.sdk.lite.api.pay.PayWebDialog;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLChargeUITest {

	/**
	 * Upper case and a query string make both the URL encoding and the lower-casing inside the
	 * signature matter.
	 */
	private static final String NOTIFY = "http://Game.example/Notify?x=1";

	private Activity activity;
	/**
	 * Counts dismiss callbacks across both recharges in one test, so it reads 1 and then 2.
	 */
	private int dismissed;
	private final GLDialogDismissCB dismissCB = new GLDialogDismissCB() {
		public void onDismiss(Map params) {
			dismissed++;
		}
	};

	@Before
	public void setUp() throws Exception {
		Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setUserSid("sid42");
	}

	/**
	 * Recomputes signmsg: MD5 of game id, notify URL, order and game key joined and lower-cased as
	 * a whole, printed as 32 uppercase hex digits; %032X keeps the leading zeros BigInteger would
	 * drop.
	 */
	private static String sign(String order) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest(("YOUR_GAME_ID" + NOTIFY + order + "YOUR_GAME_KEY").toLowerCase().getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, md5));
	}

	/**
	 * Asserts the latest dialog is a showing PayWebDialog and returns the last URL its gl_webview
	 * was asked to load.
	 */
	private String openedUrl() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PayWebDialog);
		assertTrue(dialog.isShowing());
		WebView webView = (WebView) dialog.findViewById(ResourceUtil.getViewId(activity, "gl_webview"));
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Both in-game recharges open the pay dialog on the signed URL and report its close. */
	@Test
	public void rechargeInGameOpensSignedPayDialog() throws Exception {
		// The notify URL is URL-encoded in the query but signed in raw form.
		String base = ServerConfig.mobileUrl + "/index.php?c=newrechargegame&gameid=YOUR_GAME_ID&notifyurl="
				+ URLEncoder.encode(NOTIFY, "UTF-8");
		GLChargeUI.rechargeGCoinInGame(activity, "Order1", NOTIFY, 10f, 5f, dismissCB);
		// Rate and amount are floats, so 10f and 5f print as 10.0 and 5.0; a G coin recharge sends
		// g where an RMB one sends money.
		assertEquals(base + "&signmsg=" + sign("Order1") + "&ordersngame=Order1&sid=sid42&rate=10.0&g=5.0", openedUrl());
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(activity, "gl_button_close")).performClick();
		assertEquals(1, dismissed);

		GLChargeUI.rechargeRMBCoinInGame(activity, "Order2", NOTIFY, 10f, 6f, dismissCB);
		assertEquals(base + "&signmsg=" + sign("Order2") + "&ordersngame=Order2&sid=sid42&rate=10.0&money=6.0", openedUrl());
		// Dismissing without the button must still reach the callback, so it has to follow the
		// dialog's dismissal, not only the button.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals(2, dismissed);
	}

	/** rechargeInGgg opens PayActivity on the ggg pay page with the user's sid. */
	@Test
	public void rechargeInGggOpensPayActivity() {
		GLChargeUI.rechargeInGgg(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ServerConfig.mobileUrl + "/index.php?c=gggpay&sid=sid42", intent.getStringExtra("uri"));
	}
}
