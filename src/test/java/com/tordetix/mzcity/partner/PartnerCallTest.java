/*
 * Exercises PartnerCall.thirdPartyInvoke, through which the native game asks for "login" and
 * "charge", and reads the replies from NDKMain.invokeResults, each an Object[] of command, code
 * and message compared as lists. Login opens the login dialog, whose buttons and fields are found
 * by resource name through ResourceUtil.getViewId; charge takes newline-separated order id, notify
 * URL and amount and opens the pay dialog, whose loaded URL is checked. setUp clears invokeResults
 * and WoaLoginDialog.hasShowDialog, both static, so nothing carries over from an earlier test.
 */
package com.tordetix.mzcity.partner;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog;
import com.nornetia.gameplus.sdk.lite.api.pay.PayWebDialog;
import com.nornetia.gameplus.util.ResourceUtil;
import com.tordetix.mango.ndk.NDKMain;
import com.tordetix.mzcity.partner.GGG.GGGActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Harness;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartnerCallTest {

    private GGGActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.serve();
        NDKMain.invokeResults.clear();
        WoaLoginDialog.hasShowDialog = false;
        activity = Robolectric.buildActivity(GGGActivity.class).setup().get();
    }

    private static List<List<Object>> results() {
        List<List<Object>> list = new ArrayList<List<Object>>();
        for (Object[] result : NDKMain.invokeResults) {
            list.add(Arrays.asList(result));
        }
        return list;
    }

    private void click(Dialog dialog, String id) {
        // Looks the view up by its resource name and runs its click handler.
        dialog.findViewById(ResourceUtil.getViewId(activity, id)).performClick();
    }

    /** The native game's login opens the dialog; a name/password login reports the sid. */
    @Test
    public void loginReportsSid() throws Exception {
        PartnerCall.thirdPartyInvoke("login", "");
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WoaLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This button leads to the username and password fields filled in next.
        click(dialog, "btn_login_snda");
        ((EditText) dialog.findViewById(ResourceUtil.getViewId(activity, "edit_login_username"))).setText("player");
        ((EditText) dialog.findViewById(ResourceUtil.getViewId(activity, "edit_login_password"))).setText("secret");
        click(dialog, "btn_login");
        // The login result and the dialog's dismissal both arrive after the click, so each is
        // polled for.
        Harness.waitFor(() -> !NDKMain.invokeResults.isEmpty());
        Harness.waitFor(() -> !dialog.isShowing());
        assertNotNull(GamePlus.getUserSid());
        // A successful login is reported with code 0 and the same sid GamePlus now holds.
        assertEquals(Arrays.asList(Arrays.asList("login", 0, GamePlus.getUserSid())), results());
    }

    /** Closing the login dialog reports a cancelled login. */
    @Test
    public void loginClosedReportsCancel() throws Exception {
        PartnerCall.thirdPartyInvoke("login", "");
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WoaLoginDialog);
        click(ShadowDialog.getLatestDialog(), "button_close");
        // Closing reports code 1 right away, with no polling.
        assertEquals(Arrays.asList(Arrays.asList("login", 1, "取消登陆")), results());
    }

    /** The native game's charge opens the pay page for amount / 10 coins; closing it reports code 1. */
    @Test
    public void chargeOpensPayPage() throws Exception {
        // Order id, notify URL and amount 100, which the URL below turns into g=10.0.
        PartnerCall.thirdPartyInvoke("charge", "order1\nhttp://game.example/notify\n100");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayWebDialog);
        String url = shadowOf((WebView) dialog.findViewById(ResourceUtil.getViewId(activity, "gl_webview"))).getLastLoadedUrl();
        // The notify URL appears percent-encoded in the pay URL, followed by the signature
        // parameter.
        assertTrue(url, url.startsWith(ServerConfig.getIndexUrl() + "?c=newrechargegame&gameid=YOUR_GAME_ID"
                + "&notifyurl=http%3A%2F%2Fgame.example%2Fnotify&signmsg="));
        assertTrue(url, url.contains("&ordersngame=order1&"));
        assertTrue(url, url.endsWith("&g=10.0"));
        click(dialog, "gl_button_close");
        // Closing the pay page reports code 1 with an empty message.
        assertEquals(Arrays.asList(Arrays.asList("charge", 1, "")), results());
    }

    /** The amount is cut to whole tens; too few fields or a bad amount open no dialog and reach nobody. */
    @Test
    public void chargeDataRules() throws Exception {
        // Amount 109 gives 10.0, the same as 100, so the ones digit is dropped.
        PartnerCall.thirdPartyInvoke("charge", "order1\nhttp://game.example/notify\n109");
        String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(activity, "gl_webview"))).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&g=10.0"));

        // Forgets the earlier dialog, so the null check below sees only dialogs opened by the next
        // two calls.
        ShadowDialog.reset();
        PartnerCall.thirdPartyInvoke("charge", "order1\nhttp://game.example/notify");
        // "1o0" holds a letter o, so the amount is not a number.
        PartnerCall.thirdPartyInvoke("charge", "order1\nhttp://game.example/notify\n1o0");
        // Runs anything the two calls posted to the main thread, so the absence checked below is
        // not just a matter of timing.
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(NDKMain.invokeResults.isEmpty());
    }
}
