package com.nornetia.gameplus.sdk.lite.api.discuss;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.io.File;

class GggApkUpdateDialog$1 extends Handler
{
  private GggApkUpdateDialog dialog;
  private File apkFile = null;

  GggApkUpdateDialog$1(GggApkUpdateDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      dialog.canDismiss = true;
      dialog.bottomUpdateLayout.setVisibility(View.VISIBLE);
      dialog.downloadLayout.setVisibility(View.GONE);
      dialog.installLayout.setVisibility(View.GONE);
      if (dialog.isOptional)
        dialog.cancelButton.setVisibility(View.GONE);
      break;

    case 1:
      dialog.canDismiss = true;
      dialog.bottomUpdateLayout.setVisibility(View.GONE);
      dialog.downloadLayout.setVisibility(View.VISIBLE);
      dialog.installLayout.setVisibility(View.GONE);
      if (dialog.isOptional)
        dialog.uninstallButton.setVisibility(View.GONE);
      apkFile = null;
      if (StringUtil.isEmpty(dialog.apkFileName))
        dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
      apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
      GLRequestExecutor.doAsync(new GggApkUpdateDialog$DownloadGame(dialog, apkFile, dialog.downloadUrl));
      break;

    case 2:
      dialog.canDismiss = false;
      dialog.bottomUpdateLayout.setVisibility(View.GONE);
      dialog.downloadLayout.setVisibility(View.VISIBLE);
      dialog.installLayout.setVisibility(View.GONE);
      dialog.progressBar.setMax(dialog.totalBytes);
      dialog.progressBar.setProgress(dialog.downloadedBytes);
      int percent = (int) ((float) dialog.progressBar.getProgress() / dialog.progressBar.getMax() * 100.0F);
      dialog.percentText.setText(percent + "%");
      break;

    case 3:
      dialog.canDismiss = true;
      dialog.bottomUpdateLayout.setVisibility(View.VISIBLE);
      dialog.downloadLayout.setVisibility(View.GONE);
      dialog.installLayout.setVisibility(View.GONE);
      ToastUtil.showToast(dialog.mContext, ResourceUtil.getStringId(dialog.mContext, "gl_update_download_fail"));
      break;

    case 4:
      dialog.canDismiss = true;
      dialog.bottomUpdateLayout.setVisibility(View.GONE);
      dialog.downloadLayout.setVisibility(View.GONE);
      dialog.installLayout.setVisibility(View.VISIBLE);
      break;

    case 5:
      dialog.canDismiss = true;
      apkFile = null;
      if (StringUtil.isEmpty(dialog.apkFileName))
        dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
      apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
      // An already downloaded package skips straight to the download state
      if ((apkFile != null) && (apkFile.exists()))
        dialog.handler.sendMessage(dialog.handler.obtainMessage(1));
      else
        dialog.handler.sendMessage(dialog.handler.obtainMessage(0));
      break;

    default:
      break;
    }
  }
}
