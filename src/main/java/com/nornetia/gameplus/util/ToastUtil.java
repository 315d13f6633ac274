/*
 * Lets code on any thread show a toast. Each call starts a short-lived thread that posts a show
 * task to the main looper's handler. Resource-id and text requests both update one shared Toast
 * guarded by lock.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具
 * 
 */
public final class ToastUtil
{
    /**
     * Bound to the main looper, so toasts are always created and shown on the UI thread, whichever
     * thread called showToast.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    
    static Toast toast = null;
    static Object lock = new Object();
    
    /**
     * 显示Toast
     * @param context 当前上下文
     * @param resId 内容id
     */
    public static void showToast(Context context, int resId)
    {
        // The default duration is Toast.LENGTH_SHORT.
        showToast(context, resId, Toast.LENGTH_SHORT);
    }
    
    /**
     * 显示Toast
     * @param context 当前上下文
     * @param resId 内容id
     * @param duration 持续时间
     */
    public static void showToast(Context context, int resId, int duration)
    {
        ToastResPoster poster = new ToastResPoster(resId, duration, context);
        // The caller returns at once; the toast appears later, once the main thread runs the
        // posted task.
        Thread thread = new Thread(poster);
        thread.start();
    }
    
    /**
     * 显示Toast
     * @param context 当前上下文
     * @param text 内容
     */
    public static void showToast(Context context, String text)
    {
        showToast(context, text, Toast.LENGTH_SHORT);
    }
    
    /**
     * 显示Toast
     * @param context 当前上下文
     * @param text 内容
     * @param duration 持续时间
     */
    public static void showToast(Context context, String text, int duration)
    {
        ToastTextPoster poster = new ToastTextPoster(text, duration, context);
        Thread thread = new Thread(poster);
        thread.start();
    }
}
