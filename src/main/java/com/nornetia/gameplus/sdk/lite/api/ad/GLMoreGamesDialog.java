/*
 * Dialog that shows a more-games ad page in an embedded web view, under a title and with a close
 * button. The constructor only stores the activity and url; onCreate inflates the layout, sets the
 * title from a string resource, wires the close button and loads the url, or a bundled error page
 * when the url is null. A back press closes the error page at once, otherwise steps back through
 * web history, and only then falls to the default dialog handling.
 */
package com.nornetia.gameplus.sdk.lite.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.util.ResourceUtil;

/**
 *  游戏更多广告框，用于游戏界面中以对话框模式显示更多游戏广告网页。
 */
public class GLMoreGamesDialog extends Dialog {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * True only while the bundled error page is showing.
     */
    private boolean loadFailed = false;
    private Button closeButton;
    private CommonWebView webView;
    /**
     * Null selects the bundled error page in onCreate.
     */
    private String url;
    private TextView titleView;

    /**
     * 创建更多游戏广告框实例。
     *
     * @param activity  托管更多游戏广告框的Activity。
     * @param theme   更多游戏广告框的主题样式，请使用Android SDK提供的主题样式，
     * 例如android.R.style.Theme_Dialog或者android.R.style.Theme_Light等。
     * @param url   要显示的更多游戏广告的页面的地址。
     */
    public GLMoreGamesDialog(Activity activity, int theme, String url) {
        super(activity, theme);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.url = url;
    }

    /**
     * 关闭此更多游戏广告框。
     */
    public void closeDialog() {
        dismiss();
    }

    /**
     * 隐藏更多游戏广告框上的关闭按钮。
     */
    public void hideCloseButton() {
        // closeButton is assigned in onCreate, so this method and showCloseButton need the dialog
        // created first; INVISIBLE keeps the button's space in the layout.
        closeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化更多游戏广告框。
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_moregame_dialog"), null));

        // The title view and its text are looked up by name through ResourceUtil, as the layout,
        // button and web view are.
        titleView=(TextView)findViewById(ResourceUtil.getViewId(getContext(),"title"));
        titleView.setText(getContext().getResources().getString(ResourceUtil.getStringId(getContext(),"gl_more_game_title")));
        closeButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "gl_button_close"));
        webView = (CommonWebView) findViewById(ResourceUtil.getViewId(getContext(), "gl_webview"));
        webView.setHostActivity(activity);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Gives the web view this dialog through attachProgressBar.
        webView.attachProgressBar(this);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("file:///android_asset/gl_www/error.html");
            // Marks the error page so the first back press dismisses instead of trying web
            // history.
            loadFailed = true;
        }
    }

    /**
     * 处理按键事件，以便快速或连续返回与关闭。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the error page the flag is cleared and the dialog closes without consulting
            // history.
            if (loadFailed) {
                loadFailed = false;
                dismiss();
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        // Other keys, and back with no page to return to, get Dialog's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在更多游戏广告框上显示关闭按钮。
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }
}
