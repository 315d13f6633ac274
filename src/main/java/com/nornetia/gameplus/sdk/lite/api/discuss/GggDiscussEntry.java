/*
 * Opens a detail activity of the package named by MARKET_PACKAGE when an installed copy has at
 * least MIN_VERSION_CODE. The activity receives the user's nickname, id and this game's package
 * name. Otherwise it shows GggApkUpdateDialog, which offers to download that app's APK. The
 * dialog's message depends on whether the app is absent or only too old.
 */
package com.nornetia.gameplus.sdk.lite.api.discuss;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.UUID;

public class GggDiscussEntry
{
  private static String DOWNLOAD_URL = "https://www.market.example/client/download.cgi?marketChannel=8";
  private static String MARKET_PACKAGE = "cn.ggg.market";
  private static String MARKET_ACTIVITY = "cn.ggg.market.activity.GameDetailV2";
  private static int MIN_VERSION_CODE = 2060;

  public static void enter(Activity activity)
  {
    // The random UUID gives each call a new file name, so the dialog's existing-file check never
    // finds a file from an earlier call.
    String fileName = "ggg" + UUID.randomUUID() + ".apk";
    String message;
    try
    {
      // getPackageInfo throws NameNotFoundException when the package is absent, which selects the
      // download message instead of the update message.
      PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(MARKET_PACKAGE, PackageManager.GET_ACTIVITIES);
      // A recent enough market app is opened directly
      if ((packageInfo != null) && (packageInfo.versionCode >= MIN_VERSION_CODE))
      {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MARKET_PACKAGE, MARKET_ACTIVITY));
        // The activity is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("nickname", GamePlus.getNickName());
        intent.putExtra("uid", GamePlus.getUserId());
        intent.putExtra("gamePackageName", activity.getPackageName());
        activity.startActivity(intent);
        return;
      }
      message = activity.getString(ResourceUtil.getStringId(activity, "gl_update_ggg"));
    }
    catch (PackageManager.NameNotFoundException e)
    {
      message = activity.getString(ResourceUtil.getStringId(activity, "gl_update_download_ggg"));
    }
    // The dialog is not optional, shows MIN_VERSION_CODE as its version and passes an empty
    // extraInfo.
    new GggApkUpdateDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_share"), false, "" + MIN_VERSION_CODE, "", DOWNLOAD_URL, message, fileName).show();
  }
}
