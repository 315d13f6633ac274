/*
 * Runnable that WelcomeHandler posts with a delay. When it runs, it sends HIDE_WELCOME to the same
 * login dialog's welcomeHandler, which slides the banner out.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

class HideWelcomeTask implements java.lang.Runnable
{
    private final com.nornetia.gameplus.sdk.lite.api.login.WelcomeHandler handler;

    HideWelcomeTask(com.nornetia.gameplus.sdk.lite.api.login.WelcomeHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        this.handler.dialog.welcomeHandler.sendMessage(this.handler.dialog.welcomeHandler.obtainMessage(WoaLoginDialog.HIDE_WELCOME));
    }
}
