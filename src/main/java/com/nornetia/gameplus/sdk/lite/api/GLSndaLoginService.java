/*
 * Runs sign-in through the OpenAPI SDK and then exchanges the SDK session for a game session.
 * autoLogin, loginByPwd and loginByPhone (through fastLogin) start an SDK login with a
 * MyPwdLoginCallBack. That callback routes each SDK result: success goes to MyLoginRequest, some
 * codes open the mobile-number or verification-code dialogs, and dynamic-password codes open a
 * prompt whose OK button calls eCardLogin or eKeyLogin. Steps share state through static fields
 * (mobileNumber, passwordGuid, validateGuid, the timing fields) and through the "change_account"
 * and "login_times" preferences. On a parsed Auth, MyLoginRequest passes sid, userid and loginname
 * to handleLoginResult and reports the attempt count and login duration.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.Auth;
import com.nornetia.gameplus.push.PushService;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.util.Map;

public class GLSndaLoginService extends GLLoginServiceBase {
	/**
	 * Set by WoaMobileInputDialog's Next button and shown by WoaCodeInputDialog; stays null until
	 * a number has been entered.
	 */
	static String mobileNumber;
	/**
	 * Guid from the latest eCardCallBack or eKeyCallBack; DialogButtonOnClickListener passes it
	 * back to eCardLogin or eKeyLogin so the typed password answers that same challenge.
	 */
	static String passwordGuid;
	/**
	 * WoaCodeInputDialog sends an empty string in its place while this is still null.
	 */
	static String validateGuid;
	
	//用于上报登录用时的时间数据
	//启动登陆的时间
	static long loginStartTime = 0;
	//完成登陆的时间
	static long loginEndTime = 0;

	public static void autoLogin(Activity activity, GLUserCB callback) {
		// The callback is stored before the checks below, so it is replaced even when auto login
		// is disabled or skipped.
		loginCallback = callback;
		if (!GameConfig.autoLoginEnabled) {
			return;
		}
		// A true "change_account" flag skips auto login entirely; loginByPwd and fastLogin write
		// it back to false, so the next call after a completed login runs the auto path again.
		if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("change_account", false)) {
			crossPromotionHandler = new GLLoginServiceBase.MyCrossPromotionConfigHandler(activity);
			welcomeHandler = new GLLoginServiceBase.MyWelcomeHandler(activity);
			showProgress(activity);
			sendUiMessage(SHOW_PROGRESS);
			OpenAPI.setAppId("YOUR_WOA_APP_ID");
			OpenAPI.init(activity);
			// Start time is taken just before the SDK call, so the reported duration covers the
			// SDK round trip and the server exchange in MyLoginRequest.
			loginStartTime = System.currentTimeMillis();
			// Every SDK login attempt bumps the persisted counter; MyLoginRequest reports it minus
			// one, which counts the earlier attempts that did not complete.
			incrementLoginTimes(activity);
			DebugLog.printInfo("gameplus_woa OpenAPI.autoLogin(this, false, ctx, null);");
			OpenAPI.autoLogin(new MyPwdLoginCallBack(activity), false, activity, null);
		}
	}

	/**
	 * 使用账号和密码登录
	 * @param activity 应用上下文
	 */
	public static void loginByPwd(Activity activity, String user, String password, GLUserCB callback) {
		// The SDK is initialised before the input checks, so it is ready even when the call stops
		// on empty input.
		OpenAPI.setAppId("YOUR_WOA_APP_ID");
		OpenAPI.init(activity);
		loginCallback = callback;
		// An empty user or password shows the "null" error and clears loggingIn without any SDK
		// call.
		if (!user.equals("") && !password.equals("")) {
			// A password of only spaces, such as "   ", passes the empty check above but trims to
			// length 0, so it gets the wrong-user-or-password toast instead.
			if (password.trim().length() == 0) {
				ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_woa_err_userandpass_wrong"), Toast.LENGTH_LONG);
				loggingIn = false;
				return;
			}else{
				try {
					crossPromotionHandler = new GLLoginServiceBase.MyCrossPromotionConfigHandler(activity);
					welcomeHandler = new GLLoginServiceBase.MyWelcomeHandler(activity);
					showProgress(activity);
					sendUiMessage(SHOW_PROGRESS);
					//记录本次登陆不是换帐号
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
					editor.putBoolean("change_account", false);
					editor.commit();
					loginStartTime = System.currentTimeMillis();
					DebugLog.printInfo("gameplus_woa OpenAPI.pwdLogin(this, " + user + ", ***, true, false, ctx, null)");
					incrementLoginTimes(activity);
					// Account and password are kept in the inherited woaAccount and loginToken
					// fields before the SDK call starts.
					woaAccount = user;
					loginToken = password;
					OpenAPI.pwdLogin(new MyPwdLoginCallBack(activity), user, password, true, false, activity, null);
				} catch (Exception e) {
					// Any exception while setting up or starting the login clears loggingIn so a
					// new attempt can begin.
					e.printStackTrace();
					loggingIn = false;
				}
			}
		} else {
			showError(activity, activity.getString(ResourceUtil.getStringId(activity, "gl_woa_err_userandpass_null")));
			loggingIn = false;
		}
	}

	/**
	 * Shared by both branches of loginByPhone. Unlike loginByPwd it leaves loginStartTime as it
	 * is, so MyLoginRequest reports a duration only if an earlier path set the timestamp.
	 */
	static void fastLogin(Activity activity) {
		sendUiMessage(SHOW_PROGRESS);
		//记录本次登陆不是换帐号
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean("change_account", false);
		editor.commit();
		DebugLog.print("gameplus_woa OpenAPI.fastLogin(this, false, 1, true, false, ctx, null);");
		incrementLoginTimes(activity);
		OpenAPI.fastLogin(new MyPwdLoginCallBack(activity), false, 1, true, false, activity, null);
	}
	
	/**
	 * Read, add one, write back; commit writes synchronously, so a stored 2 is already 3 when the
	 * SDK call that follows starts.
	 */
	private static void incrementLoginTimes(Activity activity){
		int loginTimes = getLoginTimes(activity);
		loginTimes++;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putInt("login_times", loginTimes);
		editor.commit();
	}
	
	static int getLoginTimes(Activity activity){
		// Returns 0 when the counter has never been written or was reset after a reported login.
		int loginTimes = PreferenceManager.getDefaultSharedPreferences(activity).getInt("login_times", 0);
		return loginTimes;
	}

	public static void loginByPhone(final Activity activity, GLUserCB callback) {
		OpenAPI.setAppId("YOUR_WOA_APP_ID");
		OpenAPI.init(activity);
		loginCallback = callback;
		crossPromotionHandler = new GLLoginServiceBase.MyCrossPromotionConfigHandler(activity);
		welcomeHandler = new GLLoginServiceBase.MyWelcomeHandler(activity);
		showProgress(activity);
		// When the SDK says an SMS must be sent, a dialog that cannot be cancelled asks for
		// confirmation; its only button is the positive one, so fastLogin runs only after the user
		// agrees.
		if (OpenAPI.needSendSms(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(false);
			builder.setPositiveButton(ResourceUtil.getStringId(activity, "gl_login_fee_confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog1, int which) {
					fastLogin(activity);
					dialog1.dismiss();
				}
			});
			builder.setTitle(ResourceUtil.getStringId(activity, "gl_login_fee_title"));
			builder.setMessage(ResourceUtil.getStringId(activity, "gl_login_fee_tip"));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			fastLogin(activity);
		}
	}

	/**
	 * One class serves all four SDK callback interfaces. The activity field is static, so each new
	 * instance replaces the Activity that every instance uses with the one passed most recently.
	 */
	static class MyPwdLoginCallBack implements AutoLoginCallBack, CustomMobileLoginCallBack, FastLoginCallBack, PwdLoginCallBack {
		private static Activity activity = null;

		public MyPwdLoginCallBack(Activity activity) {
			MyPwdLoginCallBack.activity = activity;
		}
		
		private static void onLoginFailed(Activity activity, int code,String msg) {
			DebugLog.printInfo("gameplus_woa woaLoginFailed");
			// Reports the failure code, removes the progress indicator, shows the SDK's message
			// and clears the push configuration.
			GLLoginServiceBase.reportLoginFailed(activity, code);
			sendUiMessage(REMOVE_PROGRESS);
            ToastUtil.showToast(activity, msg, Toast.LENGTH_LONG);
			PushConfigManager.clear();
		}
		
		private static void onLoginSuccess(Activity activity, String sessionId) {
			DebugLog.printInfo("gameplus_woa woaLoginSuccess");
			// The SDK session id is sent to the game server through autoLoginUrl, and the request
			// runs asynchronously; the progress indicator stays up until MyLoginRequest removes
			// it.
			String url = UrlFactory.autoLoginUrl(sessionId, "YOUR_WOA_APP_ID");
			DebugLog.printInfo(url);
			GLRequestExecutor.doAsync(new MyLoginRequest(url, activity));		
		}

		/**
		 * Three-argument result, logged for auto and password login: 0 goes to the server
		 * exchange, two specific codes open the mobile-number or code dialog, and every other code
		 * counts as a failure.
		 */
		@Override
		public void callBack(int errcode, String errMsg, String sessionId) {
			DebugLog.printInfo("gameplus_woa AutoLoginCallBack,PwdLoginCallBack code=" + errcode + " message:" + errMsg + " sessionid=" + sessionId);
			switch (errcode) {

			case 0:
				onLoginSuccess(activity, sessionId);
				break;

			// The progress indicator is removed before the dialog opens. The dialog's Next button
			// calls customMobileLogin, whose result comes back through the four-argument callBack.
			case -10801101:
				sendUiMessage(REMOVE_PROGRESS);
				new WoaMobileInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();
				break;

			// This dialog's Next button calls validateCodeLogin with validateGuid, and that result
			// also returns through the four-argument callBack.
			case -10801102:
				sendUiMessage(REMOVE_PROGRESS);
				new WoaCodeInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();
				break;

			default:
				onLoginFailed(activity, errcode, errMsg);
				break;
			}
		}

		/**
		 * 通过手机号登录
		 */
		@Override
		public void callBack(int errcode, String errMsg, String guid, String sessionId) {
			// Four-argument result from the mobile and fast login calls. Each dialog is reached by
			// two codes here, against one code in the three-argument callBack.
			DebugLog.printInfo("gameplus_woa FastLoginCallBack,CustomMobileLoginCallBack code=" + errcode + " message=" + errMsg + " sessionid=" + sessionId);
			// Stored for every result, including success; WoaCodeInputDialog passes it to
			// validateCodeLogin.
			validateGuid = guid;
			switch (errcode) {

			case -10801101:
			case -10801004:
				sendUiMessage(REMOVE_PROGRESS);
				new WoaMobileInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();
				break;

			case -10801102:
			case -10801002:
				sendUiMessage(REMOVE_PROGRESS);
				new WoaCodeInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();
				break;

			case 0:
				onLoginSuccess(activity, sessionId);
				break;

			default:
				onLoginFailed(activity, errcode, errMsg);
				break;
			}
		}

		/**
		 * Verification-code results are ignored, so any code that arrives this way changes no
		 * state and leaves the progress indicator as it is.
		 */
		@Override
		public void verifyCodeCallBack(int errcode, String errMsg, String guid, String verifycode) {
			// nothing to do
		}

		/**
		 * Only -10801030 opens the card prompt; every other code, including 0, goes to
		 * onLoginFailed. The guid is saved before the switch so the OK button can send it with the
		 * answer.
		 */
		@Override
		public void eCardCallBack(int errcode, String errMsg, String guid, String[] ecard) {
			DebugLog.printInfo("gameplus_woa PwdLoginCallBack code=" + errcode + " message=" + errMsg + " guid=" + guid + " ecard=" + ecard.toString());
			passwordGuid = guid;
			switch (errcode) {
			case -10801030:
				String string_dynamic_password_card = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card"));
				// The prompt text is followed by the first three card entries, separated by
				// spaces; for an ecard of {"A1","B2","C3"} it ends in "A1 B2 C3". The array must
				// hold at least three entries.
				String string_dynamic_password_card_prompt = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card_prompt")) + ecard[0] + " " + ecard[1] + " " + ecard[2];
				LinearLayout dialogView3 = new LinearLayout(activity);
				dialogView3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dialogView3.setOrientation(LinearLayout.VERTICAL);

				AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
				builder3.setTitle(string_dynamic_password_card);

				TextView textView3 = new TextView(activity);
				textView3.setGravity(Gravity.CENTER);
				textView3.setText(string_dynamic_password_card_prompt);
				textView3.setTextColor(0xFF99CC66);

				EditText eText3 = new EditText(activity);
				// The title here is the card label, so the first branch matches and input is
				// capped at 8 characters.
				if (string_dynamic_password_card.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card")))) {
					eText3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password_card.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8")))) {
					eText3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password_card.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password")))) {
					eText3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				}

				dialogView3.addView(textView3);
				dialogView3.addView(eText3);

				builder3.setView(dialogView3);
				// The title is passed as passwordLabel, and that value makes the listener call
				// eCardLogin.
				builder3.setPositiveButton(android.R.string.ok, new DialogButtonOnClickListener(eText3, activity, string_dynamic_password_card));
				// Cancel closes the prompt without calling the SDK or reporting a failure;
				// progress was already removed before the prompt was shown.
				builder3.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
					}
				});
				sendUiMessage(REMOVE_PROGRESS);
				builder3.show();
				break;

			default:
				onLoginFailed(activity, errcode, errMsg);
			}
		}

		/**
		 * Two codes open the same kind of prompt under different labels (the a8 label for
		 * -10801020, the plain dynamic-password label for -10801010); both labels lead the OK
		 * button to eKeyLogin with the text as typed.
		 */
		@Override
		public void eKeyCallBack(int errcode, String errMsg, String guid, String ekey) {
			DebugLog.printInfo("gameplus_woa PwdLoginCallBack code=" + errcode + " message=" + errMsg + " guid=" + guid + " ekey=" + ekey);
			passwordGuid = guid;
			switch (errcode) {
			case -10801020:
				String string_dynamic_password_a8 = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8"));
				// The ekey value from the SDK is appended to the prompt so the user can see which
				// challenge to answer.
				String string_ekey = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8_prompt")) + ekey;
				LinearLayout dialogView2 = new LinearLayout(activity);
				dialogView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dialogView2.setOrientation(LinearLayout.VERTICAL);

				AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
				builder2.setTitle(string_dynamic_password_a8);

				TextView textView2 = new TextView(activity);
				textView2.setGravity(Gravity.CENTER);
				textView2.setText(string_ekey);
				textView2.setTextColor(0xFF99CC66);

				EditText eText2 = new EditText(activity);
				if (string_dynamic_password_a8.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card")))) {
					eText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password_a8.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8")))) {
					eText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password_a8.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password")))) {
					eText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				}

				dialogView2.addView(textView2);
				dialogView2.addView(eText2);

				builder2.setView(dialogView2);
				builder2.setPositiveButton(android.R.string.ok, new DialogButtonOnClickListener(eText2, activity, string_dynamic_password_a8));
				builder2.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
					}
				});
				sendUiMessage(REMOVE_PROGRESS);
				builder2.show();
				break;

			case -10801010:
				String string_dynamic_password = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password"));
				// Same layout as the case above, but with the plain dynamic-password title and
				// prompt.
				String string_ekey2 = activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_prompt")) + ekey;
				LinearLayout dialogView = new LinearLayout(activity);
				dialogView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				dialogView.setOrientation(LinearLayout.VERTICAL);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(string_dynamic_password);

				TextView textView = new TextView(activity);
				textView.setGravity(Gravity.CENTER);
				textView.setText(string_ekey2);
				textView.setTextColor(0xFF99CC66);

				EditText eText = new EditText(activity);
				if (string_dynamic_password.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card")))) {
					eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8")))) {
					eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				} else if (string_dynamic_password.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password")))) {
					eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				}

				dialogView.addView(textView);
				dialogView.addView(eText);

				builder.setView(dialogView);
				builder.setPositiveButton(android.R.string.ok, new DialogButtonOnClickListener(eText, activity, string_dynamic_password));
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
					}
				});
				sendUiMessage(REMOVE_PROGRESS);
				builder.show();
				break;

			default:
				onLoginFailed(activity, errcode, errMsg);
			}
		}

	}
	/**
	 * Exchanges the SDK session for game credentials and finishes the login; the Activity is kept
	 * so the follow-up dialogs, toasts and handleLoginResult use it.
	 */
	static class MyLoginRequest extends GLRequest {
		//登陆后的操作留在Activity上下文中执行
		private Activity activity=null;
		MyLoginRequest(String url,Activity activity) {
			super(url);
			this.activity=activity;
		}

		/**
		 * Code "40000008" shows a toast and reopens the verification-code dialog without parsing
		 * any data; any other code, including a missing one, goes on to parse "data" as an Auth.
		 */
		@Override
		protected void onSuccess(Map jsonData) {
			String login_code = (String) jsonData.get("code");
			if (login_code != null && login_code.equals("40000008")) {
		        ToastUtil.showToast(activity, "code is error");
				loggingIn = false;
				new GLSndaLoginService.WoaCodeInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();				
			} else {
				Auth auth = (Auth) JsonUtil.parseObject(jsonData.get("data"), Auth.class);
				if (auth != null) {
					DebugLog.printInfo("gameplus_woa OpenAPI.loginFeedBack(ctx, true," + auth.getResultcode() + ", ***);");
					// Tells the SDK the server accepted the session, passing the Auth result code
					// and token.
					OpenAPI.loginFeedBack(activity, true, auth.getResultcode(), auth.getToken());
					String sid = auth.getSid();
					String userid = auth.getUserid();
					String loginname = auth.getLoginname();
					auth.getStartguide();
					// Hands the session values to the base class, which finishes the login through
					// the stored callback and handlers.
					handleLoginResult(activity, sid, userid, loginname);
					//登录成功后写入文件
					PushService.writeFile(ServerConfig.pushTimeFile, "");
					PushService.sendLaunchBroadcast(activity);
					//上报登录用时的数据
					//记录完成登陆时的时间
					loginEndTime = System.currentTimeMillis();
					// Example: start 1000, end 3500 and a stored count of 3 report loginTimes 2
					// and duration 2500 ms; a stored count of 0 is clamped to 0 rather than -1.
					// Afterwards both timestamps and the counter go back to 0.
					if(loginStartTime!=0 && loginEndTime!=0){
						int loginTimes = getLoginTimes(activity);
						loginTimes = loginTimes -1;
						if(loginTimes < 0){
							loginTimes =0;
						}
						long duration = loginEndTime - loginStartTime;
						// Anonymous subclass with no overrides, so the result of the report is not
						// acted on.
						GLRequestExecutor.doAsync(new GLRequest(UrlFactory.loginLogUrl(loginTimes, duration)) {
						});
						//重置使用的数据
						loginStartTime = 0;
						loginEndTime = 0;
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
						editor.putInt("login_times", 0);
						editor.commit();
					}
				} else {
					// No Auth could be parsed, so the login ends with the generic failure message.
					loggingIn = false;
					showError(activity, activity.getString(ResourceUtil.getStringId(activity, "gl_woa_err_login_failure")));
					sendUiMessage(REMOVE_PROGRESS);
				}
			}
		}

		/**
		 * loggingIn is cleared first on every path. A null map skips the code checks and goes
		 * straight to the generic failure.
		 */
		@Override
		protected void onFailure(Map jsonData) {
			loggingIn = false;
			if (jsonData != null) {
				String login_code = (String) jsonData.get("code");
				String login_message = (String)jsonData.get("message");
				if (login_code != null && login_code.equals("40000008")) {
					// This runs on a request thread, so the dialog is shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							new GLSndaLoginService.WoaCodeInputDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), activity).show();
						}
					});
					// The toast and REMOVE_PROGRESS are called directly on this thread, while only
					// the dialog is posted to the UI thread.
					ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_login_input_code_error2"));
					sendUiMessage(REMOVE_PROGRESS);
					return;
				}else if(login_code != null && login_code.equals("00000008")){
					// For code "00000008" the server's own message is shown and the SDK gets no
					// feedback call.
					ToastUtil.showToast(activity, login_message);
					sendUiMessage(REMOVE_PROGRESS);
					return;
				}
			}
			// The generic path tells the SDK the login failed, passing -1 and no token, and then
			// shows the auth-failure error.
			OpenAPI.loginFeedBack(activity, false, -1, null);
			showError(activity, activity.getString(ResourceUtil.getStringId(activity, "gl_woa_err_login_failure_auth")));
			sendUiMessage(REMOVE_PROGRESS);
		}
		
	}

	/**
	 * OK handler for the dynamic-password prompts. passwordLabel, the prompt's title, is compared
	 * with the three label resources to choose between eCardLogin and eKeyLogin.
	 */
	private static class DialogButtonOnClickListener implements android.content.DialogInterface.OnClickListener {

		private EditText textInput;
		private Activity activity;
		private String passwordLabel;

		DialogButtonOnClickListener(EditText textInput, Activity activity, String passwordLabel) {
			this.textInput = textInput;
			this.activity = activity;
			this.passwordLabel = passwordLabel;
		}

		@Override
		public final void onClick(DialogInterface dialog, int id) {
			// Every early exit below is followed by sendUiMessage(REMOVE_PROGRESS).
			sendUiMessage(SHOW_PROGRESS);
			// Text that is only whitespace counts as empty and is rejected before any SDK call.
			String text = textInput.getText().toString();
			if ((text == null) || text.trim().equals("")) {
				ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_login_dynamic_password_notnull"), Toast.LENGTH_LONG);
				sendUiMessage(REMOVE_PROGRESS);
				return;
			}
			if (passwordLabel.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_card")))) {
				// Card answers need at least six characters; a shorter one gets the security-card
				// error and the prompt has already closed.
				if (text.length() < 6) {
					ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_woa_err_securitycard_wrong"), Toast.LENGTH_LONG);
					sendUiMessage(REMOVE_PROGRESS);
				} else {
					// The first six characters are split into three pairs: "123456" becomes
					// {"12","34","56"}. Any further characters (the field allows up to 8) are
					// dropped.
					String[] str = { text.substring(0, 2), text.substring(2, 4), text.substring(4, 6) };
					DebugLog.printInfo("gameplus_woa OpenAPI.eCardLogin(WoaLoginDialog.this, " + passwordGuid + ", " + str.toString() + ", ctx, false, false);");
					OpenAPI.eCardLogin(new MyPwdLoginCallBack(activity), passwordGuid, str, activity, false, false);
				}
			} else if (passwordLabel.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password_a8")))) {
				DebugLog.printInfo("gameplus_woa OpenAPI.eKeyLogin(WoaLoginDialog.this, " + passwordGuid + ", ***, ctx, false, false);");
				// The text is sent whole, with no length check beyond the prompt's 8-character
				// cap.
				OpenAPI.eKeyLogin(new MyPwdLoginCallBack(activity), passwordGuid, text, activity, false, false);
			} else if (passwordLabel.equals(activity.getString(ResourceUtil.getStringId(activity, "gl_login_dynamic_password")))) {
				DebugLog.printInfo("gameplus_woa OpenAPI.eKeyLogin(WoaLoginDialog.this, " + passwordGuid + ", ***, ctx, false, false);");
				OpenAPI.eKeyLogin(new MyPwdLoginCallBack(activity), passwordGuid, text, activity, false, false);
			}
		}
	}

	// 输入手机号页面
	private static class WoaMobileInputDialog extends Dialog {
		/**
		 * Prompts for a mobile number; Next starts customMobileLogin and closes the dialog, while
		 * Cancel and Close only dismiss it and no failure is reported.
		 */
		final Activity activity;

		public WoaMobileInputDialog(Context context, int theme, Activity activity) {
			super(context, theme);
			this.activity = activity;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(ResourceUtil.getLayoutId(activity, "gl_woalogin_inputmobile"));
			Button button_close = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_close"));
			Button button_cancel = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_cancel"));
			Button button_next = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_next"));

			final EditText mobileInput = (EditText) this.findViewById(ResourceUtil.getViewId(activity, "edit_input_mobile"));
			button_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored statically so WoaCodeInputDialog can display the number.
					mobileNumber = mobileInput.getText().toString();
					// An empty number keeps the dialog open and shows an error toast.
					if (!StringUtil.isEmpty(mobileNumber)) {
						DebugLog.printInfo("gameplus_woa OpenAPI.customMobileLogin(WoaLoginDialog.this, " + mobileNumber + ", false, WoaLoginDialog.this.ctx, null);");
						OpenAPI.customMobileLogin(new MyPwdLoginCallBack(activity), mobileNumber, false, activity, null);
						// The dialog closes and progress is shown again while the SDK handles the
						// number; the result comes back to MyPwdLoginCallBack.
						WoaMobileInputDialog.this.dismiss();
						sendUiMessage(SHOW_PROGRESS);
					} else {
						ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_login_input_mobile_number_error1"));
					}
				}
			});

			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WoaMobileInputDialog.this.dismiss();
				}
			});

			button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WoaMobileInputDialog.this.dismiss();
				}
			});
		}
	}

	// 输入验证码页面
	private static class WoaCodeInputDialog extends Dialog {
		/**
		 * Prompts for the verification code; Next sends it with validateGuid through
		 * validateCodeLogin, and the result may reopen this dialog through the same callbacks.
		 */
		final Activity activity;

		public WoaCodeInputDialog(Context context, int theme, Activity activity) {
			super(context, theme);
			this.activity = activity;
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(ResourceUtil.getLayoutId(activity, "gl_woalogin_inputcode"));
			Button button_close = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_close"));
			Button button_cancel = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_cancel"));
			Button button_next = (Button) this.findViewById(ResourceUtil.getViewId(activity, "button_next"));
			TextView textMobile = (TextView) this.findViewById(ResourceUtil.getViewId(activity, "text_mobile"));
			final EditText codeInput = (EditText) this.findViewById(ResourceUtil.getViewId(activity, "edit_input_code"));
			// Shows the number entered in WoaMobileInputDialog, if any.
			if (mobileNumber != null) {
				textMobile.setText(mobileNumber);
			}

			button_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String code = codeInput.getText().toString();
					// An empty code keeps the dialog open and shows an error toast, with no SDK
					// call.
					if (!StringUtil.isEmpty(code)) {
						if (validateGuid == null) {
							validateGuid = "";
						}
						DebugLog.printInfo("gameplus_woa OpenAPI.validateCodeLogin(WoaLoginDialog.this, " + validateGuid + ", ***, WoaLoginDialog.this.ctx, false);");
						// The result comes back to the four-argument callBack, which can open this
						// dialog again for the same codes.
						OpenAPI.validateCodeLogin(new MyPwdLoginCallBack(activity), validateGuid, code, activity, false);
						WoaCodeInputDialog.this.dismiss();
						sendUiMessage(SHOW_PROGRESS);
					} else {
						ToastUtil.showToast(activity, ResourceUtil.getStringId(activity, "gl_login_input_code_error1"));
					}
				}
			});

			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing only closes the dialog; loggingIn and loginCallback stay as they
					// were.
					WoaCodeInputDialog.this.dismiss();
				}
			});

			button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WoaCodeInputDialog.this.dismiss();
				}
			});
		}

	}

}
