/*
 * Checks that launching GGGActivity registers the game with GamePlus, sends one activation request
 * to /hz.php and records the flag "active" in the "gamelive" preferences, and that a later launch
 * with that flag set sends no request. The tracker's preferences are cleared by reflection before
 * each test so every test reads them again.
 */
package com.tordetix.mzcity.partner.GGG;

import android.content.Context;

import com.nornetia.gameplus.GamePlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GGGActivityTest {

    /** GameLiveTracker keeps the first test's preferences; each test has its own. */
    @Before
    public void setUp() throws Exception {
        Field preferences = Class.forName("com.nornetia.gameplus.GameLiveTracker").getDeclaredField("preferences");
        preferences.setAccessible(true);
        // The field is static, so set takes a null receiver; clearing it makes the tracker load
        // the preferences again.
        preferences.set(null, null);
    }

    /** Launching the game registers it, activates it once and stores "active"; a second start sends nothing. */
    @Test
    public void startActivatesOnce() throws Exception {
        Harness.serve();
        Robolectric.buildActivity(GGGActivity.class).setup();
        assertEquals(Arrays.asList("YOUR_GAME_ID", "YOUR_GAME_KEY"), Arrays.asList(GamePlus.getGameId(), GamePlus.getSecretKey()));
        // The flag is stored after the request, not within setup(), so it is polled for.
        Harness.waitFor(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("gamelive", Context.MODE_PRIVATE).getBoolean("active", false));
        // The query starts with the action and the game id, and more parameters follow the "&".
        assertTrue(Harness.request("/hz.php").query.startsWith("action=active&gameid=YOUR_GAME_ID&"));

        // Harness.serve is called again before the second launch, and after the wait below no
        // /hz.php request is recorded.
        Harness.serve();
        Robolectric.buildActivity(GGGActivity.class).setup();
        // A missing request gives no event to poll for, so a fixed wait gives the launch time to
        // send one if it would.
        Thread.sleep(300);
        assertNull(Harness.request("/hz.php"));
    }
}
