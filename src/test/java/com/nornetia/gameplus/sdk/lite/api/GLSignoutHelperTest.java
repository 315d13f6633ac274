/*
 * Checks that signing out undoes a login. setUp builds a bare activity and marks the game logged
 * in as user 10001 with a session id. The first test also runs a real password login and creates
 * the user file. Then GLSignoutHelper.signout or unitySignout must delete the saved user file,
 * clear the login flag and both ids, set change_account, drop the auto login and start the
 * requested activity.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.storage.StoragePaths;
import com.quararex.woa.android.OpenAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLSignoutHelperTest {

	/**
	 * Target screen for the sign-out; an empty Activity subclass is enough because only the
	 * started intent's class name is checked.
	 */
	public static class Next extends Activity {
	}

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setLogin(true);
		GamePlus.setUserId("10001");
		GamePlus.setUserSid("sid");
	}

	/** Signing out clears the saved account, the session and the auto login, and opens the next screen. */
	@Test
	public void signoutClearsLoginAndOpensNextScreen() throws Exception {
		// A one-element array lets the anonymous callback, which may only capture effectively
		// final locals, hand the user back to the test thread.
		final GLUser[] user = new GLUser[1];
		GLSndaLoginService.loginByPwd(activity, "dave", "pw", new GLUserCB() {
			public void onSuccess(GLUser u) {
				user[0] = u;
			}

			public void onFailure(String error) {
			}
		});
		Harness.waitFor(() -> user[0] != null);
		// Creates the user file and its folder, so the later assertFalse proves that signout
		// deleted the file and not that it never existed.
		StoragePaths.userFile.getParentFile().mkdirs();
		new FileOutputStream(StoragePaths.userFile).close();

		GLSignoutHelper.signout(activity, Next.class);
		assertFalse(StoragePaths.userFile.exists());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("change_account", false));
		assertFalse(GamePlus.isLogin());
		assertNull(GamePlus.getUserId());
		assertNull(GamePlus.getUserSid());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Next.class.getName(), next.getComponent().getClassName());
		// assertEquals on getFlags requires FLAG_ACTIVITY_CLEAR_TOP to be the only flag set on the
		// intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

		final int[] code = new int[1];
		// code[0] starts at 0, so waitFor ends on the first reply whatever it is, and that reply
		// must be ERR_NO_AUTO_LOGIN.
		OpenAPI.autoLogin((c, msg, sid) -> code[0] = c, false, activity, null);
		Harness.waitFor(() -> code[0] != 0);
		assertEquals(OpenAPI.ERR_NO_AUTO_LOGIN, code[0]);
	}

	/** unitySignout opens a class name that exists, and nothing for an unknown name or none; each signs out. */
	@Test
	public void unitySignoutOpensOnlyExistingClass() {
		ShadowActivity shadow = shadowOf(activity);
		GLSignoutHelper.unitySignout(activity, Next.class.getName());
		assertEquals(Next.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertFalse(GamePlus.isLogin());

		// Login is set again before each call, so each assertFalse shows that this call signed out
		// on its own.
		GamePlus.setLogin(true);
		GLSignoutHelper.unitySignout(activity, "com.example.NoSuchActivity");
		// getNextStartedActivity removes the intent it returns, so null here means the unknown
		// class name started nothing.
		assertNull(shadow.getNextStartedActivity());
		assertFalse(GamePlus.isLogin());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("change_account", false));

		GamePlus.setLogin(true);
		GLSignoutHelper.unitySignout(activity, null);
		assertNull(shadow.getNextStartedActivity());
		assertFalse(GamePlus.isLogin());
	}
}
