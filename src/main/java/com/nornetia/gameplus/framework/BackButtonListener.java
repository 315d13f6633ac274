/*
 * Click handler for a BaseWebActivity's back button and other shared views. For back it follows
 * the same order as BaseWebActivity.onKeyDown, except that when nothing is left to do it finishes
 * the activity directly.
 */
package com.nornetia.gameplus.framework;

import android.view.View;

import com.nornetia.gameplus.util.ResourceUtil;

/**
 * 返回或者关闭按钮
 *
 */
final class BackButtonListener implements View.OnClickListener {
	   private BaseWebActivity activity;

	    /**
	     * 
	     * @param activity
	     */
	    BackButtonListener(BaseWebActivity activity) {
	        this.activity = activity;
	    }

	    /**
	     * handle back button click event, do 4 steps
	     *   1. If an exit is pending after a load error, close the activity
	     *   2. If the page set a back url, load it
	     *   3. If the web view has history, go back
	     *   4. Otherwise close the activity
	     * @param v
	     */
	    @Override
	    public final void onClick(View v) {
	    	// Ids are looked up by name on each click, so the layout must define a view named
	    	// back.
	    	if (v.getId() == ResourceUtil.getViewId(activity, "back")) {
	    		 if (activity.exitPending)
	             {
	                 activity.exitPending = false;
	                 activity.finish();
	             }
	             else if (activity.backUrl != null)
	             {
	                 // A url set by the page takes priority over the web view's history.
	                 activity.webView.loadUrl(activity.backUrl);
	             }
	             else if (activity.webView.canGoBack())
	             {
	                 activity.webView.goBack();
	             }
	             else
	             {
	            	 activity.finish();
	             }
	    	} else {
	    		ResourceUtil.getViewId(activity, "func");
	    	} 
	    }
}
