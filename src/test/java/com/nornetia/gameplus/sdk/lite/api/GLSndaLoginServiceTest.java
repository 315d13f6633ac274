/*
 * Drives GLSndaLoginService's password, auto and phone logins against the local GamePlusServer.
 * Each test then checks the GamePlus login state, the requests the server logged, and the toasts
 * and dialogs shown. setUp clears the login flag, ids, toasts and request log and turns auto login
 * on, so every test starts logged out. The private helpers read those logs: param pulls a decoded
 * value out of a request, misc finds the misc.php report with a given action, and shown finds the
 * open dialog that holds a view. The second-password tests reuse WoaLoginDialogTest's prompt
 * helpers.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.GamePlusServer;
import support.Harness;

import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.answer;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.cardDigits;
import static com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLSndaLoginServiceTest {

	private Activity activity;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		// serverUrl is kept so a test can point ServerConfig.gameplusUrl at a failing path and
		// restore it afterwards.
		serverUrl = Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setLogin(false);
		GamePlus.setUserId(null);
		GamePlus.setUserSid(null);
		// autoLoginEnabled is a static switch that a test turns off, so it is set back to true
		// here.
		GameConfig.autoLoginEnabled = true;
		ShadowToast.reset();
		GamePlusServer.clearRequests();
	}

	/**
	 * Resolves the string resource to its text and polls until the latest toast shows exactly that
	 * text; a toast that was shown but then replaced does not count.
	 */
	private void waitToast(int stringId) throws Exception {
		final String text = activity.getString(stringId);
		Harness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String param(GamePlusServer.Request request, String name) throws Exception {
		// Query and body are joined so a name is found in either, and the first match wins. For
		// example, query action=thirdlog with body remark=-10801003 gives -10801003 for remark. A
		// name that is not present returns null.
		for (String pair : (request.query + "&" + request.body).split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	private static GamePlusServer.Request misc(String action) throws Exception {
		for (GamePlusServer.Request request : GamePlusServer.requests()) {
			// Only misc.php requests whose action parameter matches count, and the earliest one in
			// the log is returned.
			if (request.path.equals("/misc.php") && action.equals(param(request, "action"))) {
				return request;
			}
		}
		return null;
	}

	/** The showing dialog that holds the view, or null. */
	private static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// isShowing skips dialogs that were already dismissed, because getShownDialogs also
			// lists earlier dialogs.
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	private int loginTimes() {
		// Returns -1 when login_times was never written, which tells an unset counter apart from
		// one reset to 0.
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt("login_times", -1);
	}

	private Harness.UserResult loginByPwd(String user, String password) throws Exception {
		final Harness.UserResult result = new Harness.UserResult();
		GLSndaLoginService.loginByPwd(activity, user, password, result);
		// Waits for both the user and a login_times of 0, so the failure counter has been reset
		// before the test goes on.
		Harness.waitFor(() -> result.user != null && loginTimes() == 0);
		return result;
	}

	/** Password, auto and phone login (fee confirmation only before the first) exchange the session and hand the profile on. */
	@Test
	public void loginsWithoutDialog() throws Exception {
		final Harness.UserResult pwd = new Harness.UserResult();
		// The password login must make the /autologin.php session exchange before the user reaches
		// the callback.
		GLSndaLoginService.loginByPwd(activity, "alice", "secret", pwd);
		Harness.waitFor(() -> pwd.user != null);
		assertNotNull(Harness.request("/autologin.php"));
		assertEquals(GamePlus.getUserId(), pwd.user.id);
		assertTrue(GamePlus.isLogin());

		final Harness.UserResult auto = new Harness.UserResult();
		GLSndaLoginService.autoLogin(activity, auto);
		Harness.waitFor(() -> auto.user != null);
		assertEquals(GamePlus.getUserId(), auto.user.id);

		final Harness.UserResult phone = new Harness.UserResult();
		// The first phone login shows a fee confirmation AlertDialog, and pressing its positive
		// button lets the login go on.
		GLSndaLoginService.loginByPhone(activity, phone);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.waitFor(() -> phone.user != null);
		final Harness.UserResult again = new Harness.UserResult();
		// No button is pressed for the second phone login, so it can only complete if the
		// confirmation is not shown again.
		GLSndaLoginService.loginByPhone(activity, again);
		Harness.waitFor(() -> again.user != null);
	}

	/** Empty name or password shows its error, a blank password the wrong-password error; nothing is sent. */
	@Test
	public void emptyInputSendsNothing() throws Exception {
		Harness.UserResult result = new Harness.UserResult();
		// An empty name gives the null-input error, while a password made of spaces gives the
		// wrong-password error.
		GLSndaLoginService.loginByPwd(activity, "", "secret", result);
		waitToast(ResourceUtil.getStringId(activity, "gl_woa_err_userandpass_null"));
		GLSndaLoginService.loginByPwd(activity, "alice", "   ", result);
		waitToast(ResourceUtil.getStringId(activity, "gl_woa_err_userandpass_wrong"));
		// Neither attempt sent a session exchange, and the callback never received a user.
		assertNull(Harness.request("/autologin.php"));
		assertNull(result.user);
	}

	/** A refused password is reported with the device's account string; the next login reports the earlier attempts. */
	@Test
	public void refusedLoginIsReportedAndCounted() throws Exception {
		// A fixed device id, SIM serial and ANDROID_ID make the reported account string
		// predictable: the three values joined by | with the name appended.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimSerialNumber("89860000000000000001");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		loginByPwd("bob", "one");
		Harness.waitFor(() -> misc("log_login") != null);
		// A clean first login reports loginfailed 0, and the request log is then cleared so the
		// next misc lookup sees only new reports.
		assertEquals("0", param(misc("log_login"), "loginfailed"));
		GamePlusServer.clearRequests();

		Harness.UserResult refused = new Harness.UserResult();
		GLSndaLoginService.loginByPwd(activity, "bob", "two", refused);
		Harness.waitFor(() -> misc("thirdlog") != null);
		GamePlusServer.Request report = misc("thirdlog");
		// The failure report carries type 3 and the reply code as its remark.
		assertEquals("860000000000001|89860000000000000001|a1b2c3|bob", param(report, "account"));
		assertEquals("3", param(report, "type"));
		assertEquals("-10801003", param(report, "remark"));
		Harness.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(refused.user);
		GamePlusServer.clearRequests();

		// The same login after one refusal sends loginfailed 1, so the refused attempt was
		// counted.
		loginByPwd("bob", "one");
		Harness.waitFor(() -> misc("log_login") != null);
		assertEquals("1", param(misc("log_login"), "loginfailed"));
	}

	/** Auto login waits for change_account and the game switch; a server error fails the exchange and drops the auto login. */
	@Test
	public void autoLoginSkipsAndServerError() throws Exception {
		loginByPwd("carol", "pw");
		// change_account set to true blocks auto login, and with it false the game switch turned
		// off blocks it too; login_times stays 0 through both calls.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("change_account", true).commit();
		Harness.UserResult skipped = new Harness.UserResult();
		GLSndaLoginService.autoLogin(activity, skipped);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("change_account", false).commit();
		GameConfig.autoLoginEnabled = false;
		GLSndaLoginService.autoLogin(activity, skipped);
		assertEquals(0, loginTimes());
		GameConfig.autoLoginEnabled = true;

		GamePlus.setLogin(false);
		// Pointing the server URL at /down makes the exchange fail, which must show the
		// auth-failure toast and leave the user logged out.
		ServerConfig.gameplusUrl = serverUrl + "/down";
		Harness.UserResult failed = new Harness.UserResult();
		GLSndaLoginService.autoLogin(activity, failed);
		waitToast(ResourceUtil.getStringId(activity, "gl_woa_err_login_failure_auth"));
		ServerConfig.gameplusUrl = serverUrl;
		assertFalse(GamePlus.isLogin());
		assertNull(failed.user);

		// The auto login after that failure is reported with remark -10801007, so no auto login
		// was left to use.
		GLSndaLoginService.autoLogin(activity, failed);
		Harness.waitFor(() -> misc("thirdlog") != null);
		assertEquals("-10801007", param(misc("thirdlog"), "remark"));
	}

	/** Without a SIM, phone login opens the mobile number dialog, whose SMS code dialog completes the login; the codes no stand-in login gives open the same dialogs; others are reported. */
	@Test
	public void replyCodesChooseTheNextStep() throws Exception {
		// Without a SIM, confirming the fee dialog leads to the mobile number dialog instead of an
		// immediate login.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Harness.UserResult result = new Harness.UserResult();
		GLSndaLoginService.loginByPhone(activity, result);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int mobile = ResourceUtil.getViewId(activity, "edit_input_mobile");
		Harness.waitFor(() -> shown(mobile) != null);
		Dialog dialog = shown(mobile);
		// Pressing next with an empty number shows the first number error and does not move on.
		dialog.findViewById(ResourceUtil.getViewId(activity, "button_next")).performClick();
		waitToast(ResourceUtil.getStringId(activity, "gl_login_input_mobile_number_error1"));
		((EditText) dialog.findViewById(ResourceUtil.getViewId(activity, "edit_input_mobile"))).setText("13800000000");
		dialog.findViewById(ResourceUtil.getViewId(activity, "button_next")).performClick();
		int code = ResourceUtil.getViewId(activity, "edit_input_code");
		Harness.waitFor(() -> shown(code) != null);
		Dialog codeDialog = shown(code);
		assertEquals("13800000000", ((TextView) codeDialog.findViewById(ResourceUtil.getViewId(activity, "text_mobile"))).getText().toString());
		// The code is taken from the last six characters of the SMS that the login sent through
		// SmsManager.
		String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		((EditText) codeDialog.findViewById(code)).setText(sms.substring(sms.length() - 6));
		codeDialog.findViewById(ResourceUtil.getViewId(activity, "button_next")).performClick();
		Harness.waitFor(() -> result.user != null);

		// Calls the password callback directly, so each reply code's choice of dialog is checked
		// without a server round trip.
		GLSndaLoginService.MyPwdLoginCallBack callback = new GLSndaLoginService.MyPwdLoginCallBack(activity);
		callback.callBack(-10801101, "", null);
		Harness.waitFor(() -> shown(mobile) != null);
		shown(mobile).dismiss();
		callback.callBack(-10801102, "", null);
		Harness.waitFor(() -> shown(code) != null);
		shown(code).dismiss();
		// Each pair is a reply code and the view id of the dialog it must open. The four-argument
		// callback also stores its guid in validateGuid; for example, -10801102 leaves
		// guid-10801102.
		int[][] fourArg = { { -10801101, mobile }, { -10801102, code } };
		for (int[] c : fourArg) {
			callback.callBack(c[0], "", "guid" + c[0], null);
			Harness.waitFor(() -> shown(c[1]) != null);
			shown(c[1]).dismiss();
			assertEquals("guid" + c[0], GLSndaLoginService.validateGuid);
		}
		GamePlusServer.clearRequests();
		// A code that opens no dialog is reported to misc.php thirdlog with that code as its
		// remark.
		callback.callBack(-10801016, "短信发送失败", "g", null);
		Harness.waitFor(() -> misc("thirdlog") != null);
		assertEquals("-10801016", param(misc("thirdlog"), "remark"));
	}

	/** A key account's code is asked: a wrong one is refused and reported, the right one logs in; a card account's prompt takes its digits. */
	/** A session exchange refused with 40000008 opens the code page, one with 00000008 shows the server's text; neither holds its request thread. */
	@Test
	public void codePageAndMessageCodesFreeTheRequestThread() throws Exception {
		// Each failure runs on its own daemon thread. join waits up to five seconds and the thread
		// must have ended by then, so onFailure returns rather than blocking on the UI it opens.
		for (String code : new String[] {"40000008", "00000008"}) {
			Map<String, String> reply = new HashMap<String, String>();
			reply.put("code", code);
			reply.put("message", "请先验证");
			Thread request = new Thread(() -> new GLSndaLoginService.MyLoginRequest("", activity).onFailure(reply));
			request.setDaemon(true);
			request.start();
			request.join(5000);
			assertFalse(request.isAlive());
		}
		int code = ResourceUtil.getViewId(activity, "edit_input_code");
		// The code page comes from 40000008, and the toast with the server's message comes from
		// 00000008.
		Harness.waitFor(() -> shown(code) != null && ShadowToast.showedToast("请先验证"));
	}

	@Test
	public void secondPasswordPrompts() throws Exception {
		Harness.UserResult result = new Harness.UserResult();
		// prompt runs the login and waits for the next AlertDialog that is not a progress dialog,
		// which is the second-password dialog.
		AlertDialog key = prompt(() -> GLSndaLoginService.loginByPwd(activity, "keyholder", "pw2", result));
		assertEquals("动态密码", shadowOf(key).getTitle().toString());
		answer(key, "000000");
		Harness.waitFor(() -> misc("thirdlog") != null);
		assertEquals("-10801011", param(misc("thirdlog"), "remark"));
		Harness.waitFor(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()));
		answer(prompt(() -> GLSndaLoginService.loginByPwd(activity, "keyholder", "pw2", result)), "135790");
		Harness.waitFor(() -> result.user != null);

		Harness.UserResult card = new Harness.UserResult();
		AlertDialog prompt = prompt(() -> GLSndaLoginService.loginByPwd(activity, "cardholder", "pw1", card));
		assertEquals("密宝卡", shadowOf(prompt).getTitle().toString());
		// cardDigits reads the three coordinates from the prompt text and looks them up on the
		// seeded card.
		answer(prompt, cardDigits(prompt));
		Harness.waitFor(() -> card.user != null);
		assertEquals(GamePlus.getUserId(), card.user.id);
	}
}
