package com.nornetia.gameplus.framework;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

/**
 * Web activity that loads the uri passed in the intent and closes on back
 *
 */
public class CommonWebActivity extends BaseWebActivity {
	public CommonWebActivity()  { }

    /**
     * @return the "uri" extra of the starting intent
     */
    @Override
    public String initUri() {
        return getIntent().getStringExtra("uri");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        backButton.setOnClickListener(new CloseButtonListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
