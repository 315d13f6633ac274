package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.Login;
import com.nornetia.gameplus.push.PushService;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录后的逻辑（加欢迎词和推广）
 */
public abstract class GLLoginServiceBase {

	/**
	 * All login state is static, so one login flow at a time is assumed. loggingIn is cleared on
	 * every path that ends a flow here.
	 */
	protected static String woaAccount;
	protected static String loginToken;
	protected static GLUserCB loginCallback;
	protected static View welcomeView;
	protected static View pushAdView;
	protected static ProgressDialog progressDialog;

	static String nickName = "";
	protected static boolean loggingIn = false;

	/**
	 * Message codes. handler acts on SHOW_PROGRESS and REMOVE_PROGRESS, and the welcome handler
	 * acts on SHOW_WELCOME and HIDE_WELCOME.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int SHOW_WELCOME = 1;
	public static final int HIDE_WELCOME = 2;
	public static final int REMOVE_PROGRESS = 3;

	protected static GLLoginServiceBase$MyCrossPromotionConfigHandler crossPromotionHandler = null;
	protected static GLLoginServiceBase$MyWelcomeHandler welcomeHandler = null;

	static Handler handler = new GLLoginServiceBase$1();


	/**
	 * Reports a failed login as a type "3" request. Its account joins device id, SIM serial and
	 * Android id with "|", and adds the woa account when known. A missing value becomes the text
	 * "null", because "" + null gives "null".
	 */
	protected static void reportLoginFailed(Activity hostActivity, int messageId) {
		DebugLog.printInfo("gameplus_woa reportLoginFailed code=" + messageId);
		TelephonyManager tm = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String muid = "" + tm.getDeviceId();
		String imsi = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(hostActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

		String account = muid + "|" + imsi + "|" + androidId;
		if (woaAccount != null) {
			account += "|" + woaAccount;
		}
		int params_count = 3;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(params_count);
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("type", "3"));
		params.add(new BasicNameValuePair("remark", messageId + ""));
		GLRequestExecutor.doAsync(new GLLoginServiceBase$2(UrlFactory.thirdPartyLoginUrl(), "post", params));
	}

	/**
	 * 登录成功后的处理逻辑
	 */
	protected static void handleLoginResult(final Activity activity, final String pop_tk,
			final String passport, final String loginName) { // loginName是woa的登录名
		// Both the session token and the passport are required. Without either, the flow ends here
		// with an error toast and the progress dialog closed.
		if (pop_tk == null || passport == null) {
			loggingIn = false;
			showError(activity, activity.getString(ResourceUtil.getStringId(activity,
					"gl_woa_err_login_failure_auth")));
			sendUiMessage(REMOVE_PROGRESS); // 关闭登录进度

		} else {
			// The session is stored before the profile request, so later calls already see the
			// user as logged in.
			GamePlus.setUserSid(pop_tk);
			GamePlus.setUserId(passport);
			GamePlus.setLogin(true);
			GamePlus.setWoaLoginName(loginName);
			PushService.saveUserInfo(activity);
			
			DebugLog.printInfo("gameplus_woa CrossPromotionConfig.requestCrossPromotionConfig(crossPromotionConfigHandler)");
			// The promotion config load waits 800 ms and only runs if a promotion handler was set.
			if (crossPromotionHandler != null) {
				crossPromotionHandler.postDelayed(new GLLoginServiceBase$3(), 800);
			}

			// With a callback, the progress dialog stays up until the profile request ends.
			// Without one, the flow finishes now.
			if (loginCallback != null) {
				GLRequestExecutor.doAsync(new GLLoginServiceBase$4(UrlFactory.profileUrl(passport), activity));
			} else {
				sendUiMessage(REMOVE_PROGRESS); // 关闭登录进度
				loggingIn = false;
			}
		}
	}

	protected static void showError(Activity activity, String msg) {
		// A message wrapped in braces is read as a JSON login reply, and its message field is
		// shown instead.
		if (msg.startsWith("{") && msg.endsWith("}")) {
			Login login = (Login) JsonUtil.parseObject(msg, Login.class);
			msg = login.getMessage();
		}
		ToastUtil.showToast(activity,msg);
	}

	/**
	 * Builds a fresh dialog on each call. It stays hidden until a SHOW_PROGRESS message shows it.
	 */
	protected static void showProgress(Activity hostActivity) {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setMessage(hostActivity.getString(ResourceUtil.getStringId(hostActivity, "gl_login_waitting")));
		progressDialog.setCancelable(false);
		progressDialog.hide();
	}

	/**
	 * Progress changes go through handler so they run on its looper.
	 */
	protected static void sendUiMessage(int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

}
