/*
 * Runs ApkDownloadService.downloadApk off the service's thread, removing the notification on an
 * I/O error and always stopping the service once the download returns.
 */
package com.nornetia.gameplus.push;

import java.io.IOException;

final class DownloadThread extends Thread
{
  private ApkDownloadService service;

  DownloadThread(ApkDownloadService service)
  {
    this.service = service;
  }

  public final void run()
  {
    try
    {
      this.service.downloadApk(this.service.target);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      this.service.notificationManager.cancel(0);
    }
    finally
    {
      this.service.stopSelf();
    }
  }
}
