/*
 * Drives the pay dialog that GLChargeUI.rechargeGCoinInGame opens and calls the methods its page
 * script reaches under the name "gameplus". page(url) fires the web view client's onPageStarted so
 * the dialog knows which page is loaded, and sendSms answers "1" or "0" as a string. Sent texts
 * are read from ShadowSmsManager and the SIM state is set through ShadowTelephonyManager, both
 * prepared in setUp. Close-button, toast and dismissal changes arrive later than the call, so
 * those checks poll with Harness.waitFor.
 */
package com.nornetia.gameplus.sdk.lite.api.pay;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.GLChargeUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayWebDialogTest {

	private Activity activity;
	private PayWebDialog dialog;
	private ShadowSmsManager sms;
	private ShadowTelephonyManager telephony;
	/**
	 * Counts GLDialogDismissCB calls; pageCallsActOnTheDialog expects exactly one after
	 * closeDialog.
	 */
	private int dismissed;

	@Before
	public void setUp() throws Exception {
		Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GLChargeUI.rechargeGCoinInGame(activity, "Order1", "http://game.example/notify", 10f, 5f, new GLDialogDismissCB() {
			public void onDismiss(Map params) {
				dismissed++;
			}
		});
		// The recharge call shows the pay dialog, so the latest dialog is taken as it; the cast
		// fails if another dialog was shown after it.
		dialog = (PayWebDialog) ShadowDialog.getLatestDialog();
		telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// A ready SIM is the default, so only sendSmsNeedsSameOriginAndSim has to switch it off to
		// test refusal.
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		sms = shadowOf(SmsManager.getDefault());
		// Starts with no recorded message, so a null last message later proves that nothing was
		// sent.
		sms.clearLastSentTextMessageParams();
		// Robolectric has no SMS service to name the default subscription that divideMessage asks for
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
	}

	/**
	 * Makes the dialog behave as if its web view began loading url, then checks that the object
	 * bound as "gameplus" is the dialog itself, so calls on the returned object are the calls the
	 * page's script would make.
	 */
	private PayWebDialog page(String url) {
		shadowOf(dialog.webView).getWebViewClient().onPageStarted(dialog.webView, url, null);
		Object page = shadowOf(dialog.webView).getJavascriptInterface("gameplus");
		assertSame(dialog, page);
		return (PayWebDialog) page;
	}

	/** The pay page's calls: an SMS sent, the close button hidden and shown, a toast, and the dialog closed. */
	@Test
	public void pageCallsActOnTheDialog() throws Exception {
		PayWebDialog page = page(ServerConfig.mobileUrl + "/pay/confirm.php");
		// "1" means the text went out, and the shadow then holds its number and text.
		assertEquals("1", page.sendSms("13800138000", "充值确认"));
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("充值确认", sms.getLastSentTextMessageParams().getText());

		page.hideCloseButton();
		// The visibility change is not done by the time the call returns, so the state is polled
		// rather than read at once.
		Harness.waitFor(() -> dialog.closeButton.getVisibility() == View.INVISIBLE);
		page.showCloseButton();
		Harness.waitFor(() -> dialog.closeButton.getVisibility() == View.VISIBLE);
		page.alert("支付成功");
		Harness.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		page.closeDialog();
		Harness.waitFor(() -> !dialog.isShowing());
		assertEquals(1, dismissed);
	}

	/** No SMS leaves unless the page is on the dialog's own scheme, host and port and a SIM is present. */
	@Test
	public void sendSmsNeedsSameOriginAndSim() {
		// No page has started on this dialog yet, so the request is refused.
		assertEquals("0", dialog.sendSms("13800138000", "x"));
		String own = ServerConfig.mobileUrl.replace("http://", "");
		String port = own.substring(own.indexOf(':') + 1);
		String[] others = { "http://evil.example:" + port + "/pay", "https://" + own + "/pay",
				"http://" + own.replace(port, String.valueOf(Integer.parseInt(port) + 1)) + "/pay" };
		for (String other : others) {
			// The URL is the assertion message, so a failure names the origin that was let
			// through.
			assertEquals(other, "0", (page(other)).sendSms("13800138000", "x"));
		}
		assertNull(sms.getLastSentTextMessageParams());
		// An upper-case scheme and another path still count as the dialog's own origin.
		PayWebDialog page = page("HTTP://" + own + "/other/page");
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Even from its own origin, the dialog sends nothing while the SIM is absent.
		assertEquals("0", page.sendSms("13800138000", "x"));
		assertNull(sms.getLastSentTextMessageParams());
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("1", page.sendSms("13800138000", "x"));
	}

	/** Each valid number of a comma list gets the text; others are skipped; a text over 70 characters goes in parts. */
	@Test
	public void sendSmsNumbersAndLongText() {
		PayWebDialog page = page(ServerConfig.mobileUrl + "/pay");
		// The last message still goes to the first number, so the ten-digit number and the one
		// starting with 2 after it were not sent to.
		assertEquals("1", page.sendSms("13800138000,1380013800,23800138000", "短"));
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
		// "abc" is skipped and the valid number after it still gets the text.
		assertEquals("1", page.sendSms("abc,13900139000", "短"));
		assertEquals("13900139000", sms.getLastSentTextMessageParams().getDestinationAddress());
		sms.clearLastSentTextMessageParams();
		// With no valid number at all the answer is still "1", though nothing is sent.
		assertEquals("1", page.sendSms("12345", "短"));
		assertNull(sms.getLastSentTextMessageParams());

		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			// Builds 100 consecutive CJK characters; these do not fit a single SMS, and
			// divideMessage splits them into two parts.
			text.append((char) ('一' + i));
		}
		List<String> parts = SmsManager.getDefault().divideMessage(text.toString());
		assertEquals(2, parts.size());
		page.sendSms("13800138000", text.toString());
		// The parts go out as separate single texts, so the last one recorded is the second part
		// and no multipart send is recorded.
		assertEquals(parts.get(1), sms.getLastSentTextMessageParams().getText());
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertFalse(text.toString().equals(sms.getLastSentTextMessageParams().getText()));
	}
}
