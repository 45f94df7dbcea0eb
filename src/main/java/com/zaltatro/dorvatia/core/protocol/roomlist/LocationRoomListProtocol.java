/*
 * Abstract template for room lists that depend on the device location. A subclass supplies its own
 * fields through appendParams and its endpoint through getUrl. The final onResponse then adds
 * page, pageSize, coordinates, city code, user id and common request info, and sends the request.
 * requestRoomList wraps onResponse with a callback that reads "hasNextPage" and "list" and
 * converts entries with LiveRoomEntityFactory2.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.findpage.entity.FindpageHandpickCategoryInfo;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationRoomListProtocol extends BaseConfigProtocol implements ResponseCallback, MediaRequest {
    public LocationRoomListProtocol(Context context) {
        super(context, true, false);
    }

    @Override
    public final void onResponse(boolean isRefresh, int page, int pageSize, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            appendParams(params);
            params.put("page", page);
            params.put("pageSize", pageSize);
            String gaodeCode = LiveHallLocation.getInstance(DorvatiaRouter.getApplication()).getGaodeCode();
            double longitude = LiveHallLocation.getInstance(DorvatiaRouter.getApplication()).getLongitude();
            double latitude = LiveHallLocation.getInstance(DorvatiaRouter.getApplication()).getLatitude();
            // Only NaN is filtered here. Coordinates are sent as two-decimal strings with a '.'
            // separator, for example 116.40739 becomes "116.41", rather than parsed back to
            // doubles as in HistoryRoomListProtocol.
            if (!Double.isNaN(longitude) && !Double.isNaN(latitude)) {
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                decimalFormatSymbols.setDecimalSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                params.put("longitude", decimalFormat.format(longitude));
                params.put("latitude", decimalFormat.format(latitude));
            }
            if (!TextUtils.isEmpty(gaodeCode)) {
                params.put("gaodeCode", gaodeCode);
            }
            // Logged-out users are sent as kugouId 0.
            params.put("kugouId", GlobalUser.isLogin() ? GlobalUser.getKugouId() : 0L);
            RequestInfoUtils.putCommonInfo(params);
        } catch (JSONException ignored) {
        }
        // isRefresh is inverted before reaching sendRequest. requestRoomList passes true, so
        // sendRequest receives false.
        sendRequest(!isRefresh, getUrl(), params, callback);
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback listener) {
        onResponse(true, page, pageSize, new CountHasNextListCallback<FindpageHandpickCategoryInfo>("hasNextPage", "list") {
            @Override
            public void onNetworkError() {
                listener.onNetworkError();
            }

            @Override
            public void onPageLoaded(boolean hasNextPage, List<FindpageHandpickCategoryInfo> list) {
                ArrayList<MobileLiveRoomListItemEntity> entitys = LiveRoomEntityFactory2.fromHandpickCategoryInfos(list);
                listener.onSuccess(hasNextPage, entitys);
            }

            @Override
            public void onFail(Integer num, String message) {
                listener.onFail(num, message);
            }
        });
    }

    /**
     * Called first on every request and may throw JSONException; if it does, none of the shared
     * fields are added.
     */
    public abstract void appendParams(JSONObject jsonObject) throws JSONException;

    /**
     * Read on every request and passed as the URL to sendRequest.
     */
    public abstract String getUrl();
}
