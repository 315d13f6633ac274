/*
 * Follows the path from a dialog login to GamePushService fetching and showing a notice, all
 * against the local server. It reuses the WoaLoginDialogTest helpers to open the login dialog and
 * log in, then reads the shadow application's queue of started services and the shadow
 * AlarmManager to prove the login both started the service and scheduled it. Robolectric records
 * startService calls without running them, so the captured intent is run by hand, after which the
 * single fetch.php request and the posted notice are checked.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog;
import com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialogTest;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.stream.Collectors;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePushServiceTest {

    /** Without a stored user it stops; a login through the dialog starts it and sets its alarm, and it fetches fetch.php and shows the notice. */
    @Test
    public void loginStartsItAndItShowsTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no user stored yet, a bare start has nobody to fetch for and stops at once.
        ServiceController<GamePushService> none = Robolectric.buildService(GamePushService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(none.get()).isStoppedBySelf());

        WoaLoginDialogTest.start();
        WoaLoginDialog dialog = WoaLoginDialogTest.open();
        WoaLoginDialogTest.view(dialog, "btn_login_snda").performClick();
        WoaLoginDialogTest.accountLogin(dialog, "gina", "pw", false);
        Harness.waitFor(() -> WoaLoginDialogTest.users.size() == 1);
        Intent started = null;
        // Drains every started-service intent and keeps the last one aimed at GamePushService;
        // other services are skipped, and a later match overrides an earlier one.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = GamePushService.class.getName().equals(next.getComponent().getClassName()) ? next : started;
        }
        assertNotNull(started);
        boolean alarm = false;
        // An alarm counts when its PendingIntent wraps an intent filter-equal to the started one,
        // so action, data, type, component and categories must match while extras are ignored.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarm |= started.filterEquals(shadowOf(scheduled.operation).getSavedIntent());
        }
        assertTrue(alarm);

        Robolectric.buildService(GamePushService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Harness.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        // Only fetch.php requests are kept, and exactly one must exist, so a repeated fetch fails
        // the test.
        List<String> queries = GamePlusServer.requests().stream().filter(r -> r.path.equals("/fetch.php"))
                .map(r -> r.query).collect(Collectors.toList());
        assertEquals(1, queries.size());
        String userId = WoaLoginDialogTest.users.get(0).id;
        // The user id must be the first parameter and the game id the last; anything between is
        // not checked, and the query is the failure message.
        assertTrue(queries.get(0), queries.get(0).startsWith("userid=" + userId + "&") && queries.get(0).endsWith("&gameid=YOUR_GAME_ID"));
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("活动通知", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新活动开始了", notice.tickerText);
        assertEquals(ResourceUtil.getDrawableId(app, "gl_game_notice"), notice.icon);
    }
}
