/*
 * Runs the app under Robolectric. It starts the local GamePlus server, points all three server
 * URLs at it and builds GGGActivity. It then pumps the main looper until the "gamelive"
 * preferences store "active" or ten seconds pass. Finally it prints every request the server
 * answered and stops the server.
 */
package com.tordetix.mzcity.partner;

import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.AppContext;
import com.tordetix.mzcity.partner.GGG.GGGActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GamePlusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: GGGActivity in its host, Robolectric, against the GamePlus server stand-in.
 * Run by the README's start command (mvn test -Dtest=Start); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String url = GamePlusServer.start();
        Context app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ServerConfig.gameplusUrl = url;
        ServerConfig.mobileUrl = url;
        ServerConfig.pushUrl = url;
        System.out.println("GamePlus server stand-in at " + url);

        GGGActivity activity = Robolectric.buildActivity(GGGActivity.class).setup().get();
        System.out.println("activity up: " + activity.getClass().getName());
        System.out.println("game id registered: " + GamePlus.getGameId());

        // Polls every 50 ms for up to 10000 ms. Each pass runs the queued main-looper tasks and
        // then reads the flag again.
        long end = System.currentTimeMillis() + 10000;
        boolean active = false;
        while (!active && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            active = app.getSharedPreferences("gamelive", Context.MODE_PRIVATE).getBoolean("active", false);
        }
        // The requests are printed even after a timeout, which shows how far the flow got.
        for (GamePlusServer.Request request : GamePlusServer.requests()) {
            System.out.println("server answered: " + request.method + " " + request.path + "?" + request.query);
        }
        System.out.println("\"active\" stored: " + active);
        // Reached whether the loop ended on the flag or on the timeout. An exception thrown
        // earlier skips it, so the server is left running.
        GamePlusServer.stop();
    }
}
