// Stand-in for the sign-in SDK's OpenAPI (the SDK is not part of this project). It keeps its accounts
// on the device, in the context's preferences, and answers every login on the main thread. The accounts
// that ask for a security card or a dynamic password are seeded from openapi-accounts.properties.
package com.quararex.woa.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public final class OpenAPI {

	public static final int CODE_SENT = -10801002;
	public static final int ERR_PASSWORD = -10801003;
	public static final int NEED_MOBILE = -10801004;
	public static final int ERR_VERIFY_CODE = -10801006;
	public static final int ERR_NO_AUTO_LOGIN = -10801007;
	public static final int ERR_UNKNOWN_GUID = -10801008;
	public static final int ERR_SMS_FAILED = -10801016;
	public static final int ASK_EKEY = -10801010;
	public static final int ERR_EKEY = -10801011;
	public static final int ASK_A8 = -10801020;
	public static final int ASK_ECARD = -10801030;
	public static final int ERR_ECARD = -10801031;

	private static String appId;
	private static Handler handler;
	private static Properties seed;

	public static void setAppId(String id) {
		appId = id;
	}

	/** Answers go to the main thread of this context. */
	public static void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("woa_openapi", Context.MODE_PRIVATE);
	}

	/** Remembers the account that logged in last, for loginFeedBack; an account keeps its session id. */
	private static String loggedIn(Context context, String account) {
		String session = prefs(context).getString("session_" + account, UUID.randomUUID().toString());
		prefs(context).edit().putString("last_account", account).putString("session_" + account, session).commit();
		return session;
	}

	/** A seeded account's kind (card, ekey or a8), password, and card cells or key serial and code; null for others. */
	private static String[] seeded(String name) {
		if (seed == null) {
			seed = new Properties();
			try (InputStream in = OpenAPI.class.getResourceAsStream("openapi-accounts.properties")) {
				seed.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		for (String kind : new String[] { "card", "ekey", "a8" }) {
			String account = seed.getProperty(kind + "." + name);
			if (account != null)
				return (kind + " " + account.trim()).split("\\s+");
		}
		return null;
	}

	/**
	 * A seeded name logs in with its seeded password, then its card or key; any other name with the
	 * password it first logged in with, and its first login creates it.
	 */
	public static void pwdLogin(final PwdLoginCallBack callback, String name, String password, boolean b1, boolean b2, Context context, Object extra) {
		SharedPreferences prefs = prefs(context);
		String[] account = seeded(name);
		String known = account != null ? account[1] : prefs.getString("pwd_" + name, null);
		if (known == null) {
			prefs.edit().putString("pwd_" + name, password).commit();
			known = password;
		}
		final int code = known.equals(password) ? 0 : ERR_PASSWORD;
		if (code == 0 && account != null) {
			askSecondPassword(callback, name, account, context);
			return;
		}
		final String sessionId = code == 0 ? loggedIn(context, name) : null;
		handler.post(() -> callback.callBack(code, getStatusText(code), sessionId));
	}

	/** Asks for three random coordinates of the account's card, or its key's code, under a new guid. */
	private static void askSecondPassword(final PwdLoginCallBack callback, String name, final String[] account, Context context) {
		final String guid = UUID.randomUUID().toString();
		SharedPreferences.Editor editor = prefs(context).edit().putString("login_" + guid, name);
		if (account[0].equals("card")) {
			List<String> cells = new ArrayList<String>(Arrays.asList(account).subList(2, account.length));
			Collections.shuffle(cells);
			final String[] asked = new String[3];
			String answer = "";
			for (int i = 0; i < asked.length; i++) {
				asked[i] = cells.get(i).split("=")[0];
				answer += cells.get(i).split("=")[1];
			}
			editor.putString("answer_" + guid, answer).commit();
			handler.post(() -> callback.eCardCallBack(ASK_ECARD, getStatusText(ASK_ECARD), guid, asked));
		} else {
			final int code = account[0].equals("a8") ? ASK_A8 : ASK_EKEY;
			editor.putString("answer_" + guid, account[3]).commit();
			handler.post(() -> callback.eKeyCallBack(code, getStatusText(code), guid, account[2]));
		}
	}

	/**
	 * Logs in the device's own account, made on the first quick login; that one sends an SMS, so
	 * without a ready SIM it asks for a mobile number instead.
	 */
	public static void fastLogin(final FastLoginCallBack callback, boolean b1, int type, boolean b2, boolean b3, Context context, Object extra) {
		SharedPreferences prefs = prefs(context);
		String guid = prefs.getString("device_guid", null);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (guid == null && telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
			final String mobileGuid = UUID.randomUUID().toString();
			handler.post(() -> callback.callBack(NEED_MOBILE, getStatusText(NEED_MOBILE), mobileGuid, null));
			return;
		}
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			prefs.edit().putString("device_guid", guid).putString("login_" + guid, guid).commit();
		}
		final String deviceGuid = guid;
		final String sessionId = loggedIn(context, guid);
		handler.post(() -> callback.callBack(0, getStatusText(0), deviceGuid, sessionId));
	}

	/** A quick login sends an SMS until this device has done one. */
	public static boolean needSendSms(Context context) {
		return !prefs(context).contains("device_guid");
	}

	/** Sends a new verification code to the mobile number; validateCodeLogin takes it. */
	public static void customMobileLogin(final CustomMobileLoginCallBack callback, String mobile, boolean b, Context context, Object extra) {
		final String guid = UUID.randomUUID().toString();
		String code = String.format("%06d", new Random().nextInt(1000000));
		prefs(context).edit().putString("login_" + guid, mobile).putString("code_" + guid, code).commit();
		SmsManager.getDefault().sendTextMessage(mobile, null, "验证码：" + code, null, null);
		handler.post(() -> callback.callBack(CODE_SENT, getStatusText(CODE_SENT), guid, null));
	}

	public static void validateCodeLogin(final CustomMobileLoginCallBack callback, final String guid, String code, Context context, boolean b) {
		SharedPreferences prefs = prefs(context);
		final int ret = code.equals(prefs.getString("code_" + guid, null)) ? 0 : ERR_VERIFY_CODE;
		String sessionId = null;
		if (ret == 0) {
			prefs.edit().remove("code_" + guid).commit();
			sessionId = loggedIn(context, prefs.getString("login_" + guid, null));
		}
		final String session = sessionId;
		handler.post(() -> callback.callBack(ret, getStatusText(ret), guid, session));
	}

	/** Finishes the login of a guid that pwdLogin gave out when the digits at the asked coordinates match. */
	public static void eCardLogin(PwdLoginCallBack callback, String guid, String[] ecard, Context context, boolean b1, boolean b2) {
		checkSecondPassword(callback, guid, String.join("", ecard), ERR_ECARD, context);
	}

	/** Finishes the login of a guid that pwdLogin gave out when the key's code matches. */
	public static void eKeyLogin(PwdLoginCallBack callback, String guid, String ekey, Context context, boolean b1, boolean b2) {
		checkSecondPassword(callback, guid, ekey, ERR_EKEY, context);
	}

	private static void checkSecondPassword(final PwdLoginCallBack callback, String guid, String input, int refusal, Context context) {
		SharedPreferences prefs = prefs(context);
		String answer = prefs.getString("answer_" + guid, null);
		final int ret = answer == null ? ERR_UNKNOWN_GUID : answer.equals(input) ? 0 : refusal;
		String sessionId = null;
		if (ret == 0) {
			prefs.edit().remove("answer_" + guid).commit();
			sessionId = loggedIn(context, prefs.getString("login_" + guid, null));
		}
		final String session = sessionId;
		handler.post(() -> callback.callBack(ret, getStatusText(ret), session));
	}

	/** Keeps the account that logged in last for autoLogin when ok, forgets it when not. */
	public static void loginFeedBack(Context context, boolean ok, int resultCode, String token) {
		SharedPreferences prefs = prefs(context);
		if (ok)
			prefs.edit().putString("auto_account", prefs.getString("last_account", null)).commit();
		else
			prefs.edit().remove("auto_account").commit();
	}

	public static void autoLogin(final AutoLoginCallBack callback, boolean b, Context context, Object extra) {
		String account = prefs(context).getString("auto_account", null);
		final int ret = account != null ? 0 : ERR_NO_AUTO_LOGIN;
		final String sessionId = ret == 0 ? loggedIn(context, account) : null;
		handler.post(() -> callback.callBack(ret, getStatusText(ret), sessionId));
	}

	public static void clearAutoLoginData(Context context) {
		prefs(context).edit().remove("auto_account").commit();
	}

	public static Map<String, String> getCountryCodes(Context context) {
		Map<String, String> codes = new LinkedHashMap<String, String>();
		codes.put("中国", "86");
		codes.put("中国香港", "852");
		codes.put("中国澳门", "853");
		codes.put("中国台湾", "886");
		return codes;
	}

	public static String getStatusText(int code) {
		switch (code) {
		case 0:
			return "成功";
		case CODE_SENT:
			return "验证码已发送";
		case ERR_PASSWORD:
			return "账号或密码错误";
		case NEED_MOBILE:
			return "请用手机号登录";
		case ASK_EKEY:
			return "请输入动态密码";
		case ERR_EKEY:
			return "动态密码错误";
		case ASK_A8:
			return "请输入A8动态密码";
		case ASK_ECARD:
			return "请输入密宝卡";
		case ERR_ECARD:
			return "密宝卡密码错误";
		case ERR_VERIFY_CODE:
			return "验证码错误";
		case ERR_NO_AUTO_LOGIN:
			return "没有可自动登录的账号";
		case ERR_UNKNOWN_GUID:
			return "登录已失效";
		case ERR_SMS_FAILED:
			return "短信发送失败";
		default:
			return "未知错误" + code;
		}
	}
}
