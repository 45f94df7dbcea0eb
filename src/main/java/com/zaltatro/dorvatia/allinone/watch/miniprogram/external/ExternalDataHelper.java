/*
 * Answers data requests from a mini-program. The first overload maps a request name to a value
 * from the global user, a config switch, the invite/share manager or the art PK helper. The second
 * reads a remote config entry whose type and default both come from the passed value. Empty or
 * unknown names, missing invite or match data, and unsupported value types all yield null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPInviteShareData;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.entity.MPMatchInviteShareData;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.invite.ShareInviteManager;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.invite.ShareInviteManager.InviteShareInfo;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.ArtPkHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

public class ExternalDataHelper {
    public static Object getExternalData(String mpId, String dataName) {
        if (TextUtils.isEmpty(dataName)) {
            return null;
        }
        if (dataName.equals("kugou_id")) {
            return GlobalUser.getKugouId();
        } else if (dataName.equals("get_switch_need_release")) {
            boolean needRelease = FAConstant.isMiniprogramNeedHalfPageRelease();
            // The boolean switch is returned as an Integer, 1 or 0, not as a Boolean.
            return needRelease ? 1 : 0;
        } else if (dataName.equals("get_share_data") || dataName.equals("get_invite_data")) {
            // 0 for share data, 1 for invite data
            int companion = dataName.equals("get_share_data") ? 0 : 1;
            // The share or invite lookup is keyed by the real room id and the caller's mpId, and
            // companion is copied into the returned entity so the caller can tell which kind it
            // got.
            InviteShareInfo inviteShareInfo = ShareInviteManager.getInstance().getInviteShareInfo(LiveRoomStateHelper.getRealRoomId(), mpId, companion, true);
            if (inviteShareInfo != null) {
                return new MPInviteShareData(inviteShareInfo.getInviteId(), inviteShareInfo.getInviteExtra(), inviteShareInfo.getInviteData(), companion);
            }
        } else if (dataName.equals("get_match_data")) {
            Object o =  ShareInviteManager.getInstance().getMatchData();
            if (o != null) {
                // Every occurrence of the substring "matchTimeout" in the serialized JSON is
                // renamed to "gameTimeout", whether it appears as a key or inside a value.
                return new MPMatchInviteShareData(JsonUtils.toJson(o).replace("matchTimeout", "gameTimeout") );
            }
        } else if (dataName.equals("get_multi_mic_packets_data")) {
            return ArtPkHelper.getMultiMicPacketsData();
        }
        return null;
    }

    /**
     * The runtime type of value picks the getter and is also the default. For example, Integer 5
     * calls getInt(dataName, 5). A Boolean, a Float or null falls through and returns null.
     */
    public static Object getExternalData(String dataName, Object value) {
        if (value instanceof Integer) {
            return RemoteConfigStore.getInt(dataName, (Integer) value);
        } else if (value instanceof String) {
            return RemoteConfigStore.getString(dataName, (String) value);
        } else if (value instanceof Double) {
            return RemoteConfigStore.getDouble(dataName, (double) value);
        } else if (value instanceof Long) {
            return RemoteConfigStore.getLong(dataName, (long) value);
        }
        return null;
    }
}
