/*
 * Drives the welcome banner that ProfileRequest asks for after login when welcomeEnabled is set.
 * SHOW_WELCOME inflates the banner into the login dialog's hintView, fills in the nickname,
 * attaches the banner to the activity and slides it in. It then schedules a HideWelcomeTask one
 * second later, which sends HIDE_WELCOME back to welcomeHandler to slide the banner out. Both
 * cases read and write the shared hintView.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Handler for the top welcome banner: message 1 slides it in, message 2 slides it out.
 */
class WelcomeHandler extends Handler {
	final WoaLoginDialog dialog;

	WelcomeHandler(WoaLoginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case WoaLoginDialog.SHOW_WELCOME:
			// The banner is added to the activity's content, not to this dialog, so it can stay on
			// screen after the dialog closes.
			dialog.hintView = dialog.inflater.inflate(ResourceUtil.getLayoutId(dialog.getContext(), "gl_woalogin_welcome"), null);
			TextView textview = (TextView) dialog.hintView.findViewById(ResourceUtil.getViewId(dialog.getContext(), "text_welcome"));
			// The placeholder in the welcome string is filled with nickName, the nickname
			// stored before message 1 is sent.
			textview.setText(String.format(dialog.activity.getString(ResourceUtil.getStringId(dialog.getContext(), "gl_login_welcome")), dialog.nickName));
			// Full width and the height of its content, so the banner is a strip sized to its
			// text.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.activity.addContentView(dialog.hintView, params);
			// Y goes from -1 to 0 of the view's own height, so the banner drops in from above over
			// 500 ms.
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			ta.setDuration(500);
			// The banner is hidden, animated, then made visible, so it appears through the slide
			// rather than in its final spot.
			dialog.hintView.setVisibility(View.GONE);
			dialog.hintView.startAnimation(ta);
			dialog.hintView.setVisibility(View.VISIBLE);

			// Message 2 comes after the 500 ms slide-in and another 500 ms on screen.
			dialog.welcomeHandler.postDelayed(new HideWelcomeTask(this), 1000);
			break;
		case WoaLoginDialog.HIDE_WELCOME:
			// 顶部提示消失
			// Only message 1 sets hintView, so a message 2 that arrives first does nothing.
			if (dialog.hintView != null) {
				// This reverses the entry slide, from 0 to -1 of its height, and the view then
				// goes GONE (8).
				ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
				ta.setDuration(500);
				dialog.hintView.startAnimation(ta);
				// The view stays attached after it is hidden. Each new SHOW_WELCOME adds another
				// banner and points hintView at it.
				dialog.hintView.setVisibility(View.GONE);
			}
			break;
		}
	}

}
