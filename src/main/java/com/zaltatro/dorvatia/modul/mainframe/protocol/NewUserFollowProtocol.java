/*
 * Two static requests share the current app id, kugouId and token. requestRecommendList sends
 * guideFrom in a GET and passes the count-list callback straight to execute. followBatch joins the
 * star ids into one comma-separated parameter and posts it to a separate follow host. A typed
 * FollowBatchEntity callback then relays each outcome to the caller's raw callback, or drops them
 * all when that callback is null.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.CountListCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.FollowBatchEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NewUserRecommendEntity;

/**
 * Requests of the new-user follow guide: the anchors recommended for the given guide source,
 * and following the chosen anchors in one request. The follow answer is parsed into a
 * FollowBatchEntity here, so its callback may be raw.
 */
public class NewUserFollowProtocol {

    /**
     * guideFrom is sent as given, with no null check here.
     */
    public static void requestRecommendList(String guideFrom, CountListCallback<NewUserRecommendEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/newuser/followGuide/recommendList")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("guideFrom", guideFrom)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.newuser.follow_guide.recommend_list"))
                .execute(callback);
    }

    /**
     * The raw callback lets callers holding any ObjectCallback type receive the FollowBatchEntity;
     * the suppressed warnings come from calling its unchecked onSuccess.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void followBatch(long[] starKugouIds, final NetworkCallbacks.ObjectCallback callback) {
        // Builds the list without a trailing comma. For example, ids {1001, 1002, 1003} become
        // "1001,1002,1003", and a single id gives "1001" alone.
        StringBuilder ids = new StringBuilder();
        // A null or empty array leaves the string empty, and the follow request is still posted
        // with starKugouIds set to an empty string.
        if (starKugouIds != null) {
            for (long id : starKugouIds) {
                // A comma goes before every id except the first, decided by whether anything has
                // been appended yet.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://follow.service.example/show-focus/json/v2/focus/batchFollow")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("starKugouIds", ids.toString())
                .post()
                .setConfigKey(new FxConfigKey("api.fx.focus.batch_follow"))
                .execute(new NetworkCallbacks.ObjectCallback<FollowBatchEntity>() {
                    @Override
                    public void onSuccess(FollowBatchEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
