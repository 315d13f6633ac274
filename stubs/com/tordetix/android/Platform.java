// Stand-in for the game engine's Platform (the engine is not part of this project): the main
// activity, the display size, and running code on the UI thread.
package com.tordetix.android;

import android.app.Activity;

public class Platform {

    public static Activity mainActivity;

    public static int displayWidth;

    public static int displayHeight;

    public static void invoke(Runnable runnable) {
        mainActivity.runOnUiThread(runnable);
    }
}
