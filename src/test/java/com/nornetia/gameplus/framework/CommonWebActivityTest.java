/*
 * Robolectric tests of CommonWebActivity and of PayActivity, which inherits from it. setUp
 * registers the game with the key "secret" and the sid "sid1". open builds the activity with an
 * optional "uri" extra. The tests cover the recharge page URL, the signed set-header page loaded
 * when no uri is given, and the page callbacks: load error, JavaScript confirm, download, market
 * link and back key.
 */
package com.nornetia.gameplus.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsResult;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.GLChargeUI;
import com.nornetia.gameplus.sdk.lite.api.pay.PayActivity;
import com.nornetia.gameplus.util.Md5Util;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Harness.serve();
        GamePlus.registerGame(app, "YOUR_GAME_ID", "secret");
        // "sid1" must appear in the query of each loaded URL.
        GamePlus.setUserSid("sid1");
    }

    private CommonWebActivity open(String uri) {
        Intent intent = new Intent(app, CommonWebActivity.class);
        // With a null uri the extra is left out, which is what makes the activity load the
        // set-header page.
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    /** The SDK's recharge opens PayActivity on its "uri"; the close button finishes it. */
    @Test
    public void payPageLoadsUriAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // rechargeInGgg starts an activity from game. Its intent is taken from the shadow and fed
        // into a built PayActivity.
        GLChargeUI.rechargeInGgg(game);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // PayActivity adds nothing to CommonWebActivity, so this checks the inherited uri
        // handling: the index URL plus "?c=gggpay&sid=sid1".
        assertEquals(ServerConfig.getIndexUrl() + "?c=gggpay&sid=sid1", shadowOf(pay.webView).getLastLoadedUrl());
        pay.findViewById(ResourceUtil.getViewId(pay, "back")).performClick();
        assertTrue(pay.isFinishing());
    }

    /** With no uri the set-header page is loaded, signed with the game's key. */
    @Test
    public void noUriLoadsSignedSetHeaderPage() {
        Uri page = Uri.parse(shadowOf(open(null).webView).getLastLoadedUrl());
        // Compares the URL without its query, whose parameters are checked one by one below.
        assertEquals(ServerConfig.getIndexUrl(), page.getScheme() + "://" + page.getAuthority() + page.getPath());
        assertEquals("setheader", page.getQueryParameter("c"));
        assertEquals("sid1", page.getQueryParameter("sid"));
        assertEquals("YOUR_GAME_ID", page.getQueryParameter("gameid"));
        assertEquals("A267", page.getQueryParameter("channel"));
        // The same double-MD5 signature as the GAME-SKEY header, built from the seed in the page's
        // own query.
        assertEquals(Md5Util.md5(Md5Util.md5("secret" + page.getQueryParameter("gameseed"))), page.getQueryParameter("gameskey"));
    }

    /** A failed load shows the error page, a JavaScript confirm asks the user, a download goes to the browser, a market link with no market app does nothing, the back key closes. */
    @Test
    public void pageEvents() {
        String uri = ServerConfig.mobileUrl + "/ad/login.html";
        CommonWebActivity activity = open(uri);
        ShadowWebView web = shadowOf(activity.webView);
        web.getWebViewClient().onReceivedError(activity.webView, -2, "host lookup", uri);
        // Any load error replaces the page with the bundled error page.
        assertEquals("file:///android_asset/gl_www/error.html", web.getLastLoadedUrl());

        final Boolean[] answer = new Boolean[1];
        // The JsResult callback records the user's choice in answer[0].
        JsResult result = new JsResult(r -> answer[0] = r.getResult());
        // true means the client handles the confirm itself by showing a dialog.
        assertTrue(web.getWebChromeClient().onJsConfirm(activity.webView, uri, "确认购买？", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认购买？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before answer[0] is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, answer[0]);

        web.getDownloadListener().onDownloadStart(ServerConfig.mobileUrl + "/files/game.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download is handed to a VIEW intent on the same URL.
        assertEquals(ServerConfig.mobileUrl + "/files/game.apk", browser.getDataString());

        // checkActivities(true) makes startActivity throw when no activity can take the intent.
        // The true result therefore shows the market link was consumed without starting anything,
        // and the check is turned off again right after.
        shadowOf(app).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "gggmarket://detail?id=1"));
        shadowOf(app).checkActivities(false);

        // The back key is consumed and finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
