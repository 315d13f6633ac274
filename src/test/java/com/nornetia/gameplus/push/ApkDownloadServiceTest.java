/*
 * Drives ApkDownloadService under Robolectric against the local server from Harness.serve(),
 * checking a full download and an early stop on a bad version code. setUp mounts external storage
 * and registers its StatFs figures before every test, so the service finds a writable card with
 * room. start() builds the intent with the target URL, version code and game name, then runs
 * create and onStartCommand in that order. The tests watch the shadowed NotificationManager and
 * the service's self-stop flag, polling with Harness.waitFor because the download finishes on
 * another thread.
 */
package com.nornetia.gameplus.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServiceTest {

    private Application app;
    private NotificationManager notifications;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Harness.serve() returns the server's base URL, which start() joins with /files/game.apk
        // to form the download target.
        url = Harness.serve();
        // Without MEDIA_MOUNTED and StatFs figures for the storage directory (1000 total, free and
        // available blocks), the service would find no usable external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * Builds and starts a new service instance per call; startCommand(0, 1) passes no flags and
     * start id 1, and the version code goes in as given, so a non-numeric one can be fed.
     */
    private ServiceController<ApkDownloadService> start(String versionCode) {
        Intent intent = new Intent(app, ApkDownloadService.class).putExtra("target", url + "/files/game.apk")
                .putExtra("version_code", versionCode).putExtra("game_name", "新游戏");
        return Robolectric.buildService(ApkDownloadService.class, intent).create().startCommand(0, 1);
    }

    /** The apk is downloaded under a progress notification, which ends as one whose tap installs it; the service stops once it is done. */
    @Test
    public void downloadsAndOffersInstall() throws Exception {
        ServiceController<ApkDownloadService> service = start("3");
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy(); // as the system does with a service that stopped itself
        }
        // Exactly one notification is posted, and its index 0 is then reread until it changes, so
        // the progress notification is expected to be replaced in place rather than joined by a
        // second.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Polls until index 0 carries exactly FLAG_AUTO_CANCEL; the equality, not a bit test, also
        // demands that no other flag from the progress stage remains.
        Harness.waitFor(() -> shadowOf(notifications).getNotification(0).flags == Notification.FLAG_AUTO_CANCEL);
        Harness.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The apk is expected as app.apk directly under the external storage directory, whatever
        // the game name or target path.
        File apk = new File(Environment.getExternalStorageDirectory(), "app.apk");
        assertEquals("game apk bytes of the GamePlus server stand-in", new String(Files.readAllBytes(apk.toPath())));
        // The finished notification's PendingIntent is unwrapped to the intent it would fire,
        // which must be a VIEW of the file URI with the package-archive MIME type, the system's
        // install request.
        Intent install = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A version code that is no number stops the service with no notification. */
    @Test
    public void badVersionCodeStops() throws Exception {
        // "x" cannot be parsed as a number, so the service must stop inside startCommand itself,
        // before posting anything; no waiting is needed.
        ServiceController<ApkDownloadService> service = start("x");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
