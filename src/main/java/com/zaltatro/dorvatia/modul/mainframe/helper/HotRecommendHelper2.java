package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

public class HotRecommendHelper2 {

    private HotRecommendHelper2() {
    }

    public static HotRecommendHelper2 getInstance() {
        return HotRecommendHelper2.InstanceHolder.instance;
    }

    public void enterRandomLive(Source source) {
        String country = LiveHallLocation.getInstance(DorvatiaRouter.getTopActivity()).getGaodeCode();
        double latitude = LiveHallLocation.getInstance(DorvatiaRouter.getTopActivity()).getLatitude();
        double longitude = LiveHallLocation.getInstance(DorvatiaRouter.getTopActivity()).getLongitude();

        String lang1 = LiveHallLocation.getAreaName(LiveHallLocation.getInstance(DorvatiaRouter.getTopActivity())
                .getProvince());

        HotRecommendProtocol protocol = new HotRecommendProtocol(DorvatiaRouter.getTopActivity(), false);
        protocol.requestHotRecommendWithLocation(country, lang1, longitude, latitude, 1, 16, false, 1, "", new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity result) {
                handleResult((HotRecommendEntity) result);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }

            public void handleResult(HotRecommendEntity result) {
                if (result != null && result.list != null) {
                    final int size = result.list.size();
                    if (size > 0) {
                        CategoryAnchorItem anchor = result.list.get(0);
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.createSingleRoom(anchor.kugouId, anchor.roomId, "", anchor.getNickName()))
                                .setRefer(0)
                                .setFAKeySource(source)
                                .enter(DorvatiaRouter.getTopActivity());
                    } else {
                        FxToast.showTip(DorvatiaRouter.getTopActivity(), "暂时没人开播哦");
                    }
                } else {
                    FxToast.showTip(DorvatiaRouter.getTopActivity(), "暂时没人开播哦");
                }
            }
        });
    }

    private static class InstanceHolder {
        static HotRecommendHelper2 instance = new HotRecommendHelper2();
    }
}
