/*
 * Asks the server whether a newer build exists for this app's version and channel, and reports the
 * answer through the callback. The version code, version name and channel come from AppInfo and go
 * into an upgrade query run by GLRequestExecutor.doAsync. On success the data field is parsed into
 * a GameUpdate and its getString1 value goes to onHasUpdate; on failure onNoUpdate is called.
 */
package com.nornetia.gameplus.sdk.lite.api;

import android.content.Context;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLGameUpdateCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.model.GameUpdate;
import com.nornetia.gameplus.util.AppInfo;
import com.nornetia.gameplus.util.JsonUtil;

import java.net.URLEncoder;
import java.util.Map;

public class GLGameUpdateHelper {

	public static void checkUpdate(Context context, final GLGameUpdateCB cb) {

		// With a null callback, nothing is read and no request is sent.
		if (cb != null) {
			final String vercode = AppInfo.getVersionCode(context);
			final String vername = AppInfo.getVersionName(context);
			String channel = AppInfo.resolveChannel(context);

			if (vercode == null) {
				// A missing version code ends the check without a request and is reported as no
				// update.
				cb.onNoUpdate("Get version code error.");
			} else {

				// Only vername is percent-encoded; vercode and channel are appended as returned.
				String url = ServerConfig.gameplusUrl + "/game.php?action=upgrade" + "&gameid=" + GamePlus.getGameId() + "&vername=" + URLEncoder.encode(vername) + "&vercode=" + vercode + "&channel=" + channel;

				GLRequest req = new GLRequest(url) {

					@Override
					protected void onSuccess(Map resultData) {

						GameUpdate gu = (GameUpdate) JsonUtil.parseObject(resultData.get("data"), GameUpdate.class);
						cb.onHasUpdate(gu.getString1());
					}

					@Override
					protected void onFailure(Map resultData) {

						// Every failure result is reported with this same message.
						cb.onNoUpdate("No update version.");
					}
				};
				GLRequestExecutor.doAsync(req);
			}
		}
	}
}
