/*
 * Runs on a worker thread started by ToastUtil and only forwards a resource-id toast request to
 * the main-thread handler, where ToastResShowTask shows it.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

final class ToastResPoster implements Runnable
{
    final int resId;
    final int duration;
    final Context context;
    
    ToastResPoster(int resId, int duration, Context context)
    {
        this.resId = resId;
        this.duration = duration;
        this.context = context;
    }
    
    @Override
    public final void run()
    {
        ToastUtil.handler.post(new ToastResShowTask(this));
    }
}
