/*
 * Fetches the exchangeable gift list from a fixed URL plus config key, sending no parameters; the
 * callback receives the response as an ExChangeGiftList.
 */
package com.zaltatro.dorvatia.modul.taskcenter2cash.request;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.taskcenter2cash.entity.ExChangeGiftList;

public class GiftListRequest
{
  public void fetch(ObjectCallback<ExChangeGiftList> paramObjectCallback)
  {
    HttpClientFactory.newBuilder().setRequestMode(0).setUrl("https://api.service.example/task/center/cash/gift").setConfigKey(new FxConfigKey("api.fx.task_center.cash_gift", "")).newRequest().execute(paramObjectCallback);
  }
}
