/*
 * Loads hour-rank info for the current room, and first resolves an area id when the hourly dance
 * rank switch is on. The star id comes from LiveRoomInOneStaticCache. The area id is cached there
 * through getPreloadH5Urls and setPreloadH5Urls, so a tag lookup happens only while the cached
 * value is negative. Every branch ends in requestRoomInfo, which picks one of two endpoints
 * through KuMaoRoomRankGate, and getConfigKey asks the same gate so the config key matches the
 * endpoint actually requested.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpClientFactoryBase;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.StarlightHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourStarTagEntity;

import org.json.JSONObject;

/**
 * 小时榜请求
 *
 */
public class HourRankingRequest extends HttpClientFactoryBase {


    /**
     * Fixed at construction and passed to KuMaoRoomRankGate on every request and every config key
     * lookup.
     */
    private boolean useKumao;

    public HourRankingRequest(Class<? extends Activity> destroyClass, Context destroyContext, boolean useKumao) {
        super(destroyContext, destroyClass);
        this.useKumao = useKumao;
    }

    public void loadHourRanking(String roomId, final NetworkCallbacks.ObjectCallback<HourRankingInfo> callback) {
        final long starKugouId = LiveRoomInOneStaticCache.getKugouId2();
        // With the switch off, the area lookup is skipped entirely and area id 0 is sent.
        if (!FAConstant.isHourlyRankDanceOn()) {
            requestRoomInfo(starKugouId, roomId, 0, callback);
        } else {
            loadRoomInfoByArea(starKugouId, roomId, callback);
        }
    }

    private void loadRoomInfoByArea(final long kugouId, final String roomId, final NetworkCallbacks.ObjectCallback<HourRankingInfo> callback) {
        // A cached value of zero or more is used as it is. A negative value means no area is known
        // yet and starts HourStarTagRequest.
        final int areaId = LiveRoomInOneStaticCache.getPreloadH5Urls();
        if (areaId >= 0) {
            requestRoomInfo(kugouId, roomId, areaId, callback);
        } else {
            HourStarTagRequest.requestHourStarTag(cancelWhenActivityDestroy(), kugouId,
                    new NetworkCallbacks.ObjectCallback<HourStarTagEntity>() {
                        @Override
                        public void onSuccess(HourStarTagEntity entity) {
                            handleStarTag(entity);
                        }

                        public void handleStarTag(HourStarTagEntity entity) {
                            if (entity != null) {
                                // The tag's id is written to the cache before it is read back, so
                                // later loads skip the lookup. A null entity leaves the cache
                                // unchanged.
                                LiveRoomInOneStaticCache.setPreloadH5Urls(entity.id);
                            }
                            requestRoomInfo(kugouId, roomId, LiveRoomInOneStaticCache.getPreloadH5Urls(), callback);
                        }

                        @Override
                        public void onFail(Integer code, String message) {
                            // A failed tag lookup still requests room info with whatever the cache
                            // holds. The caller's callback therefore hears from the room info
                            // request, never from the tag error.
                            requestRoomInfo(kugouId, roomId, LiveRoomInOneStaticCache.getPreloadH5Urls(), callback);
                        }

                        @Override
                        public void onNetworkError() {
                            // Network errors are folded into onFail with a fixed code and message,
                            // so both failure paths end the same way.
                            onFail(600001, "当前没有网络,请检查网络设置");
                        }
                    });
        }

    }

    private void requestRoomInfo(long starKugouId, String roomId, int areaId, NetworkCallbacks.ObjectCallback<HourRankingInfo> callback) {
        // When the gate is open only roomId is sent, and the star id and area id go unused on this
        // endpoint.
        if (KuMaoRoomRankGate.canShowRankEntryInRoom(useKumao)) {
            setNeedBaseUrl(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roomId", roomId);
            } catch (Exception ignore) {
            }
            super.requestGet("https://fx.service.zaltatro.com/platform_rank/rank/kumao/hour/getRoomInfo", jsonObject, callback);
        } else {
            setNeedBaseUrl(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("roomId", roomId);
                jsonObject.put("starKugouId", starKugouId);
                // The raw area id is passed through StarlightHelper.getAreaId before it is sent.
                jsonObject.put("areaId", StarlightHelper.getAreaId(areaId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.requestGet("https://fx.service.zaltatro.com/biz/hourlyrank/api/hourlyrankArea/getRoomInfo", jsonObject, callback);
        }
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // This must give the same answer as the check in requestRoomInfo so that the key and the
        // URL belong to the same endpoint.
        if (KuMaoRoomRankGate.canShowRankEntryInRoom(useKumao)) {
            return HttpRequestType.KUMAO_HOUR_ROOM_INFO;
        }
        return HttpRequestType.HOUR_RANK_ROOM_INFO;
    }
}
