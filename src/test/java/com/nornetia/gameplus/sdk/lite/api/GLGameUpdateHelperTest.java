/*
 * Checks GLGameUpdateHelper.checkUpdate against the version the local server is set to publish,
 * recording each callback as a prefixed string. check() clears the answers, starts one check and
 * waits for the first answer, since the callback arrives off the calling thread.
 */
package com.nornetia.gameplus.sdk.lite.api;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLGameUpdateCB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GLGameUpdateHelperTest {

    /**
     * A Vector, whose methods are synchronized, as the callback may add from another thread while
     * the test reads.
     */
    private final Vector<String> answers = new Vector<String>();

    private final GLGameUpdateCB callback = new GLGameUpdateCB() {
        public void onNoUpdate(String message) {
            answers.add("none: " + message);
        }

        public void onHasUpdate(String message) {
            answers.add("update: " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        Harness.serve();
        GamePlus.registerGame(RuntimeEnvironment.getApplication(), "YOUR_GAME_ID", "YOUR_GAME_KEY");
    }

    private String check() throws Exception {
        answers.clear();
        GLGameUpdateHelper.checkUpdate(RuntimeEnvironment.getApplication(), callback);
        Harness.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** A newer version on the server brings its message; the same or an older one brings none. */
    @Test
    public void checkUpdate() throws Exception {
        GamePlusServer.setLatestVersion("YOUR_GAME_ID", "2", "1.1", "发现新版本1.1，请更新");
        assertEquals("update: 发现新版本1.1，请更新", check());
        // The query sends the app's version name 1.0, code 1 and channel A267; server code 2 is
        // newer, hence the update.
        assertEquals("action=upgrade&gameid=YOUR_GAME_ID&vername=1.0&vercode=1&channel=A267",
                Harness.request("/game.php").query);

        // Code 1 equals the app's own, so no update is reported, with the fixed message.
        GamePlusServer.setLatestVersion("YOUR_GAME_ID", "1", "1.0", "");
        assertEquals("none: No update version.", check());
    }
}
