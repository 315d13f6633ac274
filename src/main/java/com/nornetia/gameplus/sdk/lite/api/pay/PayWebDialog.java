/*
 * Shows a web page inside a dialog and registers the dialog with the page's script under the name
 * "gameplus", alongside public methods for sending SMS, showing a toast, and hiding, showing or
 * closing the dialog. onCreate builds the layout, configures the WebView and loads the given URL,
 * or a bundled error page when the URL is null. The inner clients update the timing fields, the
 * current page URL and the failure flag, which onKeyDown and sendSms read. The methods that change
 * views post a message to the handler so the change runs on the handler's thread. Every way of
 * closing goes through dismiss, which notifies the callback first.
 */
package com.nornetia.gameplus.sdk.lite.api.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.navigation.Navigator;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PayWebDialog extends Dialog {

	/**
	 * Message codes read by the handler's switch; the public methods further down post them
	 * instead of touching views themselves.
	 */
	public static final int MESSAGE_HIDE_CLOSE_BUTTON = 0;
	public static final int MESSAGE_SHOW_CLOSE_BUTTON = 1;
	public static final int MESSAGE_CLOSE_DIALOG = 2;
	public static final int MESSAGE_ALERT = 3;

	private String url;
	private LayoutInflater inflater;
	private GLDialogDismissCB dismissCallback;

	protected Activity activity;
	protected Button closeButton;
	protected WebView webView;

	ProgressBar progressBar;

	/**
	 * Milliseconds since the epoch, set in onPageStarted and subtracted in onPageFinished to log
	 * how long the page took to load.
	 */
	long pageStartTime = 0;
	/**
	 * Set when the error page replaces the requested page; the next Back press then closes the
	 * dialog instead of walking the WebView history, and clears the flag.
	 */
	boolean loadFailed = false;
	/**
	 * Written in onPageStarted and read by sendSms, which may run on another thread; volatile
	 * makes the latest value visible there.
	 */
	volatile String currentPageUrl;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the dialog, so the
	 * view changes below run on that thread.
	 */
	private Handler	 handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case MESSAGE_HIDE_CLOSE_BUTTON:
					closeButton.setVisibility(View.INVISIBLE);
					break;				
				case MESSAGE_SHOW_CLOSE_BUTTON:
					closeButton.setVisibility(View.VISIBLE);
					break;
				case MESSAGE_CLOSE_DIALOG:
					dismiss();
					break;
				case MESSAGE_ALERT:
					// The text arrives under the key "message" in the bundle that alert fills.
					Bundle data = msg.getData();
					ToastUtil.showToast(activity,data.getString("message"));
					break;
				default:
					break;				
			}
		}
	};
	
	/**
	 * url may be null; onCreate then loads the bundled error page instead.
	 */
	public PayWebDialog(Activity activity, int theme, String url, GLDialogDismissCB dismissCallback) {
		super(activity, theme);
		this.activity = activity;
		this.dismissCallback = dismissCallback;
		inflater = LayoutInflater.from(activity);
		this.url = url; 		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by name through ResourceUtil rather than through
		// generated R constants.
		View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_web_dialog"), null);		
		setContentView(view);

		webView = (WebView) findViewById(ResourceUtil
				.getViewId(getContext(), "gl_webview"));
		closeButton = (Button) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_button_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The spinner is laid over the content, centred, and stays hidden until a page starts
		// loading.
		progressBar = new ProgressBar(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addContentView(progressBar, params);
		progressBar.setVisibility(View.INVISIBLE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false); // 防止WevView中<input>标签的值显示在已填表单中
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setJavaScriptEnabled(true); // JavaScript能工作
		// With LOAD_NO_CACHE every load goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// below 4.2 (API 17) a page's script could reflect through this object into any Java code
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(this, "gameplus");
		// Each client gets this dialog so it can reach the spinner, the timing fields and
		// loadFailed.
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.setWebChromeClient(new MyWebChromeClient(this));
		webView.setHorizontalScrollBarEnabled(false); // 不显示水平滚动条
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false); // 始终显示滚动条
		webView.setDownloadListener(new MyWebViewDownLoadListener(this));
		
		// A null URL shows the error page and sets loadFailed, so the first Back press closes the
		// dialog.
		if(url!=null){
			webView.loadUrl(url);
		}else{
			webView.loadUrl("file:///android_asset/gl_www/error.html");
			loadFailed=true;
		}
	}

	protected class MyWebViewClient extends WebViewClient {

		private PayWebDialog dialog;

		protected MyWebViewClient(PayWebDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The logged time is plain subtraction: a start at 1000 ms and a finish at 1450 ms
			// logs 450.
			dialog.progressBar.setVisibility(View.INVISIBLE);
			long t = new Date().getTime();
			DebugLog.printInfo("load url: "+url);
			DebugLog.printInfo("load time: "+(t-dialog.pageStartTime));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The start time and URL are recorded before the super call; currentPageUrl is what
			// sendSms compares with the dialog's initial url.
			dialog.pageStartTime = new Date().getTime();
			dialog.currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
			dialog.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Loading the error page starts a new page, so onPageStarted sets currentPageUrl to
			// the file URL, which has no host and makes isSameOrigin return false.
			dialog.webView.loadUrl("file:///android_asset/gl_www/error.html");
			dialog.loadFailed = true;

		}

	}

	final class MyWebChromeClient extends WebChromeClient {

		private PayWebDialog dialog;
		
		MyWebChromeClient(PayWebDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public final void onCloseWindow(WebView window) {
			dialog.dismiss();
		}

		@Override
		public final boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result) {
			// Returning true means this code must finish the JsResult; OK confirms it, while the
			// neutral button and cancelling the alert both cancel it, so each path completes it
			// once.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());
			builder.setTitle("请确认").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.show();

			return true;
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
		
		private PayWebDialog dialog;
		
		MyWebViewDownLoadListener(PayWebDialog dialog){
			this.dialog = dialog;
		}

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to Navigator.openUrl instead of being handled inside the
			// WebView.
			Navigator.openUrl(dialog.activity,url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog after a failed load, otherwise steps back in history; with no
		// history it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadFailed) {
				loadFailed = false;
				dismiss();
				return true;
			} else if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dismiss() {
		// The callback gets an empty map on every close path: close button, Back, closeDialog and
		// onCloseWindow.
		if(dismissCallback!=null){
			dismissCallback.onDismiss(new HashMap<String, Object>());
		}
		super.dismiss();
	}
	
	//===========================
	// js api 
	//===========================
	
	public String sendSms(String to, String content){
		
		DebugLog.printInfo("web calling: sendSms");
		
		// Returns "0" unless the page now shown has the same origin as the URL the dialog was
		// opened with.
		if (!isSameOrigin(currentPageUrl, url)) {
			return "0";
		}
		
		TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// No SIM also returns "0"; any other state goes on to send.
		if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return "0";
		}
		
		// "111,222" becomes two sendSmsTo calls; a value without a comma is sent as is. "1" is
		// returned even when sendSmsTo skips a number.
		int separatorIndex = to.indexOf(",");
		if(separatorIndex==-1){
			sendSmsTo(to,content);
		}else{
			String[] toArr=to.split(",");
			for(String singleTo:toArr){
				sendSmsTo(singleTo,content);
			}
		}
		return "1";
	}
	
	private static boolean isSameOrigin(String pageUrl, String baseUrl) {
		if (pageUrl == null || baseUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(baseUrl);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
				&& page.getPort() == base.getPort();
	}

	private void sendSmsTo(String to, String content) {
		// Numbers that fail validation are skipped without any error.
		if (Navigator.isValidPhoneNumber(to)) {
			SmsManager smsManager = SmsManager.getDefault();
			PendingIntent intentSMS = PendingIntent.getBroadcast(getContext(), 0, new Intent(), 0);
			// messages longer than a single SMS are split into parts
			if (content.length() > 70){
				// Each part from divideMessage goes out as its own sendTextMessage call with the
				// same sent intent.
				List<String> textSMS = smsManager.divideMessage(content);
				for (String text : textSMS){
					smsManager.sendTextMessage(to, null, text, intentSMS, null);
				}
			}else{
				smsManager.sendTextMessage(to, null, content, intentSMS, null);
			}
		}
	}

	public void alert(String msg){
		// The text goes into the message's data bundle under "message", the key the handler reads.
		Message message = handler.obtainMessage(MESSAGE_ALERT);
		message.getData().putString("message", msg);
		handler.sendMessage(message);
	}

	public void closeDialog(){
		// Posting makes dismiss run on the handler's thread instead of the caller's.
		handler.sendMessage(handler.obtainMessage(MESSAGE_CLOSE_DIALOG));
	}

	public void hideCloseButton(){
		handler.sendMessage(handler.obtainMessage(MESSAGE_HIDE_CLOSE_BUTTON));
	}

	public void showCloseButton(){
		handler.sendMessage(handler.obtainMessage(MESSAGE_SHOW_CLOSE_BUTTON));
	}	
	public void clientPay(String order){
		DebugLog.printInfo("web calling: clientPay");
	}
	public void gotoUCPay(String order, String price, String subject){
		
	}
	public void gotoUCPay(){
		
	}
	
}
