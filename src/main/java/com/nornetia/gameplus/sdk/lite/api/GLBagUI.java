/*
 * Shows a floating entry view over an activity, and opens a web dialog for the user's bag when the
 * view is tapped. The position-based addEntry turns a corner code and margins into FrameLayout
 * parameters. The parameter-based addEntry stores the activity and parameters in static fields and
 * posts message 0 to a main-thread handler, but only when GameConfig.bagEnabled is true. A single
 * inflated view is kept and moved: each add detaches it from its old parent and attaches it to the
 * stored activity.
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
import com.nornetia.gameplus.sdk.lite.api.ad.GLBagDialog;
import com.nornetia.gameplus.util.ResourceUtil;

public class GLBagUI {

	public static final int LEFT_UP = 1;
	public static final int RIGHT_UP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;
	
	/**
	 * Inflated once, with the activity current at the first add, and reused by every later add.
	 */
	static View bagView = null;
	/**
	 * The handler reads this field when it runs, so two addEntry calls made before it runs both
	 * use the second activity and parameters.
	 */
	static Activity bagActivity;
	static ViewGroup.LayoutParams bagLayoutParams;
	

	public static void addEntry(Activity act, int position) {
		
		// Uses a margin of 10 on every side.
		addEntry(act, position,10,10,10,10);
	}

	/**
	 * 添加悬浮入口
	 */
	public static void addEntry(Activity act, ViewGroup.LayoutParams layoutParams) {

		if (GameConfig.bagEnabled){
			bagActivity = act;
			bagLayoutParams = layoutParams;
	
			// Posting lets callers on any thread use this, because the view work then runs on the
			// main looper.
			bagHandler.sendMessage(bagHandler.obtainMessage(0));
		}
		
	}

	private static Handler bagHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 添加悬浮入口
				if (bagView == null) {
					bagView = LayoutInflater.from(bagActivity).inflate(ResourceUtil.getLayoutId(bagActivity, "gl_bag"), null);
				}
				// Detaches the view from whatever parent it had, so adding it to the same or a new
				// activity never leaves it attached twice.
				removeEntry();
				if (bagView.getParent() == null) {
					bagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads bagActivity at click time, so the dialog opens on the activity
							// of the latest add.
							show(bagActivity);
						}
					});
				}
				bagActivity.addContentView(bagView, bagLayoutParams);
				break;
			}
		}
	};
	
	/**
	 * 添加悬浮窗入口
	 * @param position 1 - 左上  2 - 右上  3 - 左下  4 - 右下
	 */
	public static void addEntry(Activity act, int position,int marginLeft, int marginTop, int marginRight, int marginBottom) {
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		// Codes outside 1–4 leave gravity unset, so FrameLayout falls back to its default
		// top-start placement.
		switch (position) {
		case LEFT_UP:
			// Only a horizontal flag is set; with no vertical gravity, FrameLayout places the
			// child at the top, offset by the top margin.
			layoutParams.gravity = Gravity.LEFT;
			break;
		case RIGHT_UP:
			layoutParams.gravity = Gravity.RIGHT;
			break;
		case LEFT_BOTTOM:
			layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case RIGHT_BOTTOM:
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		
		addEntry(act, layoutParams);
	}
	/**
	 * 移出悬浮入口
	 */
	public static void removeEntry() {
		if (bagView != null) {
			// A null parent means the view is not on screen, and the call does nothing.
			ViewManager vm = (ViewManager) bagView.getParent();
			if (vm != null) {
				vm.removeView(bagView);
			}
		}
	}

	public static void show(final Activity activity) {
		final String sid = GamePlus.getUserSid();
		
		// The sid is appended as is; for example, sid abc gives mobileUrl followed by
		// /bag.php?sid=abc.
		String url = ServerConfig.mobileUrl + "/bag.php?sid=" + sid;

		final GLBagDialog dialog = new GLBagDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_bag"), url);
		dialog.show();
	}
}
