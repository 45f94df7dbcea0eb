package com.zaltatro.common.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.MsgTypeRegistry;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Tags of the message centre. A group chat is "gfm:&lt;groupId&gt;", its locally built system
 * messages are "gfmsys", a one-to-one chat is "chat:&lt;smaller uid&gt;_&lt;larger uid&gt;".
 */
public class MsgHelper {

    private static final String TAG = "MsgHelper";
    public static final String GROUP_TAG_PREFIX = "gfm:";
    public static final String GROUP_SYS_TAG = "gfmsys";
    public static final String CHAT_TAG_PREFIX = "chat:";
    public static final String NOTIFICATION_TAG = "notification";
    /** Tag of the system command messages (message type 91, see MsgTypeRegistry). */
    public static final String COMMAND_TAG = "syscmd";
    /** Tag of the messages the server kept while the user was offline. */
    public static final String OFFLINE_TAG = "offline";
    /** Key of the command in the body of a command message, and its values. */
    public static final String CMD_KEY = "cmd";
    public static final String CMD_START = "start";
    public static final String CMD_REVOKE = "revoke";

    private MsgHelper() {
    }

    /** Tag of the group chat of the given group id. */
    public static String buildGroupKey(long groupId) {
        return MsgEntity.makeGfmTag(groupId);
    }

    public static String getGroupTag(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String groupMsgTag(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String getKuqunTag(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String fromGroupId(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String getMsgKey(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String toMsgTag(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String getTagByChatType(long groupId) {
        return buildGroupKey(groupId);
    }

    public static String makeGroupTag(long groupId) {
        return buildGroupKey(groupId);
    }

    /** The group id in a group chat tag; 0 for any other tag. */
    public static int getGroupId(String tag) {
        return MsgTypeRegistry.parseGfmId(tag);
    }

    /** Tag of the one-to-one chat of two users; the same whichever of them asks. */
    public static String makeChatTag(long uid, long otherUid) {
        long first = Math.min(uid, otherUid);
        long second = Math.max(uid, otherUid);
        return CHAT_TAG_PREFIX + first + "_" + second;
    }

    public static boolean isChatTag(String tag) {
        return !TextUtils.isEmpty(tag) && tag.startsWith(CHAT_TAG_PREFIX);
    }

    public static boolean isCommandTag(String tag) {
        return COMMAND_TAG.equals(tag);
    }

    public static boolean isOfflineTag(String tag) {
        return OFFLINE_TAG.equals(tag);
    }

    /** The command of a command message; null when its body names none or is no JSON. */
    private static String getCommand(MsgEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.message)) {
            return null;
        }
        try {
            String cmd = new JSONObject(entity.message).optString(CMD_KEY, null);
            return TextUtils.isEmpty(cmd) ? null : cmd;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isStartMsg(MsgEntity entity) {
        return CMD_START.equals(getCommand(entity));
    }

    public static boolean isRevokeMsg(MsgEntity entity) {
        return CMD_REVOKE.equals(getCommand(entity));
    }

    /** A command message that is neither start nor revoke: a protocol command. */
    public static boolean isCommandMsg(MsgEntity entity) {
        String cmd = getCommand(entity);
        return cmd != null && !CMD_START.equals(cmd) && !CMD_REVOKE.equals(cmd);
    }

    public static boolean containsStartMsg(List<MsgEntity> entities) {
        if (entities != null) {
            for (MsgEntity entity : entities) {
                if (isStartMsg(entity)) return true;
            }
        }
        return false;
    }

    public static boolean containsRevokeMsg(List<MsgEntity> entities) {
        if (entities != null) {
            for (MsgEntity entity : entities) {
                if (isRevokeMsg(entity)) return true;
            }
        }
        return false;
    }

    public static boolean containsCommandMsg(List<MsgEntity> entities) {
        if (entities != null) {
            for (MsgEntity entity : entities) {
                if (isCommandMsg(entity)) return true;
            }
        }
        return false;
    }

    public static boolean isNoticeTag(String tag) {
        return NOTIFICATION_TAG.equals(tag);
    }

    public static boolean isGroupChatTag(String tag) {
        return MsgTypeRegistry.isGfmTopic(tag);
    }

    /** Tags whose messages the client builds itself; the server keeps no history of them. */
    public static boolean isLocalOnly(String tag) {
        return GROUP_SYS_TAG.equals(tag);
    }

    /** The server refused the token while the history of tag was loaded. */
    public static void onInvalidToken(String tag) {
        KgLog.logWarn(TAG, "token refused while loading " + tag);
    }

    /** A notification whose expire time has passed is not shown. */
    public static boolean isFilteredMessage(String message) {
        MsgEntity entity = new MsgEntity();
        entity.message = message;
        return entity.isExceeded();
    }
}
