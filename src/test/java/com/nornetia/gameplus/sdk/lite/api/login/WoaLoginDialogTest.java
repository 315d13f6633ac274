/*
 * Drives WoaLoginDialog end to end through GLLoginUI against the local test server, and supplies
 * the shared helpers that the other login tests import. start resets the login flag, game
 * switches, push config and the saved user and prompt files, then builds a new activity and an
 * empty users list. open shows the dialog and waits until a new WoaLoginDialog instance is on
 * screen. view, type, accountLogin, prompt and answer act on its widgets by resource name, and
 * each successful login adds a GLUser to users, so tests count logins by its size.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.sdk.lite.api.GLLoginUI;
import com.nornetia.gameplus.storage.CredentialStore;
import com.nornetia.gameplus.storage.StoragePaths;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoaLoginDialogTest {

    /**
     * Static so the other test classes and the helpers reach the same activity; start replaces it
     * before each test.
     */
    public static Activity activity;
    /**
     * Collects every user the open callback reports; failures are ignored, so only successes
     * change its size.
     */
    public static List<GLUser> users;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Fresh server log, switches, saved files and activity; the game registered as the app does. */
    public static void start() throws Exception {
        Harness.serve();
        GamePlus.setLogin(false);
        GameConfig.welcomeEnabled = true;
        GameConfig.pushAdEnabled = true;
        GameConfig.autoLoginEnabled = true;
        PushConfigManager.clear();
        // Deleting both files drops any saved account and name prompts that an earlier test left
        // behind.
        StoragePaths.userFile.delete();
        StoragePaths.userPromptFile.delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
        users = new ArrayList<GLUser>();
    }

    /** Shows the dialog through GLLoginUI and returns it once it is on screen. */
    public static WoaLoginDialog open() throws Exception {
        // The last WoaLoginDialog before showing is kept so the wait can tell a newly shown dialog
        // from an old one; on the first open it is null.
        final WoaLoginDialog before = last(WoaLoginDialog.class);
        GLLoginUI.show(activity, new GLUserCB() {
            public void onSuccess(GLUser user) {
                users.add(user);
            }

            public void onFailure(String message) {
            }
        }, null);
        Harness.waitFor(() -> last(WoaLoginDialog.class) != before);
        return last(WoaLoginDialog.class);
    }

    /**
     * Returns the last dialog of the type that was shown, or null if there was none.
     */
    static <T extends Dialog> T last(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getViewId(activity, id));
    }

    public static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /** Logs in with name and password on the account page, with auto login ticked or not. */
    public static void accountLogin(Dialog dialog, String name, String password, boolean autoLogin) {
        type(dialog, "edit_login_username", name);
        type(dialog, "edit_login_password", password);
        ((CheckBox) view(dialog, "check_auto_login")).setChecked(autoLogin);
        view(dialog, "btn_login").performClick();
    }

    /** Runs the login and returns the second password prompt that it opens. */
    public static AlertDialog prompt(Runnable login) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.run();
        // Waits for a new latest AlertDialog that is not a ProgressDialog, because ProgressDialog
        // extends AlertDialog and a progress spinner would otherwise be returned as the prompt.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog prompt(Dialog dialog, String name, String password) throws Exception {
        return prompt(() -> accountLogin(dialog, name, password, false));
    }

    /**
     * The prompt's view is a LinearLayout whose first child is the message text and whose second
     * child is the input field.
     */
    public static String promptText(AlertDialog prompt) {
        return ((TextView) ((LinearLayout) shadowOf(prompt).getView()).getChildAt(0)).getText().toString();
    }

    /**
     * Fills the input child and presses the positive button, which submits the answer.
     */
    public static void answer(AlertDialog prompt, String input) {
        ((EditText) ((LinearLayout) shadowOf(prompt).getView()).getChildAt(1)).setText(input);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The digits of the seeded card (openapi-accounts.properties) at the three coordinates that the prompt asks. */
    public static String cardDigits(AlertDialog prompt) {
        String text = promptText(prompt);
        // The text must name three cells from A1 to E5, and on a mismatch the assertion message
        // shows the text.
        assertTrue(text, text.matches("请输入密宝卡上以下坐标的数字：[A-E][1-5] [A-E][1-5] [A-E][1-5]"));
        Map<String, String> card = Map.of("A1", "12", "B2", "34", "C3", "56", "D4", "78", "E5", "90");
        String digits = "";
        // Cells are read after the full-width colon and looked up on the seeded card; for example,
        // A1 B2 C3 gives 12, 34 and 56, joined as 123456.
        for (String cell : text.substring(text.indexOf('：') + 1).split(" ")) {
            digits += card.get(cell);
        }
        return digits;
    }

    static void waitForToast(String text) throws Exception {
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void changeAccount() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("change_account", true).commit();
    }

    /** Name and password log in; the session, user, welcome banner and login push ad follow; empty fields only show an error. */
    @Test
    public void passwordLogin() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        // An empty form only shows a toast, and the assertNull shows that no session exchange was
        // sent.
        view(dialog, "btn_login").performClick();
        waitForToast("账号和密码不能为空");
        assertNull(Harness.request("/autologin.php"));

        type(dialog, "edit_login_username", "alice");
        type(dialog, "edit_login_password", "secret");
        view(dialog, "btn_login").performClick();
        Harness.waitFor(() -> users.size() == 1);
        assertTrue(GamePlus.isLogin());
        assertEquals(users.get(0).id, GamePlus.getUserId());
        assertNotNull(GamePlus.getUserSid());
        // The session exchange's query ends with the oa_gameappid parameter.
        assertTrue(Harness.request("/autologin.php").query.endsWith("&oa_gameappid=YOUR_WOA_APP_ID"));
        // With no nickname, the user name is a fixed prefix followed by the user id.
        assertEquals("玩家" + users.get(0).id, users.get(0).name);
        Harness.waitFor(() -> !dialog.isShowing());

        // hintView is set once the welcome banner is built, and its text greets the user by the
        // name checked above.
        Harness.waitFor(() -> dialog.hintView != null);
        assertEquals("欢迎您，" + users.get(0).name,
                ((TextView) dialog.hintView.findViewById(ResourceUtil.getViewId(activity, "text_welcome"))).getText().toString());
        // Advancing the main looper by one second lets the timed main-thread work run, after which
        // bottomView and the /push.php request appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Harness.waitFor(() -> dialog.bottomView != null);
        assertNotNull(Harness.request("/push.php"));
        WebView ad = (WebView) dialog.bottomView.findViewById(ResourceUtil.getViewId(activity, "gl_webview"));
        assertTrue(shadowOf(ad).getLastLoadedUrl().endsWith("/ad/login.html"));
        // Ending the page load by hand through the WebViewClient is what attaches the ad view and
        // makes it visible.
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        Harness.waitFor(() -> dialog.bottomView.getParent() != null);
        assertEquals(View.VISIBLE, dialog.bottomView.getVisibility());
    }

    /** Quick login after the fee confirmation; without a SIM it goes on by number and the code sent by SMS, as phone login does. */
    @Test
    public void quickAndPhoneLogin() throws Exception {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        WoaLoginDialog dialog = open();
        view(dialog, "btn_quick_login").performClick();
        // Right after the quick login button is pressed, the latest AlertDialog is the fee
        // confirmation.
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资费提示", shadowOf(fee).getTitle().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> last(MobileNumberDialog.class) != null);
        Dialog mobile = last(MobileNumberDialog.class);
        view(mobile, "button_next").performClick();
        waitForToast("手机号码不能为空");
        type(mobile, "edit_input_mobile", "13800000000");
        view(mobile, "button_next").performClick();
        Harness.waitFor(() -> last(VerifyCodeDialog.class) != null);
        Dialog code = last(VerifyCodeDialog.class);
        // The number is shown, and the SMS is sent, with the 86- prefix.
        assertEquals("86-13800000000", ((TextView) view(code, "text_mobile")).getText().toString());
        view(code, "button_next").performClick();
        waitForToast("验证码不能为空");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("86-13800000000", sms.getDestinationAddress());
        // Stripping the non-digits from the SMS text leaves the code.
        type(code, "edit_input_code", sms.getText().replaceAll("\\D", ""));
        view(code, "button_next").performClick();
        Harness.waitFor(() -> users.size() == 1);

        // With a SIM ready and change_account set, the quick login after the fee confirmation
        // completes without the number dialog and as a different user.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        changeAccount();
        dialog = open();
        view(dialog, "btn_login_phone").performClick();
        Dialog phone = last(MobileNumberDialog.class);
        // The phone button opens a new number dialog right away, with no wait, and button_close
        // closes it.
        assertTrue(phone != mobile && phone.isShowing());
        view(phone, "button_close").performClick();
        view(dialog, "btn_quick_login").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> users.size() == 2);
        assertEquals(users.get(1).id, GamePlus.getUserId());
        assertTrue(!users.get(1).id.equals(users.get(0).id));
    }

    /** The agreement page, auto login on the next start, then, once the account was changed, the saved account and the earlier name as a prompt. */
    @Test
    public void savedAccountsAndAutoLogin() throws Exception {
        WoaLoginDialog dialog = open();
        // The agreement link opens an AgreementDialog that loads the bundled asset page.
        view(dialog, "text_agreement").performClick();
        Dialog agreement = last(AgreementDialog.class);
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) view(agreement, "gl_web_agreement")).getLastLoadedUrl());
        view(agreement, "button_close").performClick();
        view(dialog, "btn_login_snda").performClick();
        accountLogin(dialog, "zoe", "pw1", true);
        Harness.waitFor(() -> users.size() == 1);

        GamePlusServer.clearRequests();
        // Opening again after a ticked login logs the same user in through /autologin.php without
        // any input.
        open();
        Harness.waitFor(() -> users.size() == 2);
        assertEquals(users.get(0).id, users.get(1).id);
        assertNotNull(Harness.request("/autologin.php"));

        // After change_account, the page is filled from the saved account and tick instead of
        // logging in by itself.
        changeAccount();
        GamePlusServer.clearRequests();
        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        assertEquals("zoe", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        assertEquals("pw1", ((EditText) view(dialog, "edit_login_password")).getText().toString());
        assertTrue(((CheckBox) view(dialog, "check_auto_login")).isChecked());
        // Clearing the name shows two prompts: the WOA login name first, then the earlier name.
        type(dialog, "edit_login_username", "");
        LinearLayout prompts = (LinearLayout) view(dialog, "gl_ll_username_prompts");
        assertEquals(2, prompts.getChildCount());
        assertEquals(GamePlus.getWoaLoginName(), ((TextView) prompts.getChildAt(0)).getText().toString());
        prompts.getChildAt(1).performClick();
        assertEquals("zoe", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        // The pause gives any late auto login time to send; no exchange and still two users show
        // that none ran.
        Thread.sleep(200);
        Harness.waitFor(() -> true);
        assertNull(Harness.request("/autologin.php"));
        assertEquals(2, users.size());
    }

    /** A card account's login asks three coordinates of its card; wrong digits are refused and shown, the right ones log that account in. */
    @Test
    public void securityCardLogin() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        AlertDialog prompt = prompt(dialog, "cardholder", "pw1");
        assertEquals("密宝卡", shadowOf(prompt).getTitle().toString());
        // A wrong answer is refused with a toast, and no session exchange is made.
        answer(prompt, "000000");
        waitForToast("密宝卡密码错误");
        assertNull(Harness.request("/autologin.php"));

        prompt = prompt(dialog, "cardholder", "pw1");
        answer(prompt, cardDigits(prompt));
        Harness.waitFor(() -> users.size() == 1);
        assertEquals(users.get(0).id, GamePlus.getUserId());
        // The card account becomes the saved credentials, and the exchange uses the session that
        // OpenAPI stored under session_cardholder in the woa_openapi preferences.
        assertEquals("cardholder", CredentialStore.loadCredentials().userName);
        String session = activity.getSharedPreferences("woa_openapi", 0).getString("session_cardholder", null);
        assertTrue(Harness.request("/autologin.php").query.startsWith("oa_sessionid=" + session + "&"));
    }
}
