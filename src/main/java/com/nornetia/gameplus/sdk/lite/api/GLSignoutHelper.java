/*
 * Signs the player out by wiping stored account, session and auto-login data, then opens a login
 * screen: the SDK's main activity through Navigator, or an activity the caller names by class or
 * by class name. Each public entry clears state through the same private helper before navigating,
 * and a null target falls back to the main activity.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.storage.AccountStore;
import com.nornetia.gameplus.navigation.Navigator;
import com.quararex.woa.android.OpenAPI;

/**
 * 游戏帮助类，提供注销等操作
 *
 */
public class GLSignoutHelper {

    /**
     * commit writes the change_account flag synchronously, so it is stored before the next
     * activity starts and reads preferences.
     */
    private static void clearLoginState(Activity activity) {
        AccountStore.clear();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("change_account", true);
        editor.commit();
        GamePlus.setLogin(false);
        GamePlus.setUserId(null);
        GamePlus.setUserSid(null);
        OpenAPI.clearAutoLoginData(activity);
    }

    /**
     *
     * 进行注销，并显示登录界面
     *
     * @param activity 当前的Activity
     */
    public static void signout(Activity activity) {
        clearLoginState(activity);
        Navigator.openMainActivity(activity);
    }

    /**
     *
     * 进行注销，并显示登录界面
     *
     * @param activity 当前的Activity
     * @param nextActivityClass 下一个Activity
     */
    public static void signout(Activity activity, Class nextActivityClass) {
        // A null class delegates to the one-argument signout, which clears state itself, so state
        // is cleared once either way.
        if (nextActivityClass == null) {
            signout(activity);
            return;
        }
        clearLoginState(activity);
        Intent intent = new Intent(activity, nextActivityClass);
        // CLEAR_TOP finishes any activities above an existing instance of the target in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * 进行注销，并显示登录界面，用于Unity于C#加载Android的Java类的调用
     *
     * @param activity 当前的Activity
     * @param className 下一个Activity的类名
     */
    public static void unitySignout(Activity activity,String className){
        if (className == null) {
            signout(activity);
            return;
        }
        clearLoginState(activity);
        // If the name does not resolve, the exception is only printed: the player is already
        // signed out but no activity starts.
        try {
            Intent intent = new Intent(activity, Class.forName(className));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

}
