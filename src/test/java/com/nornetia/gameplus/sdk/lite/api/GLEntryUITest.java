/*
 * Tests the floating entry buttons that GLBagUI, GLMoreGamesUI and GLGamePlusEntryUI add to an
 * activity's content frame: where they sit, that each kind exists once, that the GameConfig flags
 * gate them, and what a tap opens. setUp registers the game, sets the sid and turns both flags on,
 * since tests turn them off again. lastEntry idles the main looper so posted work has run, then
 * reads the content frame's last child.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.ad.GLBagDialog;
import com.nornetia.gameplus.sdk.lite.api.ad.GLMoreGamesDialog;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLEntryUITest {

	private Activity activity;
	private ViewGroup content;

	@Before
	public void setUp() throws Exception {
		Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		content = (ViewGroup) activity.findViewById(android.R.id.content);
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setUserSid("sid7");
		GameConfig.bagEnabled = true;
		GameConfig.moreGamesEnabled = true;
	}

	private View lastEntry() {
		shadowOf(activity.getMainLooper()).idle();
		// getChildAt(-1) on an empty frame returns null, which the disabled-entry checks rely on.
		return content.getChildAt(content.getChildCount() - 1);
	}

	/**
	 * Reads gravity from the entry's FrameLayout layout params; other params would throw a
	 * ClassCastException.
	 */
	private static int gravity(View entry) {
		return ((FrameLayout.LayoutParams) entry.getLayoutParams()).gravity;
	}

	private String loadedUrl(Class<? extends Dialog> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(type, dialog.getClass());
		assertTrue(dialog.isShowing());
		// Requires the latest dialog to be of exactly the given class and showing, then returns
		// its gl_webview's last loaded URL.
		return shadowOf((WebView) dialog.findViewById(ResourceUtil.getViewId(activity, "gl_webview"))).getLastLoadedUrl();
	}

	/** The bag entry goes to the asked corner, a second addEntry moves it, and a tap opens bag.php with the sid. */
	@Test
	public void bagEntryOpensBagDialog() {
		GLBagUI.addEntry(activity, GLBagUI.LEFT_BOTTOM);
		View entry = lastEntry();
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity(entry));
		// Adding again reuses the same view and only moves it; RIGHT_UP gives plain RIGHT, with no
		// vertical gravity, so it sits at the top.
		GLBagUI.addEntry(activity, GLBagUI.RIGHT_UP);
		assertSame(entry, lastEntry());
		assertEquals(1, content.getChildCount());
		assertEquals(Gravity.RIGHT, gravity(entry));

		entry.performClick();
		assertEquals(ServerConfig.mobileUrl + "/bag.php?sid=sid7", loadedUrl(GLBagDialog.class));

		// With the entry removed and the bag disabled, addEntry adds nothing, leaving the frame
		// empty.
		GLBagUI.removeEntry();
		GameConfig.bagEnabled = false;
		GLBagUI.addEntry(activity, GLBagUI.LEFT_UP);
		assertNull(lastEntry());
	}

	/** The more-games entry opens moregame.php with the game id and the channel. */
	@Test
	public void moreGamesEntryOpensMoreGamesDialog() {
		GLMoreGamesUI.addEntry(activity, GLMoreGamesUI.RIGHT_BOTTOM);
		lastEntry().performClick();
		// The expected query carries the game id, channel A267 and platform 0.
		assertEquals(ServerConfig.mobileUrl + "/moregame.php?gameid=YOUR_GAME_ID&channel=A267&platform=0",
				loadedUrl(GLMoreGamesDialog.class));
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId(activity, "title"));
		assertEquals("更多游戏", title.getText().toString());

		GLMoreGamesUI.removeEntry();
		GameConfig.moreGamesEnabled = false;
		GLMoreGamesUI.addEntry(activity, GLMoreGamesUI.LEFT_UP);
		assertNull(lastEntry());
	}

	/** Each entry's corners: top ones set only the side, bottom ones add BOTTOM, an unknown one keeps the default. */
	@Test
	public void entryCorners() {
		// Corners 1 to 4 map to the gravity at the same index; 0 is no known corner and leaves
		// UNSPECIFIED_GRAVITY.
		int[] corners = { 1, 2, 3, 4, 0 };
		int[] gravities = { Gravity.LEFT, Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT,
				FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY };
		for (int i = 0; i < corners.length; i++) {
			GLBagUI.addEntry(activity, corners[i]);
			View bag = lastEntry();
			// This overload takes four more numbers; the more-games entry's bottom margin must
			// equal the fourth, 4, while bag and forum keep a margin of 10.
			GLMoreGamesUI.addEntry(activity, corners[i], 1, 2, 3, 4);
			View more = lastEntry();
			GLGamePlusEntryUI.addEntry(activity, corners[i]);
			View forum = lastEntry();
			// Each kind is replaced, not stacked, when added again, so every pass ends with
			// exactly three views.
			assertEquals(3, content.getChildCount());
			for (View entry : new View[] { bag, more, forum }) {
				assertEquals(gravities[i], gravity(entry));
			}
			assertEquals(10, ((FrameLayout.LayoutParams) bag.getLayoutParams()).leftMargin);
			assertEquals(4, ((FrameLayout.LayoutParams) more.getLayoutParams()).bottomMargin);
			assertEquals(10, ((FrameLayout.LayoutParams) forum.getLayoutParams()).topMargin);
		}
	}
}
