/*
 * Queries the reward for one task-center record. query sends the user, app and session ids with
 * the activity and record ids through the client set up by the TASK_CENTER_RECORD key, and passes
 * the response to the callback.
 */
package com.zaltatro.dorvatia.modul.taskcenter2cash.request;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

public class RecordRewardRequest
{
  /**
   * Arguments arrive as record id and then activity id, the reverse of the order in which the map
   * is filled.
   */
  public void query(long paramLong, int paramInt, ResponseCallback paramResponseCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("pid", GlobalUser.getPid());
    localHashMap.put("appid", DorvatiaRouter.getAppId());
    localHashMap.put("sessionId", UrlRouter.getSessionId(getClass()));
    localHashMap.put("activityId", Integer.valueOf(paramInt));
    localHashMap.put("recordId", Long.valueOf(paramLong));
    HttpClientFactory.newBuilder().setRequestMode(0).setConfigKey(HttpRequestType.TASK_CENTER_RECORD).newRequest().setParams(localHashMap).execute(paramResponseCallback);
  }
}
