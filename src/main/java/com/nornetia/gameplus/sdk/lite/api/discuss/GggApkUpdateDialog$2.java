package com.nornetia.gameplus.sdk.lite.api.discuss;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;

import java.io.File;

class GggApkUpdateDialog$2
  implements View.OnClickListener
{
  private GggApkUpdateDialog dialog;

  GggApkUpdateDialog$2(GggApkUpdateDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_install"))
    {
      if (StringUtil.isEmpty(dialog.apkFileName))
        dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
      File apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
      if (apkFile.exists())
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        dialog.mContext.startActivity(intent);
        dialog.cancleFun();
      }
    }
    else if (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_ok"))
    {
      dialog.handler.sendMessage(dialog.handler.obtainMessage(1));
    }
    else if ((id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_uninstall")) || (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_cancel")))
    {
      dialog.cancleFun();
    }
  }
}
