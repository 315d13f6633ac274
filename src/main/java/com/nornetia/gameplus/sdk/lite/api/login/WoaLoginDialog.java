/*
 * Runs a login dialog that offers password, fast/mobile, phone-number and saved-session auto login
 * through OpenAPI, with this dialog passed as the callback for every mode. Any callback that
 * reports success goes through onLoginSucceeded, which sends the session id to the auto-login URL.
 * onSessionVerified then stores the sid and user id in GamePlus, schedules push-config loading and
 * either fetches a profile or closes the dialog. Other result codes open a verification-code,
 * mobile-number or dynamic-password prompt, or go to reportLoginFailed. The progressShowing flag,
 * the preferences "login_times", "change_account" and "has_login_success", and the static
 * instance, activityName and hasShowDialog fields are shared across these paths.
 */
package com.nornetia.gameplus.sdk.lite.api.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.http.UrlFactory;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.api.callback.GLUserCB;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.GameConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.push2.PushConfigManager;
import com.nornetia.gameplus.util.AppInfo;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.nornetia.gameplus.storage.AccountStore;
import com.nornetia.gameplus.storage.StringPair;
import com.nornetia.gameplus.storage.CredentialStore;
import com.nornetia.gameplus.storage.SavedCredentials;
import com.nornetia.gameplus.push.PushService;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.AutoLoginCallBack;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;
import com.quararex.woa.android.callback.FastLoginCallBack;
import com.quararex.woa.android.callback.PwdLoginCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class WoaLoginDialog extends WoaBaseDialog implements View.OnClickListener, AutoLoginCallBack, CustomMobileLoginCallBack, FastLoginCallBack, PwdLoginCallBack
{

    public static final int HIDE_WELCOME = 2;

    public static final int SHOW_WELCOME = 1;

    /**
     * Every constructor overwrites this with the newest dialog, so the static hideView acts only
     * on the most recently created one.
     */
    private static WoaLoginDialog instance;

    /**
     * Canonical class name of the activity that last showed a dialog; show() compares against it
     * together with hasShowDialog.
     */
    private static String activityName;

    /**
     * Set to true when a password login starts, and reset to false by fastLogin and the
     * constructors.
     */
    boolean pwdLoginPending;

    /**
     * Set by show() and cleared by the close button or by a verified login that needs no profile
     * request; while it is true, show() from the same activity class dismisses instead.
     */
    public static boolean hasShowDialog;

    /**
     * Account loaded from AccountStore in initViews; when it is present, it prefills both fields
     * and ticks auto login.
     */
    private StringPair savedAccount;

    private Button loginButton;

    private Button sndaLoginButton;
    
    private Button registerButton;

    private Button quickLoginButton;

    EditText usernameField;

    EditText passwordField;

    CheckBox autoLoginCheck;

    /**
     * Holds one button per remembered account name, built by addPromptButton; showPromptList
     * reveals it only when it has at least one child.
     */
    private LinearLayout usernamePrompts;

    private TextView agreementText;

    private CheckBox agreementCheck;

    private Button closeButton;

    private TextView recordInfoText;

    private LinearLayout panelLayout;

    private Button quickRegisterButton;

    private Button backButton;

    private Button phoneLoginButton;
    
    /**
     * Guid from the most recent eCard or eKey callback, whatever its result code.
     */
    String guid;

    /**
     * Guid from the four-argument callBack, stored before the result code is examined.
     */
    String fastGuid;

    ArrayList countryCodes;

    long lastTimestamp;

    String cachedName;

    String lastInput = "";

    /**
     * Wall-clock millis at which a password login or auto login was started; the constructors zero
     * it.
     */
    long loginStartTime;

    /**
     * hideView sets this view, and bottomView, to GONE whenever it is non-null.
     */
    View hintView;

    View bottomView;

    Handler welcomeHandler = new WelcomeHandler(this);

    /**
     * Used in onSessionVerified to post LoadPushConfigTask after a delay.
     */
    Handler loginHandler = new PushConfigHandler(this);

    Handler messageHandler = new PushAdPageHandler(this);

    /**
     * Set only when the constructor's context is an Activity; show, reportLoginFailed, initViews
     * and onStart all dereference it, so callers must pass an Activity.
     */
    Activity activity;

    /**
     * Asset whose presence decides whether the agreement checkbox and its link stay visible.
     */
    public static final String AGREEMENT_FILE = "agreement.html";

    /**
     * When non-null, a verified login goes on to a profile request instead of closing the dialog
     * at once.
     */
    GLUserCB userCallback;

    /**
     * Invoked with a null argument after the close button dismisses the dialog.
     */
    private GLDialogDismissCB dismissCallback;

    public WoaLoginDialog(Context context, int theme)
    {
        super(context, theme);

        // All three constructors reset the same state; they differ only in which callbacks they
        // keep.
        lastTimestamp = 0;
        pwdLoginPending = false;
        this.dismissCallback = null;
        loginStartTime = 0;

        if (context instanceof Activity)
            this.activity = (Activity) context;

        instance = this;
    }

    public WoaLoginDialog(Context context, int theme, GLUserCB userCallback)
    {
        super(context, theme);

        lastTimestamp = 0;
        pwdLoginPending = false;
        this.dismissCallback = null;
        loginStartTime = 0;
        
        this.userCallback = userCallback;

        if (context instanceof Activity)
            this.activity = (Activity) context;

        instance = this;
    }

    public WoaLoginDialog(Context context, int theme, GLUserCB userCallback, GLDialogDismissCB callback)
    {
        super(context, theme);

        lastTimestamp = 0;
        pwdLoginPending = false;
        this.dismissCallback = null;
        loginStartTime = 0;
        
        this.userCallback = userCallback;
        // Overrides the null assigned a few lines above, so only this constructor registers a
        // dismiss callback.
        dismissCallback = callback;

        if (context instanceof Activity)
            this.activity = (Activity) context;

        instance = this;
    }

    /**
     * 初始化View控件
     */
    private void initViews()
    {
        // Views are found by resource name, and the first and second layouts do not contain the
        // same set, so any of these fields can be null; later uses are guarded by null checks.
        loginButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_login"));
        sndaLoginButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_login_snda"));
        registerButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_register"));
        quickLoginButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_quick_login"));

        usernameField = (EditText) findViewById(ResourceUtil.getViewId(getContext(), "edit_login_username"));
        passwordField = (EditText) findViewById(ResourceUtil.getViewId(getContext(), "edit_login_password"));
        autoLoginCheck = (CheckBox) findViewById(ResourceUtil.getViewId(getContext(), "check_auto_login"));
        usernamePrompts = (LinearLayout) findViewById(ResourceUtil.getViewId(getContext(), "gl_ll_username_prompts"));
        agreementText = (TextView) findViewById(ResourceUtil.getViewId(getContext(), "text_agreement"));
        agreementCheck = (CheckBox) findViewById(ResourceUtil.getViewId(getContext(), "check_agreement"));
        closeButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "button_close"));
        recordInfoText = (TextView) findViewById(ResourceUtil.getViewId(getContext(), "txt_record_info"));
        panelLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(getContext(), "gl_ll_panel"));

        quickRegisterButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_quick_register"));
        backButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "button_back"));
        phoneLoginButton = (Button) findViewById(ResourceUtil.getViewId(getContext(), "btn_login_phone"));

        if (agreementText != null)
            agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // 没有协议的情况的适配处理
        if (agreementText != null && agreementCheck != null)
        {
            try
            {
                // The stream is opened only to test that the asset exists and is closed straight
                // away; a missing file raises IOException and both agreement views are hidden.
                final InputStream src = activity.getResources().getAssets().open(AGREEMENT_FILE);
                if (src != null)
                {
                    try
                    {
                        src.close();
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (final IOException e)
            {
                // INVISIBLE rather than GONE keeps the surrounding layout in place.
                agreementCheck.setVisibility(View.INVISIBLE);
                agreementText.setVisibility(View.INVISIBLE);
            }
        }

        // Every clickable view shares onClick, which dispatches on the view id.
        if (loginButton != null)
            loginButton.setOnClickListener(this);
        if (sndaLoginButton !=  null)
            sndaLoginButton.setOnClickListener(this);
        if (registerButton != null)
            registerButton.setOnClickListener(this);
        if (quickLoginButton != null)
            quickLoginButton.setOnClickListener(this);
        if (quickRegisterButton != null)
            quickRegisterButton.setOnClickListener(this);
        if (backButton != null)
            backButton.setOnClickListener(this);
        if (phoneLoginButton != null)
            phoneLoginButton.setOnClickListener(this);
        if (panelLayout != null)
            panelLayout.setOnClickListener(this);
        if (usernameField != null)
            usernameField.setOnClickListener(this);
        if (closeButton != null)
            closeButton.setOnClickListener(this);
        if (agreementText != null)
            agreementText.setOnClickListener(this);

        // Account prefill and prompt setup run only when the current layout has the username,
        // password and auto-login views.
        if (usernameField != null && passwordField != null && autoLoginCheck != null)
        {
            savedAccount = AccountStore.loadAccount();

            if (savedAccount != null)
            {
                usernameField.setText(savedAccount.name);
                passwordField.setText(savedAccount.value);
                autoLoginCheck.setChecked(true);
            }

            usernameField.setOnFocusChangeListener(new UsernameFocusListener(this));

            usernameField.addTextChangedListener(new UsernameWatcher(this));

            // The three credential fields act as a history of names that saveAccount shifts along,
            // so all three can hold account names.
            SavedCredentials credentials = CredentialStore.loadCredentials();
            if (credentials != null)
            {
                // Duplicates are skipped so each name appears once: with userName "a", password
                // "b" and token "a", only "b" and then "a" are added.
                if (!credentials.userName.equals(credentials.password)
                        && !credentials.userName.equals(credentials.token))
                    addPromptButton(credentials.userName);
                if (!credentials.password.equals(credentials.token))
                    addPromptButton(credentials.password);
                addPromptButton(credentials.token);
            }

        }
        
    }

    private void reportLoginFailed(int code, String message)
    {

        DebugLog.printInfo("gameplus_woa woaLoginFailed");

        DebugLog.printInfo("gameplus_woa reportLoginFailed code=" + code);

        String account = "";
        // Reading the device id requires the phone-state permission on Android.
        TelephonyManager telephonymanager = (TelephonyManager) activity.getSystemService("phone");
        String imei = "" + telephonymanager.getDeviceId();
        String imsi = "" + telephonymanager.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(activity.getContentResolver(), "android_id");

        // The report account joins device id, SIM serial and Android id with "|"; the "" + prefix
        // turns a null value into the text "null".
        account = imei + "|" + imsi + "|" + androidId;
        if (usernameField != null)
        {
            // The typed username, when the field exists, is appended as a fourth segment.
            account = account + "|" + usernameField.getEditableText().toString();
        }

        ArrayList params = new ArrayList(3);
        params.add(new BasicNameValuePair("account", account));
        params.add(new BasicNameValuePair("type", "3"));
        params.add(new BasicNameValuePair("remark", "" + code));
        // Sent asynchronously with type "3" and the failure code as the remark; the toast and
        // cleanup below do not wait for it.
        GLRequestExecutor.doAsync(new FailureReportRequest(this, UrlFactory.thirdPartyLoginUrl(), "post", params));

        // Same message sent on every path that ends a login attempt, pairing with the
        // sendMessageWhat(0) sent when one starts.
        sendMessageWhat(3);
        ToastUtil.showToast(getContext(), message, Toast.LENGTH_LONG);
        PushConfigManager.clear();
    }

    private void showMobileDialog(Context ctx)
    {
        // Shares the agreement dialog style, as does the verification-code dialog.
        int style = ResourceUtil.getStyleId(getContext(), "gl_dialog_agreement");
        new MobileNumberDialog(this, ctx, style).show();
    }

    void onSessionVerified(String sid, String userId, String loginName)
    {
        // Both the sid and the user id must be non-null; otherwise the attempt ends with an
        // auth-failure error.
        if (sid != null && userId != null)
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // Recorded so that onStart can try auto login the next time the dialog starts.
            editor.putBoolean("has_login_success", true);
            editor.commit();
            GamePlus.setUserSid(sid);
            GamePlus.setUserId(userId);
            GamePlus.setLogin(true);
            GamePlus.setWoaLoginName(loginName);
            DebugLog.printInfo("gameplus_woa CrossPromotionConfig.requestCrossPromotionConfig(crossPromotionConfigHandler)");
            // Push config is loaded 800 ms later on loginHandler rather than inline.
            loginHandler.postDelayed(new LoadPushConfigTask(this), 800L);
            PushService.start(activity);
            // With a user callback the dialog stays open while ProfileRequest runs; without one,
            // it closes here and resets both flags so a later show() is not blocked.
            if (userCallback != null)
            {
                GLRequestExecutor.doAsync(new ProfileRequest(this, UrlFactory.profileUrl(userId)));
            }
            else
            {
                sendMessageWhat(3);
                dismiss();
                hasShowDialog = false;
                progressShowing = false;
            }
        }
        else
        {
            // Clearing progressShowing lets the user press login again after the error.
            progressShowing = false;
            showError(getContext().getString(ResourceUtil.getStringId(getContext(), "gl_woa_err_login_failure_auth")));
            sendMessageWhat(3);
        }
    }

    final void showPasswordPanel()
    {
        // Reverses showPromptList: the password row comes back and the prompt list is removed from
        // the layout.
        if (null != passwordField)
            passwordField.setVisibility(View.VISIBLE);
        if (null != autoLoginCheck)
            autoLoginCheck.setVisibility(View.VISIBLE);
        if (null != recordInfoText)
            recordInfoText.setVisibility(View.VISIBLE);

        if (usernamePrompts != null)
            usernamePrompts.setVisibility(View.GONE);
    }

    final void showCodeDialog(Context ctx)
    {
        int style = ResourceUtil.getStyleId(getContext(), "gl_dialog_agreement");
        new VerifyCodeDialog(this, ctx, style).show();
    }

    final void showPromptList()
    {
        // Does nothing when no names were remembered; these views are not null-checked here,
        // unlike elsewhere.
        if (usernamePrompts.getChildCount() > 0)
        {
            passwordField.setVisibility(View.INVISIBLE);
            autoLoginCheck.setVisibility(View.INVISIBLE);
            recordInfoText.setVisibility(View.INVISIBLE);
            usernamePrompts.setVisibility(View.VISIBLE);
        }
    }

    private void addPromptButton(String labelText)
    {
        // Null and blank names get no button.
        if (labelText == null || labelText.trim().equals("")) return;

        Button loginPromptItem = new Button(getContext());
        loginPromptItem.setText(labelText);
        loginPromptItem.setTextSize(16);
        // Color is looked up by name; an id of 0 means it is absent and the button keeps its
        // default text color.
        int colorId = (getContext()).getResources().getIdentifier("gl_text_color_black","color",(getContext()).getPackageName());
        if (colorId != 0)
            loginPromptItem.setTextColor((getContext()).getResources().getColor(colorId));

        // The listener keeps this button's label text.
        loginPromptItem.setOnClickListener(new PromptClickListener(this, labelText));
        loginPromptItem.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "gl_woa_logindialog_accountprompt_bg"));
        // Full width and a fixed height of 50, which LayoutParams takes as raw pixels.
        loginPromptItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
        loginPromptItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        loginPromptItem.setPadding(10, 0, 0, 0);

        usernamePrompts.addView(loginPromptItem);

    }

    final void fastLogin()
    {
        sendMessageWhat(0);

        pwdLoginPending = false;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Clearing change_account lets onStart try auto login later.
        editor.putBoolean("change_account", false);
        editor.commit();
        DebugLog.print("gameplus_woa OpenAPI.fastLogin(this, false, 1, true, false, ctx, null);");

        // Every attempt is counted before the OpenAPI call, whether or not it succeeds.
        incrementLoginTimes();
        OpenAPI.fastLogin(this, false, 1, true, false, activity, null);
    }

    private void onLoginSucceeded(String sessionid)
    {
        DebugLog.printInfo("gameplus_woa woaLoginSuccess");
        // The session id from the login callback goes into the auto-login URL, which
        // SessionRequest fetches asynchronously.
        String url = UrlFactory.autoLoginUrl(sessionid, "YOUR_WOA_APP_ID");
        DebugLog.printInfo(url);
        GLRequestExecutor.doAsync(new SessionRequest(this, url));
    }

    private void incrementLoginTimes()
    {
        // Read-modify-write on "login_times": a stored 2 becomes 3; commit writes synchronously.
        int times = getLoginTimes();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("login_times", ++times);
        editor.commit();
    }

    /**
     * Keeps a three-slot history of account names in CredentialStore; the newest name goes first.
     */
    static void saveAccount(String name)
    {
        SavedCredentials credentials = CredentialStore.loadCredentials();
        if (credentials == null)
        {
            credentials = new SavedCredentials();
        }

        // A name already in the first or second slot leaves the history unchanged; with slots (a,
        // b, c), saving "b" changes nothing.
        if (name.equals(credentials.userName) || name.equals(credentials.password)){
            return;
        }

        // Shifts the slots: with (a, b, c), saving "c" gives (c, a, b), and saving "d" gives (d,
        // a, b), dropping the oldest.
        CredentialStore.saveCredentials(name, credentials.userName, credentials.password);
    }

    final int getLoginTimes()
    {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("login_times", 0);
    }

    public static void hideView()
    {
        // Static so it can be called without a reference; if no dialog has been created, it does
        // nothing.
        if (instance != null && instance.hintView != null)
            instance.hintView.setVisibility(View.GONE);
        if (instance != null && instance.bottomView != null)
            instance.bottomView.setVisibility(View.GONE);
    }

    @Override
    public void callBack(int returncode, String msg, String sessionId)
    {
        DebugLog.printInfo("gameplus_woa AutoLoginCallBack,PwdLoginCallBack code=" + returncode + " message:" + msg + " sessionid=" + sessionId);
        // Code 0 is success; two specific codes open the verification-code or mobile-number
        // dialog; one more only ends the attempt with no toast or report; every other code is
        // reported as a failure.
        switch (returncode)
        {
        case 0: // 登录成功
            onLoginSucceeded(sessionId);
            return;
        case -10801102:
            sendMessageWhat(3);
            showCodeDialog(activity);
            return;
        case -10801101:
            sendMessageWhat(3);
            showMobileDialog(activity);
            return;
        case -10801005:
            sendMessageWhat(3);
            return;
        default:
            reportLoginFailed(returncode, msg);
            return;
        }
    }

    @Override
    public void callBack(int returncode, String msg, String guid, String sessionId)
    {

        DebugLog.printInfo("gameplus_woa FastLoginCallBack,CustomMobileLoginCallBack code=" + returncode + " message=" + msg
                + " sessionid=" + sessionId);
        // The guid is kept even when the result is a failure.
        fastGuid = guid;
        // Has more codes than the three-argument callBack that lead to the code dialog and the
        // mobile dialog; the default case reports the failure.
        switch (returncode)
        {
        case 0: // 登录成功
            onLoginSucceeded(sessionId);
            return;
        case -10801002:
        case -10801102:
            sendMessageWhat(3);
            showCodeDialog(activity);
            return;
        case -10801004:
        case -10801101:
            sendMessageWhat(3);
            showMobileDialog(activity);
            return;
        default:
            reportLoginFailed(returncode, msg);
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void eCardCallBack(int returncode, String msg, String guid, String[] ecard)
    {
        DebugLog.printInfo("gameplus_woa PwdLoginCallBack code=" + returncode + " message=" + msg + " guid=" + guid
                + " ecard=" + ecard.toString());

        // The guid is stored before the code is checked, so a failed result also replaces it.
        this.guid = guid;

        switch (returncode)
        {
        case -10801030:
            // Only the one handled code saves the typed username into the history and shows the
            // card prompt; the prompt needs at least three ecard entries.
            String userName = this.usernameField.getText().toString().trim();
            saveAccount(userName);
            String cardTitle = (getContext()).getString(ResourceUtil.getStringId(getContext(),"gl_login_dynamic_password_card"));
            String cardContent = (getContext()).getString(ResourceUtil.getStringId(getContext(),"gl_login_dynamic_password_card_prompt")) + ecard[0] + " " + ecard[1] + " " + ecard[2];
            securityDialog(cardTitle, cardContent);
            break;
        default:
            reportLoginFailed(returncode, msg);
            break;
        }
    }

    @Override
    public void eKeyCallBack(int returncode, String msg, String guid, String ekey)
    {
        DebugLog.printInfo("gameplus_woa PwdLoginCallBack code=" + returncode + " message=" + msg + " guid=" + guid
                + " ekey=" + ekey);
        this.guid = guid;
        // Each handled code saves the username and picks its own title and prompt; securityDialog
        // later tells them apart by the title text.
        switch (returncode)
        {
        case -10801010:
            String userName = this.usernameField.getText().toString().trim();
            saveAccount(userName);
            String ekeyTitle = (getContext()).getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password"));
            String ekeyContent = (getContext()).getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password_prompt")) + ekey;
            securityDialog(ekeyTitle, ekeyContent);
            break;
        case -10801020:
            String username = this.usernameField.getText().toString().trim();
            saveAccount(username);
            String a8Title = (getContext()).getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password_a8"));
            String a8Content = (getContext()).getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password_a8_prompt")) + ekey;
            securityDialog(a8Title, a8Content);
            break;
        default:
            reportLoginFailed(returncode, msg);

            break;
        }
    }

    @Override
    public void onClick(View v)
    {

        // Ids are compared against resource ids looked up by name on every click.
        int vid = v.getId();
        if (vid == ResourceUtil.getViewId(getContext(), "btn_login_snda"))
        {
            // 切换view_second布局
            if (agreementCheck != null && !agreementCheck.isChecked())
            {
                progressShowing = false;
                ToastUtil.showToast(activity, ResourceUtil.getStringId(getContext(), "gl_login_agreement_tip"));
            }
            else
            {
                // 切换登陆的布局
                View view = null;
                if ("ggg".equals("ggg")) {
                    view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_second"), null);
                } else {
                    view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_second_snda"), null);
                }

                // A new view tree replaces the old one, so initViews must run again to rebind
                // fields and listeners.
                setContentView(view);
                initViews();
            }
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "button_back"))
        {
            // 切换view_first布局
            View view = null;
            if ("ggg".equals("ggg")) {
                view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_first"), null);
            } else {
                view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_first_snda"), null);
            }
            // Returning to the first layout also requires rebinding every view.
            setContentView(view);
            initViews();
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "btn_login"))
        {
            DebugLog.printInfo("gameplus_woa account login");
            // progressShowing blocks a second tap from starting another login while one is
            // running.
            if (!progressShowing)
            {
                progressShowing = true;
                String username = this.usernameField.getText().toString();
                String password = this.passwordField.getText().toString();
                // Both fields must be non-empty; a password of only spaces, such as "   ", passes
                // this check but is rejected as wrong credentials below.
                if (!username.equals("") && !password.equals(""))
                {
                    if (password.trim().length() == 0)
                    {
                        ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "gl_woa_err_userandpass_wrong"), Toast.LENGTH_LONG);
                        progressShowing = false;
                    }
                    else
                    {
                        sendMessageWhat(0);
                        try
                        {
                            // Marks a password login in flight and clears change_account before
                            // the call.
                            pwdLoginPending = true;
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            editor.putBoolean("change_account", false);
                            editor.commit();

                            loginStartTime = System.currentTimeMillis();
                            // The log line masks the password with asterisks.
                            DebugLog.printInfo((new StringBuilder()).append("gameplus_woa OpenAPI.pwdLogin(this, ").append(username).append(", ")
                                            .append("******").append(", true, false, ctx, null)").toString());
                            incrementLoginTimes();
                            OpenAPI.pwdLogin(this, username, password, true, false, this.activity, null);
                            return;
                        }
                        catch (Exception e)
                        {
                            // If the call throws, the guard is released so the user can try again.
                            progressShowing = false;
                            return;
                        }
                    }
                }
                else
                {
                    showError(getContext().getString(ResourceUtil.getStringId(getContext(), "gl_woa_err_userandpass_null")));
                    progressShowing = false;
                }
            }
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "btn_register") || vid == ResourceUtil.getViewId(getContext(), "btn_quick_login") || vid == ResourceUtil.getViewId(getContext(), "btn_quick_register"))
        {
            DebugLog.printInfo("gameplus_woa mobile login");
            if (!progressShowing)
            {
                progressShowing = true;
                if (agreementCheck != null && !agreementCheck.isChecked())
                {
                    progressShowing = false;
                    ToastUtil.showToast(activity, ResourceUtil.getStringId(getContext(), "gl_login_agreement_tip"));
                }
                else if (OpenAPI.needSendSms(activity))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(ResourceUtil.getStringId(getContext(), "gl_login_fee_confirm"),
                            new FeeConfirmListener(this));
                    alertDialog.setTitle(ResourceUtil.getStringId(getContext(), "gl_login_fee_title"));
                    alertDialog.setMessage(ResourceUtil.getStringId(getContext(), "gl_login_fee_tip"));
                    alertDialog.create().show();
                }
                else
                {
                    fastLogin();
                }
            }
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "btn_login_phone"))
        {
            DebugLog.printInfo("gameplus_woa phone login");
            // Phone login does not check the progressShowing guard or the agreement.
            showMobileDialog(activity);
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "gl_ll_panel"))
        {
            // Tapping the panel backdrop brings back the password row hidden by the prompt list.
            showPasswordPanel();
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "edit_login_username"))
        {
            showPromptList();
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "button_close"))
        {
            // The flag is cleared before dismissing so a later show() from the same activity is
            // allowed.
            hasShowDialog = false;
            dismiss();
            if (dismissCallback != null)
            {
                dismissCallback.onDismiss(null);
            }
            return;
        }
        else if (vid == ResourceUtil.getViewId(getContext(), "text_agreement"))
        {
            new AgreementDialog(this, activity, ResourceUtil.getStyleId(getContext(), "gl_dialog_agreement")).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        View view = null;
        // The first layout is used whenever the dialog is created.
        if ("ggg".equals("ggg")) {
            view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_first"), null);
        } else {
            view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gl_woalogin_first_snda"), null);
        }
        setContentView(view);

        // The channel is initialised before the views are bound.
        AppInfo.initChannel(getContext()); 
                
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed, so the dialog closes only through the close button or a
        // verified login.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        DebugLog.printInfo("gameplus_woa OpenAPI.init(ctx);");
        // The app id is set before OpenAPI.init.
        OpenAPI.setAppId("YOUR_WOA_APP_ID");
        OpenAPI.init(activity);

        // Auto login needs config permission, an earlier verified login, and change_account not
        // set; the agreement checkbox must also be ticked, otherwise only the tip is shown.
        if (GameConfig.autoLoginEnabled)
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean hasLoginSuccess = sharedPrefs.getBoolean("has_login_success", false);
            boolean change = sharedPrefs.getBoolean("change_account", false);
            if (hasLoginSuccess && !change)
            {
                if (!agreementCheck.isChecked())
                {
                    ToastUtil.showToast(activity, ResourceUtil.getStringId(getContext(), "gl_login_agreement_tip"));
                }
                else
                {
                    sendMessageWhat(0);
                    this.loginStartTime = System.currentTimeMillis();
                    incrementLoginTimes();
                    DebugLog.printInfo("gameplus_woa OpenAPI.autoLogin(this, false, ctx, null);");
                    OpenAPI.autoLogin(this, false, activity, null);
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void verifyCodeCallBack(int returncode, String msg, String guid, String verifycode)
    {
    }

    public void securityDialog(String title, String prompt)
    {
        // Builds a vertical layout with the prompt text above an input field.
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
        dialog.setTitle(title);

        TextView textView = new TextView(this.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(prompt);

        EditText editText = new EditText(this.getContext());
        // The title text decides the input limit: each of the three known titles caps input at 8
        // characters, and any other title leaves it unlimited.
        if (title.equals(this.getContext().getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password_card"))))
        {
            editText.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(8) });
        }
        else if (title.equals(this.getContext().getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password_a8"))))
        {
            editText.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(8) });
        }
        else if (title.equals(this.getContext().getString(ResourceUtil.getStringId(getContext(), "gl_login_dynamic_password"))))
        {
            editText.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(8) });
        }

        layout.addView(textView);
        layout.addView(editText);
        dialog.setView(layout);
        // The OK listener gets the input field and the title so it can tell which prompt it
        // answers.
        dialog.setPositiveButton(android.R.string.ok, new SecurityPromptOkListener(this, editText, title));
        dialog.setNegativeButton(android.R.string.cancel, new SecurityPromptCancelListener(this));
        // The in-progress state ends before the prompt appears, since the user now has to type a
        // code.
        this.sendMessageWhat(3);
        dialog.show();
    }

    @Override
    public void show()
    {
        DebugLog.printInfo("gameplus_woa  ctx.getClass().getCanonicalName().equals(activityName)=" + activity.getClass().getCanonicalName().equals(activityName));
        DebugLog.printInfo("gameplus_woa  hasShowDialog=" + hasShowDialog);
        // A second dialog shown from the same activity class while one is already marked as shown
        // dismisses itself instead of stacking.
        if (activity.getClass().getCanonicalName().equals(activityName) && hasShowDialog)
        {
            dismiss();
            return;
        }
        else
        {
            // Records the showing activity class and sets the flag before showing.
            activityName = activity.getClass().getCanonicalName();
            hasShowDialog = true;
            super.show();
            return;
        }
    }

}
