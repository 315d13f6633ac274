/*
 * Tests GLGamePlusEntryUI's forum entry, which opens the market app's game page when a recent
 * enough version is installed, and otherwise shows a GggApkUpdateDialog that downloads and
 * installs it. setUp points GggDiscussEntry's DOWNLOAD_URL at the local server by reflection and
 * empties ServerConfig.apkDir so the file counts see only this test's download. installMarket
 * registers cn.ggg.market with a chosen versionCode in the shadow PackageManager; 2060 is accepted
 * and 2059 is not. Dialog parts are found by resource name through ResourceUtil.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.discuss.GggApkUpdateDialog;
import com.nornetia.gameplus.sdk.lite.api.discuss.GggDiscussEntry;
import com.nornetia.gameplus.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.GamePlusServer;
import support.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLGamePlusEntryUITest {

	private Activity activity;
	private String server;

	@Before
	public void setUp() throws Exception {
		server = Harness.serve();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamePlus.registerGame(activity, "YOUR_GAME_ID", "YOUR_GAME_KEY");
		GamePlus.setUserSid("sid9");
		GamePlus.setUserId("10009");
		GamePlus.setNickName("玩家10009");
		// The marketChannel=8 query set here must reach the server unchanged, as the download test
		// checks.
		ReflectionHelpers.setStaticField(GggDiscussEntry.class, "DOWNLOAD_URL", server + "/client/download.cgi?marketChannel=8");
		File[] old = ServerConfig.apkDir.listFiles();
		// listFiles returns null when the folder does not exist yet, which the loop guard allows.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	private void installMarket(int versionCode) {
		// Only the package name, versionCode and an ApplicationInfo for the same package are
		// filled in.
		PackageInfo market = new PackageInfo();
		market.packageName = "cn.ggg.market";
		market.versionCode = versionCode;
		market.applicationInfo = new ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		shadowOf(activity.getPackageManager()).installPackage(market);
	}

	private View view(Dialog dialog, String name) {
		return dialog.findViewById(ResourceUtil.getViewId(activity, name));
	}

	/** A recent market app installed: the entry opens it with the user's nickname and id. */
	@Test
	public void entryOpensRecentMarketApp() {
		installMarket(2060);
		GLGamePlusEntryUI.addEntry(activity, GLGamePlusEntryUI.RIGHT_BOTTOM);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The entry is the content frame's last child.
		content.getChildAt(content.getChildCount() - 1).performClick();
		// The intent names GameDetailV2 in the market package explicitly and carries nickname, uid
		// and the game's own package as extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.ggg.market", intent.getComponent().getPackageName());
		assertEquals("cn.ggg.market.activity.GameDetailV2", intent.getComponent().getClassName());
		assertEquals("玩家10009", intent.getStringExtra("nickname"));
		assertEquals("10009", intent.getStringExtra("uid"));
		assertEquals(activity.getPackageName(), intent.getStringExtra("gamePackageName"));
	}

	/** No market app: the update dialog downloads the apk into the apk folder and installs it. */
	@Test
	public void updateDialogDownloadsAndInstallsMarketApk() throws Exception {
		GLGamePlusEntryUI.show(activity);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GggApkUpdateDialog);
		// Runs pending main-thread work before the dialog's text and buttons are used.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("您还没有安装GGG客户端，请下载安装", ((TextView) view(dialog, "gl_update_content")).getText().toString());

		// OK starts the download; the install row becomes visible only once it ends, so the test
		// polls for that.
		view(dialog, "gl_btn_ok").performClick();
		Harness.waitFor(() -> view(dialog, "gl_update_bottom_install").getVisibility() == View.VISIBLE);
		assertEquals("100%", ((TextView) view(dialog, "gl_download_percent")).getText().toString());
		// The download request must carry the query from DOWNLOAD_URL and the sid in a SID header.
		GamePlusServer.Request request = Harness.request("/client/download.cgi");
		assertEquals("marketChannel=8", request.query);
		assertEquals("sid9", request.headers.get("SID"));
		File[] apks = ServerConfig.apkDir.listFiles();
		assertEquals(1, apks.length);
		// The file name must start with ggg and end with .apk; the middle is not checked.
		assertTrue(apks[0].getName().startsWith("ggg") && apks[0].getName().endsWith(".apk"));
		assertEquals("market apk bytes of the GamePlus server stand-in", new String(Files.readAllBytes(apks[0].toPath()), "UTF-8"));

		// Install fires a VIEW of the file URI with the package-archive type and closes the
		// dialog.
		view(dialog, "gl_btn_install").performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apks[0]), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(dialog.isShowing());
	}

	/** An old market app: the dialog says to update; a failed download says so and offers the update again. */
	@Test
	public void failedDownloadSaysSo() throws Exception {
		// 2059 is one below the accepted 2060, so the dialog asks for an update.
		installMarket(2059);
		// A path the server doesn't serve makes the download fail.
		ReflectionHelpers.setStaticField(GggDiscussEntry.class, "DOWNLOAD_URL", server + "/client/none.cgi");
		GLGamePlusEntryUI.show(activity);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertSame(GggApkUpdateDialog.class, dialog.getClass());
		assertEquals("您的GGG客户端版本过低，请更新后使用", ((TextView) view(dialog, "gl_update_content")).getText().toString());
		shadowOf(activity.getMainLooper()).idle();
		view(dialog, "gl_btn_ok").performClick();
		// The failure toast is awaited because the download ends off the main thread.
		Harness.waitFor(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// After failure the update row is back and the download row hidden, so the user can retry;
		// no install starts and no file is left.
		assertEquals(View.VISIBLE, view(dialog, "gl_update_bottom_update").getVisibility());
		assertEquals(View.GONE, view(dialog, "gl_update_bottom_dowload").getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
		File[] apks = ServerConfig.apkDir.listFiles();
		assertTrue(apks == null || apks.length == 0);
	}
}
