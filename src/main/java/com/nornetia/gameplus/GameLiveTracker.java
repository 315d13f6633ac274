/*
 * Reports the game's activation to the server once per install. activate lazily opens the private
 * "gamelive" preferences and, while the "active" flag is unset, sends an async request carrying
 * game, device and channel ids. On success ActivateRequest posts message 0 to the main-looper
 * handler, which writes the flag so later calls skip the request. The editor that ActivateHandler
 * uses is set here before any request is sent.
 */
package com.nornetia.gameplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.util.AppInfo;

final class GameLiveTracker {

    private GameLiveTracker() {
    }

    private static SharedPreferences preferences;
    static SharedPreferences.Editor editor;
    static Handler handler = new ActivateHandler(Looper.getMainLooper());

    public static void activate(Context context, String gameId) {
        AppInfo.initChannel(context);

        if (preferences == null || editor == null) {
            preferences = context.getSharedPreferences("gamelive", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }

        boolean active = preferences.getBoolean("active", false);
        // Until a success reply has written the flag, each call sends another request; two calls
        // before the first reply both send one.
        if (!active) {
            String imei = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            String channelId = AppInfo.resolveChannel(context);

            String url = ServerConfig.gameplusUrl + "/hz.php?action=active&gameid=" + gameId + "&phoneid=" + imei + "&channelid=" + channelId;
            GLRequest request = new ActivateRequest(url);
            GLRequestExecutor.doAsync(request);
        }
    }
}
