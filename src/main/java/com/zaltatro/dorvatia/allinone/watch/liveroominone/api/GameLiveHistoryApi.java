package com.zaltatro.dorvatia.allinone.watch.liveroominone.api;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class GameLiveHistoryApi {

    // 一键回放功能查询接口
    public void queryVideoInfo(int queryType, String queryId, int filter, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().configKey(HttpRequestType.gameLiveGetVideoInfo)
                .url("https://api.service.example/fx/gamelive/history/getVideoInfo")
                .post()
                .param("queryType", queryType)
                .param("queryId", queryId)
                .param("filter", filter)
                .param("", GlobalUser.getUserId())
                .execute(callback);
    }

    // 游戏一键回放上报
    public void reportGameTimeMachine(String videoId) {
        if (StringUtils.isEmpty(videoId)) {
            return;
        }
        HttpClientFactory.newDefaultClient().configKey(HttpRequestType.gameLiveReportTimeMachine)
                .url("https://api.service.example/fx/gamelive/history/reportGameTimeMachine")
                .post()
                .param("videoId", videoId)
                .param("", GlobalUser.getUserId())
                .execute(new NetworkCallbacks.BaseStringCallback() {

                    @Override
                    public void onFail(Integer integer, String s) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onSuccess(String string) {

                    }
                });
    }
}
