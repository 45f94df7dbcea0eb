/*
 * Abstract base for gift-sending HTTP requests. Each send method packs gift id, count, price, room
 * and recipient ids into a JSON object, adds a method-specific ext string, and posts it with the
 * caller's callback. The endpoint config comes from subclasses in this package. Both constructors
 * turn on the SSA flag, and the optional activity class is reported through
 * cancelWhenActivityDestroy.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGiftRequest extends BaseHttpRequest {
    /**
     * Stays null when the single-argument constructor is used, and cancelWhenActivityDestroy then
     * returns null.
     */
    private Class<? extends Activity> activityClass;

    public BaseGiftRequest(Context context) {
        super(context);
        setEnableSSA(true);
    }

    public BaseGiftRequest(Context context, Class<? extends Activity> activityClass) {
        super(context);
        this.activityClass = activityClass;
        setEnableSSA(true);
    }

    @Override
    public Class<? extends Activity> cancelWhenActivityDestroy() {
        return this.activityClass;
    }

    /**
     * ext is JSON text stored as a string value, not a nested object, and goldId is included only
     * when it is non-empty. For example, dynamicId "d1" with goldId "g2" gives
     * {"dynamicId":"d1","goldId":"g2"}, while an empty goldId gives {"dynamicId":"d1"}.
     */
    public void sendDynamicGift(long toKgId, long toId, int giftId, int num, long price, long roomId, String dynamicId, String goldId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("price", price);
            object.putOpt("roomId", roomId);
            if (TextUtils.isEmpty(goldId)) {
                object.putOpt("ext", "{\"dynamicId\":\"" + dynamicId + "\"}");
            } else {
                object.putOpt("ext", "{\"dynamicId\":\"" + dynamicId + "\",\"goldId\":\"" + goldId + "\"}");
            }
            object.putOpt("toKgId", toKgId);
            object.putOpt("toId", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }

    public void sendFansListGift(long toKgId, long toId, int giftId, int num, long price, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("price", price);
            object.putOpt("roomId", roomId);
            // The ext text is fixed here; only the ids, count and price change from call to call.
            object.putOpt("ext", "{\"intimacy\":\"fansListGift\"}");
            object.putOpt("toKgId", toKgId);
            object.putOpt("toId", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }

    /**
     * ext is a fixed listFrom value. Unlike the other senders in this class, this one posts
     * through requestPostForWebProcess instead of requestPost.
     */
    public void sendDozerGift(long toKgId, long toId, int giftId, int num, long price, long roomId, String extra, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("price", price);
            object.putOpt("roomId", roomId);
            object.putOpt("ext", "{\"listFrom\":\"dozerId\"}");
            object.putOpt("toKgId", toKgId);
            object.putOpt("toId", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPostForWebProcess("", object, callback);
    }

    public void sendVideoGift(long toKgId, long toId, int giftId, int num, long price, long roomId, String videoId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("price", price);
            object.putOpt("roomId", roomId);
            // videoId is placed into the ext text between quotes exactly as given, so a null
            // videoId appears as the word null inside the string.
            object.putOpt("ext", "{\"videoId\":\"" + videoId + "\"}");
            object.putOpt("toKgId", toKgId);
            object.putOpt("toId", toId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }
}
