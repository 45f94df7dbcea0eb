package com.zaltatro.dorvatia.allinone.watch.starlight.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.protocol.StarlightRankProtocol;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * The star-light ranks of a user (not of a room): the fans who contributed most to the user, for
 * a rank type (1 all time). The answer is the ranked entries and their number, as the room ranks
 * of StarlightRankProtocol give them; it comes in one page (page 1). No answer reaches a closed
 * page.
 */
public class StarlightApi {

    private static final FxConfigKey USER_STARLIGHT_RANK = new FxConfigKey("USER_STARLIGHT_RANK");
    private static final String URL = "https://api.service.example/platform_rank/rank/userStarlightRank/request";

    public interface RankCallback {
        void onSuccess(int page, int total, List<RankVOListItemEntity> result);

        void onFailure(int errorCode, String msg);
    }

    private StarlightApi() {
    }

    public static void loadRank(Activity activity, int type, long userId, final RankCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL)
                .param("type", type)
                .param("userId", userId)
                .configKey(USER_STARLIGHT_RANK)
                .referenceKey(activity != null ? activity.getClass() : null)
                .get()
                .execute(new NetworkCallbacks.ObjectCallback<StarlightRankProtocol.RankData>() {
                    @Override
                    public void onSuccess(StarlightRankProtocol.RankData data) {
                        if (callback != null) {
                            callback.onSuccess(1, data != null ? data.count : 0, data != null ? data.list : null);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFailure(errorCode != null ? errorCode : -1, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFailure(600001, "当前没有网络,请检查网络设置");
                        }
                    }
                });
    }
}
