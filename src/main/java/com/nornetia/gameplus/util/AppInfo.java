/*
 * Reads facts about the running app from the PackageManager: manifest meta-data values, the
 * version name and code, and a channel that initChannel resolves once and getChannel then returns.
 * Every lookup swallows errors and returns null instead of throwing.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 * 
 */
public final class AppInfo
{
    private static String sApplicationChannel = null;
    
    public static String getChannel()
    {
        // Null until initChannel has run.
        return sApplicationChannel;
    }
    
    /**
     * 读取元信息
     * @param context 当前上下文
     * @param key key值
     * @return String
     */
    public static String readMetaData(Context context, String key)
    {
        String value = null;
        
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null)
            {
                // The value is returned as its string form, so a numeric meta-data entry 12 comes
                // back as "12"; a missing key gives null.
                Object objValue = appInfo.metaData.get(key);
                if (objValue != null)
                {
                    value = objValue.toString();
                }
            }
        }
        catch(Exception e)
        {
            //不做处理
        }
        
        return value;
    }
    
    /**
     * 初始化渠道
     * @param context 当前上下文
     */
    public static void initChannel(Context context)
    {
        // Only the first call resolves the channel; later calls keep the cached value, while
        // resolveChannel itself reads the meta-data again on every call.
        if(sApplicationChannel == null)
        {
            sApplicationChannel = resolveChannel(context);
        }
    }
    
    /**
     * 获取渠道
     * @param context 当前上下文
     * @return 渠道
     */
    public static String resolveChannel(Context context)
    {
        String channel = AppInfo.readMetaData(context, "APPLICATION_CHANNEL"); // 获取渠道信息
        // When APPLICATION_CHANNEL is not set in the manifest, a built-in default channel is
        // returned instead of null.
        if(channel == null)
        {
			if("ggg".equals("ggg"))
            {
                channel = "A267"; // 默认渠道号
            }
            else
            {
                channel = "A000";
            }
        }
        return channel;
    }
    
    /**
     * 获取应用部署版本名称
     * @param context 当前上下文
     * @return 应用部署版本名称
     */
    public static String getVersionName(Context context)
    {
        String result = null;
        try
        {
            PackageInfo myPkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Null when the package lookup fails, since the exception is swallowed.
            result = myPkgInfo.versionName;
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    /**
     * 获取资源版本号
     * @param context 当前上下文
     * @return 资源版本号
     */
    public static String getVersionCode(Context context)
    {
        String result = null;
        try
        {
            PackageInfo myPkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int in PackageInfo and is returned as text, e.g. 42 becomes "42";
            // null if the lookup fails.
            result = String.valueOf(myPkgInfo.versionCode);
        }
        catch (Exception e)  
        {
        }
        return result;
    }
}
