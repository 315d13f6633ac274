/*
 * Turns the download messages posted by ApkDownloadService into updates of its notification with
 * id 0, reading the service's notification, game name and context fields directly.
 */
package com.nornetia.gameplus.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.nornetia.gameplus.util.ResourceUtil;

import java.io.File;

final class DownloadHandler extends Handler
{
  private ApkDownloadService service;

  DownloadHandler(ApkDownloadService service)
  {
    this.service = service;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 3: // no storage for the apk
    case 4: // no content length
    case 0:
      // Failure and cancel codes only remove the progress notification; no error text is shown.
      this.service.notificationManager.cancel(0);
      break;
    case 1:
    {
      int progress = message.arg1;
      RemoteViews contentView = this.service.notification.contentView;
      // Below 100 only the title and bar change; 100 is sent only once the stream has ended, so it
      // marks a finished file.
      if (progress < 100)
      {
        String title = String.format(this.service.getString(ResourceUtil.getStringId(this.service.context, "gl_push_downloading")), new Object[] { this.service.gameName });
        contentView.setTextViewText(ResourceUtil.getViewId(this.service.context, "gl_push_title"), title);
        contentView.setProgressBar(ResourceUtil.getViewId(this.service.context, "gl_push_progress"), 100, progress, false);
      }
      else
      {
        // Assigning replaces FLAG_SHOW_LIGHTS, so the finished notification is dismissed when
        // tapped.
        this.service.notification.flags = Notification.FLAG_AUTO_CANCEL;
        String title = String.format(this.service.getString(ResourceUtil.getStringId(this.service.context, "gl_push_downloaded")), new Object[] { this.service.gameName });
        contentView.setTextViewText(ResourceUtil.getViewId(this.service.context, "gl_push_title"), title);
        contentView.setProgressBar(ResourceUtil.getViewId(this.service.context, "gl_push_progress"), 100, progress, false);
        // tapping the finished notification installs the apk
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // This path must match the one downloadApk writes to: the root of external storage plus
        // app.apk.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "app.apk")), "application/vnd.android.package-archive");
        this.service.notification.contentIntent = PendingIntent.getActivity(this.service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      // Posting with the same id 0 redraws the existing entry instead of adding a new one.
      this.service.notificationManager.notify(0, this.service.notification);
      break;
    }
    default:
      break;
    }
  }
}
