/*
 * Runs on the looper passed in; a message with what 0 stores "active" = true through
 * GameLiveTracker's shared editor, and any other code is ignored.
 */
package com.nornetia.gameplus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ActivateHandler extends Handler {

    ActivateHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                GameLiveTracker.editor.putBoolean("active", true);
                GameLiveTracker.editor.commit();
                break;
            default:
                break;
        }
    }
}
