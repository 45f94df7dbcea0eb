/*
 * Posts the caller's login fields with the star's userId, page and pageSize. It wraps the caller's
 * raw callback in a typed one, so the answer arrives as an AnchorFansList.
 * AnchorSearchHelper.searchAnchors calls it with SessionState.getUserId() and filters the page by
 * nickname. It treats a page shorter than pageSize as the last one, so 13 fans with pageSize 20
 * ends the search.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, page by page, the online stars that follow the user back and can be invited to a PK.
 */
public class AnchorFansListProtocol extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.artpk.anchor_fans_list");

    public AnchorFansListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * The answer is parsed as {@link AnchorFansList} here, so callback may be a raw ObjectCallback.
     */
    public void requestFansList(long userId, int page, int pageSize, final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            // The star whose fans are listed; kugouId beside it identifies the caller.
            params.put("userId", userId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<AnchorFansList>() {
            @Override
            public void onSuccess(AnchorFansList entity) {
                if (callback != null) {
                    // The raw callback takes a BaseEntity, so the typed page is passed up cast to
                    // that.
                    callback.onSuccess((BaseEntity) entity);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                // code is an Integer and is forwarded unchanged, null included; AnchorSearchHelper
                // maps null to -1.
                if (callback != null) {
                    callback.onFail(code, msg);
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
