/*
 * Static helpers for leaving the web view: opening the main activity, handing a url to whichever
 * app views it, checking a phone number, and building the signed header setup address that
 * BaseWebActivity loads when a subclass supplies no first uri.
 */
package com.nornetia.gameplus.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.sign.AuthToken;
import com.nornetia.gameplus.sign.AuthTokenBuilder;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.AppInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for opening pages and building server links
 *
 */
public final class Navigator {
    private static Class mainActivityClass = null;

    /**
     *  open main activity
     *  @param context current activity context
     */
    public static void openMainActivity(Context context) {
        // Does nothing while no main activity class is set; CLEAR_TOP finishes the activities
        // above an existing instance and brings that instance forward.
        if(mainActivityClass != null) {
            Intent intent = new Intent(context, mainActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
        }
    }

    /**
     * 打开页面
     * @param context
     * @param url
     */
    public static void openUrlInBrowser(Context context, String url) {
		// Null and empty urls are ignored; a failure to start a viewer, such as no app for the
		// scheme, is printed and swallowed.
		if (url != null && !"".equals(url)) {
			Uri uri;
			try {
				uri = Uri.parse(url);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * 验证手机号码
     * @param phoneNumber
     * @return
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
		// Exactly eleven digits starting with 1: 10000000000 matches, while 0000000000 or a
		// twelve-digit number does not. The anchors make find() act as a full match, and a null
		// argument throws.
		String regex = "^[1][0-9]{10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phoneNumber);

		return matcher.find();
	}

    /**
     * 构造含签名的 header 链接
     * @param context
     * @return
     */
    public static String buildSetHeaderUrl(Context context) {
		AuthToken token = AuthTokenBuilder.createToken();
		StringBuilder sb = new StringBuilder();
		sb.append(ServerConfig.getIndexUrl())
				.append("?c=setheader&")
				.append("sid=")
				.append(GamePlus.getUserSid())
				.append("&gameid=")
				.append(GamePlus.getGameId())
				.append("&channel=")
				.append(AppInfo.resolveChannel(context))
				.append("&version=1.0.0.0&gameseed=")
				.append(token.getTimestamp())
				.append("&gameskey=")
				.append(token.getSign());
		return sb.toString();
	}

	/**
	 * 
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		// Used by both download listeners, so every download leaves the app.
		openUrlInBrowser(context, url);
	}
}
