/*
 * Robolectric tests of GLUserImpl against the local server. setUp registers the game and resets
 * the static login flag, user id and sid, so each test starts with no user. login and await turn
 * the asynchronous callbacks into blocking steps. The tests cover the coin, profile and
 * message-count answers, sid validation, the immediate failure when no one is logged in, and how
 * message counters are summed.
 */
package com.nornetia.gameplus.api.impl;

import android.app.Activity;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.constant.GLConstants;
import com.nornetia.gameplus.sdk.lite.api.GLSndaLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLUserImplTest {

	/**
	 * Holds one GLBooleanCB outcome. The fields are volatile because the test thread polls them
	 * while callbacks may arrive on another thread. ok stays null until a success arrives, which
	 * is how a pending call is told apart from false.
	 */
	static class BooleanResult implements GLBooleanCB {
		volatile Boolean ok;
		volatile String error;

		public void onSuccess(boolean result) {
			ok = result;
		}

		public void onFailure(String error) {
			this.error = error;
		}
	}

	private Activity activity;
	private final GLUserImpl api = new GLUserImpl();

	@Before
	public void setUp() throws Exception {
		Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		// With these three reset, noUserFailsAtOnce sees no user whatever an earlier test left
		// behind.
		GamePlus.setLogin(false);
		GamePlus.setUserId(null);
		GamePlus.setUserSid(null);
	}

	/**
	 * Logs in with the password "pw" and blocks until a user arrives. A failed login only ends
	 * when the waitFor gives up.
	 */
	private void login(String name) throws Exception {
		Harness.UserResult login = new Harness.UserResult();
		GLSndaLoginService.loginByPwd(activity, name, "pw", login);
		Harness.waitFor(() -> login.user != null);
	}

	/**
	 * Waits for either outcome and returns null on failure, so the caller's field access then
	 * throws a NullPointerException.
	 */
	private static GLUser await(Harness.UserResult result) throws Exception {
		Harness.waitFor(() -> result.user != null || result.error != null);
		return result.user;
	}

	/** The logged-in user's coins, profile and message count come from the server; its sid validates, another fails. */
	@Test
	public void userApiAnswersForLoggedInUser() throws Exception {
		login("frank");
		Harness.UserResult coins = new Harness.UserResult();
		api.getGCoinCount(coins);
		assertEquals("100", await(coins).gCoinCount);
		Harness.UserResult profile = new Harness.UserResult();
		api.getLoginUser(profile);
		// The server builds the profile name as "玩家" followed by the user's id.
		assertEquals("玩家" + GamePlus.getUserId(), await(profile).name);
		Harness.UserResult messages = new Harness.UserResult();
		api.getNewMessageCount(messages);
		assertEquals("3", await(messages).newMsgCount);

		BooleanResult valid = new BooleanResult();
		api.validateUser(GamePlus.getUserSid(), valid);
		BooleanResult unknown = new BooleanResult();
		api.validateUser("no such sid", unknown);
		// Both answers are awaited before any assertion. The unknown sid ends in onFailure with
		// REQUEST_FEEDBACK_ERROR, not in onSuccess(false).
		Harness.waitFor(() -> valid.ok != null && unknown.error != null);
		assertEquals(true, valid.ok);
		assertEquals(GLConstants.REQUEST_FEEDBACK_ERROR, unknown.error);
	}

	/** With no user logged in the three user calls fail at once, before any request. */
	@Test
	public void noUserFailsAtOnce() {
		Harness.UserResult coins = new Harness.UserResult();
		Harness.UserResult profile = new Harness.UserResult();
		Harness.UserResult messages = new Harness.UserResult();
		// There is no waitFor here: with no user, each call sets its error before returning.
		api.getGCoinCount(coins);
		api.getLoginUser(profile);
		api.getNewMessageCount(messages);
		assertEquals(GLConstants.CURRENT_USER_NULL, coins.error);
		assertEquals(GLConstants.CURRENT_USER_NULL, profile.error);
		assertEquals(GLConstants.CURRENT_USER_NULL, messages.error);
	}

	/** The message count sums the three counters, each non-numeric or empty one counting 0. */
	@Test
	public void messageCountSkipsNonNumericParts() throws Exception {
		login("grace");
		// Worked example: "abc" counts 0, "" counts 0 and "4" counts 4, so the sum is "4".
		GamePlusServer.setUserField(GamePlus.getUserId(), "msgcount", "abc");
		GamePlusServer.setUserField(GamePlus.getUserId(), "sysnoticenum", "");
		GamePlusServer.setUserField(GamePlus.getUserId(), "friendinvitenum", "4");
		Harness.UserResult messages = new Harness.UserResult();
		api.getNewMessageCount(messages);
		assertEquals("4", await(messages).newMsgCount);
	}
}
