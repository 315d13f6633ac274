package com.nornetia.gameplus.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.stream.Collectors;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePushServiceTest {

    /** Without a stored user it stops; with one it fetches fetch.php from the push URL and shows the notice. */
    @Test
    public void startFetchesAndShowsNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Harness.serve();
        GamePlus.registerGame(app, "YOUR_GAME_ID", "key");
        GamePlus.setUserId(null);
        PushService.saveUserInfo(app);
        ServiceController<GamePushService> none = Robolectric.buildService(GamePushService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(none.get()).isStoppedBySelf());

        String userId = String.valueOf(System.nanoTime());
        GamePlus.setUserId(userId);
        PushService.saveUserInfo(app);
        Robolectric.buildService(GamePushService.class, new Intent(app, GamePushService.class)).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Harness.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        List<String> queries = GamePlusServer.requests().stream().filter(r -> r.path.equals("/fetch.php"))
                .map(r -> r.query).collect(Collectors.toList());
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).startsWith("userid=" + userId + "&") && queries.get(0).endsWith("&gameid=YOUR_GAME_ID"));
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("活动通知", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新活动开始了", notice.tickerText);
        assertEquals(ResourceUtil.getDrawableId(app, "gl_game_notice"), notice.icon);
    }
}
