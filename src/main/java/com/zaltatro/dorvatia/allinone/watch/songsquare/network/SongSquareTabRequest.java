/*
 * Loads the song-square tab list, using the cache first. The stored JSON is sent to the callback
 * before the network request starts, and the result is kept in tabModel. A non-empty network list
 * is delivered only when there is no cached model or it differs from that model, and it is always
 * written back to the cache. An empty or null response with nothing cached produces a single
 * default tab. Network and server errors are reported only when nothing was delivered before, and
 * they are followed by onFinish.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.SongSquareTabModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SongSquareTabRequest extends BaseSongSquareRequest {
    /**
     * The model already given to the callback, from the cache or the default tab; null means
     * nothing has been delivered yet.
     */
    SongSquareTabModel tabModel;

    public SongSquareTabRequest(Context context) {
        super(context);
    }

    public void requestTabs(final SongSquareCallbacks.TabCallback<SongSquareTabModel> callback) {
        setNeedBaseUrl(false);
        // Without a callback the cache is not read, so tabModel stays null.
        if (callback != null) {
            loadCachedTabs(callback);
        }
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.putOpt("appid", AppConstants.APP_ID);
            requestParams.putOpt("token", GlobalUser.getToken());
            requestParams.putOpt("pid", GlobalUser.getKugouId());
            requestParams.putOpt("kugouId", GlobalUser.getKugouId());
            requestParams.putOpt("device", getFxDeviceId());
        } catch (JSONException e) {
        }
        String url = "https://service.example/rewardservice/getTabs";
        requestGet(url, requestParams, new ObjectCallback<SongSquareTabModel>() {
            @Override
            public void onSuccess(SongSquareTabModel response) {
                handleTabs(response);
            }

            public void handleTabs(SongSquareTabModel response) {
                // Only a response with at least one tab is delivered or cached.
                if (response != null && response.tabList != null && !response.tabList.isEmpty()) {
                    if (tabModel == null) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else {
                        // An identical list is not sent a second time, so the caller does not
                        // redraw tabs it already has.
                        if (!tabModel.equalsObject(response)) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    }
                    // 存入缓存
                    AppPrefs.putString("song_square_tab_date", JsonUtil.toJson(response));
                } else {
                    // With cached tabs already shown, an empty response changes nothing.
                    if (tabModel == null && callback != null) {
                        fillDefaultTabs((SongSquareCallbacks.ResultCallback<SongSquareTabModel>) callback);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // When cached tabs were shown, the error is hidden, but onFinish is still
                    // called.
                    if (tabModel == null) {
                        callback.onFail(-1, null);
                    }
                    callback.onFinish();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    if (tabModel == null) {
                        callback.onFail(errorCode, errorMsg);
                    }
                    callback.onFinish();
                }
            }
        });
    }

    private void fillDefaultTabs(SongSquareCallbacks.ResultCallback<SongSquareTabModel> callback) {
        // The fallback is one tab with id 1 and empty words. Storing it in tabModel also hides
        // later errors for this request object.
        tabModel = new SongSquareTabModel();
        SongSquareTabModel.SongSquareTabItemModel itemModel = new SongSquareTabModel.SongSquareTabItemModel();
        itemModel.id = 1;
        itemModel.name = "全部";
        itemModel.words = "";
        tabModel.tabList = new ArrayList<>();
        tabModel.tabList.add(itemModel);
        callback.onSuccess(tabModel);
    }

    private void loadCachedTabs(SongSquareCallbacks.ResultCallback<SongSquareTabModel> resultCallback) {
        String value = AppPrefs.getString("song_square_tab_date", "");
        // A missing key returns the empty default and is skipped. If parsing gives null, nothing
        // is delivered and the network result decides.
        if (!TextUtils.isEmpty(value)) {
            tabModel = JsonUtil.fromJson(value, SongSquareTabModel.class);
            if (tabModel != null) {
                resultCallback.onSuccess(tabModel);
            }
        }
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.GET_REWARD_TABS;
    }
}
