package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 交叉推广Handler
 */
public class GLLoginServiceBase$MyCrossPromotionConfigHandler extends Handler {
	/**
	 * On message 10001, builds the promotion view and starts loading its page.
	 */
	private Activity activity;

	public GLLoginServiceBase$MyCrossPromotionConfigHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 10001:
				// 须在登录成功后才能显示推广广告
				if (PushConfigManager.isLoginAdEnabled() && GamePlus.isLogin() && GameConfig.pushAdEnabled) {
					LayoutInflater inflater1 = LayoutInflater.from(activity);
					// The view is only inflated here. It joins the activity once the web view
					// posts 2001 to the handler set below.
					GLLoginServiceBase.pushAdView = inflater1.inflate(
							ResourceUtil.getLayoutId(activity, "gl_push_ad"), null);
					CommonWebView webWall1 = (CommonWebView) GLLoginServiceBase.pushAdView.findViewById(ResourceUtil
							.getViewId(activity, "gl_webview"));
					webWall1.setHostActivity(activity);
					Button close_ad = (Button) GLLoginServiceBase.pushAdView.findViewById(ResourceUtil.getViewId(activity,
							"gl_ad_button_close"));
					close_ad.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Closing only hides the view, which stays attached to the activity.
							GLLoginServiceBase.pushAdView.setVisibility(View.GONE);
						}
					});
					
					DebugLog.printInfo("gameplus_woa begin to load push ad view");
			
			webWall1.setHandler(new GLLoginServiceBase$MyCommonWebViewHandler(activity));
			webWall1.loadUrl(PushConfigManager.getLoginAdPage());
		}

		break;
		}
	}
}
