/*
 * Loads pages of recommended star rooms for a media playlist, in the form MediaRequest expects.
 * The recommendation type is fixed when the loader is built. Each requestRoomList call sends a
 * POST for one page. The entries are turned into HomeRoom objects through StarRoomListBuilder,
 * then converted into live-room entities for the caller. Failures and network errors are passed
 * straight on to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.api;

import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist.StarRoomListBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;
import java.util.List;

public class StarRecommendRoomLoader implements MediaRequest {

    /**
     * Recommendation type used for every page this loader requests. The per-call type argument of
     * fetchRecommendList overrides it only when that method is called directly.
     */
    private int type;

    public StarRecommendRoomLoader(int type) {
        this.type = type;
    }

    /**
     * Posts the common protocol parameters plus type, page, the current user's id and the device
     * mid. This is the same endpoint and config key as StarTagApi.fetchRecommendStarList.
     */
    public void fetchRecommendList(int type, int targetPage, ResultCallback<MusicTabRecommendEntity> respCb) {
        HttpClientFactory.newDefaultClient().setUrl("https://show.service.example/mlive-home/song/recommend/star/list")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.song_recommend_star_list"))
                .post()
                .params(ProtocolConstant.getCommonParams())
                .addParam("type", Integer.valueOf(type))
                .addParam("page", Integer.valueOf(targetPage))
                .addParam("kugouId", Long.valueOf(GlobalUser.getUserId()))
                .addParam("mid", AppRouter.getMid())
                .enqueue(respCb);
    }

    @Override
    public void requestRoomList(int page, int pageSize, ILiveRoomListEntity.RoomListCallback callback) {
        // pageSize is not passed on, so the server decides how many entries a page holds.
        fetchRecommendList(type, page, new ResultCallback<MusicTabRecommendEntity>() {
            @Override
            public void onSuccess(MusicTabRecommendEntity o) {
                handleResult(o);
            }

            public void handleResult(MusicTabRecommendEntity result) {
                if (result != null) {
                    // hasNextPage is read before the list is checked, so an empty page can still
                    // report that more pages follow.
                    boolean hasNextPage = result.hasNextPage();
                    List<HomeRoom> homeRoomList = new ArrayList<>();
                    if (result.list != null && result.list.size() > 0) {
                        // A null room with position -1 means no slot is replaced. Passing true
                        // picks a random star for each song entry, so repeated loads of the same
                        // page can yield different rooms.
                        homeRoomList = StarRoomListBuilder.buildRecommendRooms(result.list, null, -1, true);
                    }
                    if (callback != null) {
                        // An empty or missing list still counts as a success and is delivered as
                        // an empty room list.
                        callback.onSuccess(hasNextPage, LiveRoomEntityFactory2.toLiveRoomList(homeRoomList));
                    }
                } else {
                    // A null result becomes a failure with code -1 and an empty message. The
                    // failure is forwarded through this listener's own onFail.
                    onFail(-1, "");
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
