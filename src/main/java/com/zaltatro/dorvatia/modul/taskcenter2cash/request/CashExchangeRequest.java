/*
 * Sends a cash exchange for one item. exchange puts the item id and quantity next to the user id,
 * app id and session id. It sends them to a fixed exchange URL together with a config key and
 * passes the raw response to the string callback.
 */
package com.zaltatro.dorvatia.modul.taskcenter2cash.request;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import java.util.HashMap;

public class CashExchangeRequest
{
  public void exchange(long paramLong, int paramInt, BaseStringCallback paramBaseStringCallback)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("id", Long.valueOf(paramLong));
    localHashMap.put("num", Integer.valueOf(paramInt));
    // The user id comes from SessionState here, while the activity cost and record requests read
    // GlobalUser.getPid.
    localHashMap.put("pid", SessionState.getUserId());
    localHashMap.put("appid", DorvatiaRouter.getAppId());
    localHashMap.put("sessionId", UrlRouter.getSessionId(getClass()));
    HttpClientFactory.newBuilder().setRequestMode(0).setConfigKey(new FxConfigKey("api.fx.task_center.cash_exchange", "")).setUrl("https://api.service.example/task/center/cash/exchange").newRequest().setParams(localHashMap).execute(paramBaseStringCallback);
  }
}
