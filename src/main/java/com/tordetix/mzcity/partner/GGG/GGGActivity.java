/*
 * Activity that installs a GGGApplication as its application when constructed.
 */
package com.tordetix.mzcity.partner.GGG;

import com.tordetix.android.StandardActivity;

public class GGGActivity extends StandardActivity {

    public GGGActivity() {
        super();
        application = new GGGApplication(this);
    }
}
