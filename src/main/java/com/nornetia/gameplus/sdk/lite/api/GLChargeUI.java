/*
 * Opens recharge pages. The two in-game methods build a signed query on the index URL and show it
 * in a PayWebDialog, which also receives the dismiss callback. They compute the same signature and
 * differ only in sending the amount as g or as money. rechargeInGgg instead starts PayActivity
 * with a shorter, unsigned URL.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLDialogDismissCB;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.sdk.lite.api.pay.PayActivity;
import com.nornetia.gameplus.sdk.lite.api.pay.PayWebDialog;
import com.nornetia.gameplus.util.Md5Util;
import com.nornetia.gameplus.util.ResourceUtil;

import java.net.URLEncoder;

/**
 * 充值UI
 */
public class GLChargeUI {

	public static void rechargeGCoinInGame(Activity activity, String orderSnInGame, String notifyUrl, float gCoinRate, float gCoinCount, GLDialogDismissCB dismissCB) {

		// The signature input is game id, notify URL, order number and secret key joined with no
		// separator and lowercased as a whole; the digest is then uppercased. For example, game id
		// 7, notify URL n and order A1 hash the text 7na1 followed by the lowercased key.
		String md5 = Md5Util.md5(new StringBuilder().append(GamePlus.getGameId()).append(notifyUrl).append(orderSnInGame).append(GamePlus.getSecretKey()).toString().toLowerCase()).toUpperCase();

		StringBuilder sb = new StringBuilder();
		sb.append(ServerConfig.getIndexUrl() + "?c=newrechargegame");
		sb.append("&gameid=" + GamePlus.getGameId());
		// Only the notify URL is percent-encoded; the signature above uses the raw notify URL, and
		// the order number and sid are appended unencoded.
		sb.append("&notifyurl=" + URLEncoder.encode(notifyUrl));
		sb.append("&signmsg=" + md5);
		sb.append("&ordersngame=" + orderSnInGame);
		sb.append("&sid=" + GamePlus.getUserSid());
		// Floats use Java's default formatting, so a rate of 10 is sent as 10.0.
		sb.append("&rate=" + gCoinRate);
		sb.append("&g=" + gCoinCount);

		new PayWebDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), sb.toString(), dismissCB).show();
	}

	public static void rechargeRMBCoinInGame(Activity activity, String orderSnInGame, String notifyUrl, float gCoinRate, float RMBCount, GLDialogDismissCB dismissCB) {

		String md5 = Md5Util.md5(new StringBuilder().append(GamePlus.getGameId()).append(notifyUrl).append(orderSnInGame).append(GamePlus.getSecretKey()).toString().toLowerCase()).toUpperCase();

		StringBuilder sb = new StringBuilder();
		sb.append(ServerConfig.getIndexUrl() + "?c=newrechargegame");
		sb.append("&gameid=" + GamePlus.getGameId());
		sb.append("&notifyurl=" + URLEncoder.encode(notifyUrl));
		sb.append("&signmsg=" + md5);
		sb.append("&ordersngame=" + orderSnInGame);
		sb.append("&sid=" + GamePlus.getUserSid());
		sb.append("&rate=" + gCoinRate);
		// Same request as the G-coin method, except the amount goes as money instead of g.
		sb.append("&money=" + RMBCount);

		new PayWebDialog(activity, ResourceUtil.getStyleId(activity, "gl_dialog_agreement"), sb.toString(), dismissCB).show();
	}

	public static void rechargeInGgg(Activity activity) {

		String url = ServerConfig.getIndexUrl() + "?c=gggpay" + "&sid=" + GamePlus.getUserSid();
		Intent intent = new Intent(activity, PayActivity.class);
		// PayActivity receives the full URL under the extra key uri.
		intent.putExtra("uri", url);
		activity.startActivity(intent);
	}
}
