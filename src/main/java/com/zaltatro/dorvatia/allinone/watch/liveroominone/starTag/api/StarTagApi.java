/*
 * Holds static request builders for the star-tag feature: the star's optional tags, its tag list,
 * recommended stars by song, and details for a set of tag ids. Each method builds its request and
 * queues it with the HTTP client in one chain. Nothing is sent until enqueue, and each result
 * arrives asynchronously on the callback the caller supplies. None of the methods keep state.
 * Every value is read at call time from the global user, the app router and the live-room state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarAllTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

public class StarTagApi {

    /**
     * GET for the star's optional tags. The star id parameter is filled from
     * LiveRoomStateHelper.getRoomId() here, not from the static cache that StarOptionalTagApi
     * uses. The value is boxed as a Long, so the room id must already be a numeric id. "_t" gives
     * each call a distinct timestamp.
     */
    public static void fetchStarOptionalTagList(ResponseCallback<PhpRetEntity<List<StarOptionalTagEntity>>> callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/recommend/getStarOptionalTagListWithKgId")
                .addParam("starKugouId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                .addParam("pid", Long.valueOf(GlobalUser.getUserId()))
                .addParam("appid", String.valueOf(AppConstants.APP_ID))
                .addParam("token", GlobalUser.getToken())
                .addParam("platform", Integer.valueOf(AppConstants.PLATFORM))
                .addParam("version", Integer.valueOf(AppRouter.getVersionCode()))
                .addParam("_t", Long.valueOf(System.currentTimeMillis()))
                .addParam("channel", Integer.valueOf(AppRouter.getChannelId()))
                .addParam("device", DisplayUtils.getDeviceName(AppRouter.getApplication()))
                .setConfigKey(HttpRequestType.STAR_OPTIONAL_TAG_LIST)
                .get().enqueue(callback);
    }

    /**
     * Sends the same identity parameters as fetchStarOptionalTagList to a different endpoint under
     * its own config key. The response is parsed as a list of StarTagEntity and delivered through
     * a ListCallback, not wrapped in PhpRetEntity.
     */
    public static void fetchStarTagList(ListCallback<StarTagEntity> callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://show.service.example/mlive-home/room/getStarTagList")
                .addParam("starKugouId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                .addParam("pid", Long.valueOf(GlobalUser.getUserId()))
                .addParam("appid", String.valueOf(AppConstants.APP_ID))
                .addParam("token", GlobalUser.getToken())
                .addParam("platform", Integer.valueOf(AppConstants.PLATFORM))
                .addParam("version", Integer.valueOf(AppRouter.getVersionCode()))
                .addParam("_t", Long.valueOf(System.currentTimeMillis()))
                .addParam("channel", Integer.valueOf(AppRouter.getChannelId()))
                .addParam("device", DisplayUtils.getDeviceName(AppRouter.getApplication()))
                .setConfigKey(HttpRequestType.STAR_TAG_LIST)
                .get().enqueue(callback);
    }

    /**
     * POST of the shared common protocol parameters, then the recommendation type, the 1-based or
     * 0-based page the caller supplies, the user id and the device mid. The request matches the
     * one StarRecommendRoomLoader sends, so a change to one should be mirrored in the other.
     */
    public static void fetchRecommendStarList(int type, int page, ResultCallback<MusicTabRecommendEntity> respCb) {
        HttpClientFactory.newDefaultClient().setUrl("https://show.service.example/mlive-home/song/recommend/star/list")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.song_recommend_star_list"))
                .post()
                .params(ProtocolConstant.getCommonParams())
                .addParam("type", Integer.valueOf(type))
                .addParam("page", Integer.valueOf(page))
                .addParam("kugouId", Long.valueOf(GlobalUser.getUserId()))
                .addParam("mid", AppRouter.getMid())
                .enqueue(respCb);
    }

    /**
     * Unlike the other requests here, this one sends no star id. Only the client identity and
     * tagIds are sent, and tagIds goes out verbatim as a single string parameter. The result
     * arrives as one StarAllTagEntity object.
     */
    public static void fetchAllTagList(String tagIds, ObjectCallback<StarAllTagEntity> callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://show.service.example/mlive-home/room/getAllTagList")
                .addParam("pid", Long.valueOf(GlobalUser.getUserId()))
                .addParam("appid", String.valueOf(AppConstants.APP_ID))
                .addParam("token", GlobalUser.getToken())
                .addParam("platform", Integer.valueOf(AppConstants.PLATFORM))
                .addParam("version", Integer.valueOf(AppRouter.getVersionCode()))
                .addParam("_t", Long.valueOf(System.currentTimeMillis()))
                .addParam("channel", Integer.valueOf(AppRouter.getChannelId()))
                .addParam("device", DisplayUtils.getDeviceName(AppRouter.getApplication()))
                .addParam("tagIds", tagIds)
                .setConfigKey(HttpRequestType.ALL_TAG_LIST).get().enqueue(callback);
    }
}
