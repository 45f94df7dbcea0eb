/*
 * Decodes media push bytes into a new MediaMsgBusinessExt holding the cloud file name, thumbnail,
 * w, h and duration, or null for null, empty or malformed input.
 */
package com.zaltatro.dorvatia.push.message.parse;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MediaMsgBusinessExt;

/**
 * Copies a protobuf MediaMsg into MediaMsgBusinessExt (message types 0, 1, 2, 4 and 5).
 */
public class MediaMsgParser {
    public MediaMsgBusinessExt parse(byte[] bytes, int msgType) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        com.zaltatro.dorvatia.push.message.proto.media.MediaMsg msg;
        try {
            msg = com.zaltatro.dorvatia.push.message.proto.media.MediaMsg.parseFrom(bytes);
        } catch (InvalidProtocolBufferNanoException e) {
            // Failures are only printed, so the null return is the caller's one signal that the
            // bytes could not be read.
            e.printStackTrace();
            return null;
        }
        MediaMsgBusinessExt ext = new MediaMsgBusinessExt();
        ext.cloudFileName = msg.cloudFileName;
        ext.thumbnail = msg.thumbnail;
        ext.w = msg.w;
        ext.h = msg.h;
        ext.duration = msg.duration;
        return ext;
    }
}
