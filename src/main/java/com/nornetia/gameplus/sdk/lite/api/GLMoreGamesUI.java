/*
 * Places a floating more-games button over the host activity and opens the more-games dialog when
 * it is tapped. The addEntry overloads turn a corner constant and margins into FrameLayout
 * parameters and store them with the activity. They then post a message to a main-looper handler,
 * which inflates the button once, detaches it from any earlier parent and adds it to the
 * activity's content. Nothing happens when GameConfig.moreGamesEnabled is false.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.ad.GLMoreGamesDialog;
import com.nornetia.gameplus.util.AppInfo;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 更多游戏
 */
public class GLMoreGamesUI {

	public static final int LEFT_UP = 1;
	public static final int RIGHT_UP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;

	static View entryView = null;
	static Activity hostActivity;

	static ViewGroup.LayoutParams entryParams;

	public static void addEntry(Activity hostActivity, int position) {
		// Default margins are 10 on each side, in pixels as setMargins takes them.
		addEntry(hostActivity, position, 10, 10, 10, 10);
	}

	public static void addEntry(Activity hostActivity, int position, int left, int top, int right,
			int bottom) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);

		// The UP cases set only horizontal gravity, leaving the button at FrameLayout's default
		// top position; any other position value leaves gravity unset.
		switch (position) {
		case LEFT_UP:
			params.gravity = Gravity.LEFT;
			break;
		case RIGHT_UP:
			params.gravity = Gravity.RIGHT;
			break;
		case LEFT_BOTTOM:
			// OR-ing a vertical and a horizontal flag places the button in that corner.
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case RIGHT_BOTTOM:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		addEntry(hostActivity, params);
	}

	public static void addEntry(Activity hostActivity, ViewGroup.LayoutParams params) {
		if (GameConfig.moreGamesEnabled) {
			GLMoreGamesUI.hostActivity = hostActivity;
			GLMoreGamesUI.entryParams = params;
			uiHandler.sendMessage(uiHandler.obtainMessage(0));
		}
	}

	public static void removeEntry() {
		if (entryView != null) {
			// The parent is a ViewGroup, which implements ViewManager; a button with no parent is
			// left alone.
			ViewManager vm = (ViewManager) entryView.getParent();
			if (vm != null) {
				vm.removeView(entryView);
			}
		}
	}

	public static void show(Activity activity) {
		// With game id 7 and channel c the address is mobileUrl +
		// "/moregame.php?gameid=7&channel=c&platform=0".
		String url = ServerConfig.mobileUrl + "/moregame.php?gameid=" + GamePlus.getGameId()
				+ "&channel=" + AppInfo.getChannel() + "&platform=0";
		new GLMoreGamesDialog(activity,
				ResourceUtil.getStyleId(activity, "gl_dialog_share"), url).show();
	}

	/**
	 * Main looper, so the view work runs on the UI thread whatever thread calls addEntry.
	 */
	private static Handler uiHandler = new EntryHandler(Looper.getMainLooper());

	static final class EntryHandler extends Handler {
		EntryHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(final Message message) {
			switch (message.what) {
			case 0:
				// Inflated only once and reused, so repeated addEntry calls move the same button
				// instead of adding another.
				if (GLMoreGamesUI.entryView == null) {
					LayoutInflater inflater = LayoutInflater.from(GLMoreGamesUI.hostActivity);
					GLMoreGamesUI.entryView = inflater.inflate(
							ResourceUtil.getLayoutId(GLMoreGamesUI.hostActivity, "gl_moregame"), null);
				}
				// After removeEntry the view has no parent, so the click listener is set again on
				// each pass.
				GLMoreGamesUI.removeEntry();
				if (GLMoreGamesUI.entryView.getParent() == null) {
					GLMoreGamesUI.entryView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GLMoreGamesUI.show(GLMoreGamesUI.hostActivity);
						}
					});
				}
				// Uses the activity and layout parameters stored by the most recent addEntry call.
				GLMoreGamesUI.hostActivity.addContentView(GLMoreGamesUI.entryView, GLMoreGamesUI.entryParams);
				break;
			}
		}
	}
}
