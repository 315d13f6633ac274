/*
 * Handles the answer to GamePushService's fetch: it re-arms the one-minute alarm that
 * GamePushService.scheduleAlarm set up and shows the single notice carried in the answer's data
 * field.
 */
package com.nornetia.gameplus.push;

import android.app.AlarmManager;

import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.nornetia.gameplus.model.PushNotice;
import com.nornetia.gameplus.util.JsonUtil;
import com.nornetia.gameplus.util.StringUtil;

import java.util.Map;

final class GamePushFetchRequest extends GLRequest
{
  private GamePushService service;

  GamePushFetchRequest(GamePushService service, String url)
  {
    super(url);
    this.service = service;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    super.onSuccess(map);
    if ((GamePushService.alarmManager != null) && (GamePushService.alarmIntent != null))
    {
      // The static alarm fields are set only after scheduleAlarm has run in this process;
      // otherwise no alarm is renewed.
      GamePushService.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, 60000L, GamePushService.alarmIntent);
    }
    if ((map != null) && (!StringUtil.isEmpty((String)map.get("data"))))
    {
      PushNotice notice = (PushNotice)JsonUtil.parseObject(map.get("data"), PushNotice.class);
      if (notice != null)
        GamePushService.showGameNotice(this.service, notice);
    }
  }
}
