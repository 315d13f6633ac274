// Stand-in for the game engine's MzcityApplicationParent (the engine is not part of this project):
// the game's application, holding the activity it runs in.
package com.tordetix.mango.mzcityex;

import android.app.Activity;

import com.tordetix.android.MangoApplication;
import com.tordetix.android.Platform;

import java.io.IOException;

public abstract class MzcityApplicationParent extends MangoApplication {

    protected static Activity context;

    public MzcityApplicationParent(Activity main) {
        super();
        context = main;
    }

    protected abstract Class<?> getResourceClass();

    /**
     * The engine's own share of a partner command; the app needs none of it.
     */
    public void operate(String operateType, String value) throws IOException {
    }

    public void invoke(Runnable runnable) {
        Platform.invoke(runnable);
    }
}
