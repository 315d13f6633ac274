// Stand-in for the game engine's StandardActivity (the engine is not part of this project): the
// Activity that drives the engine's application through its creation and resume.
package com.tordetix.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class StandardActivity extends Activity {

    protected MangoApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application.preCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Platform.mainActivity = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Platform.displayWidth = metrics.widthPixels;
        Platform.displayHeight = metrics.heightPixels;
        setContentView(new FrameLayout(this));
        application.postCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.postResume();
    }
}
