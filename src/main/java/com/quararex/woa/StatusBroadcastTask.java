/*
 * Runs once on the reporter's timer thread and reads the owner's fields when it fires, not when it
 * is built: it logs the flag and data, and only when sendBroadcastFlag is true sends a
 * "woa_app_status" broadcast with no extras through the owner's context.
 */
package com.quararex.woa;

import android.content.Intent;

import java.util.TimerTask;

/**
 * TimerTask for reporting
 * */
final class StatusBroadcastTask extends TimerTask {

	private StatusReporter owner = null;

	StatusBroadcastTask(final StatusReporter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
        
		WoaLog.log("woa_app_status", "isSendBroadcast : "
				+ this.owner.sendBroadcastFlag + " sendBroadcast : "
				+ this.owner.data);

        if (this.owner.sendBroadcastFlag) {
            Intent intent = new Intent();
            intent.setAction("woa_app_status");
            this.owner.context.sendBroadcast(intent);
            WoaLog.log("woa_app_status", "command : " + this.owner.command
                    + " sendBroadcast : " + this.owner.data);
        }
	}
	
}
