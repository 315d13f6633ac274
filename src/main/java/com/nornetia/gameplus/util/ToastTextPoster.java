/*
 * Runs on a worker thread started by ToastUtil and only forwards a text toast request to the
 * main-thread handler, where ToastTextShowTask shows it.
 */
package com.nornetia.gameplus.util;

import android.content.Context;

final class ToastTextPoster implements Runnable
{
    final String text;
    final int duration;
    final Context context;
    
    ToastTextPoster(String text, int duration, Context context)
    {
        this.text = text;
        this.duration = duration;
        this.context = context;
    }
    
    @Override
    public final void run()
    {
        ToastUtil.handler.post(new ToastTextShowTask(this));
    }
}
