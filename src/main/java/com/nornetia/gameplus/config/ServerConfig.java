/*
 * Central settings: the server base addresses, which stay assignable at run time, and the app's
 * folders on external storage, which are fixed once when the class loads.
 */
package com.nornetia.gameplus.config;

import android.os.Environment;

import java.io.File;

/**
 * Global config
 *
 */
public final class ServerConfig {
	public static String gameplusUrl = "http://qa.portal.example";
	public static String mobileUrl = "http://m.qa.portal.example";
    public static String pushUrl = "http://qa.push.portal.example";

    /**
     * Read once during class initialisation, so every File below is resolved against the storage
     * root present at that moment.
     */
    private static File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * sdcard directory
     */
	public static final File appDir = new File(externalStorageDir, "GamePlus");
	public static final File apkDir = new File(appDir, "apkfiles");

    /**
     * push files
     */
    public static final File pushServiceDir = new File(appDir, "pushservice");
    public static final File pushTimeFile = new File(appDir, "pushservice/time");
    public static final File pushIntentFile = new File(appDir, "pushservice/intent");

	/**
	 * @return the index page url on the mobile server
	 */
	public static String getIndexUrl() {
		// Reads mobileUrl on each call, so a base address assigned after startup is used by later
		// calls.
		return mobileUrl + "/index.php";
	}
}
