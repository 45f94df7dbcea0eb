package com.zaltatro.dorvatia.modul.ranking.protocol;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one ranking of the ranking screen: the ranking type (the tab's type) in one period (0 this
 * week, 1 this month, 2 all time; the hour rankings have only period 0), for the Kumao app or the
 * main one. Each entry is parsed into the entity type the caller names.
 */
public class RankListProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.rank.get_rank_list");

    public interface Callback<T extends RankInfo> {
        void onLoaded(List<T> list);

        void onFail(Integer errorCode, String errorMessage);

        void onNetworkError();
    }

    public <T extends RankInfo> void request(int rankType, int period, boolean isKumao, Class<?> tag, final Class<T> entityClass, final Callback<T> callback) {
        request(rankType, period, 0, false, isKumao, tag, entityClass, callback);
    }

    /**
     * The ranking of one area (areaId above 0; 0 is all areas); lastHour asks for the ranking of
     * the hour just ended instead of the running one.
     */
    public <T extends RankInfo> void request(int rankType, int period, int areaId, boolean lastHour, boolean isKumao, Class<?> tag, final Class<T> entityClass, final Callback<T> callback) {
        RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/rank/getRankList")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("type", rankType)
                .addParam("period", period)
                .addParam("isKumao", isKumao ? 1 : 0);
        if (areaId > 0) {
            builder.addParam("areaId", areaId);
        }
        if (lastHour) {
            builder.addParam("lastHour", 1);
        }
        builder.useGetMethod()
                .setConfigKey(CONFIG_KEY)
                .tag(tag)
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        List<T> list = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(data);
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                list.add(gson.fromJson(array.getJSONObject(i).toString(), entityClass));
                            }
                        } catch (Exception e) {
                            callback.onFail(200001, "数据异常");
                            return;
                        }
                        callback.onLoaded(list);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        callback.onFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }
}
