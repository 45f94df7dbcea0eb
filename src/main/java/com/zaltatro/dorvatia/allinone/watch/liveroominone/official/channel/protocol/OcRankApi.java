/*
 * Issues the wrapped rich-user rank request for a room through HttpClientFactory, choosing the
 * endpoint and FxConfigKey from rankType and passing the parsed OcRankWrapDataEntity to the given
 * callback. rankType 2 and 3 select the week and month lists, while 1 and any other value fall
 * back to the top list, and both resolver methods keep this same mapping.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankWrapDataEntity;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class OcRankApi {


    /**
     * starId is sent as the roomId parameter together with the current user id and app id, and the
     * same four headers as the other channel requests are attached.
     */
    public static void requestRankWrap(long starId, int rankType, final NetworkCallbacks.ObjectCallback<OcRankWrapDataEntity> callback) {
        Header[] header = new Header[]{
                new BasicHeader("platform", "" + DorvatiaRouter.getPlatform()),
                new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())),
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("appid", String.valueOf(AppConstants.appId))};

        String rankUrl = resolveRankUrl(rankType);

        FxConfigKey configKey = resolveConfigKey(rankType);
        HttpClientFactory.newRequest()
                .setHeaders(header)
                .addParam("roomId", starId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("appId", String.valueOf(AppConstants.appId))
                .setUrl(rankUrl)
                .setConfigKey(configKey)
                .build()
                .execute(callback);

    }

    /**
     * Any rankType other than 2 or 3 gives TOP_RICH_USER_V2, matching resolveRankUrl.
     */
    private static FxConfigKey resolveConfigKey(int rankType) {
        FxConfigKey configKey = null;
        switch (rankType){
            case 1:
                 configKey = HttpRequestType.TOP_RICH_USER_V2;
                break;
            case 2:
                 configKey = HttpRequestType.WEEK_RICH_USER_V2;
                break;
            case 3:
                configKey = HttpRequestType.MONTH_RICH_USER_V2;
                break;

            default:   configKey = HttpRequestType.TOP_RICH_USER_V2;
                break;
        }
        return configKey;
    }


    /**
     * Starts from the top-list URL, so case 1 and every unlisted type keep it.
     */
    private static String resolveRankUrl(int rankType) {
        String rankUrl = "https://api.service.example/biz/channelroom/rank/getTopRichUserV2";
        switch (rankType){
            case 1:
                break;
            case 2:
                rankUrl = "https://api.service.example/biz/channelroom/rank/getWeekRichUserV2";
                break;
            case 3:
                rankUrl = "https://api.service.example/biz/channelroom/rank/getMonthRichUserV2";
                break;
        }
        return rankUrl;
    }

}
