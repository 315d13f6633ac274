/*
 * Shows a floating web ad banner over a host activity, with every step run as a message on a
 * main-looper handler. start records the activity and position and posts a create message. That
 * message inflates the banner, attaches it hidden, reads show time and interval from
 * PushConfigManager and starts a repeating server request whose reply url is loaded into the
 * embedded web view. A show message slides the banner in and chains a hide, then a final step that
 * sets it gone. stop posts a destroy message that detaches the banner and cancels the polling; all
 * state is static, so every caller shares one banner.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.framework.CommonWebView;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.Map;

/**
 * 浮动广告框
 */
public class GLPushUI {

    /**
     * Values for the position argument of start; only BOTTOM is tested, so any other value, TOP
     * included, gives the top placement.
     */
    public final static int TOP = 4;
    public final static int BOTTOM = 5;

    /**
     * The six message codes are distinct from one another, which the switch in handleMessage
     * relies on.
     */
    private final static int MSG_HIDE = 2;
    private final static int MSG_HIDE_ANIM = 3;
    private final static int MSG_CREATE = 4;
    private final static int MSG_DESTROY = 5;
    private final static int MSG_REQUEST = 1;
    private final static int MSG_SHOW = 2001;

    /**
     * Set during MSG_CREATE and read by the other messages.
     */
    static View pushView = null;
    static FrameLayout.LayoutParams layoutParams = null;
    static Activity activity;
    static CommonWebView webView;
    static int position;
    static String url;
    static int intervalSeconds;
    static int displaySeconds;
    /**
     * Absolute 50 pixel vertical slides: in from above or out upward for the top placement, in
     * from below or out downward for the bottom one; each gets a 1000 ms duration in MSG_CREATE.
     */
    static Animation slideDownIn = new TranslateAnimation(0, 0, -50, 0);
    static Animation slideUpOut = new TranslateAnimation(0, 0, 0, -50);
    static Animation slideDownOut = new TranslateAnimation(0, 0, 0, 50);
    static Animation slideUpIn = new TranslateAnimation(0, 0, 50, 0);
    /**
     * Chooses the slide direction in show and hide; it starts as TOP and changes only to BOTTOM,
     * when layout params are first built with a BOTTOM position.
     */
    static int currentPosition = TOP;

    /**
     * Bound to the main looper, so every message, and with it all view work, runs on the UI thread
     * whichever thread calls start or stop.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST: {
                    // Asks the push endpoint for an ad for the current game and user id; the
                    // request runs asynchronously and its reply arrives in onSuccess.
                    GLRequest req = new GLRequest(ServerConfig.gameplusUrl
                            + "/push.php?action=pushadv&gameid=" + GamePlus.getGameId()
                            + "&userid=" + GamePlus.getUserId()) {
                        @Override
                        protected final void onSuccess(Map map) {
                            // Reads the url key of the reply's data entry, ignoring case; a null
                            // or empty url leaves the web view on whatever it last loaded.
                            GLPushUI.url = JsonUtil.getValueIgnoreCase(map.get("data")
                                    .toString(), "url");
                            if (GLPushUI.url != null && !GLPushUI.url.equals("")) {
                                webView.loadUrl(GLPushUI.url);
                            }
                        }

                        @Override
                        protected final void onFailure(Map map) {
                        }
                    };

                    GLRequestExecutor.doAsync(req);

                    // Re-posts itself, so requests repeat every intervalSeconds until MSG_DESTROY
                    // or a later MSG_CREATE removes the pending one; an interval of 30 gives a
                    // request every 30000 ms.
                    handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_REQUEST), intervalSeconds * 1000);

                    break;
                }
                // The hide delay adds one second for the 1000 ms slide-in: a displaySeconds of 5
                // posts MSG_HIDE after 6000 ms.
                case MSG_SHOW: {
                    pushView.setVisibility(View.VISIBLE);
                    if (currentPosition == TOP) {
                        pushView.startAnimation(slideDownIn);
                    } else {
                        pushView.startAnimation(slideUpIn);
                    }
                    // 等待显示时间到时，插入隐藏的消息
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE),
                            (displaySeconds + 1) * 1000);
                    break;
                }
                // The banner stays VISIBLE during the slide-out; only MSG_HIDE_ANIM takes it out
                // of the layout with GONE.
                case MSG_HIDE: {
                    if (currentPosition == TOP) {
                        pushView.startAnimation(slideUpOut);
                    } else {
                        pushView.startAnimation(slideDownOut);
                    }
                    // 等待隐藏动画到时，插入隐藏动画的消息
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_ANIM), 1000);
                    break;
                }
                case MSG_HIDE_ANIM: {
                    pushView.setVisibility(View.GONE);
                    break;
                }

                case MSG_CREATE: {
                    // a frame left from an earlier start() goes before the new one is made
                    if (pushView != null && pushView.getParent() != null) {
                        ((ViewGroup) pushView.getParent()).removeView(pushView);
                    }
                    // Inflated with no parent so it can be attached below through addContentView.
                    pushView = LayoutInflater.from(activity).inflate(
                            ResourceUtil
                                    .getLayoutId(activity, "gl_push_view"), null);
                    webView = (CommonWebView) pushView
                            .findViewById(ResourceUtil.getViewId(
                                    activity, "gl_pushview"));
                    // Gives the web view this handler through setHandler.
                    webView.setHandler(handler);
                    // Colour 0 is fully transparent, so only the page's own content covers the
                    // game.
                    webView.setBackgroundColor(0);
                    webView.setHostActivity(activity);
                    slideDownIn.setDuration(1000);
                    slideUpOut.setDuration(1000);
                    slideDownOut.setDuration(1000);
                    slideUpIn.setDuration(1000);

                    // Built only on the first create and reused by later starts. Without BOTTOM
                    // the gravity is only centred horizontally, which puts the banner at the top
                    // of the content frame.
                    if (layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        if (position == BOTTOM) {
                            currentPosition = BOTTOM;
                            layoutParams.gravity = Gravity.BOTTOM
                                    | Gravity.CENTER_HORIZONTAL;
                        } else {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    }

                    // Attached hidden; it becomes visible only in MSG_SHOW.
                    pushView.setVisibility(View.GONE);
                    if (pushView.getParent() == null) {
                        activity.addContentView(pushView, layoutParams);
                    }

                    // Both values are in seconds and are multiplied by 1000 for the handler
                    // delays.
                    displaySeconds = PushConfigManager.getAdShowTime();
                    intervalSeconds = PushConfigManager.getAdInterval();
                    // Cancelling a pending request first keeps a repeated start from running two
                    // polling loops.
                    handler.removeMessages(MSG_REQUEST);
                    handler.sendMessageDelayed(
                            handler.obtainMessage(MSG_REQUEST),
                            intervalSeconds * 1000);

                    break;
                }
                case MSG_DESTROY: {
                    // Detaching and cancelling the polling both happen only when the banner is
                    // attached.
                    if (pushView != null && pushView.getParent() != null) {
                        ((ViewGroup) pushView.getParent()).removeView(pushView);
                        handler.removeMessages(MSG_REQUEST);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 开始浮动广告框
     * 
     * @param activity  宿主Activity
     * @param position  广告框的位置，可用GLPushUI.BOTTOM或GLPushUI.TOP来指定底部显示或顶部显示
     */
    public static void start(Activity activity, int position) {
        // With push disabled in GameConfig, start changes no state and posts nothing.
        if (GameConfig.pushEnabled) {
            GLPushUI.activity = activity;
            GLPushUI.position = position;
            // Only the arguments are stored here; the view work happens when MSG_CREATE runs on
            // the main thread.
            handler.sendMessage(handler.obtainMessage(MSG_CREATE));
        }
    }

    /**
     * 停止浮动广告框
     */
    public static void stop() {
        // Posted rather than run directly so removal happens on the main thread, after any create
        // already queued.
        handler.sendMessage(handler.obtainMessage(MSG_DESTROY));
    }
}
