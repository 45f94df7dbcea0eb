/*
 * Loads one page at a time of a recommended singer list for a fixed type, using a GET with common
 * params, user id and mid. The loading flag drops calls made while a request is in flight, and the
 * page counter advances only after a success, so repeated calls walk forward through the pages.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;

public class SingerRecommendProtocol {
    private final int type;
    private boolean loading;
    private int page = 1;
    private RequestHandle request;

    public SingerRecommendProtocol(int type) {
        this.type = type;
    }

    /**
     * Calls made while loading return at once without calling back; the callback is invoked
     * without a null check, so it must be non-null.
     */
    public void loadSingerList(final ResponseCallback<SingerRecommendEntity> callback) {
        if (loading) return;
        loading = true;
        request = HttpClientFactory.newDefaultClient().setUrl("https://api.example/mfanxing-home/song/recommend/star/list")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.song_recommend_star_list")).useGetMethod().params(ProtocolConstant.getCommonParams())
                .addParam("type", Integer.valueOf(type)).addParam("page", Integer.valueOf(page))
                .addParam("kugouId", Long.valueOf(SessionState.getUserId())).addParam("mid", DorvatiaRouter.getMid())
                .request(new ResponseCallback<SingerRecommendEntity>() {

                    @Override
                    public void onSuccess(final SingerRecommendEntity entity) {
                        loading = false;
                        callback.onSuccess(entity);
                        // Only success advances the page, so a failed page is requested again on
                        // the next call.
                        page++;
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        loading = false;
                        callback.onFail(errCode, errMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                        // A network error reaches the caller as onFail 600001, never as
                        // onNetworkError.
                        callback.onFail(600001, "当前没有网络,请检查网络设置");
                    }
                });
    }

    public void resetPage() {
        // Ignored while loading, so a response still in flight increments from the old page.
        if (loading) return;
        page = 1;
    }

    /**
     * Clears loading only when a handle exists, after which a new load can start at once.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
            loading = false;
        }
    }
}
