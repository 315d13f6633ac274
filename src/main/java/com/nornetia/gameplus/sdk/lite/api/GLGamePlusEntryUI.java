/*
 * Places a floating entry view over an activity's content and sends taps to the discussion page
 * through GggDiscussEntry.enter. Corner codes and margins become FrameLayout parameters, which the
 * parameter-based addEntry applies directly on the calling thread, so it must be called from the
 * UI thread. A single view held in a static field is inflated on first use and moved between
 * activities by detaching it before each add. show opens the same page without needing the entry.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nornetia.gameplus.sdk.lite.api.discuss.GggDiscussEntry;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * GamePlus悬浮入口
 */
public class GLGamePlusEntryUI {
	
	public static final int LEFT_UP = 1;
	public static final int RIGHT_UP = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int RIGHT_BOTTOM = 4;
	
	/**
	 * Applied to all four sides by the two-argument addEntry.
	 */
	public static final int DEFAULT_MARGIN = 10;
	/**
	 * Inflated with the first activity passed in and reused afterwards.
	 */
	private static View entryView = null;

	/**
	 * 添加论坛悬浮入口
	 * 
	 * @param activity activity
	 * @param position 1 - 左上  2 - 右上  3 - 左下  4 - 右下
	 */
	public static void addEntry(Activity activity, int position) {
		
		addEntry(activity, position, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
	}

	/**
	 * 添加论坛悬浮入口
	 * 
	 * @param activity activity
	 * @param position 1 - 左上  2 - 右上  3 - 左下  4 - 右下
	 * @param marginLeft 左边距
	 * @param marginTop 上边距
	 * @param marginRight 右边距
	 * @param marginBottom 下边距
	 */
	public static void addEntry(Activity activity, int position,int marginLeft, int marginTop, int marginRight, int marginBottom) {
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		// Codes other than 1–4 leave gravity unset, so the view keeps FrameLayout's default
		// top-start position.
		switch (position) {
		case LEFT_UP:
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
		
		addEntry(activity, layoutParams);
	}
	
	/**
	 * 添加GamePlus论坛悬浮入口
	 * 
	 * @param activity activity
	 * @param layoutParams 入口的布局参数
	 */
	public static void addEntry(final Activity activity, ViewGroup.LayoutParams layoutParams) {

		if (entryView == null) {
			entryView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "gl_gameplus_entry"), null);
		}
		// Must run before addContentView, because a view that still has a parent cannot be added
		// again.
		removeEntry();
		if (entryView.getParent() == null) {
			// removeEntry has just cleared the parent, so a new listener is set on every add, and
			// taps go to the activity of the latest call.
			entryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GggDiscussEntry.enter(activity);
				}
			});
		}
		activity.addContentView(entryView, layoutParams);
	}
	
	/**
	 * 移出悬浮入口
	 */
	public static void removeEntry() {
		
		// Does nothing when the view was never inflated or is already detached.
		if (entryView != null && entryView.getParent() != null) {
			((ViewGroup)entryView.getParent()).removeView(entryView);
		}
	}

	public static void show(Activity activity) {
		
		GggDiscussEntry.enter(activity);
	}
}
