/*
 * Sends one SMS and records its outcome in status. The constructor registers a receiver for the
 * "SENT_SMS_ACTION" broadcast that the sent intent fires; on arrival it unregisters itself, sets
 * status and calls notifyAll on this sender, waking any thread waiting on its monitor. send also
 * schedules timeoutMonitor to run after TIME_OUT milliseconds.
 */
package com.quararex.woa;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import java.util.Timer;
import java.util.TimerTask;

public final class SmsSender {

    public SmsSender(Context context)
        {
        this.context = context;
        
        sentIntent =PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), 0);

        // receives the result broadcast of a sent SMS
        class OnSmsStatusMessageReceiver extends BroadcastReceiver
        {
			SmsSender owner;

			public OnSmsStatusMessageReceiver(SmsSender sender) {
				owner = sender;
			}

			public void onReceive(Context context, Intent intent) {
				// The receiver unregisters on its first broadcast, so one instance reports a
				// single result.
				owner.context.unregisterReceiver(this);
				if (getResultCode() == Activity.RESULT_OK)
					owner.markSuccess();
				else
					owner.markFailed();
				synchronized (owner) {
					owner.notifyAll();
				}
			}
        }
        context.registerReceiver(new OnSmsStatusMessageReceiver(this), new IntentFilter("SENT_SMS_ACTION"));
    }
    
    public void send(String phone, String data) {
    	try{
    	    WoaLog.debug(TAG,"phone:"+phone);
            SmsManager.getDefault().sendTextMessage(phone, null, data, sentIntent, this.deliveryIntent);
            
            new Timer().schedule(this.timeoutMonitor,TIME_OUT);
    	}catch(Exception e){
    		throw e;
    	}
    }
    
    private TimerTask timeoutMonitor = new SmsTimeoutTask(this);
    /**
     * -1 until a result arrives; 0 after success, -10801016 after failure.
     */
    private int status = -1;
    private PendingIntent deliveryIntent;
    private PendingIntent sentIntent;
    Context context;
    boolean retryEnabled = true;
    
    /**
     * Delay in milliseconds before timeoutMonitor runs.
     */
    private final static int TIME_OUT = 5000;
    private final static String TAG = "SmsSender";

    public final void markSuccess() { this.status = 0; }
    public final void markFailed() { status = -10801016;} //短信发送失败
    
    public final int getStatus() { return status; }
}
