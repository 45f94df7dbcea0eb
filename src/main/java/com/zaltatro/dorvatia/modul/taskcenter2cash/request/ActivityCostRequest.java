/*
 * Sends one task-center activity cost request. send collects the current user and device
 * identifiers and the caller's cost id, activity id and type into a parameter map. It hands the
 * map to an HTTP client set up by the TASK_CENTER_ACTIVITY_COST key, so the endpoint comes from
 * that key's configuration, and the response goes straight to the given callback.
 */
package com.zaltatro.dorvatia.modul.taskcenter2cash.request;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

public class ActivityCostRequest
{
  public void send(long paramLong, int paramInt1, int paramInt2, ResponseCallback paramResponseCallback)
  {
    HashMap localHashMap = new HashMap();
    // Identity fields are read from global state each time send runs, so they reflect whoever is
    // signed in at that moment.
    localHashMap.put("pid", GlobalUser.getPid());
    localHashMap.put("appid", DorvatiaRouter.getAppId());
    localHashMap.put("dfid", AppFacade.getDfid());
    localHashMap.put("mid", DorvatiaRouter.getMid());
    localHashMap.put("uuid", DorvatiaRouter.getUuid());
    localHashMap.put("sessionId", UrlRouter.getSessionId(getClass()));
    // The long argument is the cost id, and the two ints are activityId and then type; swapping
    // them at a call site still compiles.
    localHashMap.put("costId", Long.valueOf(paramLong));
    localHashMap.put("activityId", Integer.valueOf(paramInt1));
    localHashMap.put("type", Integer.valueOf(paramInt2));
    HttpClientFactory.newBuilder().setRequestMode(0).setConfigKey(HttpRequestType.TASK_CENTER_ACTIVITY_COST).newRequest().setParams(localHashMap).execute(paramResponseCallback);
  }
}
