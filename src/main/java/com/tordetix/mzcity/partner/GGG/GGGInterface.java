/*
 * Wraps the GamePlus SDK behind the PartnerInterface command API. initSDK must run first, because
 * it stores the Activity that the login and charge dialogs later receive. invoke dispatches a
 * command to login or charge, and the inner callback classes turn SDK outcomes into onInvokeResult
 * calls tagged "login" or "charge", with 0 for success and 1 otherwise.
 */
package com.tordetix.mzcity.partner.GGG;

import android.app.Activity;

import com.tordetix.android.Platform;
import com.tordetix.mango.partner.PartnerCallback;
import com.tordetix.mango.partner.PartnerInterface;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.GLUser;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.sdk.lite.api.GLChargeUI;
import com.nornetia.gameplus.sdk.lite.api.GLLoginUI;

import java.util.Map;

public class GGGInterface extends PartnerInterface {

    private Activity context;

    /**
     * Lazily fills the inherited static field; the cast assumes no other PartnerInterface subclass
     * filled it first.
     */
    public static GGGInterface getInstance() {
        if (instance == null) {
            instance = new GGGInterface();
        }
        return (GGGInterface) instance;
    }

    public GGGInterface() {
        super();
    }

    public void onResume() {
    }

    //初始化
    public void initSDK(Activity context) {

        this.context = context;
        GamePlus.registerGame(this.context, "YOUR_GAME_ID",
                "YOUR_GAME_KEY");
    }


    public void invoke(String command, String data, PartnerCallback callback) {
        if ("login".equals(command)) {
            login(callback);
        } else if ("charge".equals(command)) {
            // Charge data is three newline-separated fields: order number, notify URL and integer
            // amount, as in "ord\nurl\n100". Fewer fields throw ArrayIndexOutOfBoundsException,
            // and a non-numeric amount throws NumberFormatException.
            String[] dataArray = data.split("\n");
            charge(
                    dataArray[0],
                    dataArray[1],
                    Integer.parseInt(dataArray[2]),
                    callback);
        } else {
            // Any other command, including "usercenter", is rejected.
            throw new IllegalArgumentException();
        }
    }


    protected void login(PartnerCallback callback) {
        GLLoginUI.show(context, new LoginUserCB(callback),
                new LoginCanceledCB(callback));
    }

    protected void enterUserCenter(PartnerCallback callback) {

    }

    protected void charge(final String ordersngame, final String notifyUrl,
                          final int money, final PartnerCallback callback) {

        // The charge dialog is started from a Runnable handed to Platform.invoke rather than on
        // the calling thread.
        Platform.invoke(new Runnable() {

            @Override
            public void run() {
                // money / 10 is integer division, so 100 becomes 10 and 25 becomes 2.
                GLChargeUI.rechargeGCoinInGame(
                        context,
                        ordersngame,
                        notifyUrl,
                        1f, //充值Coin的倍率
                        money / 10,//10代表1块人民币的coin数量
                        new PayFlowCallback(callback));
            }
        });

    }

    private class LoginUserCB implements GLUserCB {
        private PartnerCallback callback;

        public LoginUserCB(PartnerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(String exceptionMessage) {
            callback.onInvokeResult("login", 1, exceptionMessage);
        }

        @Override
        public void onSuccess(GLUser user) {
            // On success the result is the session id from GamePlus.getUserSid, not the GLUser
            // passed in.
            callback.onInvokeResult("login", 0, GamePlus.getUserSid());
        }
    }

    private class LoginCanceledCB implements GLDialogDismissCB {
        private PartnerCallback callback;

        public LoginCanceledCB(PartnerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDismiss(Map result) {
            callback.onInvokeResult("login", 1, "取消登陆");
        }
    }

    private class PayFlowCallback implements GLDialogDismissCB {
        private PartnerCallback callback;

        public PayFlowCallback(PartnerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDismiss(Map result) {
            // Every dismissal reports code 1 with an empty result; the result map is not read.
            callback.onInvokeResult("charge", 1, "");
        }
    }
}
