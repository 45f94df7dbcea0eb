package com.zaltatro.dorvatia.allinone.watch.msgcenter.util;

import android.text.TextUtils;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.BytesCodec;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgExtInfo;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgExtMessage;
import com.zaltatro.dorvatia.push.message.parse.MsgParserUtil;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Ids, tags, request ids and local file paths of the chats of the message centre, and the fields
 * that are kept in the JSON body of a message. Chat tags are those of MsgHelper: "chat:a_b" for a
 * one-to-one chat (smaller uid first), "gfm:&lt;groupId&gt;" for a group chat.
 */
public class ChatIdUtils {

    private ChatIdUtils() {
    }

    /** Tag of the one-to-one chat of the two users. */
    public static String buildChatId(long myUid, long targetUid) {
        return MsgHelper.makeChatTag(myUid, targetUid);
    }

    public static String getChatId(long myUid, long targetUid) {
        return buildChatId(myUid, targetUid);
    }

    public static String getSingleChatId(long myUid, long targetUid) {
        return buildChatId(myUid, targetUid);
    }

    public static String getC2CTag(long myUid, long targetUid) {
        return buildChatId(myUid, targetUid);
    }

    public static String getChatTag(long myUid, long targetUid) {
        return buildChatId(myUid, targetUid);
    }

    public static String getSessionKey(long myUid, long targetUid) {
        return buildChatId(myUid, targetUid);
    }

    /** Tag of the group chat of the group. */
    public static String getGroupTag(long groupId) {
        return MsgHelper.makeGroupTag(groupId);
    }

    public static String getGroupChatId(long groupId) {
        return getGroupTag(groupId);
    }

    /**
     * The two uids of a one-to-one chat tag ("chat:a_b" gives {"a", "b"}); null for any other tag.
     */
    public static String[] splitTag(String tag) {
        if (!MsgHelper.isChatTag(tag)) {
            return null;
        }
        String[] ids = tag.substring(MsgHelper.CHAT_TAG_PREFIX.length()).split("_");
        return ids.length == 2 ? ids : null;
    }

    /** Request id of a message to one user: sender, receiver and the time of the send. */
    public static String buildRequestId(long myUid, long targetUid) {
        return myUid + "_" + targetUid + "_" + System.currentTimeMillis();
    }

    public static String createRequestId(long myUid, long targetUid) {
        return buildRequestId(myUid, targetUid);
    }

    /** Request id of a message to a group chat: sender, chat tag, message type and the time. */
    public static String buildGroupRequestId(long myUid, String tag, int msgType) {
        return myUid + "_" + tag + "_" + msgType + "_" + System.currentTimeMillis();
    }

    public static String createRequestIdByTag(long myUid, String tag, int msgType) {
        return buildGroupRequestId(myUid, tag, msgType);
    }

    /** Current time in seconds, the unit of MsgEntity.addtime. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Folder (ending with a separator) of the images and videos of the chat of the two users; it is
     * created when missing.
     */
    public static String getMediaDir(long myUid, long targetUid) {
        String dir = CacheDirUtils.getAppCacheDirPath(AppRuntime.getContext(), true)
                + "/im/media/" + myUid + "_" + targetUid + "/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Folder (ending with a separator) the voice recorder writes the voice messages of the chat of
     * the two users into; it is created when missing.
     */
    public static String getVoicePath(long myUid, long targetUid) {
        String dir = FAConstant.IM_VOICE_DIR + myUid + "_" + targetUid + "/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String buildVoiceRecordId(long myUid, long targetUid) {
        return getVoicePath(myUid, targetUid);
    }

    /** A new file path for the cover of a video sent in the chat of the two users. */
    public static String getVideoCoverPath(long myUid, long targetUid, String suffix) {
        File dir = new File(FAConstant.IM_COVER_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return FAConstant.IM_COVER_DIR + myUid + "_" + targetUid + "_" + System.currentTimeMillis()
                + (suffix == null ? "" : suffix) + ".jpg";
    }

    /** The fxMsgType of a message body; -1 when the body has none or is no JSON. */
    public static int parseMsgType(String message) {
        if (TextUtils.isEmpty(message)) {
            return -1;
        }
        try {
            return new JSONObject(message).optInt("fxMsgType", -1);
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * The ext of a message body decoded into MsgExtInfo; null for an empty ext or one that can't be
     * parsed.
     */
    public static MsgExtInfo parseMsgExtInfo(String msgExt, int fxMsgType, boolean needEncode) {
        try {
            return MsgParserUtil.parse(msgExt, fxMsgType, needEncode);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return null;
        }
    }

    /**
     * Encodes the ext of a message: the version as its message type and the title; with
     * useCharsetUtfx the bytes pass through BytesCodec, otherwise through StringCodec.
     */
    public static String encodeMsgExt(MsgExtMessage message, int version, boolean useCharsetUtfx) throws IOException {
        MsgExt ext = new MsgExt();
        ext.msgType = version;
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.title = message.title;
        ext.msgInfo = msgInfo;
        byte[] extBytes = MsgExt.toByteArray(ext);
        if (useCharsetUtfx) {
            return new String(BytesCodec.encode(extBytes));
        }
        return StringCodec.encode(extBytes);
    }

    /** Writes the tip shown under a sent message into its body (localSendTips). */
    public static boolean saveSendTips(MsgEntity msgEntity, String tips) {
        return updateStringField(msgEntity, "localSendTips", tips == null ? "" : tips);
    }

    /**
     * Sets key to value in the JSON body of the message; false when the body is no JSON object (it
     * is then left as it is). Storing the message is the caller's.
     */
    public static boolean updateStringField(MsgEntity msgEntity, String key, String value) {
        return putField(msgEntity, key, value);
    }

    public static boolean setExtString(MsgEntity msgEntity, String key, String value) {
        return updateStringField(msgEntity, key, value);
    }

    public static boolean updateIntField(MsgEntity msgEntity, String key, int value) {
        return putField(msgEntity, key, value);
    }

    public static boolean setExtInt(MsgEntity msgEntity, String key, int value) {
        return updateIntField(msgEntity, key, value);
    }

    private static boolean putField(MsgEntity msgEntity, String key, Object value) {
        if (msgEntity == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            JSONObject json = TextUtils.isEmpty(msgEntity.message) ? new JSONObject() : new JSONObject(msgEntity.message);
            json.put(key, value);
            msgEntity.message = json.toString();
            return true;
        } catch (JSONException e) {
            ErrorLogger.logException(e);
            return false;
        }
    }
}
