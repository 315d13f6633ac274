/*
 * Downloads an apk from a notice's URL to app.apk at the root of external storage and shows its
 * progress in a notification. onStart checks the intent extras, posts notification id 0 and starts
 * a DownloadThread, which runs downloadApk on a worker thread and stops the service when it
 * returns. downloadApk reports through sendProgress to DownloadHandler, which updates or cancels
 * that notification. Stopping the service sets downloadCancelled, which the copy loop checks after
 * each buffer.
 */
package com.nornetia.gameplus.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.RemoteViews;

import com.nornetia.gameplus.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadService extends Service
{
  String target;
  String gameName;
  Notification notification;
  Context context = this;
  private int versionCode;
  /**
   * Built with the service, so it uses the looper of the thread that created the service and
   * handles messages there rather than on the download thread.
   */
  private Handler handler = new DownloadHandler(this);
  /**
   * Volatile because onDestroy writes it on the service's thread while the copy loop on the worker
   * thread reads it.
   */
  private volatile boolean downloadCancelled;
  NotificationManager notificationManager;

  /**
   * Codes read by DownloadHandler are 0 for cancelled, 1 for progress in arg1 (100 meaning
   * finished), 3 for no mounted storage or no room, and 4 for unknown length.
   */
  private void sendProgress(int what, int arg1)
  {
    Message message = this.handler.obtainMessage();
    message.what = what;
    message.arg1 = arg1;
    this.handler.sendMessage(message);
  }

  public final void downloadApk(String url)
    throws IOException
  {
    this.downloadCancelled = false;
    String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String apkPath = storagePath + File.separator + "app.apk";
    URLConnection connection = new URL(url).openConnection();
    connection.connect();
    InputStream inputStream = connection.getInputStream();
    int contentLength = connection.getContentLength();
    // getContentLength gives -1 when the server sends no length, and without a positive length no
    // percentage can be computed.
    if (contentLength <= 0)
    {
      sendProgress(4, 0);
      inputStream.close();
      return;
    }
    if (inputStream == null)
      throw new RuntimeException("apk cann't download :" + url);
    if (!Environment.getExternalStorageState().equals("mounted"))
    {
      sendProgress(3, 0);
      inputStream.close();
      return;
    }
    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // Block size times free blocks is taken as long so a large volume does not overflow int before
    // the comparison.
    if ((long)statFs.getBlockSize() * statFs.getAvailableBlocks() < contentLength)
    {
      sendProgress(3, 0);
      inputStream.close();
      return;
    }
    File apkFile = new File(apkPath);
    if (apkFile.exists())
      apkFile.delete();
    FileOutputStream outputStream = new FileOutputStream(apkPath);
    byte[] buffer = new byte[1024];
    sendProgress(1, 0);
    int downloaded = 0;
    int lastProgress = 0;
    int progress;
    do
    {
      int count = inputStream.read(buffer);
      if (count == -1)
      {
        sendProgress(1, 100);
        progress = 100;
        break;
      }
      outputStream.write(buffer, 0, count);
      downloaded += count;
      // The product is taken as long so files over about 21 MB don't overflow int; e.g. 1024 of
      // 2048 bytes gives 50.
      progress = (int)((long)downloaded * 100 / contentLength);
      // report progress only in steps of more than four percent
      if (progress > lastProgress + 4)
      {
        if (progress < 100)
          sendProgress(1, progress);
        lastProgress = progress;
      }
    }
    while (!this.downloadCancelled);
    // A flag set here means the copy was cut short, and code 0 makes DownloadHandler remove the
    // notification.
    if (this.downloadCancelled)
      sendProgress(0, progress);
    outputStream.close();
    try
    {
      inputStream.close();
    }
    catch (Exception e)
    {
      Log.e("tag", "error: " + e.getMessage(), e);
    }
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    this.notificationManager = ((NotificationManager)getSystemService("notification"));
  }

  public void onDestroy()
  {
    super.onDestroy();
    this.downloadCancelled = true;
  }

  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
    this.target = intent.getStringExtra("target");
    try
    {
      // A missing version_code extra also makes parseInt throw NumberFormatException, so the
      // service stops.
      this.versionCode = Integer.parseInt(intent.getStringExtra("version_code"));
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      stopSelf();
      return;
    }
    this.gameName = intent.getStringExtra("game_name");
    // The lowercase http prefix also admits https; a version code of zero or less ends the service
    // without a download.
    if ((this.target.toLowerCase().startsWith("http")) && (this.versionCode > 0))
    {
      int gggIcon = ResourceUtil.getDrawableId(this, "gl_message_ggg");
      int icon = !"ggg".equals("ggg") ? ResourceUtil.getDrawableId(this, "gl_message_snda") : gggIcon;
      long when = System.currentTimeMillis();
      this.notification = new Notification(icon, "", when);
      this.notification.flags = Notification.FLAG_SHOW_LIGHTS;
      this.notification.contentView = new RemoteViews(this.context.getPackageName(), ResourceUtil.getLayoutId(this, "gl_download_notification"));
      this.notification.contentIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 0);
      // Id 0 is the entry DownloadHandler later redraws or cancels; the blank content intent is
      // replaced by the install intent when the download finishes.
      this.notificationManager.notify(0, this.notification);
      // the service stops when the download ends: stopping it now would cancel the download
      new DownloadThread(this).start();
      return;
    }
    stopSelf();
  }
}
