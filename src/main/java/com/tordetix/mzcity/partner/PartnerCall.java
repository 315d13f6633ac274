/*
 * Static entry point that forwards a third-party login or charge request to the GGG application,
 * printing any exception instead of throwing it.
 */
package com.tordetix.mzcity.partner;

import com.tordetix.mzcity.partner.GGG.GGGApplication;

public class PartnerCall {

    /**
     * 给第三方插入接口共同使用
     *
     * @param type  “login”  “charge”分别调用 登录和充值
     */
    static public void thirdPartyInvoke(String type, String value) {

        try {

            GGGApplication.getInstance().operate(type, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
