/*
 * Posts the two kinds of paid order on the order square. Each static entry builds a JSON body with
 * the current user's id and its own fields, then creates a one-use sender bound to that order's
 * config key and posts to a full address. The id in the reply is passed to the callback. Every
 * failure, an unparsable reply included, reaches onFail with the sender's error type, a code and a
 * message.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places the play center's paid orders on the order square, paid in star coins: a dance reward
 * (唱歌点舞: a price and a message) and a song or dance headline (抢头条: the headline price and its
 * protection). The callback gets the id of the new order, or the failure as
 * FxSqRewardOrderProt's orders report it.
 */
public class RewardOrderSender extends BaseSongSquareRequest {
    private static final FxConfigKey REWARD_ORDER_DANCE = new FxConfigKey("REWARD_ORDER_DANCE");
    private static final FxConfigKey HEADLINE_ORDER = new FxConfigKey("HEADLINE_ORDER");

    /**
     * Fixed per instance and returned by getConfigKey, so each order type goes out with its own
     * key.
     */
    private final FxConfigKey configKey;

    /**
     * Private: instances only come from the two static methods, one per order sent.
     */
    private RewardOrderSender(Context context, FxConfigKey configKey) {
        super(context);
        this.configKey = configKey;
    }

    public static void sendDanceReward(int money, String message, FxSqRewardOrderProt.OrderCallback<Long> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("rewardAmount", money);
            params.put("message", message);
        } catch (JSONException e) {
            // A failed put is only printed; the order is still sent with the fields put so far.
            e.printStackTrace();
        }
        new RewardOrderSender(AppFacade.getContext(), REWARD_ORDER_DANCE)
                .send("https://acshow.liveapp.example/mfx-ordersongsquare/mobile/rewardOrderDance", params, callback);
    }

    /** headlineType: 1 the song headline, 2 the dance headline. */
    public static void sendHeadlineOrder(int headlineType, int coin, boolean protect, String message, FxSqRewardOrderProt.OrderCallback<Long> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("headlineType", headlineType);
            params.put("coin", coin);
            // Sent as a number, for example true becomes 1.
            params.put("protect", protect ? 1 : 0);
            params.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RewardOrderSender(AppFacade.getContext(), HEADLINE_ORDER)
                .send("https://acshow.liveapp.example/mfx-ordersongsquare/mobile/headlineOrder", params, callback);
    }

    private void send(String url, JSONObject params, final FxSqRewardOrderProt.OrderCallback<Long> callback) {
        // Switched off before requestPost, because send always gets a full address.
        setNeedBaseUrl(false);
        requestPost(url, params, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback == null) {
                    return;
                }
                try {
                    // optLong gives -1 when the reply has no id, so a success may carry -1:
                    // {"id":42} gives 42, {} gives -1. A body that is not JSON goes to onFail
                    // instead.
                    callback.onSuccess(new JSONObject(response).optLong("id", -1));
                } catch (Exception e) {
                    callback.onFail(getErrorType(), 0, "");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (callback != null) {
                    // A missing error code is sent on as 0.
                    callback.onFail(getErrorType(), errorCode == null ? 0 : errorCode, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    // Reported with code 0 and an empty message, the same as an unparsable reply,
                    // so callers can't tell these two cases apart by code.
                    callback.onFail(getErrorType(), 0, "");
                }
            }
        });
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return configKey;
    }
}
