/*
 * Builds and posts the body for sending a gift in a competitor context and picks one of two
 * endpoints in getConfigKey. Which recipient and isLin fields are written depends on whether the
 * current room is a union room and on the clan PK chat state, both read from
 * LiveRoomInOneStaticCache. crossRoom moves the original room id into sourceRoomId. Two
 * constructor flags steer the endpoint choice; the activity constructor leaves both false.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCompetitorGiftRequest extends BaseGiftRequest {
    /**
     * Read only in getConfigKey, where it combines with disableSpecialConfig and the room state.
     */
    private boolean preferSpecialConfig;
    private boolean disableSpecialConfig;

    public SendCompetitorGiftRequest(Context context, boolean preferSpecialConfig, boolean disableSpecialConfig) {
        super(context);
        this.preferSpecialConfig = preferSpecialConfig;
        this.disableSpecialConfig = disableSpecialConfig;
    }

    public SendCompetitorGiftRequest(Context context, Class<? extends Activity> activityClass) {
        super(context, activityClass);
    }

    /**
     * entity must be non-null because isLoveLetter is called on it. A null ext leaves the key out,
     * because putOpt skips null values.
     */
    public void sendCompetitorGift(GiftDO entity, long fromId, long toId, int giftId, int num, long roomId, int isPkGift, int lin, int unionId, boolean sendToTarget, boolean keepLin, int isCustom, boolean crossRoom, long competitorRoomId, String ext, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("fromId", fromId);
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("roomId", roomId);
            object.putOpt("ext", ext);
            // isLin is capped at 2
            if (lin > 2) {
                lin = 2;
            }
            object.putOpt("isPKGift", isPkGift);
            // In a union room, toId is sent only when sending to a target or in clan PK chat, and
            // isLin is then forced to 0 unless keepLin or clan PK chat holds. For example,
            // sendToTarget=true, keepLin=false and no clan chat give toId with isLin 0.
            if (LiveRoomInOneStaticCache.isUnionRoom()) {
                object.putOpt("unionId", unionId);
                object.putOpt("isCustom", isCustom);
                if (sendToTarget || LiveRoomInOneStaticCache.getClanPkChatText()) {
                    object.putOpt("toId", toId);
                    object.putOpt("isLin", (keepLin || LiveRoomInOneStaticCache.getClanPkChatText()) ? lin : 0);
                } else {
                    object.putOpt("isLin", lin);
                }
            } else {
                object.putOpt("toId", toId);
                object.putOpt("isCustom", isCustom);
                object.putOpt("isLin", lin);
            }
            // competitorRoomId is always sent under its own key, even when crossRoom is false.
            object.putOpt("competitorRoomId", competitorRoomId);
            // Cross-room sending overwrites roomId with competitorRoomId and keeps the original
            // room as sourceRoomId. For example, roomId 10 and competitorRoomId 20 give roomId 20
            // and sourceRoomId 10.
            if (crossRoom) {
                object.putOpt("roomId", competitorRoomId);
                object.putOpt("sourceRoomId", roomId);
            }
            object.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
            if (entity.isLoveLetter()) {
                object.put("letterContent", entity.getLoveLetterContent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("", object, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // The special endpoint is used only in a union room, with preferSpecialConfig or clan PK
        // chat on and disableSpecialConfig off. A non-union room always gets sendCompetitorGift.
        return (!LiveRoomInOneStaticCache.isUnionRoom() || (!this.preferSpecialConfig && !LiveRoomInOneStaticCache.getClanPkChatText()) || this.disableSpecialConfig) ? HttpRequestType.sendCompetitorGift : HttpRequestType.sendGiftSpecial;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
