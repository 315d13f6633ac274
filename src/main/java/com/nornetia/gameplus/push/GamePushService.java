/*
 * Polls a push server once a minute for a single game notice and shows it as a notification.
 * scheduleAlarm keeps the alarm manager and intent in static fields, sets a repeating alarm that
 * starts this service, and also starts it right away. Each onStart reads the user and game ids
 * saved by PushService.saveUserInfo, sends a fetch request asynchronously and stops itself.
 * GamePushFetchRequest then re-arms the alarm and calls showGameNotice.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.PushNotice;
import com.nornetia.gameplus.util.AppContext;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.Random;

public class GamePushService extends Service {
	NotificationManager notificationManager;
	final static Random random = new Random(System.currentTimeMillis());
	
	static AlarmManager alarmManager;
	static PendingIntent alarmIntent;
	private static boolean alarmScheduled = false;
	private SharedPreferences preferences;
	
	protected static void scheduleAlarm(Context context) {
		Intent intent = new Intent(context, GamePushService.class);
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this service, so only the newest
		// one is kept in alarmIntent.
		alarmIntent = PendingIntent.getService(context, 0, intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		
		alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		// fire the pending intent after one minute, then every minute
		long alarmDelay = 60 * 1000;
		long alarmInterval = 60 * 1 * 1000;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + alarmDelay, alarmInterval, alarmIntent);
		context.startService(intent);
		alarmScheduled = true;
	}
	
	static void showGameNotice(GamePushService service, PushNotice notice) {
		PendingIntent pendingIntent;
		// A type that is not a number makes parseInt throw out of this method, so no notification
		// is posted.
		switch (Integer.parseInt(notice.getType())) {
		case 1:
			// bring the game to front if it is installed
			pendingIntent = null;
			try {
				for (PackageInfo info : service.getPackageManager().getInstalledPackages(0)) {
					// The installed name is trimmed before it is compared with the notice's
					// package name as given.
					if (info.packageName.trim().equals(notice.getPackageName())) {
						Intent launchIntent = service.getPackageManager()
								.getLaunchIntentForPackage(notice.getPackageName().trim());
						// A package without a launch activity yields a null intent; the exception
						// that follows is caught below and leaves the blank fallback.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						pendingIntent = PendingIntent.getActivity(service, 0, launchIntent, 0);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				pendingIntent = null;
			}
			break;
		default:
			pendingIntent = null;
			break;
		}
		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.icon = ResourceUtil.getDrawableId(service, "gl_game_notice");
		notification.when = System.currentTimeMillis();
		// The notification still needs a content intent when there is no target, so an empty
		// intent is used.
		PendingIntent contentIntent = pendingIntent == null ? PendingIntent.getActivity(service, 0, new Intent(), 0) : pendingIntent;
		notification.tickerText = notice.getMessage();
		notification.setLatestEventInfo(service, notice.getTitle(), notice.getMessage(), contentIntent);
		// A random id gives each notice its own entry rather than replacing the previous one.
		service.notificationManager.notify(random.nextInt(), notification);
	}
	
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// The preference file name, trailing space included, must match the one
		// PushService.saveUserInfo writes.
		preferences = getSharedPreferences("PushService ", MODE_PRIVATE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void onDestroy() {
		DebugLog.printInfo("GamePushService  Service destroyed");
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		AppContext.init(getApplicationContext());
		

		DebugLog.printInfo("GamePushService  Service started with intent="
				+ intent);
		
		String userId = preferences.getString("user_id", null);		
		String gameId = preferences.getString("game_id", null);			
		
		if (userId == null || userId.trim().equals(""))	{
			DebugLog.printInfo("GamePushService  User ID not found.");
			stopSelf();
			return;
		}
		if (gameId == null || gameId.trim().equals(""))	{
			DebugLog.printInfo("GamePushService Game ID not found.");
			stopSelf();
			return;
		}
		
		
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String url = ServerConfig.pushUrl+"/fetch.php?userid="+userId+"&deviceid="+deviceId+"&gameid="+gameId;
		GamePushFetchRequest req = new GamePushFetchRequest(this,url);		
		GLRequestExecutor.doAsync(req);
				
		// Stopping right after dispatch does not wait for the request; the answer is handled in
		// GamePushFetchRequest with this service object.
		stopSelf();		
	}
}
