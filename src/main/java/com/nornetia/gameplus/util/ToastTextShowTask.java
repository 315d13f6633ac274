/*
 * Shows a text toast on the main thread. It reuses the single shared toast in ToastUtil under
 * ToastUtil.lock, so new text replaces the message on screen instead of queuing another toast.
 */
package com.nornetia.gameplus.util;

import android.widget.Toast;

final class ToastTextShowTask implements Runnable
{
    private ToastTextPoster params;
    
    ToastTextShowTask(ToastTextPoster params)
    {
        this.params = params;
    }
    
    @Override
    public final void run()
    {
        synchronized (ToastUtil.lock)
        {
            if (ToastUtil.toast != null)
            {
                ToastUtil.toast.setText(params.text);
                ToastUtil.toast.setDuration(params.duration);
            }
            else
            {
                // The context is used only when the shared toast is first created; later requests
                // reuse that first toast.
                ToastUtil.toast = Toast.makeText(params.context, params.text, params.duration);
            }
            ToastUtil.toast.show();
        }
    }
}
