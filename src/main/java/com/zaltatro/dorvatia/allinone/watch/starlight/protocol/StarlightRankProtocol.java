/*
 * Fetches a room's starlight rank by type with one static GET and maps the typed answer onto the
 * simpler Callback. On success the requested type is echoed back with the count and the list; a
 * server failure and a network loss both end in onFail with an int code and a message.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * 直播间星光榜：按榜单类型取房间的上榜用户和上榜人数
 */
public class StarlightRankProtocol {
    private static final FxConfigKey STARLIGHT_RANK = new FxConfigKey("STARLIGHT_RANK");
    private static final String URL = "https://api.service.example/platform_rank/rank/starlightRankProtocol/request";

    public interface Callback {
        void onSuccess(int type, int count, List<RankVOListItemEntity> entityList);

        void onFail(int errorCode, String errorMsg);
    }

    /** 应答：上榜人数和榜单 */
    public static class RankData implements BaseEntity {
        public int count;
        public List<RankVOListItemEntity> list;
    }

    /**
     * Private constructor: only the static request is used.
     */
    private StarlightRankProtocol() {
    }

    /**
     * 请求房间roomId的type榜；页面activity销毁后不再回调
     */
    public static void request(Activity activity, final int type, long roomId, final Callback callback) {
        RequestBuilder builder = HttpClientFactory.newDefaultClient().url(URL)
                .param("type", type)
                .param("roomId", roomId)
                .configKey(STARLIGHT_RANK)
                .get();
        // The reference key is the activity's class, not the instance; a null activity leaves the
        // request unbound.
        if (activity != null) {
            builder.referenceKey(activity.getClass());
        }
        builder.execute(new NetworkCallbacks.ObjectCallback<RankData>() {
            @Override
            public void onSuccess(RankData data) {
                // A null callback lets the request run but drops every result.
                if (callback != null) {
                    // A null answer becomes count 0 and a null list; a non-null answer passes its
                    // list as is, which may itself be null.
                    callback.onSuccess(type, data != null ? data.count : 0, data != null ? data.list : null);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    // A missing server code becomes -1.
                    callback.onFail(errorCode != null ? errorCode : -1, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // Network loss reports the fixed code 600001 with a no-network message, so it
                    // reaches onFail like a server error.
                    callback.onFail(600001, "当前没有网络,请检查网络设置");
                }
            }
        });
    }
}
