/*
 * Base for login dialogs: it owns a progress dialog that cannot be cancelled and a handler on the
 * main looper that drives it. Subclasses post codes through sendMessageWhat from any thread. Code
 * 0 shows the progress. Code 3 clears progressShowing, drops any queued 0 and hides the progress.
 * showError and showToast put text on a toast, and showError first unwraps a JSON login reply into
 * its message field.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.nornetia.gameplus.model.Login;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

/**
 * 登录对话框的基类：登录进度和提示
 */
public class WoaBaseDialog extends Dialog
{

    /**
     * Built from the dialog's own context in the constructor, so subclasses can inflate their
     * layouts with it.
     */
    LayoutInflater inflater;

    /**
     * Set while a login runs; message 3 clears it when the progress closes.
     */
    boolean progressShowing;

    /**
     * The nickname the welcome banner shows.
     */
    String nickName;

    /**
     * The same instance is shown and hidden again for every login, because code 3 hides it rather
     * than dismissing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Message 0 shows the login progress and message 3 hides it, on the main thread.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Codes other than 0 and 3 are ignored.
            switch (msg.what)
            {
            case 0: // 显示登录进度
                progressDialog.show();
                break;
            case 3: // 关闭登录进度
                progressShowing = false;
                // Drops a pending 0 so a late one cannot reopen the progress after the flow ends.
                removeMessages(0);
                progressDialog.hide();
                break;
            }
        }
    };

    public WoaBaseDialog(Context context, int theme)
    {
        super(context, theme);
        inflater = LayoutInflater.from(context);
        progressDialog = new ProgressDialog(context);
        // The text is looked up by resource name. Because the dialog cannot be cancelled, the back
        // key cannot close it while a login runs.
        progressDialog.setMessage(context.getString(ResourceUtil.getStringId(context, "gl_login_waitting")));
        progressDialog.setCancelable(false);
        // 屏蔽搜索键
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true consumes the search key. Every other key goes on to the default
                // handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
    }

    protected void sendMessageWhat(int what)
    {
        // The handler runs on the main looper, so worker threads can change the progress UI
        // through this call.
        progressHandler.sendMessage(progressHandler.obtainMessage(what));
    }

    protected void showError(String msg)
    {
        // A message wrapped in braces is read as a JSON login reply, and its message field is
        // shown instead.
        if (msg.startsWith("{") && msg.endsWith("}"))
        {
            Login login = (Login) JsonUtil.parseObject(msg, Login.class);
            msg = login.getMessage();
        }
        ToastUtil.showToast(getContext(), msg);
    }

    protected void showToast(String msg)
    {
        ToastUtil.showToast(getContext(), msg);
    }
}
