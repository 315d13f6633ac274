/*
 * Tests GLPushUI's floating ad frame: its placement by position, the timed pushadv request, the
 * slide animations and removal on stop. setUp resets GLPushUI's static layoutParams and
 * currentPosition and installs a Pushconfig with a 60 s ad interval and a 5 s show time. It then
 * idles the looper and clears recorded requests so each test's timeline starts at zero. Time moves
 * only through the paused main looper's idleFor, while the server round trip is awaited with
 * Harness.waitFor.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.model.Pushconfig;
import com.nornetia.gameplus.push2.PushConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLPushUITest {

	private Activity activity;
	private String server;
	private ShadowLooper looper;

	@Before
	public void setUp() throws Exception {
		server = Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		looper = shadowOf(activity.getMainLooper());
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setUserId("10005");
		GameConfig.pushEnabled = true;
		Pushconfig config = new Pushconfig();
		config.setAd_interval("60");
		config.setAd_showtime("5");
		// Interval and show time are strings in seconds: 60 and 5.
		PushConfigManager.pushConfig = config;
		GamePlusServer.setPushAdUrl("/ad/float.html");
		GLPushUI.layoutParams = null;
		GLPushUI.currentPosition = GLPushUI.TOP;
		looper.idle();
		GamePlusServer.clearRequests();
	}

	private void pageLoaded() {
		// Robolectric's WebView runs no page callbacks itself, so the client's onPageFinished is
		// called by hand with the current url.
		shadowOf(GLPushUI.webView).getWebViewClient().onPageFinished(GLPushUI.webView, GLPushUI.url);
		looper.idle();
	}

	private static Animation lastAnimation(View frame) {
		List<Animation> animations = shadowOf(frame).getAnimations();
		// Returns the last animation started on the frame; it throws when there is none.
		return animations.get(animations.size() - 1);
	}

	/** The bottom frame asks pushadv each interval, slides the loaded ad in and out after the show time; stop removes it. */
	@Test
	public void pushAdAtBottomShowsEachIntervalUntilStopped() throws Exception {
		GLPushUI.start(activity, GLPushUI.BOTTOM);
		looper.idle();
		View frame = GLPushUI.pushView;
		assertSame(activity.findViewById(android.R.id.content), frame.getParent());
		assertEquals(View.GONE, frame.getVisibility());
		// BOTTOM places the frame bottom-centred in the content frame, hidden until an ad loads.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);

		// At 59 s nothing has been requested; the 60th second sends pushadv, and the reply's url
		// loads into the WebView.
		looper.idleFor(Duration.ofSeconds(59));
		assertNull(Harness.request("/push.php"));
		looper.idleFor(Duration.ofSeconds(1));
		Harness.waitFor(() -> (server + "/ad/float.html").equals(shadowOf(GLPushUI.webView).getLastLoadedUrl()));
		assertEquals("action=pushadv&gameid=YOUR_GAME_ID&userid=10005", Harness.request("/push.php").query);

		pageLoaded();
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertSame(GLPushUI.slideUpIn, lastAnimation(frame));
		// The frame stays visible through the 5 s show time: still visible at 4 s, slid out and
		// gone at 5 s.
		looper.idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, frame.getVisibility());
		looper.idleFor(Duration.ofSeconds(1));
		assertSame(GLPushUI.slideDownOut, lastAnimation(frame));
		assertEquals(View.GONE, frame.getVisibility());

		GamePlusServer.clearRequests();
		// Another full interval brings another request.
		looper.idleFor(Duration.ofSeconds(60));
		Harness.waitFor(() -> Harness.request("/push.php") != null);

		GLPushUI.stop();
		looper.idle();
		assertNull(frame.getParent());
		// stop must leave no message with what 1 pending on the handler.
		assertFalse(GLPushUI.handler.hasMessages(1));
	}

	/** At the top the frame has no vertical gravity and slides down in and up out; an empty url keeps the page; a second start replaces the frame. */
	@Test
	public void pushAdAtTop() throws Exception {
		// With an empty ad url nothing loads into the WebView, yet a finished page still slides
		// the frame in.
		GamePlusServer.setPushAdUrl("");
		GLPushUI.start(activity, GLPushUI.TOP);
		looper.idle();
		View first = GLPushUI.pushView;
		// A second start detaches the first frame and makes a new one.
		GLPushUI.start(activity, GLPushUI.TOP);
		looper.idle();
		assertNull(first.getParent());
		View frame = GLPushUI.pushView;
		assertEquals(Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
		looper.idleFor(Duration.ofSeconds(60));
		Harness.waitFor(() -> "".equals(GLPushUI.url));
		assertNull(shadowOf(GLPushUI.webView).getLastLoadedUrl());

		pageLoaded();
		assertSame(GLPushUI.slideDownIn, lastAnimation(frame));
		// 6 s passes the 5 s show time, so the frame has slid up and out.
		looper.idleFor(Duration.ofSeconds(6));
		assertSame(GLPushUI.slideUpOut, lastAnimation(frame));
		GLPushUI.stop();
		looper.idle();
		assertNull(frame.getParent());
	}
}
