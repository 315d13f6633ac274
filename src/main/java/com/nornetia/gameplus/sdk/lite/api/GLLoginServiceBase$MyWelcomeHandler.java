package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 欢迎词Handler
 */
public class GLLoginServiceBase$MyWelcomeHandler extends Handler {
	/**
	 * Shows a welcome banner with nickName on SHOW_WELCOME and hides it on HIDE_WELCOME.
	 */
	private Activity activity;

	public GLLoginServiceBase$MyWelcomeHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case GLLoginServiceBase.SHOW_WELCOME:
				LayoutInflater inflater = LayoutInflater.from(activity);
				GLLoginServiceBase.welcomeView = inflater.inflate(
						ResourceUtil.getLayoutId(activity, "gl_woalogin_welcome"), null);
				TextView text_welcome = (TextView) GLLoginServiceBase.welcomeView.findViewById(ResourceUtil.getViewId(activity,
						"text_welcome"));
				// The welcome string is a format pattern, and nickName fills its placeholder.
				// nickName is empty until a profile has been read.
				text_welcome.setText(String.format(
						activity.getString(ResourceUtil.getStringId(activity, "gl_login_welcome")), GLLoginServiceBase.nickName));
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				activity.addContentView(GLLoginServiceBase.welcomeView, param);
				// Slides from one banner height above down into place over 500 ms.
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
			// Covers HIDE_WELCOME arriving when no banner was built.
			if (GLLoginServiceBase.welcomeView != null) {
				// Slides up out of view over 500 ms. The banner stays attached to the activity.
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
