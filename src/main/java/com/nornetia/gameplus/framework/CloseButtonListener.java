/*
 * Click handler that CommonWebActivity puts on its back button in place of the history-aware
 * listener, so a click always finishes the activity.
 */
package com.nornetia.gameplus.framework;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    private CommonWebActivity activity;

    /**
     * 
     * @param activity
     */
    CloseButtonListener(CommonWebActivity activity) {
        this.activity = activity;
    }

    /**
     * handle close button click event
     * @param v
     */
    @Override
    public final void onClick(View v) {
   		 activity.finish();
    }
}
