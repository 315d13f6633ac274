package com.nornetia.gameplus.sdk.lite.api.discuss;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.sign.AuthToken;
import com.nornetia.gameplus.sign.AuthTokenBuilder;
import com.nornetia.gameplus.sign.HeaderKeys;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GggApkUpdateDialog$DownloadGame
  implements Runnable
{
  private GggApkUpdateDialog dialog;
  private File apkFile;
  private String url;

  public GggApkUpdateDialog$DownloadGame(GggApkUpdateDialog dialog, File apkFile, String url)
  {
    this.dialog = dialog;
    this.apkFile = apkFile;
    this.url = url;
  }

  public boolean download(File file, String url) throws IOException
  {
    boolean result = false;
    BufferedOutputStream out = null;
    InputStream content = null;
    if ((file.exists()) && (file.isDirectory()))
    {
      result = false;
    }
    else if (file.exists())
    {
      result = true;
    }
    else
    {
      file.getParentFile().mkdirs();
      // Download into a temporary file and rename it once complete
      File tmpFile = new File(file.getAbsolutePath() + ".tmp");
      try
      {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        request.setHeader(HeaderKeys.versionHeader, "1.0.0.0");
        request.setHeader(HeaderKeys.sidHeader, GamePlus.getUserSid());
        request.setHeader(HeaderKeys.gameIdHeader, GamePlus.getGameId());
        AuthToken authToken = AuthTokenBuilder.createToken();
        request.setHeader(HeaderKeys.gameSeedHeader, authToken.getTimestamp());
        request.setHeader(HeaderKeys.gameSkeyHeader, authToken.getSign());
        if (AppInfo.getChannel() != null)
          request.setHeader(HeaderKeys.channelHeader, AppInfo.getChannel());
        HttpResponse response = client.execute(request);
        if (response.getStatusLine().getStatusCode() != 200)
        {
          result = false;
        }
        else
        {
          tmpFile.createNewFile();
          dialog.totalBytes = (int) response.getEntity().getContentLength();
          dialog.downloadedBytes = 0;
          dialog.handler.sendMessage(dialog.handler.obtainMessage(2));
          content = response.getEntity().getContent();
          out = new BufferedOutputStream(new FileOutputStream(tmpFile));
          byte[] buffer = new byte[4096];
          int read = content.read(buffer);
          while (read != -1)
          {
            out.write(buffer, 0, read);
            dialog.downloadedBytes += read;
            read = content.read(buffer);
            dialog.handler.sendMessage(dialog.handler.obtainMessage(2));
          }
          tmpFile.renameTo(file);
          result = true;
        }
      }
      catch (IOException e)
      {
        DebugLog.printMessage(e.getMessage());
        throw e;
      }
      finally
      {
        if (out != null)
          out.close();
        if (content != null)
          content.close();
      }
    }
    return result;
  }

  @Override
  public void run()
  {
    try
    {
      if (download(apkFile, url))
        dialog.handler.sendMessage(dialog.handler.obtainMessage(4));
      else
        dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
    }
    catch (Exception e)
    {
      dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
    }
  }
}
