/*
 * Decodes metadata messages that a video player extracts from a live stream and turns each one
 * into a bus event, a rewritten Android Message, or nothing. parseMessage chooses a decoder from
 * arg1: general JSON reports with a trailing timestamp, lyric sync JSON, raw bytes forwarded as
 * they are, or custom SEI payloads whose first two bytes select a sub-format. Many decoders post
 * their result on the default EventBus. Where the caller must act on the result, they also rewrite
 * arg1 to a new code, put the decoded value in obj and return the same Message. Two static fields
 * carry state between calls: the last jade-master payload, used to drop repeats, and one song
 * entity reused for every song update.
 */
package com.zaltatro.common.player;

import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.RawBytesEvent;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.game.event.GameMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSeiData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSeiDataHolder;
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSeiParams;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.JsonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RunningStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.BusinessIdEnum;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.GameStatusAction;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ParamsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ParamsHiddenFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoAccessEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoCarrierEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoGetterEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoReplyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamMessageEvent2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.NormalStreamEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiPkMicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SongInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountChangedEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomInOneJsonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.PkMarkerEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.SceneController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TalentShowConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.UserEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramStreamReporter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomStateEvent;
import com.zaltatro.dorvatia.allinone.watch.playermanager.MicStatusList;
import com.zaltatro.dorvatia.allinone.watch.playermanager.PlayerLowCodeRateEvent;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;
import com.zaltatro.dorvatia.entity.ArtPkRealSingVoteEntity;
import com.zaltatro.dorvatia.event.ArtPkGuessEvent;
import com.zaltatro.dorvatia.event.ArtPkRealSingVoteEvent;
import com.zaltatro.dorvatia.event.CommonPkEndEvent;
import com.zaltatro.dorvatia.event.CrossPkStreamAnotherInfo;
import com.zaltatro.dorvatia.event.CrossPkStreamInfo;
import com.zaltatro.dorvatia.event.PkEnterRepEvent;
import com.zaltatro.dorvatia.event.SingPkStreamInfo;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeiMessageParser {
    /**
     * Holds the last jade-master payload that was posted; parseSeiJadeMaster compares each new
     * payload's params id and status against it to drop repeats. It is private and assigned only
     * in parseSeiJadeMaster, so nothing in this class clears it between rooms.
     */
    private static JadeSeiData lastJadeSeiData;

    /**
     * Uses room id 0 and bizType -1. With -1, a lyric sync message (arg1 9) is still posted, but
     * the call returns null, because only bizType 2 passes the message back.
     */
    public static Message parseMessage(Message srcMessage) {
        return parseMessage(0L, srcMessage, -1);
    }

    /**
     * Same as the four-argument form with room id 0, which is then the id a PkEnterRepEvent
     * carries for general type 8 reports.
     */
    public static Message parseMessage(Message srcMessage, int bizType) {
        return parseMessage(0L, srcMessage, bizType);
    }

    /**
     * Passes bizType -1, so lyric sync messages are consumed by the bus and null is returned for
     * them.
     */
    public static Message parseMessage(long roomId, Message srcMessage) {
        return parseMessage(roomId, srcMessage, -1);
    }

    /**
     * Routes on arg1: 8 is a general JSON report, 9 is lyric sync, 10 is raw bytes posted as
     * RawBytesEvent with null returned, 28 is a custom SEI payload, 49 is passed back unchanged,
     * and any other code gives null. srcMessage must be non-null because arg1 is read before any
     * check. A null return means the caller has nothing more to handle, though events may already
     * have been posted.
     */
    public static Message parseMessage(long roomId, Message srcMessage, int bizType) {
        int arg1 = srcMessage.arg1;
        if(arg1 == 8) {
            return parseGeneralMessage(roomId, srcMessage);
        } else if(arg1 == 9) {
            return parseLyricSyncMessage(srcMessage, bizType);
        } else if(arg1 == 10) {
            postRawBytes(srcMessage);
            return null;
        } else if(arg1 == 28) {
            return parseSeiCustomMessage(srcMessage);
        } else return arg1 == 49 ? srcMessage : null;
    }

    /**
     * Decodes a general report: UTF-8 JSON followed by an 8-byte pts. The integer "type" picks the
     * handling. Most types only post an event and return null, while types 6, 24, 29 and 26 return
     * srcMessage with obj replaced. A JSONException in any branch is caught at the end and yields
     * null. Other exceptions, such as an obj that is not a byte array, are not caught here.
     */
    private static Message parseGeneralMessage(long roomId, Message srcMessage) {
        byte[] data;
        Message message;
        message = null;

        if (srcMessage == null || srcMessage.obj == null) {
            return null;
        }
        try {
            int type;
            JSONObject jsonObject;
            data = (byte[]) srcMessage.obj;
            // Fewer than 8 bytes cannot hold the pts, so the message is dropped. Exactly 8 bytes
            // leaves an empty JSON text, which fails to parse and is caught below.
            if (data.length < 8) {
                return null;
            }
            // 末尾 8 字节为小端序的 pts
            byte[] ptsBytes = Arrays.copyOfRange(data, data.length - 8, data.length);
            // The JSON text is everything before the trailing pts, decoded as UTF-8 explicitly
            // rather than with the default charset.
            String jsonStr = new String(Arrays.copyOfRange(data, 0, data.length - 8), Charset.forName("UTF-8"));
            Logger.debug("PlayerInfoParser", "\u901a\u7528\u62a5\u6587=>" + jsonStr);
            jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has("type")) {
                return null;
            }
            // optInt yields 0 for a missing or non-numeric type, and 0 matches no branch below, so
            // such a report returns null.
            type = jsonObject.optInt("type");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Example: trailing bytes 10 00 00 00 00 00 00 00 read little-endian give pts 16; read
            // big-endian, the same bytes would give 2^60.
            long pts = ByteBuffer.wrap(ptsBytes).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().get();
            // Every type needs "data" here, so a report without a data object is dropped. This
            // holds even for types that later parse the whole report text, such as 22, 24, 25, 26,
            // 27 and 29.
            if (dataObject == null) {
                AppLogger.log("stream", "PlayerInfoParser",
                           "message data is null.");
                AppLog.error("PlayerInfoParser", "Data is null.");
                return null;
            } else {
                if (type == 5) {
                    EventBus.getDefault().post(new JsonEvent(dataObject));
                } else if (type == 4) {
                    EventBus.getDefault().post(new LiveRoomInOneJsonEvent(dataObject));
                } else if (type == 6) {
                    // Type 6 is the only branch that keeps arg1 at 8 and sets arg2. It copies the
                    // outer "ts" and the decoded pts into the data object, so the caller gets
                    // timing and content in one JSONObject.
                    dataObject.put("ts", JsonUtils2.getValue(jsonObject, "ts"));
                    dataObject.put("pts", pts);
                    srcMessage.arg2 = type;
                    srcMessage.obj = dataObject;
                    message = srcMessage;
                } else if (type == 7) {
                    // The "msg" field is itself JSON text that must carry an integer "cmd". A
                    // missing cmd makes getInt throw, and the outer catch turns that into a null
                    // return.
                    String nativeMsg = dataObject.optString("msg");
                    if (nativeMsg != null) {
                        AppLog.debug("GameRoom", "the native msg: " + nativeMsg);
                        JSONObject msgObject = new JSONObject(nativeMsg);
                        int cmd = msgObject.getInt("cmd");
                        // Command 3009 never reaches GameMsgEvent subscribers; every other cmd is
                        // posted with the re-serialized msg text.
                        if (cmd != 3009) {
                            GameMsgEvent gameMsgEvent = new GameMsgEvent();
                            gameMsgEvent.cmd = cmd;
                            gameMsgEvent.msg = msgObject.toString();
                            EventBus.getDefault().post(gameMsgEvent);
                        }
                    }
                } else if (type == 8) {
                    // "msg" is matched in order: the exact text commonPk-end, then any text
                    // containing "stage", then any text containing pkStreamStatus. The substring
                    // tests only choose the branch; the text must then parse as JSON. An absent
                    // msg gives an empty string, which matches nothing.
                    String msg = dataObject.optString("msg");
                    if ("commonPk-end".equals(msg)) {
                        EventBus.getDefault().post(new CommonPkEndEvent());
                    } else if (msg.contains("stage")) {
                        JSONObject stageObject = new JSONObject(msg);
                        if ("end".equals(stageObject.optString("stage"))) {
                            EventBus.getDefault().post(new CommonPkEndEvent());
                        } else if ("enterRep".equals(stageObject.optString("stage"))) {
                            // roomId comes from the caller and is 0 when one of the overloads
                            // without a room id was used.
                            EventBus.getDefault().post(new PkEnterRepEvent(roomId));
                        }
                    } else if (msg.contains("pkStreamStatus")) {
                        JSONObject statusObject = new JSONObject(msg);
                        String value = statusObject.optString("type");
                        // The substring test alone is not enough: the parsed object's own "type"
                        // must equal pkStreamStatus before the two ids are posted. optInt gives 0
                        // for either id that is missing.
                        if ("pkStreamStatus".equals(value)) {
                            int anotherRoomStream = statusObject.optInt("anotherRoomStream");
                            int pkId = statusObject.optInt("pkId");
                            EventBus.getDefault().post(new CrossPkStreamAnotherInfo(anotherRoomStream, pkId));
                        }
                    }
                } else if (type == 12) {
                    AppLog.debug("art-pk-realsing", "json: " + jsonObject.toString());
                    JSONObject voteData = jsonObject.optJSONObject("data");
                    if (voteData != null) {
                        // The vote payload is turned back into text and mapped onto
                        // ArtPkRealSingVoteEntity by JsonUtil; the event is posted with whatever
                        // that mapping returns.
                        ArtPkRealSingVoteEntity voteEntity = JsonUtil.fromJson(voteData.toString(), ArtPkRealSingVoteEntity.class);
                        EventBus.getDefault().post(new ArtPkRealSingVoteEvent(voteEntity));
                    }
                } else if (type == 14) {
                    AppLog.debug("art-pk-guess", "json: " + jsonObject.toString());
                    // When the guess feature switch is off, the report is dropped before any
                    // parsing.
                    if (!FAConstant.isPkGuessSwitchOn()) {
                        AppLog.debug("art-pk-guess", "\u731c\u6b4c\u52a0\u7968\u5f00\u5173\u672a\u6253\u5f00");
                        return null;
                    }
                    JSONObject guessData = jsonObject.optJSONObject("data");
                    if (guessData != null) {
                        long userId = LiveRoomInOneStaticCache.getUserId();
                        ArtPkGuessEntity guessEntity = JsonUtil.fromJson(guessData.toString(), ArtPkGuessEntity.class);
                        // The guess is posted only when the cached user id is positive and its
                        // decimal text equals the payload's uId. For example, user 1024 matches
                        // uId "1024" but not "01024".
                        if (guessEntity != null && userId > 0L && TextUtils.equals(String.valueOf(userId), guessEntity.uId)) {
                            EventBus.getDefault().post(new ArtPkGuessEvent(guessEntity));
                        } else {
                            AppLog.debug("art-pk-guess", "\u975e\u5f53\u524d\u4e3b\u64aduid\uff0c \u4e0d\u5904\u7406");
                        }
                    }
                } else if (type == 15) {
                    AppLog.info("service-low-code-rate", "json: " + jsonObject.toString());
                    JSONObject rateData = jsonObject.optJSONObject("data");
                    if (rateData != null) {
                        // A missing or non-integer status makes getInt throw, and the outer catch
                        // returns null without posting.
                        int status = rateData.getInt("status");
                        EventBus.getDefault().post(new PlayerLowCodeRateEvent(status));
                    }
                } else if (type == 17) {
                    AppLog.info("voice_speaking", "json: " + jsonObject.toString());
                    JSONObject speakingData = jsonObject.optJSONObject("data");
                    JSONArray contentArray = speakingData.optJSONArray("content");
                    if (contentArray != null) {
                        for (int i = 0; i < contentArray.length(); i++) {
                            JSONObject item = contentArray.getJSONObject(i);
                            String userId = item.optString("userid");
                            // Each entry's userid must be non-empty and all digits. The first
                            // entry that fails ends the whole method with null, so later entries
                            // are not checked.
                            if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
                                return null;
                            }
                            Long.parseLong(userId);
                            item.optInt("speaking");
                        }
                    }
                } else if (type == 19) {
                    if (dataObject.has("msg")) {
                        String stateMsg = dataObject.optString("msg");
                        // The msg field is again nested JSON text; only a parsed object that has
                        // "state" produces a CountChangedEvent.
                        JSONObject stateObject = new JSONObject(stateMsg);
                        if (stateObject.has("state")) {
                            int state = stateObject.optInt("state");
                            EventBus.getDefault().post(new CountChangedEvent(state));
                        }
                    }
                } else if (type == 28) {
                    try {
                        JSONObject songData = jsonObject.optJSONObject("data");
                        if (songData != null) {
                            // "content" inside data is JSON text rather than an object, so it is
                            // parsed separately. Any failure here, JSON or otherwise, is swallowed
                            // by the inner catch.
                            JSONObject content = new JSONObject(songData.optString("content"));
                            // One SongInfoEntity is created on first use and then overwritten in
                            // place for every later song update. Subscribers therefore receive the
                            // same instance each time and see its fields change.
                            if (songInfo == null) {
                                songInfo = new SongInfoEntity();
                            }
                            songInfo.songHash = content.optString("songHash");
                            songInfo.playlistId = content.optLong("playlistId");
                            songInfo.songName = content.optString("songName");
                            EventBus.getDefault().post(songInfo);
                        }
                    } catch (Exception ex) {
                    }
                } else if (type == 21) {
                    // Only running equal to 1 counts as running; a missing field reads as 0 and
                    // posts false.
                    int running = dataObject.optInt("running");
                    EventBus.getDefault().post(new RunningStateEvent(running == 1));
                } else if (type == 22) {
                    AppLog.info("mic", "\u89c2\u4f17\u7aef\u901a\u7528\u62a5\u6587=>" + jsonStr);
                    // In an active talent show room, the whole report text is mapped to
                    // TalentShowPacket unless the config helper says to ignore packets. In any
                    // other room, the same text is mapped to MultiPkMicEntity instead.
                    if (LiveRoomStateHelper.isTalentShowActive() && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
                        if (!TalentShowConfigHelper.shouldIgnorePacket()) {
                            TalentShowPacket packet = JsonUtils.fromJson(jsonStr, TalentShowPacket.class);
                            EventBus.getDefault().post(packet);
                        }
                    } else {
                        MultiPkMicEntity micEntity = JsonUtils.fromJson(jsonStr, MultiPkMicEntity.class);
                        AppLog.debug("MultiPkAnimTest", "\u89e3\u6790\u5b8c\u6210\u4e3b\u64ad\u7aef\u4f4d\u7f6e\u4fe1\u606f\u62a5\u6587\uff1a" + micEntity.toString());
                        MultiPkMicEntity.MicData micData = micEntity.getData();
                        if (micData != null) {
                            MultiPkMicEntity.PosEntity posInfos = micData.getPosInfos();
                            // The position log lines are written only when the position's room
                            // matches the cached room id. t values 1, 2 and 3 each log a different
                            // stage; other values log nothing.
                            if (posInfos != null && posInfos.getR() == LiveRoomInOneStaticCache.getRoomId3()) {
                                int t = posInfos.getT();
                                switch (t) {
                                    case 1:
                                        SceneController.log("MultiPkAnimTest", "\u89e3\u6790\u5b8c\u6210\u8f6c\u573a\u4f4d\u7f6e\u5f00\u59cb\u53d8\u5316\u62a5\u6587\uff1a" + micEntity.toString());
                                        break;
                                    case 2:
                                        SceneController.log("MultiPkAnimTest", "\u89e3\u6790\u5b8c\u6210\u4f4d\u7f6e\u53d8\u5316\u6df7\u6d41\u6210\u529f\u62a5\u6587\uff1a" + micEntity.toString());
                                        break;
                                    case 3:
                                        SceneController.log("MultiPkAnimTest", "\u89e3\u6790\u5b8c\u6210\u4f4d\u7f6e\u53d8\u5316\u6df7\u6d41\u5931\u8d25\u62a5\u6587\uff1a" + micEntity.toString());
                                        break;
                                }
                            }
                        }
                        // The mic entity is posted whether or not the room matched or position
                        // data was present.
                        EventBus.getDefault().post(micEntity);
                    }
                } else if (type == 27) {
                    try {
                        // Type 27 uses the same TalentShowPacket mapping as type 25, but only in a
                        // multi-mic room, and errors from the mapping are swallowed.
                        if (LiveRoomStateHelper.isMultiMicRoom() && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC) {
                            TalentShowPacket packet = JsonUtils.fromJson(jsonStr, TalentShowPacket.class);
                            EventBus.getDefault().post(packet);
                        }
                    } catch (Exception ex) {
                    }
                } else if (type == 25) {
                    // Unlike type 22, type 25 has no ignore check and no catch of its own.
                    if (LiveRoomStateHelper.isTalentShowActive() && LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.TALENT_SHOW) {
                        TalentShowPacket packet = JsonUtils.fromJson(jsonStr, TalentShowPacket.class);
                        EventBus.getDefault().post(packet);
                    }
                } else if (type == 24 || type == 29) {
                    // Types 24 and 29 leave as code 38 with a MicLocationInfoEntity, the same code
                    // and object type that custom SEI type 30 produces, so one consumer handles
                    // both sources. obj is null when parsing fails.
                    srcMessage.arg1 = 38;
                    srcMessage.obj = parsePartyRoomState(jsonStr);
                    message = srcMessage;
                } else if (type == 26) {
                    // Code 43 carries only the data.spt string, or null when the report has no
                    // spt.
                    srcMessage.arg1 = 43;
                    srcMessage.obj = extractSpt(jsonStr);
                    message = srcMessage;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Decodes a lyric sync payload as UTF-8 JSON. An object with "type" is a wrapped report, and
     * only type 1 with a data object is posted. An object without "type" is posted whole. Either
     * way, the event carries syncType.
     */
    private static Message parseLyricSyncMessage(Message message, int syncType) {
        Message result = null;
        if (message != null && message.obj != null) {
            try {
                byte[] byteData = (byte[]) message.obj;
                String data = new String(byteData, Charset.forName("UTF-8"));
                Logger.debug("PlayerInfoParser", "\u65e7\u6b4c\u8bcd\u62a5\u6587=>" + data);
                JSONObject jsrToDcts = new JSONObject(data);
                if (jsrToDcts.has("type")) {
                    int pcType = jsrToDcts.optInt("type");
                    if (pcType == 1) {
                        JSONObject pcData = jsrToDcts.optJSONObject("data");
                        if (pcData == null) {
                            AppLogger.log("stream", "PlayerInfoParser",
                                    "Lyric sync info of PC is empty.");
                            AppLog.error("PlayerInfoParser", "Lyric sync info of PC is empty.");
                        } else EventBus.getDefault().post(new UserEvent(pcData, syncType));
                    }
                } else {
                    EventBus.getDefault().post(new UserEvent(jsrToDcts, syncType));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The message is returned only for syncType 2, and then even when parsing failed. For
            // any other syncType, the caller gets null after any event was posted.
            if (syncType == 2) result = message;
        }
        return result;
    }

    private static void postRawBytes(Message message) {
        if (message != null && message.obj != null) {
            // The payload bytes are posted without any parsing or trimming of a trailer.
            EventBus.getDefault().post(new RawBytesEvent((byte[]) message.obj));
        }
    }

    /**
     * Handles a custom SEI payload whose first two bytes are a type and whose remaining bytes are
     * the body. Types 7 and 16 only post events and return the message with arg1 still 28 and the
     * raw bytes still in obj. Type 11 and unknown types return null. When a sub-decoder fails for
     * any other type, the message is still returned, with obj set to null.
     */
    private static Message parseSeiCustomMessage(Message srcMessage) {
        if (srcMessage == null || srcMessage.obj == null) {
            return null;
        }
        byte[] bytes = (byte[]) srcMessage.obj;
        if (bytes.length < 2) {
            return null;
        }
        // The high byte keeps its sign, so a first byte of 0x80 or above makes the type negative;
        // that matches no case and yields null. The low byte is masked to 0..255. Example: bytes
        // 00 F1 give (0 << 8) + 241 = 241, the mic info case, and bytes 01 00 give 256.
        byte high = bytes[0];
        byte low = bytes[1];
        // 前两个字节为自定义消息类型
        int type = (high << 8) + (low & 255);
        // The nested checks map type 1 to code 29 with face data, 2 to 35 with mic status, 3 to 36
        // and 9 to 44 with tower text, and 5 to 40 with cross volume. Type 7 goes to castle
        // events, 16 to jade events, and 30 to 38 with party state. 241 maps to 45, 242 to 54 and
        // 243 to 50.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 5) {
                        if (type != 7) {
                            if (type != 9) {
                                if (type != 11) {
                                    if (type == 16) {
                                        parseSeiJadeMaster(bytes);
                                        return srcMessage;
                                    }

                                    if (type == 30) {
                                        srcMessage.arg1 = 38;
                                        srcMessage.obj = parseSeiPartyRoomState(bytes);
                                        return srcMessage;
                                    }

                                    switch (type) {
                                        case 241:
                                            srcMessage.arg1 = 45;
                                            srcMessage.obj = parseSeiMicInfo(bytes);
                                            return srcMessage;
                                        case 242:
                                            srcMessage.arg1 = 54;
                                            srcMessage.obj = parseSeiString(bytes);
                                            return srcMessage;
                                        case 243:
                                            srcMessage.arg1 = 50;
                                            srcMessage.obj = parseSingPkStream(bytes);
                                            return srcMessage;
                                        default:
                                            // Unrecognized types are logged at info level and fall
                                            // through to the null return.
                                            Logger.info("PlayerInfoParser",
                                                    "parseSeiCustomMsg:  not define data!!!");
                                            break;
                                    }
                                } else {
                                    new String(bytes, 2, bytes.length - 2, Charset.forName("UTF-8"));
                                }

                                return null;
                            } else {
                                srcMessage.arg1 = 44;
                                srcMessage.obj = parseTowerPkStream(bytes);
                                return srcMessage;
                            }
                        } else {
                            parseSeiCastlePk(bytes);
                            return srcMessage;
                        }
                    } else {
                        srcMessage.arg1 = 40;
                        srcMessage.obj = parseCrossPkStream(bytes);
                        return srcMessage;
                    }
                } else {
                    srcMessage.arg1 = 36;
                    srcMessage.obj = parseTowerPkStream(bytes);
                    return srcMessage;
                }
            } else {
                srcMessage.arg1 = 35;
                srcMessage.obj = parseMicStatusList(bytes);
                return srcMessage;
            }
        } else {
            srcMessage.arg1 = 29;
            srcMessage.obj = parseFaceData(bytes);
            return srcMessage;
        }
    }

    /**
     * Decodes face detection data: a 10-byte header of two type bytes and a timestamp, followed by
     * tagged records. Tag 1 is followed by four 16-bit unsigned big-endian values for the face
     * rectangle. Tag 2 is followed by 106 landmark points of two bytes each. Any other tag stops
     * the scan. A payload shorter than 10 bytes gives null.
     */
    private static DetectResult parseFaceData(byte[] bytes) {
        if (bytes != null && bytes.length >= 10) {
            DetectResult result = new DetectResult();
            result.timestamp = 0L;
            int i = 2;

            // 第 2~9 字节为大端序时间戳
            int start;
            // Example: bytes 2 to 9 of 00 00 00 00 00 00 01 02 give timestamp 0x0102 = 258, since
            // each step shifts the total left by 8 and ORs in the next unsigned byte.
            for (start = 10; i < start; ++i) {
                result.timestamp <<= 8;
                result.timestamp |= (long) (bytes[i] & 255);
            }

            for (i = start; i < bytes.length; ++i) {
                if (bytes[i] == 1) {
                    ++i;
                    if (bytes.length - i >= 8) {
                        try {
                            // Each value is the high byte shifted and masked with 0xff00 plus the
                            // unsigned low byte, so bytes 01 2C give 300 and FF FF give 65535
                            // rather than -1.
                            result.setFaceRect((bytes[i] << 8 & '\uff00') + (bytes[i + 1] & 255), (bytes[i + 2] << 8 & '\uff00') + (bytes[i + 3] & 255), (bytes[i + 4] << 8 & '\uff00') + (bytes[i + 5] & 255), (bytes[i + 6] << 8 & '\uff00') + (bytes[i + 7] & 255));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Together with the loop's ++i, this moves past all 8 rectangle bytes to the
                    // next tag.
                    i += 7;
                } else {
                    if (bytes[i] != 2) {
                        break;
                    }

                    ++i;
                    // The 212 bytes hold 106 points of x then y. Each coordinate is one byte taken
                    // without masking, so it lies in -128 to 127.
                    if (bytes.length - i >= 212) {
                        try {
                            Point[] landmarks = new Point[106];

                            for (int p = 0; p < 106; ++p) {
                                landmarks[p] = new Point();
                                landmarks[p].x = bytes[i + p * 2];
                                landmarks[p].y = bytes[i + p * 2 + 1];
                            }

                            result.setLandmarks(landmarks);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Together with the loop's ++i, this advances exactly 212 bytes and lands
                        // on the next tag.
                        i += 211;
                    }
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Decodes a sing PK body as JSON with an integer type and a data object. Type 1 builds a
     * OnePart with a tag and beauty score. Type 2 builds a TotalScore, where score defaults to -1
     * when absent. Type 3 builds a Switch2 from isInit, starKugouId and tagVal. The built info is
     * posted and returned; any exception, including malformed JSON, gives null. The body is
     * decoded with the platform default charset.
     */
    private static SingPkStreamInfo parseSingPkStream(byte[] bytes) {
        if (bytes != null && bytes.length > 2) {
            try {
                byte[] msg = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, msg, 0, bytes.length - 2);
                JSONObject jsonObject = new JSONObject(new String(msg));
                int type = jsonObject.optInt("type");
                JSONObject data = jsonObject.optJSONObject("data");
                // Without a data object, nothing is posted and null is returned, whatever the
                // type.
                if (data == null) return null;
                SingPkStreamInfo info = null;
                if (type != 1) {
                    if (type != 2) {
                        if (type == 3) {
                            SingPkStreamInfo.Switch2 s = new SingPkStreamInfo.Switch2(data.optBoolean("isInit"), data.optLong("starKugouId"), data.optInt("tagVal"));
                            info = new SingPkStreamInfo(3, null, null, s);
                        }
                    } else {
                        SingPkStreamInfo.TotalScore totalScore = new SingPkStreamInfo.TotalScore(data.optInt("selfMaster"), data.optInt("fromRoomId"), data.optLong("starKugouId"), data.optInt("score", -1), data.optInt("masterScore"), data.optInt("competitorScore"), data.optLong("time"));
                        info = new SingPkStreamInfo(2, null, totalScore, null);
                    }
                } else {
                    SingPkStreamInfo.OnePart part = new SingPkStreamInfo.OnePart(data.optLong("fromKugouId"), data.optInt("tagVal"), data.optInt("beautyScore"), data.optString("levelTag"));
                    info = new SingPkStreamInfo(1, part, null, null);
                }

                Logger.debug("SingPkLyricDelegate", "\u6d41\u62a5\u6587 \u5206\u6570 =" + jsonObject.toString());
                EventBus.getDefault().post(info);
                return info;
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Reads the body as a JSON array of objects with a string u and an integer v, adding one
     * VolumeInfo per element in order. A missing key or a body that is not an array throws, and
     * the whole result is null rather than a partial list. Nothing is posted here.
     */
    private static CrossPkStreamInfo parseCrossPkStream(byte[] bytes) {
        if (bytes != null && bytes.length > 2) {
            try {
                byte[] msg = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, msg, 0, bytes.length - 2);
                CrossPkStreamInfo info = new CrossPkStreamInfo();
                JSONArray array = new JSONArray(new String(msg));
                for (int i = 0; i < array.length(); i++) {
                    CrossPkStreamInfo.VolumeInfo vInfo = new CrossPkStreamInfo.VolumeInfo();
                    JSONObject o = array.getJSONObject(i);
                    vInfo.u = o.getString("u");
                    vInfo.v = o.getInt("v");
                    info.mUserInfos.add(vInfo);
                }
                return info;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Returns the body text for codes 36 and 44 after checking that it parses as a JSON object. A
     * body whose type is tower_pk_stream_end also posts a PkMarkerEvent. A body that is not a JSON
     * object gives null, so the caller receives obj null.
     */
    private static String parseTowerPkStream(byte bytes[]) {
        if (bytes != null && bytes.length > 2) {
            try {
                byte[] msg = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, msg, 0, bytes.length - 2);
                JSONObject jsonObject = new JSONObject(new String(msg));
                String type = jsonObject.optString("type");
                if ("tower_pk_stream_end".equals(type)) {
                    EventBus.getDefault().post(new PkMarkerEvent());
                }
                return new String(msg);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Needs at least 10 bytes, that is 8 after the type header; shorter input gives null. Each
     * array element needs an integer m, a string u and an integer v, and m equal to 1 means open.
     * On a JSON error, the list built so far is returned, so elements before the bad one are kept.
     */
    private static MicStatusList parseSeiMicInfo(byte[] bytes) {
        MicStatusList micStatusList = null;
        if (bytes != null && bytes.length >= 10) {
            micStatusList = new MicStatusList();
            try {
                byte[] data = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, data, 0, bytes.length - 2);
                AppLog.verboseFormat("PlayerInfoParser", "parseSeiMicinfo, msg = %s", new Object[]{new String(data)});
                JSONArray jsonArray = new JSONArray(new String(data));

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject location = jsonArray.getJSONObject(i);
                    int m = location.getInt("m");
                    String u = location.getString("u");
                    int v = location.getInt("v");
                    micStatusList.add(new MicStatusList.MicStatusItem(u, (m == 1), v));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return micStatusList;
        } else
            return null;
    }

    /**
     * Same layout and rules as parseSeiMicInfo, but used for type 2 with code 35, while that
     * method serves type 241 with code 45; it does not log the body.
     */
    private static MicStatusList parseMicStatusList(byte[] bytes) {
        MicStatusList micStatusList = null;
        if (bytes != null && bytes.length >= 10) {
            micStatusList = new MicStatusList();
            try {
                byte[] msg = new byte[bytes.length - 2];
                System.arraycopy(bytes, 2, msg, 0, bytes.length - 2);
                JSONArray array = new JSONArray(new String(msg));

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int isOpen = jsonObject.getInt("m");
                    String url = jsonObject.getString("u");
                    int size = jsonObject.getInt("v");
                    micStatusList.add(new MicStatusList.MicStatusItem(url, (isOpen == 1), size));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return micStatusList;
        } else
            return null;
    }

    //接收普通文字消息数据
    private static Object parseSeiString(byte[] bytes) {
        // A two-byte payload gives an empty string rather than null. The body is decoded with the
        // platform default charset.
        Object msg = null;
        if (bytes == null || bytes.length < 2) {
            return null;
        }
        byte[] data = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, data, 0, bytes.length - 2);
        msg = new String(data);
        return msg;
    }

    /**
     * Accepts only an object whose subType is micListInfo. Each entry of data.users is a
     * '#'-separated string with at least 7 fields: user id, location, live status, video status,
     * volume, spotlight status and light-up status. Entries without '#' or with fewer fields are
     * skipped. A malformed number in fields one to eight throws, and then the whole result is null
     * with no event.
     */
    private static MicLocationInfoEntity parseSeiPartyRoomState(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return null;
        }
        byte[] msg = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, msg, 0, bytes.length - 2);
        MicLocationInfoEntity micLocation = new MicLocationInfoEntity();
        try {
            JSONObject obj = new JSONObject(new String(msg));
            AppLog.verboseFormat("PlayerInfoParser", "parseSeiPartyRoomStateInfo, msg = %s", new Object[]{obj.toString()});
            String subType = obj.optString("subType");
            if (!TextUtils.isEmpty(subType) && subType.equals("micListInfo")) {
                JSONArray array = obj.getJSONObject("data").getJSONArray("users");
                if (array != null) {
                    List<MicLocationInfoEntity.LocationListBean> list = new ArrayList<>();
                    for (int i = 0, l = array.length(); i < l; i++) {
                        String sendAt = array.getString(i);
                        if (sendAt.contains("#")) {
                            String[] spArray = sendAt.split("#");
                            if (spArray != null && spArray.length >= 7) {
                                MicLocationInfoEntity.LocationListBean locationListBean = new MicLocationInfoEntity.LocationListBean();
                                // Example: "1001#2#1#0#0.5#0#1" gives user 1001, location 2, live
                                // 1, video 0, volume 0.5, spotlight 0 and light-up 1.
                                locationListBean.setUserId(Long.parseLong(spArray[0]));
                                locationListBean.setLocation(Integer.parseInt(spArray[1]));
                                locationListBean.setLiveStatus(Integer.parseInt(spArray[2]));
                                locationListBean.setVideoStatus(Integer.parseInt(spArray[3]));
                                locationListBean.setmVolume(Float.parseFloat(spArray[4]));
                                locationListBean.setSpotLightStatus(Integer.parseInt(spArray[5]));
                                locationListBean.setLightUpStatus(Integer.parseInt(spArray[6]));
                                // Fields beyond the seventh are optional: mic status becomes -1
                                // when absent, while kugou id and layout id are left unset.
                                if (spArray.length >= 8) {
                                    locationListBean.setMicStatus(Integer.parseInt(spArray[7]));
                                } else {
                                    locationListBean.setMicStatus(-1);
                                }
                                if (spArray.length >= 9) {
                                    locationListBean.setKugouId(NumberFormatUtils.parseLong(spArray[8]));
                                }
                                if (spArray.length >= 10) {
                                    locationListBean.setMicLayoutId(NumberFormatUtils.parseInt(spArray[9]));
                                }
                                list.add(locationListBean);
                            }
                        }
                    }
                    // The event is posted even when no entry was usable, in which case the list is
                    // empty.
                    micLocation.setLocationList(list);
                    EventBus.getDefault().post(new PartyRoomStateEvent(micLocation));
                    return micLocation;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same entry format and defaults as parseSeiPartyRoomState but reads the general
     * report text directly, with no subType check; it serves general types 24 and 29.
     */
    private static MicLocationInfoEntity parsePartyRoomState(String message) {
        MicLocationInfoEntity micLocation = new MicLocationInfoEntity();
        try {
            JSONObject obj = new JSONObject(new String(message));
            AppLog.verboseFormat("PlayerInfoParser", "parseSeiPartyRoomStateInfo, msg = %s", new Object[]{obj.toString()});
            JSONArray array = obj.getJSONObject("data").getJSONArray("users");
            if (array != null) {
                List<MicLocationInfoEntity.LocationListBean> list = new ArrayList<>();
                for (int i = 0, l = array.length(); i < l; i++) {
                    String sendAt = array.getString(i);
                    if (sendAt.contains("#")) {
                        String[] spArray = sendAt.split("#");
                        if (spArray != null && spArray.length >= 7) {
                            MicLocationInfoEntity.LocationListBean locationListBean = new MicLocationInfoEntity.LocationListBean();
                            locationListBean.setUserId(Long.parseLong(spArray[0]));
                            locationListBean.setLocation(Integer.parseInt(spArray[1]));
                            locationListBean.setLiveStatus(Integer.parseInt(spArray[2]));
                            locationListBean.setVideoStatus(Integer.parseInt(spArray[3]));
                            locationListBean.setmVolume(Float.parseFloat(spArray[4]));
                            locationListBean.setSpotLightStatus(Integer.parseInt(spArray[5]));
                            locationListBean.setLightUpStatus(Integer.parseInt(spArray[6]));
                            if (spArray.length >= 8) {
                                locationListBean.setMicStatus(Integer.parseInt(spArray[7]));
                            } else {
                                locationListBean.setMicStatus(-1);
                            }
                            if (spArray.length >= 9) {
                                locationListBean.setKugouId(NumberFormatUtils.parseLong(spArray[8]));
                            }
                            if (spArray.length >= 10) {
                                locationListBean.setMicLayoutId(NumberFormatUtils.parseInt(spArray[9]));
                            }
                            list.add(locationListBean);
                        }
                    }
                }
                micLocation.setLocationList(list);
                EventBus.getDefault().post(new PartyRoomStateEvent(micLocation));
                return micLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared across calls for general type 28: created lazily, then overwritten and reposted for
     * each song update.
     */
    private static SongInfoEntity songInfo;

    /**
     * Decodes a castle PK body into CastlePkStreamInfo and fans it out by businessId. Room events
     * are posted only when castle PK is enabled and the params' room id equals the cached live
     * room id. The display report and the mini app message do not depend on that check. A body
     * with no params is dropped entirely.
     */
    private static void parseSeiCastlePk(byte[] bytes) {
        String dataStr = null;
        if (bytes == null || bytes.length <= 2) {
            return;
        }
        try {
            byte[] data = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, data, 0, bytes.length - 2);
            dataStr = new String(data);
            AppLog.verboseFormat("test_cpk", "dataStr: %s", new Object[]{dataStr});
        } catch (Exception e) {

        }
        AppLog.debug("war_pk", "PlayerInfoParser: parseSeiCastlePk: dataStr=" + dataStr);
        // An empty body ends processing here.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        CastlePkStreamInfo castlePkStreamInfo = (CastlePkStreamInfo) JsonUtils.fromJsonType(dataStr, (Type) CastlePkStreamInfo.class);
        if (castlePkStreamInfo == null) {
            return;
        }
        String businessId = castlePkStreamInfo.getBusinessId();
        CastlePkParams castlePkParams = castlePkStreamInfo.getParams();
        if (castlePkParams == null) {
            return;
        }
        Long longRoomId = castlePkParams.getRoomId();
        if (FAConstant.isCastlePkEnabled() && longRoomId != null && longRoomId == LiveRoomInOneStaticCache.getLiveRoomId()) {
            String action = castlePkParams.getAction();
            if (businessId != null) {
                if (businessId.equals(BusinessIdEnum.SHOW_FULL_SCREEN_BTN.getIdStr())) {
                    if (castlePkParams.getShowFullScreenBtn() != null) {
                        EventBus.getDefault().post(new StreamInfoCarrierEvent(castlePkStreamInfo));
                    }
                } else if (businessId.equals(BusinessIdEnum.SHOW_FULL_SCREEN_TIP.getIdStr())) {
                    // The tip event needs tips to be enabled and an action to be present. The
                    // portrait action also posts a silent event after the getter event.
                    if (!LiveRoomInOneStaticCache.isFullScreenTipDisabled() && action != null) {
                        EventBus.getDefault().post(new StreamInfoGetterEvent(castlePkStreamInfo));
                        if (action.equals(GameStatusAction.PORTRAIT.getAction())) {
                            EventBus.getDefault().post(new StreamInfoSilentEvent(castlePkStreamInfo));
                        }
                    }
                } else if (businessId.equals(BusinessIdEnum.SHOW_ENTER_GAME_FLOAT_FRAME.getIdStr())) {
                    // The castle master flag is cached before the access event is posted, so a
                    // subscriber can read the new value from the cache.
                    LiveRoomInOneStaticCache.setCastleMaster(castlePkParams.isCastleMaster());
                    EventBus.getDefault().post(new StreamInfoAccessEvent(castlePkStreamInfo));
                } else if (businessId.equals(BusinessIdEnum.SHOW_PUBLIC_MESSAGE.getIdStr())) {
                    if (!TextUtils.isEmpty(castlePkParams.getContent())) {
                        // Compares the session user id, as decimal text, with toKugouId. The early
                        // return below also skips the display report and mini app steps at the end
                        // of this method.
                        boolean sameGuest = Long.toString(SessionState.getUserId()).equals(castlePkParams.getToKugouId());
                        // 指定了接收者且不是当前用户时不再处理
                        if (!TextUtils.isEmpty(castlePkParams.getToKugouId()) && !sameGuest) {
                            return;
                        }
                        // Reached when toKugouId is empty or names the current user.
                        EventBus.getDefault().post(new ParamsEvent(castlePkParams));
                    }
                } else if (businessId.equals(BusinessIdEnum.CASTLE_PK_GAME_STATUS.getIdStr())) {
                    EventBus.getDefault().post(new StreamInfoReplyEvent(castlePkStreamInfo));
                } else if (businessId.equals(BusinessIdEnum.GAME_CONTROL_UI.getIdStr())) {
                    EventBus.getDefault().post(new ParamsHiddenFlagEvent(castlePkParams));
                }
            }
        }
        // Display reports go by the first available route: the direct reporter, then a web IPC
        // event, then the raw text to the container. A missing room id is sent as 0, and on the
        // IPC route a missing display is also sent as 0.
        if (businessId != null && businessId.equals(BusinessIdEnum.REPORT_WB_DISPLAY.getIdStr())) {
            AppLog.verboseFormat("QHC_hs", "dataStr: %s", new Object[]{dataStr});
            if (IpcAvailability.canReportDirectly()) {
                MiniProgramStreamReporter.INSTANCE.reportVideoStream(castlePkParams.getDisplay(), castlePkParams.getHeartbeatId(), castlePkParams.getMiniAppId(), castlePkParams.getOrder(), longRoomId != null ? longRoomId.longValue() : 0L);
            } else if (IpcAvailability.canReportViaWebIpc()) {
                NormalStreamEvent webIpcDisplayEvent = new NormalStreamEvent(castlePkParams.getDisplay() != null ? castlePkParams.getDisplay().intValue() : 0, castlePkParams.getHeartbeatId(), castlePkParams.getMiniAppId(), castlePkParams.getOrder(), longRoomId != null ? longRoomId.longValue() : 0L);
                LiveBaseManager.getInstance().getWebIPCUtil().dispatchEvent(webIpcDisplayEvent);
            } else if (IpcAvailability.canSendToContainer()) {
                MiniProgramStreamReporter.INSTANCE.sendContainerMessage(dataStr);
            }
        }
        // Any payload that carries a mini app id is also forwarded as raw text with that id,
        // whatever its businessId and whether or not the room matched.
        if (!TextUtils.isEmpty(castlePkParams.getMiniAppId())) {
            EventBus.getDefault().post(new StreamMessageEvent2(castlePkParams.getMiniAppId(), dataStr));
        }
    }

    /**
     * Package-visible helper that returns data.spt as text. It returns null when the report is not
     * JSON or lacks data or spt; optString turns a non-string spt into its text form.
     */
    static String extractSpt(String entity) {
        try {
            JSONObject all = new JSONObject(entity);
            if (all.has("data")) {
                JSONObject dataSub = all.optJSONObject("data");
                if (dataSub != null && dataSub.has("spt")) {
                    return dataSub.optString("spt");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 同一轮次（id 与 status 均未变化）的数据不重复发送
     */
    private static void parseSeiJadeMaster(byte[] bytes) {
        // Payloads of two bytes or fewer carry no body and are ignored.
        if (bytes == null || bytes.length <= 2) {
            return;
        }
        try {
            byte[] data = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, data, 0, bytes.length - 2);
            String dataStr = new String(data);
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }
            // When nothing has been stored yet, the payload is posted and stored even if it has no
            // params.
            JadeSeiData entity = (JadeSeiData) JsonUtils.fromJsonType(dataStr, (Type) JadeSeiData.class);
            if (entity != null) {
                if (lastJadeSeiData != null) {
                    String oldId = null;
                    Integer oldStatus = null;
                    JadeSeiParams oldParams = lastJadeSeiData.getParams();
                    if (oldParams != null) {
                        oldId = oldParams.getId();
                        oldStatus = oldParams.getStatus();
                    }
                    String newId = null;
                    Integer newStatus = null;
                    JadeSeiParams newParams = entity.getParams();
                    if (newParams != null) {
                        newId = newParams.getId();
                        newStatus = newParams.getStatus();
                    }
                    // Once a payload is stored, a new one that lacks an id or a status is dropped
                    // without replacing the stored one.
                    if (newId == null || newStatus == null)
                        return;
                    // Example: with stored id "r1" and status 1, a new "r1" with status 1 is
                    // dropped, while "r1" with 2 or "r2" with 1 is posted and stored. A stored
                    // payload without an id or status never matches, so the next complete payload
                    // always passes.
                    if (oldId != null && oldId.equals(newId)) {
                        if (oldStatus != null && oldStatus.equals(newStatus)) {
                            return;
                        }
                    }
                }
                lastJadeSeiData = entity;
                EventBus.getDefault().post(new JadeSeiDataHolder(lastJadeSeiData));
            }
        } catch (Exception e) {

        }
    }
}
