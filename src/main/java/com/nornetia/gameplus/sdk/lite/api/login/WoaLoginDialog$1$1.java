package com.nornetia.gameplus.sdk.lite.api.login;

class WoaLoginDialog$1$1 implements java.lang.Runnable
{
    private final com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog$1 handler;

    WoaLoginDialog$1$1(com.nornetia.gameplus.sdk.lite.api.login.WoaLoginDialog$1 handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        this.handler.dialog.closeHandler.sendMessage(this.handler.dialog.closeHandler.obtainMessage(2));
    }
}
