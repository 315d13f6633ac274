/*
 * Clears GamePlus.userSid from both the success and the failure callback, so the sid is dropped
 * after either outcome of logout.
 */
package com.nornetia.gameplus;

import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

final class LogoutRequest extends GLRequest {

    LogoutRequest(String url) {
        super(url);
    }

    @Override
    protected final void onSuccess(Map respMap) {
        GamePlus.userSid = null;
    }

    @Override
    protected final void onFailure(Map errorMap) {
        GamePlus.userSid = null;
    }
}
