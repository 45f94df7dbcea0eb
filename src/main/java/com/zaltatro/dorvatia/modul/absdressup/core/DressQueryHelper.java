package com.zaltatro.dorvatia.modul.absdressup.core;

import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.absdressup.DressUpGiftHelper;
import com.zaltatro.dorvatia.modul.absdressup.cache.DressInfoCache;
import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;
import com.zaltatro.dorvatia.modul.absdressup.entity.proto.DressProto.AvatarMessage;

/**
 * The dress data requests. Each answers an AvatarMessage (protobuf) with up to two users' dress
 * bodies: the current user's body goes to the own-dress cache, another user's body to the room
 * cache under the version it was asked for.
 */
public class DressQueryHelper {

    private static final String URL_QUERY_MINE = "https://gift.service.example/revenue/dressUp/query/mine";
    private static final String URL_QUERY_ROOM_DRESS = "https://gift.service.example/revenue/dressUp/query/roomDress";
    private static final String URL_QUERY_ACTION = "https://gift.service.example/revenue/dressUp/query/action";

    /** Fetches the current user's dress into the own-dress cache. */
    public static void queryMine(final DressLoadCallback callback) {
        final String mineKey = String.valueOf(GlobalUser.getKugouId());
        HttpClientFactory.newProtocolClient()
                .url(URL_QUERY_MINE)
                .param("kugouId", mineKey)
                .request(new NetCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                        AvatarMessage message = parse(response);
                        if (message == null || !store(0, message, mineKey, null)) {
                            LogUtil.log("queryMine response invalid");
                            notifyFailed(callback, response != null ? response.code : -1);
                            return;
                        }
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {
                        notifyFailed(callback, response != null ? response.code : -1);
                    }
                });
    }

    /**
     * Fetches the dress of targetKey in the room, and the current user's own dress too when
     * mineKey (the current user's id) is given. The callback may be null (a background refresh).
     */
    public static void queryRoomDress(final long roomId,
                                      final String targetKey,
                                      final String mineKey,
                                      final DressLoadCallback callback) {
        final String targetVersion = DressInfoCache.getInstance().getVersion(roomId, targetKey);
        HttpClientFactory.newProtocolClient()
                .url(URL_QUERY_ROOM_DRESS)
                .param("roomId", roomId)
                .param("targetKugouId", targetKey)
                .param("targetVersion", targetVersion != null ? targetVersion : "")
                .param("mineKugouId", mineKey != null ? mineKey : "")
                .request(new NetCallback<byte[]>() {
                    @Override
                    public void onSuccess(NetResponse<byte[]> response) {
                        AvatarMessage message = parse(response);
                        if (message == null) {
                            LogUtil.log("queryRoomDress response invalid");
                            notifyFailed(callback, response != null ? response.code : -1);
                            return;
                        }
                        store(roomId, message, String.valueOf(GlobalUser.getKugouId()), targetVersion);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<byte[]> response) {
                        notifyFailed(callback, response != null ? response.code : -1);
                    }
                });
    }

    /**
     * Asks for the dress of both sides of a gift order; version1 and version2 are the versions the
     * sender's and the receiver's dress are cached for (null when none). The caller parses the
     * answer.
     */
    public static void queryAction(String orderId,
                                   String version1,
                                   String version2,
                                   NetCallback<byte[]> callback) {
        HttpClientFactory.newProtocolClient()
                .url(URL_QUERY_ACTION)
                .param("orderId", orderId)
                .param("firstVersion", version1 != null ? version1 : "")
                .param("secondVersion", version2 != null ? version2 : "")
                .request(callback);
    }

    private static AvatarMessage parse(NetResponse<byte[]> response) {
        if (response == null || response.data == null || response.data.length == 0) {
            return null;
        }
        try {
            return AvatarMessage.parseFrom(response.data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the bodies of the message into the caches. Returns whether a body of the current user
     * (mineKey) was among them.
     */
    private static boolean store(long roomId, AvatarMessage message, String mineKey, String version) {
        boolean mineFound = store(roomId, message.firstUserId, message.firstDress, mineKey, version);
        return store(roomId, message.secondUserId, message.secondDress, mineKey, version) || mineFound;
    }

    private static boolean store(long roomId, String userId, AvatarMessage.DressBody body, String mineKey, String version) {
        UserDressInfo info = DressUpGiftHelper.parseDressInfo(userId, body);
        if (info == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        if (userId.equals(mineKey)) {
            DressInfoCache.getInstance().setMineDressInfo(info);
            return true;
        }
        DressInfoCache.getInstance().putDressInfo(roomId, info, version);
        return false;
    }

    private static void notifyFailed(DressLoadCallback callback, int code) {
        if (callback != null) {
            callback.onLoadFailed(code);
        }
    }
}
