/*
 * Application object that links the game to the partner SDK wrapper GGGInterface. It stores itself
 * as the shared instance and initialises the SDK after creation. Login and charge requests from
 * native code or the buttons become GGGInterface.invoke calls with this object as the callback.
 * Results come back through onInvokeResult and are passed straight to NDKMain.partnerInvokeResult.
 */
package com.tordetix.mzcity.partner.GGG;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetix.mango.mzcityex.MzcityApplicationParent;
import com.tordetix.mango.ndk.NDKMain;
import com.tordetix.mango.partner.PartnerCallback;

import java.io.IOException;

public class GGGApplication extends MzcityApplicationParent implements
        View.OnClickListener, PartnerCallback {

    /**
     * Each constructor call overwrites this, so the most recently built instance wins.
     */
    protected static GGGApplication instance;

    protected LinearLayout mainLayout;

    protected TextView infoView;

    protected Button loginButton;

    protected Button chargeButton;

    protected Button userCenterButton;

    public GGGApplication(Activity main) {
        super(main);
        instance = this;
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
    }

    public static GGGApplication getInstance() {
        if (instance == null) {
            // Falls back to the inherited static context when no instance exists yet.
            instance = new GGGApplication(context);
        }

        return instance;
    }

    /**
     * The parent's handling runs first; then only login (with empty data) and charge (with value
     * unchanged) are forwarded.
     */
    public void operate(String operateType, String value) throws IOException {
        super.operate(operateType, value);
        if ("login".equals(operateType)) {
            GGGInterface.getInstance().invoke("login", "", this);
        } else if ("charge".equals(operateType)) {
            GGGInterface.getInstance().invoke("charge", value, this);
        }
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);

        // The SDK is initialised only after the parent's postCreate has run.
        GGGInterface.getInstance().initSDK(context);
    }

    @Override
    protected Class<?> getResourceClass() {
        return R.class;
    }

    @Override
    public void postResume() {
        super.postResume();

        GGGInterface.getInstance().onResume();

    }

    protected void showInfo(final String info) {
        invoke(new Runnable() {
            public void run() {
                infoView.setText(info);
            }
        });
    }

    public void onClick(View v) {
        if (v == loginButton) {
            GGGInterface.getInstance().invoke("login", "", this);
        } else if (v == chargeButton) {
            GGGInterface.getInstance().invoke("charge", "", this);
        } else if (v == userCenterButton) {
            GGGInterface.getInstance().invoke("usercenter", "", this);
        }
    }

    public void onInvokeResult(String operateType, int retCode, String result) {
        NDKMain.partnerInvokeResult(operateType, retCode, result);
    }
}
