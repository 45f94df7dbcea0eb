/*
 * The values are gathered through chained setters after create() and read only when toJson runs,
 * so the setters and updatePaths must be called before it. Each toJson call encodes the ext again
 * from the current fields. toJson writes the plain keys and the local paths. encodeExt nests a
 * MediaMsg in MsgExt.businessExt, adds a MsgInfo and passes the MsgExt bytes through StringCodec
 * to get a string. Fields left unset go out as empty strings or 0.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.google.protobuf.nano.MessageNano;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.push.message.proto.media.MediaMsg;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgExt;
import com.zaltatro.dorvatia.push.message.proto.msgext.MsgInfo;

import org.json.JSONObject;

/**
 * Builds the JSON body of a media message (voice, image, video) while it is sent: the local
 * files under the keys that MsgEntityBaseForUI reads back (mediaFilePath, thumbnailFilePath), the
 * uploaded file names, size and duration in the encoded msgExt, where MsgParserUtil finds them
 * as MediaMsgBusinessExt.
 */
public class HeadlineQueue {

    private final int msgType;
    private final int chatType;
    private final int followOnEach;
    private final String requestId;
    private final long groupId;
    private int duration;
    private int width;
    private int height;
    /**
     * The empty defaults keep the path keys present in the JSON; a setter given null makes
     * JSONObject.put drop that key instead.
     */
    private String localFilePath = "";
    private String localThumbnailPath = "";
    private String cloudFileName = "";
    private String thumbnail = "";

    private HeadlineQueue(int msgType, int chatType, int followOnEach, String requestId, long groupId) {
        this.msgType = msgType;
        this.chatType = chatType;
        this.followOnEach = followOnEach;
        this.requestId = requestId;
        this.groupId = groupId;
    }

    public static HeadlineQueue create(int msgType, int chatType, int followOnEach, String requestId, long groupId) {
        return new HeadlineQueue(msgType, chatType, followOnEach, requestId, groupId);
    }

    public HeadlineQueue setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HeadlineQueue setWidth(int width) {
        this.width = width;
        return this;
    }

    public HeadlineQueue setHeight(int height) {
        this.height = height;
        return this;
    }

    public HeadlineQueue setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
        return this;
    }

    public HeadlineQueue setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
        return this;
    }

    public HeadlineQueue setCloudFileName(String cloudFileName) {
        this.cloudFileName = cloudFileName;
        return this;
    }

    public HeadlineQueue setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    /** The thumbnail once made: its local file and its uploaded name. */
    public void updatePaths(String localThumbnailPath, String thumbnail) {
        setLocalThumbnailPath(localThumbnailPath);
        setThumbnail(thumbnail);
    }

    private String encodeExt() {
        MediaMsg media = new MediaMsg();
        // Null names become empty strings before they reach the proto; the local paths in toJson
        // get no such guard.
        media.cloudFileName = cloudFileName != null ? cloudFileName : "";
        media.thumbnail = thumbnail != null ? thumbnail : "";
        media.w = width;
        media.h = height;
        media.duration = duration;
        MsgExt ext = new MsgExt();
        ext.msgType = msgType;
        ext.chatType = chatType;
        // The media part is serialized on its own and carried as opaque bytes, so a reader must
        // parse businessExt as a MediaMsg according to msgType.
        ext.businessExt = MessageNano.toByteArray(media);
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.followOnEach = followOnEach;
        ext.msgInfo = msgInfo;
        // The whole MsgExt is serialized to bytes and passed through StringCodec so it can sit in
        // a JSON string value.
        return StringCodec.encode(MsgExt.toByteArray(ext));
    }

    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Media messages carry no text; their data travels in the paths and msgExt.
            jsonObj.put("content", "");
            jsonObj.put("fxMsgType", msgType);
            jsonObj.put("chatType", chatType);
            jsonObj.put("id", requestId);
            // A groupId of 0 or less leaves the key out, which marks a chat without a group.
            if (groupId > 0) {
                jsonObj.put("groupId", groupId);
            }
            jsonObj.put("mediaFilePath", localFilePath);
            jsonObj.put("thumbnailFilePath", localThumbnailPath);
            jsonObj.put("msgExt", encodeExt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
