/*
 * Sends a "woa_login_status" broadcast carrying a command and data, then two seconds later a bare
 * "woa_app_status" broadcast from a timer thread. The constructor registers a StatusReceiver for
 * that same action, so the delayed broadcast reaches a receiver in this process. The
 * package-private fields are shared with StatusBroadcastTask, which reads the flag, command and
 * data when it fires, and recordCommand is what updates command and data.
 */
package com.quararex.woa;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Broadcasts login status commands and, after a delay, the app status.
 */
public final class StatusReporter {
	
	Context context;
	boolean sendBroadcastFlag = true;
	
	int command = -1;
	String data = null;
	
	private TimerTask timerTask = new StatusBroadcastTask(this);
	/**
	 * Daemon timer, so its single thread does not keep the process alive.
	 */
	private final Timer timer = new Timer(true);
	
	
	public StatusReporter(Context applicationContext) {
		context = applicationContext;
		context.registerReceiver(new StatusReceiver(this, this),
				new IntentFilter("woa_app_status"));
	}
	
	
	/**
	 * Broadcasts a login status command and schedules the app status broadcast.
	 * 
	 * @param command
	 *            int , inner communication channel command
	 * @param data
	 *            the data to send
	 * */
	public final void sendStatus(int command, String data) {
		
		
		try {
			Intent intent = new Intent();
			intent.putExtra("key_command", command);
			intent.putExtra("key_data", data);
			intent.setAction("woa_login_status");
			context.sendBroadcast(intent);
			WoaLog.log("woa_app_status", "command:" + command+" ;data:"+data);
			// a task runs once, so each status gets its own
			timerTask = new StatusBroadcastTask(this);
			timer.schedule(timerTask, 2000L);
		} catch (Exception e) {
			// ignored
		}
		
	}
	
	
	public final void recordCommand(int command, String data) {
		WoaLog.log("woa_app_status", "command : " + command);
		this.command = command;
		this.data = data;
	}

}
