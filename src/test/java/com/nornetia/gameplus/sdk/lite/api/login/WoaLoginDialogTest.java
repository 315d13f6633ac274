package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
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
import com.quararex.woa.android.OpenAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WoaLoginDialogTest {

    static Activity activity;
    static List<GLUser> users;

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Fresh server log, switches, saved files and activity; the game registered as the app does. */
    static void start() throws Exception {
        Harness.serve();
        GamePlus.setLogin(false);
        GameConfig.welcomeEnabled = true;
        GameConfig.pushAdEnabled = true;
        GameConfig.autoLoginEnabled = true;
        PushConfigManager.clear();
        StoragePaths.userFile.delete();
        StoragePaths.userPromptFile.delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
        users = new ArrayList<GLUser>();
    }

    /** Shows the dialog through GLLoginUI and returns it once it is on screen. */
    static WoaLoginDialog open() throws Exception {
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

    static <T extends Dialog> T last(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getViewId(activity, id));
    }

    static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    static void waitForToast(String text) throws Exception {
        Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void changeAccount() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("change_account", true).commit();
    }

    /** Job 5: name and password log in; the session, user, welcome banner and login push ad follow; empty fields only show an error. */
    @Test
    public void passwordLogin() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_login_snda").performClick();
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
        assertTrue(Harness.request("/autologin.php").query.endsWith("&oa_gameappid=YOUR_WOA_APP_ID"));
        assertEquals("玩家" + users.get(0).id, users.get(0).name);
        Harness.waitFor(() -> !dialog.isShowing());

        Harness.waitFor(() -> dialog.hintView != null);
        assertEquals("欢迎您，" + users.get(0).name,
                ((TextView) dialog.hintView.findViewById(ResourceUtil.getViewId(activity, "text_welcome"))).getText().toString());
        Harness.waitFor(() -> dialog.bottomView != null);
        assertNotNull(Harness.request("/push.php"));
        WebView ad = (WebView) dialog.bottomView.findViewById(ResourceUtil.getViewId(activity, "gl_webview"));
        assertTrue(shadowOf(ad).getLastLoadedUrl().endsWith("/ad/login.html"));
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        Harness.waitFor(() -> dialog.bottomView.getParent() != null);
        assertEquals(View.VISIBLE, dialog.bottomView.getVisibility());
    }

    /** Job 6: quick login after the fee confirmation, then phone login by number and the code sent by SMS. */
    @Test
    public void quickAndPhoneLogin() throws Exception {
        WoaLoginDialog dialog = open();
        view(dialog, "btn_quick_login").performClick();
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("资费提示", shadowOf(fee).getTitle().toString());
        fee.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> users.size() == 1);

        changeAccount();
        dialog = open();
        view(dialog, "btn_login_phone").performClick();
        Dialog mobile = last(WoaLoginDialog$10.class);
        view(mobile, "button_next").performClick();
        waitForToast("手机号码不能为空");
        type(mobile, "edit_input_mobile", "13800000000");
        view(mobile, "button_next").performClick();
        Harness.waitFor(() -> last(WoaLoginDialog$11.class) != null);
        Dialog code = last(WoaLoginDialog$11.class);
        assertEquals("86-13800000000", ((TextView) view(code, "text_mobile")).getText().toString());
        view(code, "button_next").performClick();
        waitForToast("验证码不能为空");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("86-13800000000", sms.getDestinationAddress());
        type(code, "edit_input_code", sms.getText().replaceAll("\\D", ""));
        view(code, "button_next").performClick();
        Harness.waitFor(() -> users.size() == 2);
        assertEquals(users.get(1).id, GamePlus.getUserId());
        assertTrue(!users.get(1).id.equals(users.get(0).id));
    }

    /** Job 7: the agreement page, the saved account, auto login on the next start, and the earlier name as a prompt once the account was changed. */
    @Test
    public void savedAccountsAndAutoLogin() throws Exception {
        StoragePaths.userFile.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(StoragePaths.userFile));
        out.writeObject("zoe");
        out.writeObject("pw1");
        out.close();

        WoaLoginDialog dialog = open();
        view(dialog, "text_agreement").performClick();
        Dialog agreement = last(WoaLoginDialog$5.class);
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) view(agreement, "gl_web_agreement")).getLastLoadedUrl());
        view(agreement, "button_close").performClick();
        view(dialog, "btn_login_snda").performClick();
        assertEquals("zoe", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        assertEquals("pw1", ((EditText) view(dialog, "edit_login_password")).getText().toString());
        assertTrue(((CheckBox) view(dialog, "check_auto_login")).isChecked());
        view(dialog, "btn_login").performClick();
        Harness.waitFor(() -> users.size() == 1);

        GamePlusServer.clearRequests();
        open();
        Harness.waitFor(() -> users.size() == 2);
        assertEquals(users.get(0).id, users.get(1).id);
        assertNotNull(Harness.request("/autologin.php"));

        changeAccount();
        GamePlusServer.clearRequests();
        dialog = open();
        view(dialog, "btn_login_snda").performClick();
        type(dialog, "edit_login_username", "");
        LinearLayout prompts = (LinearLayout) view(dialog, "gl_ll_username_prompts");
        assertEquals(2, prompts.getChildCount());
        assertEquals(GamePlus.getWoaLoginName(), ((TextView) prompts.getChildAt(0)).getText().toString());
        prompts.getChildAt(1).performClick();
        assertEquals("zoe", ((EditText) view(dialog, "edit_login_username")).getText().toString());
        Thread.sleep(200);
        Harness.waitFor(() -> true);
        assertNull(Harness.request("/autologin.php"));
        assertEquals(2, users.size());
    }

    /** Job 8: the security card prompt takes six characters and finishes the login through eCardLogin. */
    @Test
    public void securityCardLogin() throws Exception {
        WoaLoginDialog dialog = open();
        final String[] guid = new String[1];
        OpenAPI.fastLogin((code, msg, g, session) -> guid[0] = g, false, 1, true, false, activity, null);
        Harness.waitFor(() -> guid[0] != null);
        view(dialog, "btn_login_snda").performClick();
        type(dialog, "edit_login_username", "carol");
        type(dialog, "edit_login_password", "pw");

        dialog.eCardCallBack(-10801030, "", guid[0], new String[] { "A1", "B2", "C3" });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密宝卡", shadowOf(prompt).getTitle().toString());
        LinearLayout layout = (LinearLayout) shadowOf(prompt).getView();
        assertEquals("请输入密宝卡上以下坐标的数字：A1 B2 C3", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("carol", CredentialStore.loadCredentials().userName);
        ((EditText) layout.getChildAt(1)).setText("123456");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> users.size() == 1);
        assertEquals(users.get(0).id, GamePlus.getUserId());
    }
}
