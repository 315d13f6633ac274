/*
 * Holds the shared static state and UI handlers that finish a login once credentials come back.
 * handleLoginResult stores the session in GamePlus and schedules the push config load. When
 * loginCallback is set, it also fetches the profile asynchronously; the reply becomes a GLUser for
 * the callback, records the nickname and triggers the welcome banner through MyWelcomeHandler. The
 * progress dialog is built by showProgress but shown and hidden only through ProgressHandler
 * messages. The login ad passes from MyCrossPromotionConfigHandler, which inflates it and loads
 * the page, to MyCommonWebViewHandler, which attaches and animates it.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.api.util.GLUserInvoker;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.Login;
import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.push.PushService;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录后的逻辑（加欢迎词和推广）
 */
public abstract class GLLoginServiceBase {

	/**
	 * Appended to the failure report's account string only when non-null.
	 */
	protected static String woaAccount;
	protected static String loginToken;
	/**
	 * Receives the GLUser after the profile fetch; when null, handleLoginResult skips the fetch
	 * and ends the login at once.
	 */
	protected static GLUserCB loginCallback;
	/**
	 * Kept here so a later HIDE_WELCOME message reaches the banner that SHOW_WELCOME inflated.
	 */
	protected static View welcomeView;
	protected static View pushAdView;
	/**
	 * Created by showProgress; ProgressHandler dereferences it, so showProgress must run before
	 * SHOW_PROGRESS or REMOVE_PROGRESS is handled.
	 */
	protected static ProgressDialog progressDialog;

	/**
	 * Set from the fetched profile before SHOW_WELCOME is sent, so the welcome text uses the
	 * current name; empty until then.
	 */
	static String nickName = "";
	/**
	 * Cleared on every end of the flow shown here: missing credentials, no callback, profile
	 * success or failure, and each REMOVE_PROGRESS.
	 */
	protected static boolean loggingIn = false;

	/**
	 * SHOW_PROGRESS and REMOVE_PROGRESS are handled by ProgressHandler; SHOW_WELCOME and
	 * HIDE_WELCOME by MyWelcomeHandler.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int SHOW_WELCOME = 1;
	public static final int HIDE_WELCOME = 2;
	public static final int REMOVE_PROGRESS = 3;

	/**
	 * Each use of these two handlers checks for null first, so while they are unset the push
	 * config load and the welcome banner are skipped.
	 */
	protected static MyCrossPromotionConfigHandler crossPromotionHandler = null;
	protected static MyWelcomeHandler welcomeHandler = null;

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the looper of the
	 * thread that first initialises this class.
	 */
	static Handler handler = new ProgressHandler();


	protected static void reportLoginFailed(Activity hostActivity, int messageId) {
		DebugLog.printInfo("gameplus_woa reportLoginFailed code=" + messageId);
		TelephonyManager tm = (TelephonyManager) hostActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String muid = "" + tm.getDeviceId();
		String simSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(hostActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// String concatenation turns a null id into the text "null", so ids A and B with no SIM
		// give "A|null|B", plus "|name" when woaAccount is set.
		String account = muid + "|" + simSerial + "|" + androidId;
		if (woaAccount != null) {
			account += "|" + woaAccount;
		}
		int params_count = 3;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(params_count);
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("type", "3"));
		params.add(new BasicNameValuePair("remark", messageId + ""));
		// Sent as an asynchronous POST; the reply gets only GLRequest's default handling.
		GLRequestExecutor.doAsync(new LoginFailedReport(UrlFactory.thirdPartyLoginUrl(), "post", params));
	}

	/**
	 * 登录成功后的处理逻辑
	 */
	protected static void handleLoginResult(final Activity activity, final String pop_tk,
			final String passport, final String loginName) { // loginName是woa的登录名
		// Either value missing means the login cannot be used: nothing is stored in GamePlus, an
		// auth-failure toast is shown and the progress dialog is closed.
		if (pop_tk == null || passport == null) {
			loggingIn = false;
			showError(activity, activity.getString(ResourceUtil.getStringId(activity,
					"gl_woa_err_login_failure_auth")));
			sendUiMessage(REMOVE_PROGRESS); // 关闭登录进度

		} else {
			// Session values are stored first so the push save, the ad checks on GamePlus.isLogin
			// and later requests all see the logged-in user.
			GamePlus.setUserSid(pop_tk);
			GamePlus.setUserId(passport);
			GamePlus.setLogin(true);
			GamePlus.setWoaLoginName(loginName);
			PushService.saveUserInfo(activity);
			
			DebugLog.printInfo("gameplus_woa CrossPromotionConfig.requestCrossPromotionConfig(crossPromotionConfigHandler)");
			if (crossPromotionHandler != null) {
				// Runs LoadPushConfig 800 ms later on the promotion handler's looper, which passes
				// that same handler to PushConfigManager.
				crossPromotionHandler.postDelayed(new LoadPushConfig(), 800);
			}

			// Without a callback there is nobody to hand a GLUser to, so the profile fetch and the
			// welcome banner are skipped.
			if (loginCallback != null) {
				GLRequestExecutor.doAsync(new ProfileRequest(UrlFactory.profileUrl(passport), activity));
			} else {
				sendUiMessage(REMOVE_PROGRESS); // 关闭登录进度
				loggingIn = false;
			}
		}
	}

	protected static void showError(Activity activity, String msg) {
		// A message shaped like a JSON object is read as a serialized Login and replaced by its
		// message text; any other string is shown as is.
		if (msg.startsWith("{") && msg.endsWith("}")) {
			Login login = (Login) JsonUtil.parseObject(msg, Login.class);
			msg = login.getMessage();
		}
		ToastUtil.showToast(activity,msg);
	}

	/**
	 * Hides any earlier dialog, then builds a new one that also stays hidden until ProgressHandler
	 * handles SHOW_PROGRESS.
	 */
	protected static void showProgress(Activity hostActivity) {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setMessage(hostActivity.getString(ResourceUtil.getStringId(hostActivity, "gl_login_waitting")));
		// Not cancelable, so the back key cannot close it while the login runs.
		progressDialog.setCancelable(false);
		progressDialog.hide();
	}

	protected static void sendUiMessage(int what) {
		// Routing through handler keeps dialog changes on its looper whatever thread the caller,
		// such as a request callback, runs on.
		handler.sendMessage(handler.obtainMessage(what));
	}

	static final class ProgressHandler extends Handler {
		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case GLLoginServiceBase.SHOW_PROGRESS:
				GLLoginServiceBase.progressDialog.show();
				// 屏蔽搜索键
				GLLoginServiceBase.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning true consumes the search key; any other key goes on to the
						// dialog's default handling.
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				});
				break;

			case GLLoginServiceBase.REMOVE_PROGRESS:
				GLLoginServiceBase.loggingIn = false;
				// Dropping a pending SHOW_PROGRESS stops the dialog from appearing after the login
				// has already ended.
				GLLoginServiceBase.handler.removeMessages(GLLoginServiceBase.SHOW_PROGRESS);
				GLLoginServiceBase.progressDialog.hide();
				break;

			default:
				break;
			}
		}
	}

	static final class LoginFailedReport extends GLRequest {
		LoginFailedReport(String url, String method, ArrayList<NameValuePair> params) {
			super(url, method, params);
		}

		@Override
		protected final void onSuccess(Map resp) {
			super.onSuccess(resp);
		}
	}

	static final class LoadPushConfig implements Runnable {
		@Override
		public final void run() {
			PushConfigManager.loadConfig(GLLoginServiceBase.crossPromotionHandler);
		}
	}

	static final class ProfileRequest extends GLRequest {
		private final Activity hostActivity;

		ProfileRequest(String url, Activity activity) {
			super(url);
			this.hostActivity = activity;
		}

		@Override
		protected final void onSuccess(Map resp) {
			// Progress is closed before parsing, so the dialog goes away even if the profile data
			// cannot be read.
			GLLoginServiceBase.sendUiMessage(GLLoginServiceBase.REMOVE_PROGRESS);
			// The reply's "data" entry is parsed as a Profile and converted to the public GLUser
			// type handed to the game.
			Profile profile = (Profile) JsonUtil.parseObject(resp.get("data"), Profile.class);
			GLUser user = GLUserInvoker.convert(profile);
			GLLoginServiceBase.loginCallback.onSuccess(user);
			GLLoginServiceBase.loggingIn = false;
			// Stored before SHOW_WELCOME is queued; MyWelcomeHandler reads nickName when that
			// message runs.
			GLLoginServiceBase.nickName = profile.getNickname();
			GamePlus.setNickName(GLLoginServiceBase.nickName);
			//游戏欢迎词
			if (GameConfig.welcomeEnabled && GLLoginServiceBase.welcomeHandler != null) {
				GLLoginServiceBase.welcomeHandler.sendMessage(
						GLLoginServiceBase.welcomeHandler.obtainMessage(GLLoginServiceBase.SHOW_WELCOME));
			}
		}

		@Override
		protected final void onFailure(Map resp) {
			// handleLoginResult starts this request only when loginCallback is set, so the failure
			// is reported through it as an auth-failure string.
			GLLoginServiceBase.loginCallback.onFailure(hostActivity.getString(ResourceUtil.getStringId(hostActivity,
					"gl_woa_err_login_failure_auth")));
			GLLoginServiceBase.sendUiMessage(GLLoginServiceBase.REMOVE_PROGRESS); // 关闭登录进度
			GLLoginServiceBase.loggingIn = false;
		}
	}

	/**
	 * 交叉推广Handler
	 */
	public static class MyCrossPromotionConfigHandler extends Handler {
		private Activity activity;

		public MyCrossPromotionConfigHandler(Activity activity) {
			super();
			this.activity = activity;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The ad is built and its page loaded here, but it is attached to the activity
				// only later, when the web view sends 2001 to MyCommonWebViewHandler.
				case 10001:
					// 须在登录成功后才能显示推广广告
					if (PushConfigManager.isLoginAdEnabled() && GamePlus.isLogin() && GameConfig.pushAdEnabled) {
						LayoutInflater inflater = LayoutInflater.from(activity);
						GLLoginServiceBase.pushAdView = inflater.inflate(
								ResourceUtil.getLayoutId(activity, "gl_push_ad"), null);
						CommonWebView webWall = (CommonWebView) GLLoginServiceBase.pushAdView.findViewById(ResourceUtil
								.getViewId(activity, "gl_webview"));
						webWall.setHostActivity(activity);
						Button close_ad = (Button) GLLoginServiceBase.pushAdView.findViewById(ResourceUtil.getViewId(activity,
								"gl_ad_button_close"));
						close_ad.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Closing only hides the view; it stays in the activity's content.
								GLLoginServiceBase.pushAdView.setVisibility(View.GONE);
							}
						});

						DebugLog.printInfo("gameplus_woa begin to load push ad view");

				// The web view reports to this handler, whose message 2001 puts the ad on screen.
				webWall.setHandler(new MyCommonWebViewHandler(activity));
				webWall.loadUrl(PushConfigManager.getLoginAdPage());
			}

			break;
			}
		}
	}

	/**
	 * WebView Handler
	 */
	public static class MyCommonWebViewHandler extends Handler {
		private Activity activity;

		public MyCommonWebViewHandler(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				// Needs the view built on message 10001 and a login that is still active.
				if (GLLoginServiceBase.pushAdView != null && GamePlus.isLogin()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					activity.addContentView(GLLoginServiceBase.pushAdView, params);
					// Y goes from -1.0 to 0.0 of the view's own height, so the ad slides down into
					// place over 1000 ms.
					Animation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					mAnimation.setDuration(1000);
					GLLoginServiceBase.pushAdView.setVisibility(View.GONE);
					DebugLog.printInfo("gameplus_woa end to load push ad view");
					GLLoginServiceBase.pushAdView.startAnimation(mAnimation);
					GLLoginServiceBase.pushAdView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	}

	/**
	 * 欢迎词Handler
	 */
	public static class MyWelcomeHandler extends Handler {
		private Activity activity;

		public MyWelcomeHandler(Activity activity) {
			super();
			this.activity = activity;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GLLoginServiceBase.SHOW_WELCOME:
					LayoutInflater inflater = LayoutInflater.from(activity);
					// A new banner is inflated and added on each SHOW_WELCOME; welcomeView then
					// points at the newest one, which HIDE_WELCOME acts on.
					GLLoginServiceBase.welcomeView = inflater.inflate(
							ResourceUtil.getLayoutId(activity, "gl_woalogin_welcome"), null);
					TextView text_welcome = (TextView) GLLoginServiceBase.welcomeView.findViewById(ResourceUtil.getViewId(activity,
							"text_welcome"));
					// gl_login_welcome is used as a format pattern taking nickName; a pattern such
					// as "Welcome, %s" with nickname Bob gives "Welcome, Bob".
					text_welcome.setText(String.format(
							activity.getString(ResourceUtil.getStringId(activity, "gl_login_welcome")), GLLoginServiceBase.nickName));

					// Full width and only as tall as its content, so it sits as a banner at the
					// top of the content area.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					activity.addContentView(GLLoginServiceBase.welcomeView, param);
					// Slides down from one view height above its place over 500 ms.
					Animation welcomeAniamtion = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					welcomeAniamtion.setDuration(500);
					GLLoginServiceBase.welcomeView.setVisibility(View.GONE);
					GLLoginServiceBase.welcomeView.startAnimation(welcomeAniamtion);
					GLLoginServiceBase.welcomeView.setVisibility(View.VISIBLE);
				// 播放欢迎文字动画
				postDelayed(new Runnable() {

					@Override
					public void run() {
						// HIDE_WELCOME is posted 1000 ms after showing: the 500 ms slide-in, then
						// another 500 ms on screen.
						sendMessage(obtainMessage(GLLoginServiceBase.HIDE_WELCOME));
					}
				}, 1000);
				break;
			case GLLoginServiceBase.HIDE_WELCOME:
				if (GLLoginServiceBase.welcomeView != null) {
					// The reverse move: from its place to one height above, so the banner slides
					// up out of view.
					Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f);
					animation.setDuration(500);
					GLLoginServiceBase.welcomeView.startAnimation(animation);
					GLLoginServiceBase.welcomeView.setVisibility(View.GONE);
				}
				break;

			}
		}
	}
}
