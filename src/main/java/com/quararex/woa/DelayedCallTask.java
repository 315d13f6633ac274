/*
 * When run, passes the context of the listener's dialog to DeviceUtil.handleLoginCancel.
 */
package com.quararex.woa;

final class DelayedCallTask implements Runnable {

    private DynamicPwdCancelListener owner;

    DelayedCallTask(DynamicPwdCancelListener listener) {
        owner = listener;
    }

    public final void run() {
    	DeviceUtil.handleLoginCancel(owner.dialog.context);
    }
}
