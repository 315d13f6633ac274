/*
 * Tests PushService's scheduling, its due-time gate, its handling of the server's fetch reply and
 * the tap action each notice type gets. setUp registers the game, sets a distinct user id per run
 * from System.nanoTime(), which the fetch query must carry, and deletes ServerConfig.pushTimeFile
 * so no stored next fetch time survives from an earlier test. The tests reach the service both
 * through its lifecycle, built with Robolectric, and through static members: lastFetchTime,
 * writeFile, saveUserInfo, scheduleAlarm and showPushNotice, plus PushFetchRequest.onSuccess fed a
 * hand-built reply. Every expected stored time follows one rule: lastFetchTime plus the interval
 * in milliseconds minus 5000.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.model.PushNotice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private Application app;
    private NotificationManager notifications;
    private String userId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Harness.serve();
        GamePlus.registerGame(app, "YOUR_GAME_ID", "key");
        userId = String.valueOf(System.nanoTime());
        GamePlus.setUserId(userId);
        // A next fetch time left in the future by another test would make a start skip the fetch.
        ServerConfig.pushTimeFile.delete();
        notifications = app.getSystemService(NotificationManager.class);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * Returns the first posted notification whose EXTRA_TITLE equals the title, or null when none
     * does.
     */
    private Notification titled(String title) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    /**
     * Each call builds a new instance with an explicit intent, so create and onStartCommand run
     * afresh.
     */
    private void startService() {
        Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
    }

    /** The login's start schedules the service; started, it fetches the notices, stores the next fetch time and shows them. */
    @Test
    public void startFetchesAndShowsNotices() throws Exception {
        PushService.start(app);
        // PushService.start must start the service at once and also set a repeating alarm with a
        // 60000 ms interval.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(60000, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getIntervalMs());

        // The recorded start is run by hand, as Robolectric does not run it.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        Harness.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        String query = Harness.request("/open/getpushmessage.php").query;
        assertTrue(query, query.startsWith("userid=" + userId + "&") && query.endsWith("&gameid=YOUR_GAME_ID"));
        // With no interval given, the stored time is the fetch time plus an hour less five
        // seconds, e.g. a fetch at 1000000 stores 1000000 + 3600000 - 5000 = 4595000.
        assertEquals(String.valueOf(PushService.lastFetchTime + 3600000 - 5000), read(ServerConfig.pushTimeFile));
        // A web notice's tap is a VIEW of its URL, while a download notice's tap goes to
        // ApkDownloadService with the apk URL in the target extra.
        Intent web = shadowOf(titled("活动通知").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(GamePlusServer.start() + "/ad/login.html", web.getDataString());
        Intent download = shadowOf(titled("新游戏").contentIntent).getSavedIntent();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(GamePlusServer.start() + "/files/game.apk", download.getStringExtra("target"));
    }

    /** Before the stored next fetch time a start sends nothing; once it has passed, the next start fetches again. */
    @Test
    public void fetchesOnlyWhenDue() throws Exception {
        // saveUserInfo stores the current user for the service to fetch for; the stored time one
        // minute ahead makes the first start skip the fetch.
        PushService.saveUserInfo(app);
        PushService.writeFile(ServerConfig.pushTimeFile, String.valueOf(System.currentTimeMillis() + 60000));
        startService();
        // A time 1 ms in the past is due, so this second start fetches; a total of one
        // getpushmessage.php request proves the first start sent none.
        PushService.writeFile(ServerConfig.pushTimeFile, String.valueOf(System.currentTimeMillis() - 1));
        startService();
        Harness.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        // 3595000 is 3600000 minus 5000: the hour interval less the early margin.
        assertEquals(String.valueOf(PushService.lastFetchTime + 3595000), read(ServerConfig.pushTimeFile));
        long fetches = GamePlusServer.requests().stream().filter(r -> r.path.equals("/open/getpushmessage.php")).count();
        assertEquals(1, fetches);
    }

    /** The server's interval (seconds) sets the next fetch time, 5 s early, and the alarm; 0 means an hour. */
    @Test
    public void intervalSetsNextFetchTimeAndAlarm() throws Exception {
        // scheduleAlarm sets the first alarm; after the reply, the next scheduled alarm must carry
        // the reply's interval.
        PushService.scheduleAlarm(app);
        PushService service = Robolectric.buildService(PushService.class).create().get();
        // Fixing lastFetchTime makes stored times exact: 1000000 + 120 s × 1000 - 5000 = 1115000.
        PushService.lastFetchTime = 1000000;
        // The reply map follows the server's envelope: code 1000 and a JSON data string whose
        // interval is a string in seconds.
        new PushFetchRequest(service, null).onSuccess(data("{\"interval\":\"120\",\"notices\":[]}"));
        assertEquals("1115000", read(ServerConfig.pushTimeFile));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(120000, alarm.getIntervalMs());
        // The alarm fires one interval after the stored next fetch time: 1115000 + 120000 =
        // 1235000.
        assertEquals(1115000 + 120000, alarm.getTriggerAtMs());

        // Interval 0 falls back to an hour, 1000000 + 3600000 - 5000 = 4595000, and an empty
        // notices list posts nothing.
        new PushFetchRequest(service, null).onSuccess(data("{\"interval\":\"0\",\"notices\":[]}"));
        assertEquals("4595000", read(ServerConfig.pushTimeFile));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Wraps a data JSON string in a reply map with code 1000, the code these tests use for
     * success.
     */
    private static Map<String, String> data(String data) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", "1000");
        map.put("data", data);
        return map;
    }

    /**
     * Clears all notifications first so the new one sits at index 0, shows a notice built from the
     * arguments with a fixed title, and returns the intent its tap would fire.
     */
    private Intent tap(PushService service, String type, String target, String packageName, String versionCode, String callback) {
        PushNotice notice = new PushNotice();
        notice.setType(type);
        notice.setTitle("t");
        notice.setTarget(target);
        notice.setPackageName(packageName);
        notice.setVersionCode(versionCode);
        notice.setCallback(callback);
        notifications.cancelAll();
        PushService.showPushNotice(service, notice);
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** Type 0 opens web, phone and map targets only; types 1 and 2 launch a recent enough install, else offer the download; type 2 stores its callback. */
    @Test
    public void noticeTypesChooseTheTap() throws Exception {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        String game = app.getPackageName();
        // A geo: target becomes the tap's data; a market: target isn't opened, so the tap intent
        // is empty and filter-equal to new Intent().
        assertEquals("geo:0,0?q=x", tap(service, "0", "geo:0,0?q=x", "", "", "").getDataString());
        assertTrue(tap(service, "0", "market://details?id=x", "", "", "").filterEquals(new Intent()));

        // The installed game does not meet version 2, so the tap offers the download with
        // FLAG_ACTIVITY_NEW_TASK as its only flag, and type 2 writes its callback to
        // pushIntentFile.
        Intent offer = tap(service, "2", "http://h/g.apk", game, "2", "cb=1");
        assertEquals(ApkDownloadService.class.getName(), offer.getComponent().getClassName());
        assertEquals("2", offer.getStringExtra("version_code"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, offer.getFlags());
        assertEquals("cb=1", read(ServerConfig.pushIntentFile));

        // Version 1 is met, so the tap launches the package's GGGActivity with only
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        Intent launch = tap(service, "2", "", game, "1", "");
        assertEquals(game + ".GGGActivity", launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, launch.getFlags());
        // A package that isn't installed gets the download offer even at version 1.
        assertEquals(ApkDownloadService.class.getName(), tap(service, "1", "", "com.example.other", "1", "").getComponent().getClassName());
        assertEquals(game + ".GGGActivity", tap(service, "1", "", game, "1", "").getComponent().getClassName());
    }
}
