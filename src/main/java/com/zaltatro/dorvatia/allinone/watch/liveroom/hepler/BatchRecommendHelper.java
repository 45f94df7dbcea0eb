package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the confession-letter recommend texts that GiftNormalLoader stores under
 * "BatchRecommendContentEntityKey" and picks the one for a gift and count; also hands locally
 * built room messages to the room's socket receivers.
 */
public class BatchRecommendHelper {
    private static final String KEY_CONTENT = "BatchRecommendContentEntityKey";

    private static List<GiftListInfo.BatchRecommendContentEntity> contents = new ArrayList<>();
    private static boolean loaded;

    /** Reads the stored content again; called after a new result was stored. */
    public static synchronized void refresh() {
        contents = parse(SpUtils.getString(AppFacade.getApplication(), KEY_CONTENT, ""));
        loaded = true;
    }

    /**
     * Takes recommend content a game page hands over (a response whose "data" holds the list):
     * stores it like GiftNormalLoader's result and reads it again.
     */
    public static synchronized void handleRecommend(JSONObject content) {
        if (content == null || content.optJSONArray("data") == null) {
            return;
        }
        SpUtils.putString(AppFacade.getApplication(), KEY_CONTENT, content.toString());
        refresh();
    }

    /**
     * The level entry of the gift whose count range holds sendNumber, or null when none matches.
     */
    public static synchronized GiftListInfo.BatchRecommendContentEntity.Entity getRecommendEntity(long giftId, long sendNumber) {
        if (!loaded) {
            refresh();
        }
        for (GiftListInfo.BatchRecommendContentEntity content : contents) {
            if (content == null || content.giftId != giftId || content.contentLevelList == null) {
                continue;
            }
            for (GiftListInfo.BatchRecommendContentEntity.Entity entity : content.contentLevelList) {
                if (entity != null && sendNumber >= entity.minNum && sendNumber <= entity.maxNum) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** The first recommend text of the entry; empty when there is none. */
    public static String getTipText(GiftListInfo.BatchRecommendContentEntity.Entity entity) {
        if (entity == null || entity.recContentList == null) {
            return "";
        }
        for (String text : entity.recContentList) {
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return "";
    }

    /**
     * Hands entity, as the JSON body of a socket message with the given cmd, to the receivers of
     * the room.
     */
    public static void sendLocalMsg(int cmd, Object entity, int roomId) {
        if (entity == null) {
            return;
        }
        String json = new Gson().toJson(entity);
        SocketMessage message = new SocketMessage(cmd, json);
        message.body = json;
        message.payload = entity;
        message.roomId = roomId;
        message.time = System.currentTimeMillis();
        SocketManager.dispatch(roomId, message);
    }

    public static void sendGift(int cmd, Object entity, int roomId) {
        sendLocalMsg(cmd, entity, roomId);
    }

    /**
     * Shows the current user's sending of num of gift to target in the room as a local gift
     * message (cmd 601), handed on like the gift messages the room receives. from tells where the
     * send starts (1: a made AI song); the local message has no field for it.
     */
    public static void sendGift(GiftTarget target, GiftListInfo.GiftList gift, int num, int roomId, int from) {
        if (target == null || gift == null) {
            return;
        }
        GiftSendMsg msg = new GiftSendMsg();
        msg.content = new GiftSendMsg.Content();
        msg.content.senderkgid = GlobalUser.getKugouId();
        msg.content.sendername = GlobalUser.getNickName();
        msg.content.senderUserLogo = GlobalUser.getUserLogo();
        msg.content.userLogo = msg.content.senderUserLogo;
        msg.content.receiverkgid = target.kugouId;
        msg.content.receivername = target.userName;
        msg.content.receiverUserLogo = target.logoUrl;
        msg.content.giftid = gift.id;
        msg.content.giftname = gift.name;
        msg.content.image = gift.image;
        msg.content.num = num;
        msg.content.roomid = roomId;
        sendGift(601, msg, roomId);
    }

    public static void dispatchSocketEntity(int cmd, Object entity, int roomId) {
        sendLocalMsg(cmd, entity, roomId);
    }

    public static void showGuide(int cmd, Object entity, int roomId) {
        sendLocalMsg(cmd, entity, roomId);
    }

    /** The stored text is either the list itself or a response whose "data" holds it. */
    private static List<GiftListInfo.BatchRecommendContentEntity> parse(String json) {
        List<GiftListInfo.BatchRecommendContentEntity> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            String list = json.trim();
            if (list.startsWith("{")) {
                JSONArray data = new JSONObject(list).optJSONArray("data");
                if (data == null) {
                    return result;
                }
                list = data.toString();
            }
            List<GiftListInfo.BatchRecommendContentEntity> parsed = new Gson().fromJson(list,
                    new TypeToken<List<GiftListInfo.BatchRecommendContentEntity>>() {
                    }.getType());
            if (parsed != null) {
                result.addAll(parsed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
