/*
 * Robolectric tests of GamePlus.exitGamePlus. setUp serves a local server, registers the game on a
 * fresh activity, turns the logout ad on and clears the push config. loadPushConfig fetches the
 * config and waits until it lands. The tests check that leaving clears the login state and sends
 * the sid to logout.php. They also check that the logout ad opens only with a loaded config, a
 * server flag of "1" and the game switch on.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.sdk.lite.api.GLSndaLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePlusTest {

	private Activity activity;
	private String serverUrl;

	@Before
	public void setUp() throws Exception {
		serverUrl = Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The game is registered on this activity, so the ad intent can be read from the
		// activity's shadow.
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GameConfig.showLogoutAd = true;
		// Removes config left by an earlier test. The first exit in
		// logoutAdNeedsConfigFlagAndGameSwitch depends on no config being loaded.
		PushConfigManager.clear();
	}

	private void loadPushConfig() throws Exception {
		// The load finishes asynchronously, so the waitFor polls until pushConfig is set.
		PushConfigManager.loadConfig(null);
		Harness.waitFor(() -> PushConfigManager.pushConfig != null);
	}

	/** Leaving sends logout.php with the session, clears the user, then the sid, and opens the logout ad. */
	@Test
	public void exitGamePlusLogsOutAndOpensLogoutAd() throws Exception {
		final GLUser[] user = new GLUser[1];
		GLSndaLoginService.loginByPwd(activity, "erin", "pw", new GLUserCB() {
			public void onSuccess(GLUser u) {
				user[0] = u;
			}

			public void onFailure(String error) {
			}
		});
		Harness.waitFor(() -> user[0] != null);
		String sid = GamePlus.getUserSid();
		loadPushConfig();
		// Clears the login and config requests so that only those from the exit remain.
		GamePlusServer.clearRequests();

		GamePlus.exitGamePlus();
		// The login flag, the user id and the config are already cleared when exitGamePlus
		// returns. The sid is cleared later, which is why the waitFor below is needed.
		assertFalse(GamePlus.isLogin());
		assertNull(GamePlus.getUserId());
		assertNull(PushConfigManager.pushConfig);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals(serverUrl + "/ad/logout.html", ad.getDataString());
		Harness.waitFor(() -> GamePlus.getUserSid() == null);
		// The logout request carries the sid captured before the exit.
		assertEquals(sid, Harness.request("/logout.php").headers.get("SID"));
	}

	/** The logout ad needs a loaded config whose flag is "1" and GameConfig.showLogoutAd. */
	@Test
	public void logoutAdNeedsConfigFlagAndGameSwitch() throws Exception {
		GamePlus.exitGamePlus();
		assertNull(shadowOf(activity).getNextStartedActivity());

		GamePlusServer.setPushConfig("ad_logout_show", "0");
		try {
			loadPushConfig();
			GamePlus.exitGamePlus();
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Restored in finally, so later tests see the flag as "1" even when an assertion
			// fails.
			GamePlusServer.setPushConfig("ad_logout_show", "1");
		}

		loadPushConfig();
		// The config is loaded with the flag at "1", so only the game switch is left to block the
		// ad.
		GameConfig.showLogoutAd = false;
		GamePlus.exitGamePlus();
		assertNull(shadowOf(activity).getNextStartedActivity());
		GameConfig.showLogoutAd = true;
	}
}
