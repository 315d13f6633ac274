package com.nornetia.gameplus;

import android.os.Message;

import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

/**
 * Success is the only path that posts the activation message.
 */
final class ActivateRequest extends GLRequest {

    ActivateRequest(String url) {
        super(url);
    }

    // Marks the device as activated on the main thread.
    @Override
    protected final void onSuccess(Map respMap) {
        // ActivateHandler acts only on what 0, which stores the "active" flag.
        Message msg = GameLiveTracker.handler.obtainMessage(0);
        GameLiveTracker.handler.sendMessage(msg);
    }
}
