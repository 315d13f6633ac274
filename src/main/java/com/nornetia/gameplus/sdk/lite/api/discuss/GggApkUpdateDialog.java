package com.nornetia.gameplus.sdk.lite.api.discuss;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetia.gameplus.util.ResourceUtil;

public class GggApkUpdateDialog extends Dialog {

	public Context mContext;

	private LayoutInflater inflater;

	boolean isOptional = false;
	private String versionCode = null;
	private String extraInfo = null;
	String downloadUrl = null;
	private String updateContent = "";
	String apkFileName = "";
	int downloadedBytes = 0;
	int totalBytes = 0;
	boolean canDismiss = true;

	TextView percentText;
	ProgressBar progressBar;
	RelativeLayout downloadLayout;
	private Button okButton;
	Button cancelButton;
	LinearLayout bottomUpdateLayout;
	private TextView contentText;
	Button uninstallButton;
	private Button installButton;
	LinearLayout installLayout;
	private TextView valueText;

	public GggApkUpdateDialog(Context context) {
		this(context, ResourceUtil.getStyleId(context, "gl_dialog_share"));
	}

	public GggApkUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public GggApkUpdateDialog(Context context, int theme, boolean isOptional,
			String versionCode, String extraInfo, String downloadUrl,
			String updateContent, String apkFileName) {
		this(context, theme);
		this.mContext = context;
		this.isOptional = isOptional;
		this.versionCode = versionCode;
		this.extraInfo = extraInfo;
		this.downloadUrl = downloadUrl;
		this.updateContent = updateContent;
		this.apkFileName = apkFileName;
	}

	private void init(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		Window window = getWindow();
		WindowManager.LayoutParams params = window
				.getAttributes();
		params.alpha = 0.85F;
		window.setAttributes(params);
	}

	public void cancleFun() {
		dismiss();
	}

	public String getShareContent() {
		if (isOptional) {
			return String.format(
					mContext.getString(ResourceUtil.getStringId(getContext(),
							"gl_support_apkupdate")), versionCode);
		} else {
			return String.format(
					mContext.getString(ResourceUtil.getStringId(getContext(),
							"gl_support_apkforceupdate")), versionCode);
		}
	}

	Handler handler = new GggApkUpdateDialog$1(this);

	private View.OnClickListener clickListener = new GggApkUpdateDialog$2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(
				ResourceUtil.getLayoutId(getContext(), "gl_update_dialog"),
				null);
		setContentView(view);
		setTitle(mContext.getString(ResourceUtil.getStringId(getContext(),
				"gl_update_title")));

		contentText = (TextView) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_update_content"));
		contentText.setText(updateContent);
		bottomUpdateLayout = (LinearLayout) findViewById(ResourceUtil
				.getViewId(getContext(), "gl_update_bottom_update"));
		okButton = (Button) findViewById(ResourceUtil.getViewId(getContext(),
				"gl_btn_ok"));
		cancelButton = (Button) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_btn_cancel"));
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		downloadLayout = (RelativeLayout) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_update_bottom_dowload"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_update_downloadbar"));
		percentText = (TextView) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_download_percent"));
		valueText = (TextView) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_download_value"));

		installLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_update_bottom_install"));
		installButton = (Button) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_btn_install"));
		uninstallButton = (Button) findViewById(ResourceUtil.getViewId(
				getContext(), "gl_btn_uninstall"));
		installButton.setOnClickListener(clickListener);
		uninstallButton.setOnClickListener(clickListener);

		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(5));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canDismiss) {
				cancleFun();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
