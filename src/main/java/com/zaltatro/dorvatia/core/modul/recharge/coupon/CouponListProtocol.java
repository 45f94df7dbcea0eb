package com.zaltatro.dorvatia.core.modul.recharge.coupon;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.modul.recharge.entity.CouponEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recharge coupons of the signed-in user (for star coins, or sing coins when singMode).
 * The server answers {code, data: [{couponId, couponName, couponStatus, value, lowerLimit}]};
 * code 0 gives the list to the callback, anything else the failure.
 */
public class CouponListProtocol {

    public interface Callback {
        void onSuccess(List<CouponEntity> coupons);

        void onFail(int errorCode, String message);
    }

    public RequestHandle<String> request(boolean singMode, final Callback callback) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/recharge/api/v1/couponList")
                .setConfigKey(ApiUrls.COUPON_LIST_URL)
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("appId", AppConstants.APP_ID)
                .param("coinType", singMode ? 2 : 1)
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response == null || TextUtils.isEmpty(response.data)) {
                            onFailure(response);
                            return;
                        }
                        List<CouponEntity> coupons;
                        int code;
                        try {
                            JSONObject body = new JSONObject(response.data);
                            code = body.optInt("code");
                            coupons = code == 0 ? parse(body.optJSONArray("data")) : null;
                        } catch (Exception e) {
                            onFailure(response);
                            return;
                        }
                        if (callback == null) {
                            return;
                        }
                        if (coupons == null) {
                            callback.onFail(code, null);
                        } else {
                            callback.onSuccess(coupons);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {
                        if (callback != null) {
                            callback.onFail(response != null ? response.errorCode : -1, null);
                        }
                    }
                });
    }

    static List<CouponEntity> parse(JSONArray array) {
        List<CouponEntity> coupons = new ArrayList<>();
        if (array == null) {
            return coupons;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CouponEntity entity = new CouponEntity();
            entity.couponId = item.optString("couponId", "");
            entity.couponName = item.optString("couponName", "");
            entity.couponStatus = item.optInt("couponStatus");
            entity.value = item.optDouble("value", 0);
            entity.lowerLimit = item.optInt("lowerLimit");
            coupons.add(entity);
        }
        return coupons;
    }
}
