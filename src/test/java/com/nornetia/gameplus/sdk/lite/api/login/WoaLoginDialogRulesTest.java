/*
 * Covers rules inside WoaLoginDialog beyond the flow tests. These are how callback reply codes
 * choose the next dialog or a failure report, and how session failures release their thread. They
 * also cover how refused passwords are counted, how saved names become prompts, how card and key
 * prompts check input, and when the saved account stays. The class shares WoaLoginDialogTest's
 * static activity, users list and view helpers. So setUp first calls WoaLoginDialogTest.start and
 * then fixes the device id, SIM serial and ANDROID_ID that every failure report carries as
 * IMEI1|SIM1|AID1.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.sdk.lite.api.GLSignoutHelper;
import com.nornetia.gameplus.storage.CredentialStore;
import com.nornetia.gameplus.storage.SavedCredentials;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GamePlusServer;
import support.Harness;

import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.activity;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.answer;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.open;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.prompt;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.promptText;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.type;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.users;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.view;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoaLoginDialogRulesTest {

    @Before
    public void setUp() throws Exception {
        WoaLoginDialogTest.start();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("IMEI1");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimSerialNumber("SIM1");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "AID1");
    }

    /**
     * Counts every dialog of the type that was shown, whether or not it is still open, so the
     * counts in the tests grow with each dialog opened.
     */
    static int shown(Class<? extends Dialog> type) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                count++;
            }
        }
        return count;
    }

    /** The decoded bodies of the failure reports (misc.php thirdlog) received so far. */
    static List<String> reports() throws Exception {
        List<String> bodies = new ArrayList<String>();
        for (GamePlusServer.Request request : GamePlusServer.requests()) {
            // Only requests whose whole query is action=thirdlog count, and each body is
            // URL-decoded so that | and = compare as plain text.
            if (request.query.equals("action=thirdlog")) {
                bodies.add(URLDecoder.decode(request.body, "UTF-8"));
            }
        }
        return bodies;
    }

    /** Each reply code of the password/auto and the quick/phone callbacks opens the code page, the number page, stops, or is reported without a name on the first page. */
    @Test
    public void replyCodesPickTheNextStep() throws Exception {
        WoaLoginDialog dialog = open();
        // The three-argument callBack takes the password and auto login replies, and the
        // four-argument one takes the quick and phone replies along with a guid.
        dialog.callBack(-10801102, "", null);
        assertEquals(1, shown(VerifyCodeDialog.class));
        dialog.callBack(-10801101, "", null);
        assertEquals(1, shown(MobileNumberDialog.class));
        dialog.callBack(-10801005, "", null);
        // -10801007 shows its message as a toast.
        dialog.callBack(-10801007, "没有可自动登录的账号", null);
        waitForToast("没有可自动登录的账号");

        dialog.callBack(-10801102, "", "g2", null);
        assertEquals(2, shown(VerifyCodeDialog.class));
        // The four-argument form stores its guid in fastGuid when it opens the code page.
        assertEquals("g2", dialog.fastGuid);
        dialog.callBack(-10801101, "", "g4", null);
        assertEquals(2, shown(MobileNumberDialog.class));
        dialog.callBack(-10801006, "验证码错误", "g5", null);
        waitForToast("验证码错误");

        // After two reports arrive, the short sleep gives any extra report time to land so the
        // size check can catch it. The accounts carry no name because none was typed.
        Harness.waitFor(() -> reports().size() == 2);
        Thread.sleep(200);
        List<String> reports = reports();
        assertEquals(2, reports.size());
        assertEquals(true, reports.contains("account=IMEI1|SIM1|AID1&type=3&remark=-10801007"));
        assertEquals(true, reports.contains("account=IMEI1|SIM1|AID1&type=3&remark=-10801006"));

        // A reply of 0 with an empty session id fails with the re-login toast, leaves the user
        // logged out and adds no user.
        dialog.callBack(0, "", "");
        waitForToast("登录验证失败，请重新登录");
        assertFalse(GamePlus.isLogin());
        assertEquals(0, users.size());
    }

    /** A session exchange refused with 40000008 opens the code page, one with 00000008 shows the server's text; neither holds its request thread. */
    @Test
    public void codePageAndMessageCodesFreeTheRequestThread() throws Exception {
        WoaLoginDialog dialog = open();
        for (String code : new String[] {"40000008", "00000008"}) {
            Map<String, String> reply = new HashMap<String, String>();
            reply.put("code", code);
            reply.put("message", "请先验证");
            // SessionRequest is built on the dialog with an empty session and fed the failure map
            // directly, off the main thread.
            Thread request = new Thread(() -> new SessionRequest(dialog, "").onFailure(reply));
            request.setDaemon(true);
            request.start();
            request.join(5000);
            assertFalse(request.isAlive());
        }
        Harness.waitFor(() -> shown(VerifyCodeDialog.class) == 1 && ShadowToast.showedToast("请先验证"));
    }

    /** Refused passwords are reported with the typed name; the next success reports the failed count in log_login and resets the counter. */
    @Test
    public void refusedPasswordsAreReportedAndCounted() throws Exception {
        WoaLoginDialog dialog = open();
        // A direct OpenAPI.pwdLogin with the right password runs first, and its callback ignores
        // every reply.
        OpenAPI.pwdLogin(new PwdLoginCallBack() {
            public void callBack(int code, String msg, String sessionId) {
            }

            public void eCardCallBack(int code, String msg, String guid, String[] ecard) {
            }

            public void eKeyCallBack(int code, String msg, String guid, String ekey) {
            }
        }, "bob", "right", true, false, activity, null);
        view(dialog, "btn_login_snda").performClick();
        type(dialog, "edit_login_username", "bob");
        type(dialog, "edit_login_password", "wrong");
        view(dialog, "btn_login").performClick();
        Harness.waitFor(() -> reports().size() == 1);
        // The typed name is appended to the device string in the report. The second click with the
        // same wrong password produces a second report.
        assertEquals("account=IMEI1|SIM1|AID1|bob&type=3&remark=-10801003", reports().get(0));
        waitForToast("账号或密码错误");
        view(dialog, "btn_login").performClick();
        Harness.waitFor(() -> reports().size() == 2);

        type(dialog, "edit_login_password", "right");
        view(dialog, "btn_login").performClick();
        Harness.waitFor(() -> GamePlusServer.requests().stream().anyMatch(r -> r.query.startsWith("action=log_login")));
        String log = GamePlusServer.requests().stream().filter(r -> r.query.startsWith("action=log_login"))
                .findFirst().get().query;
        // The log_login query reports the two refusals as loginfailed=2, and login_times is back
        // to 0 afterwards.
        assertEquals(true, log.contains("&userid=" + GamePlus.getUserId() + "&loginfailed=2&logintime="));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("login_times", -1));
    }

    /** A name is saved in front of the earlier two unless it is one of them; blank slots make no prompt; tapping a prompt fills the name. */
    @Test
    public void savedNamesBecomePrompts() throws Exception {
        // The saved credentials keep up to three names, newest first, in their userName, password
        // and token slots. A name already present is not added again, so saving four more names
        // with one of them repeated leaves the last three distinct names.
        WoaLoginDialog.saveAccount("alice");
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        // With only one name saved, only one prompt is built.
        assertEquals(1, ((LinearLayout) view(dialog, "gl_ll_username_prompts")).getChildCount());

        WoaLoginDialog.saveAccount("bob");
        WoaLoginDialog.saveAccount("carol");
        WoaLoginDialog.saveAccount("bob");
        WoaLoginDialog.saveAccount("dan");
        SavedCredentials saved = CredentialStore.loadCredentials();
        assertEquals("dan carol bob", saved.userName + " " + saved.password + " " + saved.token);

        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        LinearLayout prompts = (LinearLayout) view(dialog, "gl_ll_username_prompts");
        assertEquals(3, prompts.getChildCount());
        // Tapping the name field shows the prompt list and hides the password field.
        view(dialog, "edit_login_username").performClick();
        assertEquals(View.VISIBLE, prompts.getVisibility());
        assertEquals(View.INVISIBLE, view(dialog, "edit_login_password").getVisibility());
        assertEquals("carol", ((TextView) prompts.getChildAt(1)).getText().toString());
        // Tapping a prompt copies its text into the name field, removes the prompt list and shows
        // the password field again.
        prompts.getChildAt(1).performClick();
        assertEquals("carol", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        assertEquals(View.GONE, prompts.getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "edit_login_password").getVisibility());
    }

    /** Blank or short card input starts no login; a dynamic password or A8 key shows its serial, a wrong code is refused and reported, the right one logs in. */
    @Test
    public void securityPromptsCheckTheInput() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        // A blank answer and a five-digit answer are each rejected with their own toast.
        answer(prompt(dialog, "cardholder", "pw1"), " ");
        waitForToast("密码不能为空");
        answer(prompt(dialog, "cardholder", "pw1"), "12345");
        waitForToast("密宝卡密码输入有误");

        AlertDialog key = prompt(dialog, "keyholder", "pw2");
        assertEquals("动态密码", shadowOf(key).getTitle().toString());
        // The key prompt's message names the serial K10086.
        assertEquals("请输入动态密码，序号：K10086", promptText(key));
        answer(key, "000000");
        Harness.waitFor(() -> reports().size() == 1);
        assertEquals("account=IMEI1|SIM1|AID1|keyholder&type=3&remark=-10801011", reports().get(0));
        waitForToast("动态密码错误");
        // The wrong key code never reached the session exchange.
        assertNull(Harness.request("/autologin.php"));
        answer(prompt(dialog, "keyholder", "pw2"), "135790");
        Harness.waitFor(() -> users.size() == 1);

        // change_account is set so that the next open shows the page instead of logging in by
        // itself.
        WoaLoginDialogTest.changeAccount();
        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        AlertDialog a8 = prompt(dialog, "a8holder", "pw3");
        assertEquals("A8密宝", shadowOf(a8).getTitle().toString());
        answer(a8, "246802");
        Harness.waitFor(() -> users.size() == 2);
    }

    /** A login with auto login unticked, and a sign-out, leave the account page empty next time. */
    @Test
    public void savedAccountNeedsTheTickAndEndsWithSignout() throws Exception {
        // Auto login is switched off for the game, yet the saved account still depends on the tick
        // in the box.
        GameConfig.autoLoginEnabled = false;
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        WoaLoginDialogTest.accountLogin(dialog, "zoe", "pw1", true);
        Harness.waitFor(() -> users.size() == 1);
        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        // An unticked login after a ticked one must clear what the ticked one saved.
        WoaLoginDialogTest.accountLogin(dialog, "zoe", "pw1", false);
        Harness.waitFor(() -> users.size() == 2);
        assertEmptyAccountPage();

        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        WoaLoginDialogTest.accountLogin(dialog, "zoe", "pw1", true);
        Harness.waitFor(() -> users.size() == 3);
        // Signing out after a ticked login must also leave the page empty.
        GLSignoutHelper.signout(activity, Activity.class);
        assertEmptyAccountPage();
    }

    private static void assertEmptyAccountPage() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
        // The page must show an empty name, an empty password and an unticked auto login box; the
        // dialog is then dismissed so it leaves the screen before the next open.
        assertEquals("", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        assertEquals("", ((EditText) view(dialog, "edit_login_password")).getText().toString());
        assertFalse(((CheckBox) view(dialog, "check_auto_login")).isChecked());
        dialog.dismiss();
    }
}
