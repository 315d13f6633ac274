package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.log.DebugLog;

/**
 * WebView Handler
 */
public class GLLoginServiceBase$MyCommonWebViewHandler extends Handler {
	/**
	 * Web view message handler. Only message 2001 is acted on, and it adds the promotion view full
	 * screen over the activity.
	 */
	private Activity activity;

	public GLLoginServiceBase$MyCommonWebViewHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2001:
			// The view is added only if it was built and the user is still logged in when the page
			// message arrives.
			if (GLLoginServiceBase.pushAdView != null && GamePlus.isLogin()) {
				LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				activity.addContentView(GLLoginServiceBase.pushAdView, param1);
				// Slides from one view height above down into place over 1000 ms.
				Animation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mAnimation.setDuration(1000);
				// Set GONE before the animation starts and VISIBLE after, so the view appears with
				// the slide.
				GLLoginServiceBase.pushAdView.setVisibility(View.GONE);
				DebugLog.printInfo("gameplus_woa end to load push ad view");
				GLLoginServiceBase.pushAdView.startAnimation(mAnimation);
				GLLoginServiceBase.pushAdView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
