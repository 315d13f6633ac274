/*
 * Shows a resource-id toast on the main thread. It reuses the single shared toast in ToastUtil
 * under ToastUtil.lock, so a new message replaces the one on screen instead of stacking.
 */
package com.nornetia.gameplus.util;

import android.widget.Toast;

final class ToastResShowTask implements Runnable
{
    private ToastResPoster params;
    
    ToastResShowTask(ToastResPoster params)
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
                ToastUtil.toast.setText(params.resId);
                ToastUtil.toast.setDuration(params.duration);
            }
            else
            {
                // The context is used only when the shared toast is first created; later requests
                // reuse that first toast.
                ToastUtil.toast = Toast.makeText(params.context, params.resId, params.duration);
            }
            ToastUtil.toast.show();
        }
    }
}
