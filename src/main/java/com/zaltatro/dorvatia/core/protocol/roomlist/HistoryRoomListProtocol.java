/*
 * Requests the signed-in user's viewing history one page at a time. The body carries the session
 * user id, page and pageSize, plus rounded coordinates and a city code when these are known. The
 * request is posted to a fixed absolute URL. requestRoomList turns each page of CategoryAnchorInfo
 * into room entities for the RoomListCallback. getConfigKey reports HISTORY_ROOM_LIST, while
 * onResponse posts to the fixed URL.
 */
package com.zaltatro.dorvatia.core.protocol.roomlist;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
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

public class HistoryRoomListProtocol extends BaseConfigProtocol implements MediaRequest {
    public HistoryRoomListProtocol(Context context) {
        super(context);
    }

    /**
     * isRefresh is accepted but not used when building or sending the request.
     */
    public void onResponse(boolean isRefresh, int page, int pageSize, BaseStringCallback baseStringCallback) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("pid", SessionState.getUserId());
            paramsJson.put("page", page);
            paramsJson.put("pageSize", pageSize);
            // appendLocation catches its own exceptions, so a location problem only drops location
            // fields and never blocks pid, page or pageSize.
            appendLocation(paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This class posts to a fixed absolute URL.
        requestPost("https://live.example/home/mo/history", paramsJson, baseStringCallback);
    }

    /**
     * Reads the shared LiveHallLocation and rounds each coordinate to two decimals by formatting
     * and parsing it back. For example, 116.40739 becomes "116.41" and then 116.41. The
     * missing-location marker survives rounding unchanged: -99999.0 becomes "-99999.00" and then
     * -99999.0. That lets the equality check below still catch it.
     */
    private void appendLocation(JSONObject json) {
        LiveHallLocation location = LiveHallLocation.getInstance(AppFacade.getApplication());
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        String gaodeCode = location.getCityCode();
        try {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            // Forces '.' as the separator so Double.valueOf can parse the text in locales that use
            // a comma. Otherwise "116,41" would throw NumberFormatException and skip every
            // location field.
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            double roundedLongitude = Double.valueOf(decimalFormat.format(longitude));
            double roundedLatitude = Double.valueOf(decimalFormat.format(latitude));
            // -99999.0 marks a missing location
            if (roundedLongitude != -99999.0d && roundedLatitude != -99999.0d && !Double.isNaN(roundedLongitude)
                    && !Double.isNaN(roundedLatitude)) {
                // Both coordinates are added together or not at all; a missing or NaN value in
                // either one drops both.
                json.putOpt("longitude", roundedLongitude);
                json.putOpt("latitude", roundedLatitude);
            }
            // The city code is added independently of the coordinates, but only if formatting and
            // parsing above did not throw first.
            if (!TextUtils.isEmpty(gaodeCode)) {
                json.putOpt("gaodeCode", gaodeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.HISTORY_ROOM_LIST;
    }

    @Override
    public void requestRoomList(int page, int pageSize, final ILiveRoomListEntity.RoomListCallback listener) {
        // Uses the no-argument CountHasNextListCallback, so its default field names apply, unlike
        // the sibling protocols that name "hasNextPage" and "list".
        onResponse(true, page, pageSize, new CountHasNextListCallback<CategoryAnchorInfo>() {
            @Override
            public void onPageLoaded(boolean hasNextPage, List<CategoryAnchorInfo> infos) {
                ArrayList<MobileLiveRoomListItemEntity> allListEntity = LiveRoomEntityFactory2.fromCategoryAnchorInfos(infos);
                listener.onSuccess(hasNextPage, allListEntity);
            }

            @Override
            public void onNetworkError() {
                listener.onNetworkError();
            }

            @Override
            public void onFail(Integer integer, String message) {
                listener.onFail(integer, message);
            }
        });
    }
}
