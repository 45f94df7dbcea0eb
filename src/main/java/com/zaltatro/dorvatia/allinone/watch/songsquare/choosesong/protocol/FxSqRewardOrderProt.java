/*
 * Sends the two reward-order POST requests for the song square, one paid with a coupon and one
 * without, and turns each JSON reply into the id of the created order. Both methods turn off the
 * base URL, post a body with song name, singer, user id, reward amount and song hash to a fixed
 * absolute address, and report through an OrderCallback. A reply without "id" yields -1, while an
 * unparsable reply, a server failure or a network error goes to onFail with getErrorType().
 * Exceptions thrown while building or sending are swallowed, and then the callback is never
 * called.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * @see "通过悬赏券下单"
 */

public class FxSqRewardOrderProt extends BaseHttpRequest {
    public FxSqRewardOrderProt(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.REWARD_COUPON_ORDER_SONG;
    }

    /**
     * errorType always comes from getErrorType(); a code of 0 with an empty message marks a local
     * failure (bad reply or network error) rather than a code sent by the server.
     */
    public interface OrderCallback<T> {
        void onSuccess(T data);
        void onFail(String errorType, int err_code, String err_msg);
    }

    /**
     * Unlike OrderCallback it carries no error type, only a code and a message; the hot and
     * recommended song requests report through it.
     */
    public interface SongListCallback<T> {
        void onSuccess(T obj);
        void onFail(int err_code, String err_msg);
    }

    /**
     * couponNo and configCouponId arrive as strings but go into the body as JSON numbers.
     */
    public void sendRewardCouponOrder(String couponNo, String configCouponId, String songName, String singer, String rewardAmount, long kugouId, String songHash, OrderCallback<Integer> callback) {
        try {
            // The request is given a full absolute URL below, so the base URL is not prepended.
            setNeedBaseUrl(false);
            long couponL = 0;
            long configCouponIdL = 0;
            // Both ids are parsed in one try, so the order matters: couponNo "123" with
            // configCouponId "abc" sends 123 and 0, but couponNo "abc" sends 0 for both without
            // parsing the second.
            try {
                couponL = Long.parseLong(couponNo);
                configCouponIdL = Long.parseLong(configCouponId);
            } catch (NumberFormatException e) {
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("songName", songName);
            jsonObject.put("singerName", singer);
            jsonObject.put("kugouId", kugouId);
            jsonObject.put("rewardAmount", rewardAmount);
            jsonObject.put("songHash", songHash);
            jsonObject.put("couponNo", couponL);
            jsonObject.put("couponConfigId", configCouponIdL);

            String url = "https://acshow.liveapp.example/mfx-ordersongsquare/mobile/rewardCouponOrderSong";
            requestPost(url, jsonObject, new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A reply of {"id":57} gives 57; a missing or non-numeric id gives -1,
                        // which the caller must treat as no order id.
                        int id = object.optInt("id", -1);
                        callback.onSuccess(id);
                    } catch (Exception e) {
                        // Reached when the reply is not a JSON object, and reported with code 0
                        // and an empty message.
                        callback.onFail(getErrorType(), 0, "");
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if(callback != null) {
                        callback.onFail(getErrorType(), errorCode, errorMsg);
                    }
                }

                @Override
                public void onNetworkError() {
                    // Uses the same 0 and empty message as a bad reply, so the two cases can't be
                    // told apart by code.
                    if(callback != null) {
                        callback.onFail(getErrorType(), 0, "");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Puts a reward for a song on the song square, paid with rewardAmount star coins (no coupon).
     * The callback gets the id of the new reward order, as for sendRewardCouponOrder.
     */
    public void sendRewardOrder(String songName, String singer, String rewardAmount, long kugouId, String songHash, final OrderCallback<Integer> callback) {
        try {
            // The body matches the coupon request without couponNo and couponConfigId.
            setNeedBaseUrl(false);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("songName", songName);
            jsonObject.put("singerName", singer);
            jsonObject.put("kugouId", kugouId);
            jsonObject.put("rewardAmount", rewardAmount);
            jsonObject.put("songHash", songHash);
            String url = "https://acshow.liveapp.example/mfx-ordersongsquare/mobile/rewardOrderSong";
            requestPost(url, jsonObject, new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        callback.onSuccess(new JSONObject(response).optInt("id", -1));
                    } catch (Exception e) {
                        callback.onFail(getErrorType(), 0, "");
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if (callback != null) {
                        // A null errorCode becomes 0 before it is unboxed into the int parameter.
                        callback.onFail(getErrorType(), errorCode == null ? 0 : errorCode, errorMsg);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (callback != null) {
                        callback.onFail(getErrorType(), 0, "");
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
