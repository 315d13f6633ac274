/*
 * Handles the answer to PushService's fetch, whose data field holds JSON with an interval in
 * seconds and a notices array. It records when the next fetch is due, re-arms the alarm to that
 * interval and shows every notice through PushService.showPushNotice.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.config.ServerConfig;
import com.nornetia.gameplus.json.JsonMapper;
import com.nornetia.gameplus.log.DebugLog;
import com.nornetia.gameplus.model.PushNotice;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class PushFetchRequest extends GLRequest
{
  private PushService service;

  PushFetchRequest(PushService service, String url)
  {
    super(url);
    this.service = service;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    super.onSuccess(map);
    String data = (String)map.get("data");
    String interval;
    String notices;
    try
    {
      JSONObject jsonObject = new JSONObject(data);
      interval = jsonObject.getString("interval");
      notices = jsonObject.getString("notices");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A missing key or non-JSON data returns before the next fetch time or the alarm is changed.
      return;
    }
    long intervalMillis = -1L;
    DebugLog.printInfo("PushService server set interval:" + interval);
    if ((interval != null) && (!interval.equals("")))
      intervalMillis = Integer.parseInt(interval) * 1000;
    if (intervalMillis <= 0L)
      intervalMillis = 3600000L;
    DebugLog.printInfo("PushService set push interval " + intervalMillis / 1000L);
    // Counted from when PushService.onStart ran, less five seconds; e.g. an interval of 300 gives
    // that time plus 295000 ms, and the alarm below first fires 120000 ms after it.
    long nextFetchTime = PushService.lastFetchTime + intervalMillis - 5000L;
    PushService.writeFile(ServerConfig.pushTimeFile, "" + nextFetchTime);
    if ((PushService.alarmManager != null) && (PushService.alarmIntent != null))
      PushService.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextFetchTime + 120000L, intervalMillis, PushService.alarmIntent);
    List list = JsonMapper.fromJsonList(notices.toString(), PushNotice.class);
    if ((list != null) && (list.size() > 0))
    {
      DebugLog.printInfo("PushService  notice size:" + list.size());
      for (PushNotice notice : (List<PushNotice>)list)
        PushService.showPushNotice(this.service, notice);
    }
    else
    {
      DebugLog.printInfo("PushService no notice");
    }
  }
}
