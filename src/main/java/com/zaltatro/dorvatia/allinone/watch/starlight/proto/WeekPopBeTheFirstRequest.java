/*
 * Requests the week-popularity be-the-first data for one star with a GET that carries the star id
 * in the URL path and sends no parameter object.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarToBeNumberOneEntity;

public class WeekPopBeTheFirstRequest extends BaseHttpRequest {

    public WeekPopBeTheFirstRequest(Context context) {
        super(context, true, false);
    }

    /***
     * 是否返回 冲榜机制里面的数据
     * /VServices/RankService.WeekPopService.beTheFirstForMob/
     */
    public void requestWeekPopBeTheFirst(long starKugouid, NetworkCallbacks.ObjectCallback<WeekStarToBeNumberOneEntity> callback) {
        // A URL configured for WEEK_POP_BE_THE_FIRST wins, and the literal is used only when the
        // lookup is null or empty.
        String url = getConfigUrl(HttpRequestType.WEEK_POP_BE_THE_FIRST);
        if (TextUtils.isEmpty(url)) {
            url = "https://fx.service.zaltatro.com/VServices/RankService.WeekPopService.beTheFirstForMob/";
        }
        // The id is followed by a trailing slash, so star 123 gives .../beTheFirstForMob/123/.
        url += starKugouid + "/";
        setNeedBaseUrl(false);
        super.requestGet(url, null, callback);
    }
}
