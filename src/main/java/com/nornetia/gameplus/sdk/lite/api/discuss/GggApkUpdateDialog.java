/*
 * Shows a dialog that offers to download an APK, tracks the download's progress and then offers to
 * install it. Every change to the panels goes through a Handler, and its message code picks the
 * state. Code 5, posted from onCreate, checks for an existing file; 0 shows the offer; 1 starts a
 * background download; 2 reports progress; 3 reports failure; and 4 shows the install panel. The
 * DownloadGame runnable writes the dialog's byte counters from a worker thread and posts messages
 * back. The button listener and the back key read canDismiss and apkFileName. The APK path is
 * always ServerConfig.apkDir plus apkFileName, and when apkFileName is empty the file name is
 * taken from downloadUrl.
 */
package com.nornetia.gameplus.sdk.lite.api.discuss;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.sign.AuthToken;
import com.nornetia.gameplus.sign.AuthTokenBuilder;
import com.nornetia.gameplus.sign.HeaderKeys;
import com.nornetia.gameplus.util.AppInfo;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GggApkUpdateDialog extends Dialog {

	public Context mContext;

	private LayoutInflater inflater;

	/**
	 * When true, getShareContent picks the optional-update string, and cases 0 and 1 hide the
	 * cancel and uninstall buttons.
	 */
	boolean isOptional = false;
	private String versionCode = null;
	private String extraInfo = null;
	String downloadUrl = null;
	private String updateContent = "";
	String apkFileName = "";
	/**
	 * Written by the download thread and read by message 2. totalBytes is the response's content
	 * length cast to int.
	 */
	int downloadedBytes = 0;
	int totalBytes = 0;
	/**
	 * Cleared only by progress messages, so the back key cannot close the dialog while a download
	 * reports progress.
	 */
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
		// init runs before the eight-argument constructor assigns its fields; those fields are
		// first read in onCreate and the handler.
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
		// An alpha of 0.85 makes the whole dialog window partly transparent.
		params.alpha = 0.85F;
		window.setAttributes(params);
	}

	public void cancleFun() {
		dismiss();
	}

	public String getShareContent() {
		// Formats versionCode into one of two resource strings, chosen by isOptional.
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

	/**
	 * Created during field initialisation, so it binds to the Looper of the thread that builds the
	 * dialog. Messages posted by the download thread therefore run on that thread.
	 */
	Handler handler = new UpdateStateHandler(this);

	/**
	 * One listener serves the ok, cancel, install and uninstall buttons and tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);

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

		// Posted after every view field is assigned, because each handler case touches those
		// views.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(5));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it closes the dialog only when canDismiss is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canDismiss) {
				cancleFun();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies state changes on the handler's thread, keeping a reference to the dialog and the
	 * last computed APK file.
	 */
	static class UpdateStateHandler extends Handler
	{
		private GggApkUpdateDialog dialog;
		private File apkFile = null;

		UpdateStateHandler(GggApkUpdateDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Initial offer: the OK and cancel panel is shown and the other panels are hidden.
			case 0:
				dialog.canDismiss = true;
				dialog.bottomUpdateLayout.setVisibility(View.VISIBLE);
				dialog.downloadLayout.setVisibility(View.GONE);
				dialog.installLayout.setVisibility(View.GONE);
				if (dialog.isOptional)
					dialog.cancelButton.setVisibility(View.GONE);
				break;

			// Switches to the progress panel and runs DownloadGame through GLRequestExecutor. If
			// the file already exists, download returns true without a request and message 4
			// follows.
			case 1:
				dialog.canDismiss = true;
				dialog.bottomUpdateLayout.setVisibility(View.GONE);
				dialog.downloadLayout.setVisibility(View.VISIBLE);
				dialog.installLayout.setVisibility(View.GONE);
				if (dialog.isOptional)
					dialog.uninstallButton.setVisibility(View.GONE);
				apkFile = null;
				if (StringUtil.isEmpty(dialog.apkFileName))
					dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
				apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
				GLRequestExecutor.doAsync(new DownloadGame(dialog, apkFile, dialog.downloadUrl));
				break;

			case 2:
				dialog.canDismiss = false;
				dialog.bottomUpdateLayout.setVisibility(View.GONE);
				dialog.downloadLayout.setVisibility(View.VISIBLE);
				dialog.installLayout.setVisibility(View.GONE);
				dialog.progressBar.setMax(dialog.totalBytes);
				dialog.progressBar.setProgress(dialog.downloadedBytes);
				// Example: with max 8192 and progress 4096, the percentage is 4096 / 8192 × 100 =
				// 50.
				int percent = (int) ((float) dialog.progressBar.getProgress() / dialog.progressBar.getMax() * 100.0F);
				dialog.percentText.setText(percent + "%");
				break;

			// Failure returns to the offer panel with a toast, so pressing OK again retries the
			// download.
			case 3:
				dialog.canDismiss = true;
				dialog.bottomUpdateLayout.setVisibility(View.VISIBLE);
				dialog.downloadLayout.setVisibility(View.GONE);
				dialog.installLayout.setVisibility(View.GONE);
				ToastUtil.showToast(dialog.mContext, ResourceUtil.getStringId(dialog.mContext, "gl_update_download_fail"));
				break;

			// Download finished: only the install and uninstall panel stays visible.
			case 4:
				dialog.canDismiss = true;
				dialog.bottomUpdateLayout.setVisibility(View.GONE);
				dialog.downloadLayout.setVisibility(View.GONE);
				dialog.installLayout.setVisibility(View.VISIBLE);
				break;

			// Runs once from onCreate. It computes the same path as case 1 and the install button.
			case 5:
				dialog.canDismiss = true;
				apkFile = null;
				if (StringUtil.isEmpty(dialog.apkFileName))
					dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
				apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
				// An already downloaded package skips straight to the download state
				if ((apkFile != null) && (apkFile.exists()))
					dialog.handler.sendMessage(dialog.handler.obtainMessage(1));
				else
					dialog.handler.sendMessage(dialog.handler.obtainMessage(0));
				break;

			default:
				break;
			}
		}
	}

	static class ButtonClickListener
		implements View.OnClickListener
	{
		private GggApkUpdateDialog dialog;

		ButtonClickListener(GggApkUpdateDialog dialog)
		{
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_install"))
			{
				// Uses the same path fallback as the handler so that the file just downloaded is
				// found.
				if (StringUtil.isEmpty(dialog.apkFileName))
					dialog.apkFileName = StringUtil.getFileNameFromUrl(dialog.downloadUrl);
				File apkFile = new File(ServerConfig.apkDir, dialog.apkFileName);
				// If the file is missing, the click does nothing and the dialog stays open.
				if (apkFile.exists())
				{
					Intent intent = new Intent("android.intent.action.VIEW");
					// A VIEW intent with the package-archive MIME type hands the file to the
					// system installer; the dialog then closes.
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					dialog.mContext.startActivity(intent);
					dialog.cancleFun();
				}
			}
			else if (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_ok"))
			{
				// Starts the download through the handler instead of directly, keeping every state
				// change on the handler thread.
				dialog.handler.sendMessage(dialog.handler.obtainMessage(1));
			}
			else if ((id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_uninstall")) || (id == ResourceUtil.getViewId(dialog.getContext(), "gl_btn_cancel")))
			{
				dialog.cancleFun();
			}
		}
	}

	/**
	 * Background task that fetches the APK and reports the outcome to the dialog's handler as
	 * message 4 or message 3.
	 */
	public static class DownloadGame
		implements Runnable
	{
		private GggApkUpdateDialog dialog;
		private File apkFile;
		private String url;

		public DownloadGame(GggApkUpdateDialog dialog, File apkFile, String url)
		{
			this.dialog = dialog;
			this.apkFile = apkFile;
			this.url = url;
		}

		/**
		 * Returns false for a directory, or for a response that is not 200. Returns true at once
		 * for an existing file, and otherwise after streaming the body to disk. IOExceptions
		 * propagate to run.
		 */
		public boolean download(File file, String url) throws IOException
		{
			boolean result = false;
			BufferedOutputStream out = null;
			InputStream content = null;
			if ((file.exists()) && (file.isDirectory()))
			{
				result = false;
			}
			else if (file.exists())
			{
				result = true;
			}
			else
			{
				file.getParentFile().mkdirs();
				// Download into a temporary file and rename it once complete
				File tmpFile = new File(file.getAbsolutePath() + ".tmp");
				try
				{
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					// Sends the SDK version, user sid, game id, the token's timestamp and
					// signature, and the channel header when a channel is set.
					request.setHeader(HeaderKeys.versionHeader, GamePlus.VERSION);
					request.setHeader(HeaderKeys.sidHeader, GamePlus.getUserSid());
					request.setHeader(HeaderKeys.gameIdHeader, GamePlus.getGameId());
					AuthToken authToken = AuthTokenBuilder.createToken();
					request.setHeader(HeaderKeys.gameSeedHeader, authToken.getTimestamp());
					request.setHeader(HeaderKeys.gameSkeyHeader, authToken.getSign());
					if (AppInfo.getChannel() != null)
						request.setHeader(HeaderKeys.channelHeader, AppInfo.getChannel());
					HttpResponse response = client.execute(request);
					if (response.getStatusLine().getStatusCode() != 200)
					{
						// A status other than 200 returns false before the temporary file is
						// created.
						result = false;
					}
					else
					{
						tmpFile.createNewFile();
						// Counters are reset, and a message 2 is posted so the progress bar starts
						// at 0 before any bytes arrive.
						dialog.totalBytes = (int) response.getEntity().getContentLength();
						dialog.downloadedBytes = 0;
						dialog.handler.sendMessage(dialog.handler.obtainMessage(2));
						content = response.getEntity().getContent();
						out = new BufferedOutputStream(new FileOutputStream(tmpFile));
						byte[] buffer = new byte[4096];
						int read = content.read(buffer);
						// Every read of up to 4096 bytes adds to downloadedBytes and posts its own
						// progress message.
						while (read != -1)
						{
							out.write(buffer, 0, read);
							dialog.downloadedBytes += read;
							read = content.read(buffer);
							dialog.handler.sendMessage(dialog.handler.obtainMessage(2));
						}
						// The final name is reached only after the whole body is read, so an
						// interrupted download leaves just the .tmp file.
						tmpFile.renameTo(file);
						result = true;
					}
				}
				catch (IOException e)
				{
					DebugLog.printMessage(e.getMessage());
					// The exception is logged and rethrown; run turns it into message 3.
					throw e;
				}
				finally
				{
					// Streams are closed whether the copy succeeded or failed.
					if (out != null)
						out.close();
					if (content != null)
						content.close();
				}
			}
			return result;
		}

		@Override
		public void run()
		{
			// True maps to message 4; false or any exception maps to message 3.
			try
			{
				if (download(apkFile, url))
					dialog.handler.sendMessage(dialog.handler.obtainMessage(4));
				else
					dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
			}
			catch (Exception e)
			{
				dialog.handler.sendMessage(dialog.handler.obtainMessage(3));
			}
		}
	}
}
