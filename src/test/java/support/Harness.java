/*
 * Starts the GamePlusServer test server, points all three ServerConfig URLs at it and empties its
 * request log, so tests must call serve() before the code under test sends anything. Requests run
 * off the main thread and answer through the main looper, so tests poll with waitFor, which keeps
 * draining that looper until their condition holds. UserResult is a GLUserCB whose recorded answer
 * such a condition can check. request() then finds what the server received.
 */
package support;

import android.os.Looper;

import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.GamePlusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: the GamePlus server stand-in behind ServerConfig, and waiting for requests that
 * run on GLRequestExecutor's threads and post back to the main looper.
 */
public final class Harness {

    /** A GLUserCB that keeps what it was answered. */
    public static class UserResult implements GLUserCB {
        /**
         * Volatile so that a value written on the thread that runs the callback is seen by a
         * waitFor condition on the test thread; both fields stay null until an answer arrives.
         */
        public volatile GLUser user;
        public volatile String error;

        public void onSuccess(GLUser user) {
            this.user = user;
        }

        public void onFailure(String error) {
            this.error = error;
        }
    }

    /** Starts the server stand-in (once per sandbox), then points ServerConfig at it after AppContext.init. */
    public static String serve() throws java.io.IOException {
        String url = GamePlusServer.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        ServerConfig.gameplusUrl = url;
        ServerConfig.mobileUrl = url;
        ServerConfig.pushUrl = url;
        // Cleared last, so request() sees only what arrives after this call.
        GamePlusServer.clearRequests();
        return url;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs every task already queued on the main looper, where answers are posted;
            // without it they would stay queued and the condition might never hold.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** The first request the server stand-in got on this path, or null. */
    public static GamePlusServer.Request request(String path) {
        // Path must match exactly; the first match in the order requests() returns wins.
        for (GamePlusServer.Request request : GamePlusServer.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }
}
