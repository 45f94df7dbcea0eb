/*
 * Builds and parses the string ids, side-info byte packets and JSON command strings that kuqun
 * rooms exchange over Zego streams. Stream ids come from generateStreamID as
 * "[m_]s_<userId>_t_<millis>_v_1", and the parser methods take the user id, version and host
 * prefix back out of that shape. Stream user ids are either the plain uid or "g_<room>_u_<uid>",
 * chosen by a usePlainUid flag that callers should pass the same way when generating and when
 * parsing. Side info is framed as a length field, NAL byte 31, a kuqun type byte and the payload.
 * Every method is static, and the only shared state is two precompiled regex patterns.
 */
package com.zaltatro.android.zego;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.zego.kuqun.UserSound;
import com.zaltatro.android.zego.kuqun.ZegoStreamResult;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 针对酷群的zego工具类
 */
public class ZegoKuqunUtil {
    /**
     * Captures the word characters between "live/" and the next "?", so a stream address
     * containing "live/abc_1?x=1" yields "abc_1".
     */
    private static Pattern mixStreamIdPattern = Pattern.compile("live/(\\w+)\\?");
    /**
     * Captures the digits after "_v_", so "s_7_t_9_v_12" yields "12".
     */
    private static Pattern streamVersionPattern = Pattern.compile("_v_(\\d+)");

    /**
     * @Desc 将byte数组转换成ByteBuffer
     */
    public static ByteBuffer transToByteBuffer(byte[] bytes) {
        // The buffer is backed by the given array, so writes through either one show in the other.
        return ByteBuffer.wrap(bytes);
    }

    /**
     * @Desc 生成StreamUserID 每个房间都有自己的前缀, 如 房间1-g_1_u_用户ID  房间2-g_2_u_用户ID
     * @Param roomId 房间ID   zegoId zego服务返回的用户ID
     */
    @Deprecated
    public static String generateStreamUserID(int roomId, long zegoId) {
        // For example roomId 3 and zegoId 42 give "g_3_u_42", the shape
        // parserUserIdFromStreamUserId reads back.
        return String.format("g_%d_u_%d", roomId, zegoId);
    }

    /**
     * @Desc 生成StreamUserID
     * @Param roomId 房间ID   zegoId zego服务返回的用户ID
     * @Param usePlainUid 是否使用明文uid模式
     */
    public static String generateStreamUserID(int roomId, long zegoId, boolean usePlainUid) {
        // Plain mode yields just the decimal uid ("42"); otherwise the room-prefixed form is used.
        // getKugouUserIdFromZegoUid must be called with the same flag to read it back.
        if (usePlainUid) {
            return zegoId + "";
        } else {
            return generateStreamUserID(roomId, zegoId);
        }
    }

    /**
     * @Desc 生成StreamUserID
     * @Param roomId 房间ID   userId 酷狗用户ID
     */
    @Deprecated
    public static String generateStreamUserID(int roomId, String userId) {
        return String.format(Locale.CHINA, "g_%d_u_%s", roomId, userId);
    }

    /**
     * @Desc 生成zego的userName
     * @Param userId 用户ID
     * @Return
     */
    public static String generateStreamUserName(long userId) {
        return String.valueOf(userId);
    }


    /**
     * @method getMixStreamId   streamIdLists
     * @desc 获取混流归属的云端转码id
     */
    public static String getMixStreamId(List<String> streamIdLists) {
        // The first list entry that matches the pattern wins; null or empty entries are skipped,
        // and no match or an empty list returns "".
        if (streamIdLists != null && streamIdLists.size() > 0) {
            for (String streamId : streamIdLists) {
                if (!TextUtils.isEmpty(streamId)) {
                    Matcher matcher = mixStreamIdPattern.matcher(streamId);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            }
        }
        return "";
    }


    /**
     * @Desc 生成StreamId
     * @Param userId 房间用户ID
     * @Param isHostLive 是否为主播的流, 是则加上前缀 m_
     * @Return
     */
    public static String generateStreamID(String userId, boolean isHostLive) {
        // For userId "7" a host stream gives "m_s_7_t_<current millis>_v_1"; the version written
        // is always 1, which getStreamVersion reads back.
        StringBuilder sb = new StringBuilder(64);
        if (isHostLive) {
            sb.append("m_");
        }
        sb.append("s_");
        sb.append(userId);
        sb.append("_t_");
        sb.append(System.currentTimeMillis());
        sb.append("_v_");
        sb.append(1);
        return sb.toString();
    }

    /**
     * streamId must be non-null. The "_v_" marker must appear after index 0, and the regex then
     * parses the first "_v_" digits; no marker, no digits or a number too large for int all yield
     * 0.
     */
    public static int getStreamVersion(String streamId) {
        int vIndex = streamId.indexOf("_v_");
        if (vIndex > 0 && vIndex < streamId.length()) {
            Matcher m = streamVersionPattern.matcher(streamId);
            if (m.find()) {
                String versionStr = m.group(1);
                try {
                    return Integer.parseInt(versionStr);
                } catch (Exception e) {
                    KgLog.logThrowable("torahlog", e);
                }
            }
        }
        return 0;
    }

    /**
     * Takes the id between the first "s_" and "_t_". "m_s_7_t_9_v_1" and "s_7_t_9_v_1" give "7";
     * a missing marker gives "".
     */
    public static String parserZegoUserIdFromStreamID(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return "";
        }
        int start = streamId.indexOf("s_");
        int end = streamId.indexOf("_t_");
        if (end > start && start >= 0) {
            return streamId.substring(start + 2, end);
        }
        return "";
    }


    /**
     * @Desc 从streamId中解析酷狗userId
     * @Param streamId 流ID
     * @Return
     */
    @Deprecated
    public static long parserKugouUserIdFromStreamID(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return 0L;
        }
        // "_u_" must sit after index 0 and before "_t_"; the digits between them are parsed, and a
        // non-numeric or missing id gives 0.
        int start = streamId.indexOf("_u_");
        int end = streamId.indexOf("_t_");
        if (end > start && start > 0) {
            String userId = streamId.substring(start + 3, end);
            try {
                return Long.valueOf(userId);
            } catch (Exception exception) {
                KgLog.logThrowable("kuqun zego", exception);
            }
        }
        return 0L;
    }

    /**
     * @method getKugouUserIdFromZegoUid   zegoUid
     * @desc 通过zego给的uid  获取 /
     * 1. 取决于是否开启了明文uid模式。
     * 2. 原先的streamUserId拼接模式。
     */
    public static long getKugouUserIdFromZegoUid(String zegoUid, boolean usePlainUid) {

        // "g_3_u_42" gives 42 through parserUserIdFromStreamUserId; "42" without plain mode finds
        // no "_u_", gets 0 there, and is then parsed as a whole to give 42.
        long kugouUserId = 0;

        // open plain uid mode, parse uid directly
        if (usePlainUid) {
            // If plain parsing fails, the method falls through to the prefixed-form parsing below
            // instead of returning 0 at once.
            try {
                kugouUserId = Long.parseLong(zegoUid);
                return kugouUserId;
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
        }

        // origin mode, parse streamUserId
        kugouUserId = parserUserIdFromStreamUserId(zegoUid);
        // A 0 from the prefixed parse is taken to mean no prefix, so the whole string is tried as
        // a number; a uid that is not numeric at all ends as 0.
        if (kugouUserId == 0) {
            try {
                kugouUserId = Long.parseLong(zegoUid);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
        }

        return kugouUserId;
    }


    /**
     * @Desc 从StreamUserId中解析用户ID
     * @Param streamUserId 拼接的流用户ID
     * @Return
     */
    @Deprecated
    public static long parserUserIdFromStreamUserId(String streamUserId) {
        if (TextUtils.isEmpty(streamUserId)) {
            return 0L;
        }
        // Everything after the first "_u_" is parsed, so "g_3_u_42" gives 42; "_u_" at index 0 or
        // a non-numeric tail gives 0.
        int start = streamUserId.indexOf("_u_");
        if (start > 0) {
            String userId = streamUserId.substring(start + 3, streamUserId.length());
            try {
                return Long.valueOf(userId);
            } catch (Exception exception) {
                KgLog.logThrowable("kuqun zego", exception);
            }
        }
        return 0L;
    }


    /**
     * @method judgeIsOwnerStream streamId
     * @desc 判断是否是主持人的流
     */
    @Deprecated
    public static boolean judgeIsOwnerStream(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        // Host streams are the ones generateStreamID prefixes with "m_".
        return streamId.startsWith("m_");
    }

    /**
     * @Desc 封装媒体数据包  媒体边信息占有5字节, 之后才是真实的媒体数据
     * @Param type 酷群数据包类型
     * @Return
     */
    public static ByteBuffer packageMediaSideInfo(int type, byte[] content) {
        // The length field counts the NAL byte, the type byte and the payload, but not its own
        // bytes; a 2-byte payload gives len 4.
        int len = 2 + content.length;
        byte[] lenByte = ByteUtils.intToBytes(len);//⾃创APP协议长度
        // After the puts, the buffer position sits at the end of the written bytes, so a reader
        // must flip or rewind it first.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(5 + len);
        byteBuffer.put(lenByte);
        byteBuffer.put((byte) 31);//nal_type
        byteBuffer.put((byte) type); //酷群数据包类型
        byteBuffer.put(content);
        // Types 2 and 5 are left out of the verbose log; every other type logs its payload as
        // text.
        if (KgLog.isLogEnabled() && type != 2 && type != 5) {
            KgLog.logVerbose("zegolyric", "packageMediaSideInfo---type:" + type + " content:" + new String(content));
        }
        return byteBuffer;
    }

    /**
     * Same frame as packageMediaSideInfo, as a plain array sized 4 + len, which assumes
     * ByteUtils.intToBytes yields 4 bytes. A 2-byte payload gives 8 bytes: length field, 31, type,
     * payload.
     */
    public static byte[] packageMediaSideInfoByte(int type, byte[] content) {
        int len = 2 + content.length;
        byte[] lenByte = ByteUtils.intToBytes(len);//⾃创APP协议长度
        byte[] result = new byte[4 + len];
        System.arraycopy(lenByte,0, result, 0,lenByte.length);
        result[lenByte.length] = (byte) 31;
        result[lenByte.length + 1] = (byte)type;
        System.arraycopy(content,0, result, lenByte.length + 2,content.length);
        return result;
    }

    /**
     * @Desc 解析媒体边信息 输出给Zego的数据在这里需要拆包
     * @Param byteBuffer 媒体边信息数据
     * @Return
     */
    public static byte[] parseMediaSideInfoPackage(byte[] byteBuffer) {
        byte[] moudleArr = byteBuffer;
        // The first 4 bytes hold the frame length; a zero length, or one that runs past the array,
        // makes the method return null.
        int total = ByteUtils.bytesToInt(moudleArr, 0);
        if (total == 0 || 4 + total > moudleArr.length) {
            // 长度为0或超出数据长度时视为无效包
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("mediasideinfo", "parseMediaSideInfoPackage --- 数据包有问题:" + Arrays.toString(moudleArr));
            }
            return null;
        }
        byte nak = moudleArr[4];
        // total counts the NAL byte, so total - 1 bytes copied from index 5 are the kuqun type
        // byte followed by the payload. For the 8-byte frame above, total is 4 and the result is 3
        // bytes.
        byte[] content = new byte[total - 1];
        System.arraycopy(moudleArr, 5, content, 0, content.length);
        return content;
    }

    /**
     * @Desc 解析媒体边信息 输出给Zego的数据在这里需要拆包
     * @Param byteBuffer 媒体边信息数据
     * @Param length 媒体边信息总长度
     * @Return
     */
    public static byte[] parseMediaSideInfo(ByteBuffer byteBuffer, int length) {
        // length is the whole frame, including the 4-byte length field and the NAL byte, and
        // reading starts at the buffer's current position. The returned array starts with the
        // kuqun type byte, which the debug log prints separately from the text after it.
        byte[] content = new byte[length - 5];
        int len = byteBuffer.getInt(); // len
        byte naluType = byteBuffer.get(); // 视频header type
        byteBuffer.get(content); //mediaSideInfo
        if (KgLog.isLogEnabled()) {
            byte[] message = new byte[content.length - 1];
            System.arraycopy(content, 1, message, 0, message.length);
            KgLog.logDebugWithTag("parseMediaSideInfo", "len:" + len + " NALU type:" + (naluType & 0XFF) + " kuqun type:" + (content[0] & 0XFF) + " data:" + new String(message));
        }
        return content;
    }

    public static String getSeatRuleCommand(String hostSeatRule, String guestSeatRule) {
        // For example "1" and "2" give "1-2".
        return hostSeatRule + "-" + guestSeatRule;
    }

    /**
     * A negative applyType leaves out "type"; agreeing adds "live_seat", refusing adds "errorMsg".
     * For cmd 5, type -1, agree and seat 3 the JSON holds cmd 5, live_seat 3 and agree 1.
     */
    public static String getLinkAgreeCmd(int cmdNo, int applyType, int liveSeat, boolean isAgree, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmdNo);
            if (applyType >= 0) {
                object.put("type", applyType);
            }
            if (isAgree) {
                object.put("live_seat", liveSeat);
            } else {
                object.put("errorMsg", errorMsg);
            }
            object.put("agree", isAgree ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Builds the same fields as getLinkAgreeCmd but returns the JSONObject so callers can add more
     * keys.
     */
    public static JSONObject getLinkAgreeCmd1(int cmdNo, int applyType, int liveSeat, boolean isAgree, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmdNo);
            if (applyType >= 0) {
                object.put("type", applyType);
            }
            if (isAgree) {
                object.put("live_seat", liveSeat);
            } else {
                object.put("errorMsg", errorMsg);
            }
            object.put("agree", isAgree ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String generateCmd(int cmd) {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static String getApplyAutoOnLinkCmd(int cmd, Bundle extra) {
        int applyType = extra.getInt("type");
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("type", applyType);
            // Only apply types 1, 2 and 4 carry a seat and produce JSON; any other type, such as
            // 3, makes the method return "".
            if (applyType == 1 || applyType == 2 || applyType == 4) {
                object.put("live_seat", extra.getInt("live_seat"));
                return object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNotifyLinkUserCmd(int cmd, Bundle extra) {
        JSONObject rootObject;
        try {
            rootObject = new JSONObject();
            rootObject.put("cmd", cmd);
            JSONObject infoObject = new JSONObject();
            long applyUser = extra.getLong("applyUser");
            int applyType = extra.getInt("applyType");
            // Types 1 and 2 map to root type 1 with applyUser and isApply in "info", and type 3
            // maps to root type 2 with userId. Any other type sends no root "type" and an empty
            // "info" object.
            if (applyType == 1 || applyType == 2) {
                rootObject.put("type", 1);
                infoObject.put("applyUser", applyUser);
                infoObject.put("isApply", applyType);
            } else if (applyType == 3) {
                rootObject.put("type", 2);
                infoObject.put("userId", applyUser);
            }
            rootObject.put("info", infoObject);
            return rootObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getManageLinkCmd(int cmd, Bundle extra) {
        int event = extra.getInt("event");
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("event", event);
            object.put("eventVal", extra.getInt("eventVal"));
            object.put("operatorId", extra.getLong("operatorId"));
            // Event 1 names a target user; events 2 and 3 carry a count; other events send only
            // the shared fields.
            if (event == 1) {
                object.put("userId", extra.getLong("targetUser"));
            } else if (event == 2 || event == 3) {
                object.put("num", extra.getInt("num"));
            }
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getResponseErrorCmd(int cmd, Bundle extra) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("event", extra.getInt("event"));
            object.put("eventVal", extra.getInt("eventVal"));
            object.put("errorMsg", extra.getString("errorMsg"));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUpdateLiveVolumeCmd(int cmd, Bundle extra) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("volume", extra.getInt("volume"));
            object.put("operatorId", extra.getLong("operatorId"));
            // The timestamp uses server time rather than the device clock.
            object.put("timestamp", SystemUtils.getServerTimeMillis());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getNotifyPlayMusicWhenLiveCmd(int cmd, Bundle extra) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("playOrPause", extra.getInt("playOrPause"));
            object.put("operatorId", extra.getLong("operatorId"));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getRequestVoiceCheckCmd(int cmd, Bundle extra) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("cmd", cmd);
            object.put("userId", extra.getLong("userId"));
            object.put("voiceCheck", extra.getInt("voiceCheck"));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getResponseVoiceCheckData(boolean hasVoice, int state) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("hasVoice", hasVoice ? 1 : 0);
            object.put("state", state);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both flags are fixed to true, so this bundle always describes an accepted apply from an
     * existing user.
     */
    public static Bundle getAcceptLinkApplyData(long currentUserId, int liveSeat, int applyType) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId", currentUserId);
        bundle.putInt("live_seat", liveSeat);
        bundle.putBoolean("isOldUser", true);
        bundle.putBoolean("isAgree", true);
        bundle.putInt("type", applyType);
        return bundle;
    }

    /**
     * Fills outStreams from a JSON response with a "type" and an "info" array and returns that
     * type. A parse failure of the response leaves outStreams unchanged and returns 0.
     */
    public static int parseOtherRoomStreams(String response, Map<String, ZegoStreamResult> outStreams,
                                            boolean usePlainUid) {
        int linkType = 0;
        try {
            JSONObject object = new JSONObject(response);
            linkType = object.optInt("type");
            JSONArray array = object.optJSONArray("info");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject userObject = array.optJSONObject(i);
                if (userObject == null) {
                    continue;
                }
                String streamId = userObject.optString("streamId");
                int roomId = userObject.optInt("roomId");
                long userId = userObject.optLong("userId");
                String streamUserId = generateStreamUserID(roomId, userId, usePlainUid);
                ZegoStreamResult result = new ZegoStreamResult(streamId, streamUserId, usePlainUid);
                result.setUserId(userId);
                // Entries are keyed by the decimal userId, so a repeated userId replaces the
                // earlier entry.
                String key = String.valueOf(userId);
                // Mute is read only for link type 2, where a value of 2 means muted;
                // getActiveStream writes the same 2/1 convention.
                if (linkType == 2) {
                    result.setMute(userObject.optInt("mute") == 2);
                }
                result.setMicUserId(userObject.optString("micUserId"));
                result.setChannelId(userObject.optString("micChannelId"));
                result.setOtherRoomCaptainId(userObject.optLong("otherRoomCaptainId"));
                outStreams.put(key, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return linkType;
    }

    public static String getActiveStream(Map<String, ZegoStreamResult> streams, List<String> silentUserList) {
        // Writes one JSON object per stream; the mute flag is 2 when the stream's Zego uid is in
        // silentUserList and 1 otherwise. An exception midway returns the objects built so far.
        if (ListUtils.isNotEmpty(streams)) {
            JSONArray array = new JSONArray();
            try {
                Set<Entry<String, ZegoStreamResult>> entrySet = streams.entrySet();
                for (Entry<String, ZegoStreamResult> entry : entrySet) {
                    JSONObject object = new JSONObject();
                    ZegoStreamResult zegoStreamResult = entry.getValue();
                    object.put("streamId", zegoStreamResult.getStreamId());
                    object.put("userId", zegoStreamResult.getUserId());
                    object.put("mute", silentUserList.contains(zegoStreamResult.getZegoUid()) ? 2 : 1);
                    array.put(object);
                }
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
            return array.toString();
        }
        return "";
    }

    /**
     * 获取分贝信息(用于混流)
     * 约定 map结构的格式为用户id与用户的分贝值的映射。
     * 字符串可以用分号间隔不同用户id:分贝信息,用单个冒号间隔
     * 如:111:5;222:3
     * 解析的称接口为parserSoundLevels
     *
     * @param map
     * @return
     */
    public static String getSoundStr(Map<Long, Integer> map) {
        // Null or empty maps give "", which also guarantees a trailing ";" exists for deleteCharAt
        // below.
        if (map == null || map.size() == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            Set<Entry<Long, Integer>> set = map.entrySet();
            for (Entry<Long, Integer> entry : set) {
                sb.append(entry.getKey());
                sb.append(":");
                sb.append(entry.getValue());
                sb.append(";");

            }
            // Drops the final ";", so {111=5, 222=3} becomes "111:5;222:3", in the map's iteration
            // order.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 解析分贝信息字符串
     * 混流时
     */
    public static List<UserSound> parserSoundLevels(String sound) {
        // Empty input returns null, not an empty list.
        if (TextUtils.isEmpty(sound)) {
            return null;
        }

        try {
            String[] soundLevels = sound.split(";");
            List<UserSound> list = new ArrayList<>();
            for (int i = 0; i < soundLevels.length; i++) {
                String str = soundLevels[i];
                if (!TextUtils.isEmpty(str)) {
                    String[] infos = soundLevels[i].split(":");
                    // Pieces without exactly one ":" are skipped, so "111:5;;x" gives one entry. A
                    // non-numeric id or level throws, and the whole call then returns null rather
                    // than a partial list.
                    if (infos.length == 2) {
                        long userId = Long.parseLong(infos[0]);
                        int level = Integer.parseInt(infos[1]);
                        UserSound userSound = new UserSound(userId, level);
                        list.add(userSound);
                    }
                }
            }
            return list;

        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
        return null;
    }

    public static int safeLongToInt(long l) {
        // Values outside int range map to 0 instead of wrapping; 3000000000L gives 0, while 5L
        // gives 5.
        return (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) ? 0 : (int) l;
    }


}
