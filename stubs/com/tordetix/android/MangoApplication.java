// Stand-in for the game engine's MangoApplication (the engine is not part of this project): the
// engine's application, driven by StandardActivity. The engine's own setup is not part of the
// stand-in, so its hooks do nothing here.
package com.tordetix.android;

import android.os.Bundle;

public class MangoApplication {

    public static MangoApplication instance;

    public MangoApplication() {
        instance = this;
    }

    public void preCreate(Bundle savedInstanceState) {
    }

    public void postCreate(Bundle savedInstanceState) {
    }

    public void postResume() {
    }

    /**
     * The stand-in's game never sleeps, so there is nothing to wake.
     */
    public void wakeup() {
    }
}
