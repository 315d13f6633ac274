// Stand-in for the game engine's PartnerCallback (the engine is not part of this project): receives
// the result of a partner command.
package com.tordetix.mango.partner;

public interface PartnerCallback {

    void onInvokeResult(String operateType, int retCode, String result);
}
