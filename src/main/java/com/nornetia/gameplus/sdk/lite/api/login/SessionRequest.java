/*
 * Handles the server reply to a login session check made for the WoaLoginDialog. A successful
 * reply with an Auth object reports success to OpenAPI.loginFeedBack and passes sid, user id and
 * login name to onSessionVerified. It then saves the account name, storing or clearing the typed
 * credentials for password login, and signals the push service. If a login start time was
 * recorded, it posts a LoginLogRequest with the attempt count and elapsed time and resets the
 * counter. Failure replies are sorted by code: 40000008 reopens the code dialog, 00000008 shows
 * the server text, and anything else reports failure and shows a generic error.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.Auth;
import com.nornetia.gameplus.push.PushService;
import com.nornetia.gameplus.storage.AccountStore;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.woa.android.OpenAPI;

import java.util.Map;

/**
 * Login reply handler. On success it stores the session, reports to OpenAPI and logs timing; on
 * failure it reports back and shows an error.
 */
class SessionRequest extends GLRequest {
	private WoaLoginDialog dialog;

	SessionRequest(WoaLoginDialog dialog, String url) {
		super(url);
		this.dialog = dialog;
	}

	@Override
	protected final void onSuccess(Map data) {
		String code = (String) data.get("code");
		// Code 40000008 in a success reply is still treated as an error and reopens the code
		// dialog.
		if ((code != null) && (code.equals("40000008"))) {
			ToastUtil.showToast(dialog.activity, "code is error");
			// Unlike onFailure, this path neither sends message 3 nor clears progressShowing.
			dialog.showCodeDialog(dialog.activity);
			return;
		}
		// If parsing yields null, the failure branch below runs.
		Auth auth = (Auth) JsonUtil.parseObject(data.get("data"), Auth.class);
		if (auth != null) {
			DebugLog.printInfo("gameplus_woa OpenAPI.loginFeedBack(ctx, true," + auth.getResultcode() + ", ***);");
			OpenAPI.loginFeedBack(dialog.activity, true, auth.getResultcode(), auth.getToken());
			auth.getStartguide();
			// Called before the account is saved, so onSessionVerified gets the server's login
			// name even for password login.
			dialog.onSessionVerified(auth.getSid(), auth.getUserid(), auth.getLoginname());
			String loginName;
			// For password login the saved name is what the user typed, not the server's login
			// name; the typed password is kept with it for the account page while auto login is
			// ticked.
			if (dialog.pwdLoginPending) {
				loginName = dialog.usernameField.getText().toString();
				if (dialog.autoLoginCheck.isChecked()) {
					// Both the name and the password are read from the login dialog's fields when
					// the reply arrives, not when the request was sent.
					AccountStore.saveAccount(loginName, dialog.passwordField.getText().toString());
				} else {
					AccountStore.clear();
				}
			} else {
				loginName = auth.getLoginname();
			}
			PushService.writeFile(ServerConfig.pushTimeFile, "");
			PushService.sendLaunchBroadcast(dialog.activity);
			// The static saveAccount receives the name chosen above for both kinds of login.
			WoaLoginDialog.saveAccount(loginName);
			dialog.lastTimestamp = System.currentTimeMillis();
			// lastTimestamp was just set, so only loginStartTime decides whether timing is
			// reported.
			if ((dialog.loginStartTime != 0L) && (dialog.lastTimestamp != 0L)) {
				// The count is one less than stored, floored at 0: 3 gives 2, and 0 gives 0.
				int times = dialog.getLoginTimes() - 1;
				if (times < 0) {
					times = 0;
				}
				// Elapsed milliseconds: a start of 1000 and a now of 4500 give 3500.
				long timeMillis = dialog.lastTimestamp - dialog.loginStartTime;
				// The log request runs asynchronously. The fields and the stored counter below are
				// reset without waiting for its reply.
				GLRequestExecutor.doAsync(new LoginLogRequest(this, UrlFactory.loginLogUrl(times, timeMillis)));
				dialog.loginStartTime = 0L;
				dialog.lastTimestamp = 0L;
				// The stored counter is reset to 0 after each report.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(dialog.getContext()).edit();
				edit.putInt("login_times", 0);
				// commit writes synchronously, so the reset counter is stored before this method
				// returns.
				edit.commit();
			}
		} else {
			// An Auth that parses as null clears progressShowing, which the success branch above
			// leaves set.
			dialog.progressShowing = false;
			dialog.showToast(dialog.getContext().getString(ResourceUtil.getStringId(dialog.getContext(), "gl_woa_err_login_failure")));
			dialog.sendMessageWhat(3);
		}
	}

	@Override
	protected final void onFailure(Map map) {
		// Cleared first, so every failure path, early returns included, leaves progressShowing
		// false.
		dialog.progressShowing = false;
		// A null map skips the code checks and takes the generic failure path.
		if (map != null) {
			String code = (String) map.get("code");
			String message = (String) map.get("message");
			// The two codes below return early and never call loginFeedBack.
			if ((code != null) && (code.equals("40000008"))) {
				// This runs on a request thread; the code dialog opens on the
				// UI thread.
				dialog.activity.runOnUiThread(() -> dialog.showCodeDialog(dialog.activity));
				ToastUtil.showToast(dialog.activity, ResourceUtil.getStringId(dialog.getContext(), "gl_login_input_code_error2"));
				dialog.sendMessageWhat(3);
				return;
			}
			if ((code != null) && (code.equals("00000008"))) {
				// For 00000008 the server's message text is shown as it is.
				ToastUtil.showToast(dialog.activity, message);
				dialog.sendMessageWhat(3);
				return;
			}
		}
		// Every other failure reports false with result -1 and no token.
		OpenAPI.loginFeedBack(dialog.activity, false, -1, null);
		dialog.showToast(dialog.getContext().getString(ResourceUtil.getStringId(dialog.getContext(), "gl_woa_err_login_failure_auth")));
		dialog.sendMessageWhat(3);
	}
}
