/*
 * Builds and posts the body for a regular gift send, including price, and picks either the regular
 * or the special endpoint in getConfigKey. Union-room status and clan PK chat state from
 * LiveRoomInOneStaticCache decide whether toId is written and which isLin value is sent. crossRoom
 * swaps the room id for competitorRoomId and keeps the original as sourceRoomId. The activity
 * constructor leaves both endpoint flags false.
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

public class SendGiftRequest extends BaseGiftRequest {
    /**
     * Read only in getConfigKey, together with disableSpecialConfig and the room state.
     */
    private boolean preferSpecialConfig;
    private boolean disableSpecialConfig;

    public SendGiftRequest(Context context, boolean preferSpecialConfig, boolean disableSpecialConfig) {
        super(context);
        this.preferSpecialConfig = preferSpecialConfig;
        this.disableSpecialConfig = disableSpecialConfig;
    }

    public SendGiftRequest(Context context, Class<? extends Activity> activityClass) {
        super(context, activityClass);
    }

    /**
     * entity must be non-null because isLoveLetter is called on it. put and putOpt act the same
     * for the int fields, which can never be null.
     */
    public void sendGift(GiftDO entity, long fromId, long toId, int giftId, int num, long roomId, long price, int isPkGift, int lin, int unionId, boolean sendToTarget, boolean keepLin, int isCustom, boolean crossRoom, int competitorRoomId, String ext, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("fromId", fromId);
            object.putOpt("giftId", giftId);
            object.putOpt("num", num);
            object.putOpt("roomId", roomId);
            object.putOpt("price", price);
            // isLin is capped at 2
            if (lin > 2) {
                lin = 2;
            }
            object.putOpt("isPKGift", isPkGift);
            object.putOpt("competitorRoomId", competitorRoomId);
            object.putOpt("ext", ext);
            object.putOpt("idempotent", MD5Utils.generateSessionId(getClass()));
            // Union rooms send toId only when sending to a target or in clan PK chat. In that case
            // isLin drops to 0 unless keepLin or clan PK chat holds. Outside union rooms, toId and
            // the capped lin are always sent.
            if (LiveRoomInOneStaticCache.isUnionRoom()) {
                object.put("unionId", unionId);
                object.put("isCustom", isCustom);
                if (sendToTarget || LiveRoomInOneStaticCache.getClanPkChatText()) {
                    object.putOpt("toId", toId);
                    object.put("isLin", (keepLin || LiveRoomInOneStaticCache.getClanPkChatText()) ? lin : 0);
                } else {
                    object.put("isLin", lin);
                }
            } else {
                object.putOpt("toId", toId);
                object.put("isCustom", isCustom);
                object.put("isLin", lin);
            }
            // Cross-room sending replaces roomId with competitorRoomId and moves the original room
            // into sourceRoomId.
            if (crossRoom) {
                object.putOpt("roomId", competitorRoomId);
                object.putOpt("sourceRoomId", roomId);
            }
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
        // sendGiftSpecial is chosen only in a union room, with preferSpecialConfig or clan PK chat
        // on, and disableSpecialConfig off. Every other case uses sendGift.
        return (!LiveRoomInOneStaticCache.isUnionRoom() || (!this.preferSpecialConfig && !LiveRoomInOneStaticCache.getClanPkChatText()) || this.disableSpecialConfig) ? HttpRequestType.sendGift : HttpRequestType.sendGiftSpecial;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
