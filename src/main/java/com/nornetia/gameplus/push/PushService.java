/*
 * Polls the push server for notices on an alarm and turns each one into a notification that opens
 * a link, launches a game or offers its apk download. start saves the user and game ids, then
 * schedules this service and GamePushService. Each onStart uses a time stored in a file on
 * external storage to decide whether a fetch is due, sends PushFetchRequest asynchronously and
 * stops. That request writes the next due time, re-arms the alarm and calls showPushNotice for
 * each notice. lastFetchTime, alarmManager and alarmIntent are static so the request can reach
 * them.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.PushNotice;
import com.nornetia.gameplus.util.AppContext;
import com.nornetia.gameplus.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class PushService extends Service
{
  NotificationManager notificationManager;
  final static Random random = new Random(System.currentTimeMillis());
  static AlarmManager alarmManager;
  static PendingIntent alarmIntent;
  private static boolean alarmScheduled = false;
  private static boolean repeatingScheduled = false;
  /**
   * Set at the start of each onStart; PushFetchRequest adds the server interval to it, so it must
   * be set before the fetch is sent.
   */
  public static long lastFetchTime;
  private SharedPreferences preferences;

  /**
   * Returns the file's whole content decoded with the default charset, or null when storage is not
   * mounted, the file is absent or reading fails.
   */
  private static String readFile(File file)
  {
    String content = null;
    if (Environment.getExternalStorageState().equals("mounted") && file.exists())
    {
      try
      {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        while (true)
        {
          int count = inputStream.read(buffer);
          if (count == -1)
            break;
          outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toString();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return content;
  }

  protected static void scheduleAlarm(Context context)
  {
    Intent intent = new Intent(context, PushService.class);
    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this service; the new one is kept
    // in the static field that onStart and PushFetchRequest re-arm.
    alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    alarmManager = (AlarmManager)context.getSystemService("alarm");
    long now = System.currentTimeMillis();
    long interval = 60 * 1 * 1000;
    // The first alarm fires one minute from now and repeats each minute until onStart resets it to
    // hourly.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now + interval, interval, alarmIntent);
    context.startService(intent);
    alarmScheduled = true;
  }

  public static void start(Context context)
  {
    // The ids are saved first because scheduleAlarm starts both services at once and their onStart
    // reads them.
    saveUserInfo(context);
    scheduleAlarm(context);
    GamePushService.scheduleAlarm(context);
  }

  static void showPushNotice(PushService service, PushNotice notice)
  {
    boolean installed = true;
    PendingIntent pendingIntent;
    // A non-numeric type makes parseInt throw out of this method, so the notice is not shown.
    switch (Integer.parseInt(notice.getType()))
    {
    case 0:
      // open a web, phone or map target
      if (notice.getTarget() != null && notice.getTarget().length() > 0 && (notice.getTarget().startsWith("http:")
          || notice.getTarget().startsWith("https:") || notice.getTarget().startsWith("tel:")
          || notice.getTarget().startsWith("geo:")))
      {
        pendingIntent = PendingIntent.getActivity(service, 0, new Intent("android.intent.action.VIEW", Uri.parse(notice.getTarget())), 0);
        break;
      }
      // Any other scheme, or an empty target, leaves no intent and falls to the blank fallback
      // below.
      pendingIntent = null;
      break;
    case 1:
    {
      // launch the game if a recent enough version is installed, else offer the apk download
      pendingIntent = null;
      boolean matched = false;
      try
      {
        // A version code that is not a number throws inside the try, leaving matched false, so the
        // download is offered.
        for (PackageInfo info : service.getPackageManager().getInstalledPackages(0))
        {
          if (info.packageName.trim().equals(notice.getPackageName())
              && info.versionCode >= Integer.parseInt(notice.getVersionCode()))
          {
            matched = true;
            break;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (matched)
      {
        try
        {
          // A package without a launch activity gives a null intent; the exception is caught and,
          // since installed stays true, the notice gets the blank fallback.
          Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(notice.getPackageName().trim());
          launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          pendingIntent = PendingIntent.getActivity(service, 0, launchIntent, 0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          pendingIntent = null;
        }
      }
      else
      {
        installed = false;
      }
      if (!installed)
      {
        // ApkDownloadService reads target, version_code and game_name, and it refuses a target not
        // starting with http or a version code that is not a positive number.
        Intent downloadIntent = new Intent(service, ApkDownloadService.class);
        downloadIntent.putExtra("package", notice.getPackageName());
        downloadIntent.putExtra("version_code", notice.getVersionCode());
        downloadIntent.putExtra("version_name", notice.getVersionName());
        downloadIntent.putExtra("game_name", notice.getGameName());
        downloadIntent.putExtra("target", notice.getTarget());
        // With flags 0, an existing PendingIntent for the same service and request code is
        // returned with its earlier extras; type 2 passes FLAG_UPDATE_CURRENT, which overwrites
        // them.
        pendingIntent = PendingIntent.getService(service, 0, downloadIntent, 0);
      }
      break;
    }
    case 2:
    {
      // Type 2 first saves a non-empty callback to pushIntentFile, then behaves like type 1 with
      // the package name and version code trimmed.
      if (notice.getCallback() != null && !notice.getCallback().equals(""))
        writeFile(ServerConfig.pushIntentFile, "" + notice.getCallback());
      pendingIntent = null;
      boolean matched = false;
      try
      {
        for (PackageInfo info : service.getPackageManager().getInstalledPackages(0))
        {
          if (info.packageName.trim().equals(notice.getPackageName().trim())
              && info.versionCode >= Integer.parseInt(notice.getVersionCode().trim()))
          {
            matched = true;
            break;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (matched)
      {
        try
        {
          Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(notice.getPackageName().trim());
          launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          pendingIntent = PendingIntent.getActivity(service, 0, launchIntent, 0);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          pendingIntent = null;
        }
      }
      else
      {
        installed = false;
      }
      if (!installed)
      {
        Intent downloadIntent = new Intent(service, ApkDownloadService.class);
        downloadIntent.putExtra("package", notice.getPackageName());
        downloadIntent.putExtra("version_code", notice.getVersionCode());
        downloadIntent.putExtra("version_name", notice.getVersionName());
        downloadIntent.putExtra("game_name", notice.getGameName());
        downloadIntent.putExtra("target", notice.getTarget());
        downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent = PendingIntent.getService(service, 0, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      break;
    }
    default:
      pendingIntent = null;
      break;
    }
    Notification notification = new Notification();
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notification.defaults = Notification.DEFAULT_ALL;
    // The literal comparison always holds, so the gl_message_ggg icon is always used.
    if ("ggg".equals("ggg"))
      notification.icon = ResourceUtil.getDrawableId(service, "gl_message_ggg");
    else
      notification.icon = ResourceUtil.getDrawableId(service, "gl_message_snda");
    notification.when = System.currentTimeMillis();
    // The notification needs a content intent even when there is no target, so an empty intent is
    // used.
    PendingIntent contentIntent = pendingIntent == null ? PendingIntent.getActivity(service, 0, new Intent(), 0) : pendingIntent;
    notification.tickerText = notice.getMessage();
    notification.setLatestEventInfo(service, notice.getTitle(), notice.getMessage(), contentIntent);
    // A random id keeps each notice as a separate entry instead of replacing the last one.
    service.notificationManager.notify(random.nextInt(), notification);
  }

  /**
   * Deletes the old file and creates pushServiceDir before writing, and writes only while storage
   * is mounted; failures are only printed.
   */
  public static void writeFile(File file, String content)
  {
    if (file.exists())
      file.delete();
    if (!ServerConfig.pushServiceDir.exists())
      ServerConfig.pushServiceDir.mkdirs();
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      try
      {
        FileOutputStream outputStream = new FileOutputStream(file, false);
        outputStream.write(content.getBytes());
        outputStream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends a broadcast carrying only the LAUNCH action and no data.
   */
  public static void sendLaunchBroadcast(Context context)
  {
    Intent intent = new Intent();
    intent.setAction("com.nornetia.gameplus.intent.action.LAUNCH");
    context.sendBroadcast(intent);
  }

  public static void saveUserInfo(Context context)
  {
    // The file name, trailing space included, is the one both services read in onCreate; commit
    // writes synchronously, so the ids are in place before the services start.
    SharedPreferences.Editor editor = context.getSharedPreferences("PushService ", Context.MODE_PRIVATE).edit();
    editor.putString("user_id", GamePlus.getUserId());
    editor.putString("game_id", GamePlus.getGameId());
    editor.commit();
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    this.preferences = getSharedPreferences("PushService ", Context.MODE_PRIVATE);
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
  }

  public void onDestroy()
  {
    DebugLog.printInfo("PushService  Service destroyed");
  }

  public void onStart(Intent intent, int startId)
  {
    boolean fetchNow = false;
    super.onStart(intent, startId);
    lastFetchTime = System.currentTimeMillis();
    AppContext.init(getApplicationContext());
    DebugLog.printInfo("PushService  Service started with intent=" + intent);
    String userId = this.preferences.getString("user_id", null);
    String gameId = this.preferences.getString("game_id", null);
    // on the first start switch the alarm to an hourly interval
    if ((!repeatingScheduled) && (alarmManager != null) && (alarmIntent != null))
    {
      // First fires 58 minutes from now, two minutes before the hour, then hourly;
      // repeatingScheduled is static, so this happens once per process.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000L - 120000L, 3600000L, alarmIntent);
      repeatingScheduled = true;
    }
    if ((userId == null) || (userId.trim().equals("")))
    {
      DebugLog.printInfo("PushService  User ID not found.");
      stopSelf();
      return;
    }
    if ((gameId == null) || (gameId.trim().equals("")))
    {
      DebugLog.printInfo("PushService Game ID not found.");
      stopSelf();
      return;
    }
    // Without mounted storage no time file can be read or written, so this run ends without
    // fetching and without stopSelf.
    if (!Environment.getExternalStorageState().equals("mounted"))
      return;
    String nextFetch = readFile(ServerConfig.pushTimeFile);
    if ((nextFetch != null) && (!nextFetch.trim().equals("")))
    {
      // A malformed stored time makes parseLong throw out of onStart.
      long nextFetchTime = Long.parseLong(nextFetch);
      // A fetch is due when the stored time is at or before now; e.g. a stored T+295000 checked by
      // a start at T+415000 fetches.
      if (nextFetchTime <= lastFetchTime)
        fetchNow = true;
      else
        DebugLog.printInfo("PushService " + (nextFetchTime - lastFetchTime) / 1000L + " seconds left to get push notice");
    }
    else
    {
      fetchNow = true;
    }
    DebugLog.printInfo("PushService get push notices now = " + fetchNow);
    if (fetchNow)
    {
      TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService("phone");
      String deviceId = telephonyManager.getDeviceId();
      String url = ServerConfig.gameplusUrl + "/open/getpushmessage.php?userid=" + userId + "&deviceid=" + deviceId + "&gameid=" + gameId;
      GLRequestExecutor.doAsync(new PushFetchRequest(this, url));
    }
    // Stops at once; the request runs asynchronously and reports through PushFetchRequest with
    // this service object.
    stopSelf();
  }
}
