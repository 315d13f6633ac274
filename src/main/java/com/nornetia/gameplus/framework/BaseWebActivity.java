/*
 * Base screen that hosts one web view with back, function, logo, title and message views from the
 * gl_main layout. Subclasses supply the first address through initUri; when it returns null, the
 * signed header setup page loads instead. The helper clients and listeners in this package read
 * and write the package-visible fields directly. Load events reach the progress spinner only as
 * messages on uiHandler. Back handling checks exitPending, then backUrl, then history.
 */
package com.nornetia.gameplus.framework;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetia.gameplus.navigation.Navigator;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 * Base activity for internal web view
 *
 */
public abstract class BaseWebActivity extends Activity {
    /**
     * Message codes handled by ActivityUiHandler; any other what value is forwarded to
     * handleUiMessage, so subclass codes must avoid 0, 1 and 2.
     */
    public static final int SHOW_PROGRESS = 0;
	public static final int REMOVE_PROGRESS = 1;
	public static final int FUNC_MESSAGE = 2;
    public WebView webView;
    protected TextView titleView;
    ProgressBar progressBar;

    protected ImageView backButton;
    protected ImageView funcButton;
    protected ImageView logoView;
    protected View messageView;
	
	/**
	 * Set by ActivityWebViewClient at each page start and used to log the load duration in
	 * milliseconds.
	 */
	long pageStartTime = 0;
	private String initialUri = null;

    protected String currentTitle = "";
    /**
     * When set, the back key and back button load this url instead of going back in history; every
     * page start clears it.
     */
    protected String backUrl = null;
    protected String currentUrl = null;

    protected boolean pageFinished = false;
    /**
     * Set after a load error so the next back press closes the activity instead of navigating.
     */
    boolean exitPending = false;

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread and may touch views.
     */
    protected Handler uiHandler = new ActivityUiHandler(this);
    private View.OnClickListener clickListener = new BackButtonListener(this);

    /**
     * Static, so these values are shared by every instance of every subclass and outlive a single
     * activity.
     */
    private static boolean restoredFromState = false;
    private static String savedUrl = null;

    protected final void showTitleView() {
        titleView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.INVISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 
     * @param messageType
     */
    protected final void sendUiMessage(int messageType) {
        // obtainMessage takes a pooled Message with only what set; delivery is asynchronous and
        // happens after the current callback returns.
        uiHandler.sendMessage(uiHandler.obtainMessage(messageType));
    }

    /**
     * Receives every message code the handler does not know; the base class does nothing with
     * them.
     */
    protected void handleUiMessage(Message message) {

    }
    
	/**
	 * @return the uri to load first, or null for the header setup page
	 */
	public abstract String initUri();

    /**
     * Called when the activity is first created.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below. It must contain views named
        // back, func, logo, title, gl_message_view and gl_webview, or the listener and settings
        // calls on them fail.
        setContentView(ResourceUtil.getLayoutId(this, "gl_main"));
        
        backButton = (ImageView)findViewById(ResourceUtil.getViewId(this, "back")); 
        funcButton = (ImageView)findViewById(ResourceUtil.getViewId(this, "func"));       
        
        backButton.setOnClickListener(clickListener);
        funcButton.setOnClickListener(clickListener);

        logoView = (ImageView)findViewById(ResourceUtil.getViewId(this, "logo"));
        titleView = (TextView)findViewById(ResourceUtil.getViewId(this, "title"));
        messageView = findViewById(ResourceUtil.getViewId(this, "gl_message_view"));
        messageView.setOnClickListener(clickListener);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
        // Added over the layout as a centred overlay rather than declared in gl_main, so
        // ActivityUiHandler can toggle it on its own.
        addContentView(progressBar, params);
        progressBar.setVisibility(View.INVISIBLE);


        // set up web view
        webView = (WebView)findViewById(ResourceUtil.getViewId(this, "gl_webview"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        // below 4.2 (API 17) a page's script could reflect through this object into any Java code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webView.addJavascriptInterface(this, "gameplus");
		webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ActivityChromeClient(this));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDownloadListener(new ActivityDownloadListener(this));

        // Records whether the system is recreating this activity; the field is static, so it
        // reflects only the most recent creation.
        if(savedInstanceState != null) {
            restoredFromState = true;
        } else {
            restoredFromState = false;
        }
        // open url
        initialUri = initUri();
        if(initialUri != null) {
            webView.loadUrl(initialUri);
        } else {
            // no uri given, load the header setup page
            webView.loadUrl(Navigator.buildSetHeaderUrl(this));
        }
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(exitPending)	{
                exitPending = false;
                this.finish();
                return true;
            }

            if(backUrl != null) {
                webView.loadUrl(backUrl);
                return true;
            }

            if(webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        // With no pending exit, back url or history, back falls through to the default handling,
        // which finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        restoredFromState = true;
        if(webView != null && webView.getUrl() != null) {
            // Kept in a static field rather than in the Bundle, so the url survives only while the
            // process lives.
            savedUrl = webView.getUrl();
        }
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
