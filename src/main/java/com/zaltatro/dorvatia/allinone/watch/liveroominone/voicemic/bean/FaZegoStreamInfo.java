package com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * A stream of the voice/video mic room as the Zego room reports it: who publishes it, under
 * which stream id, and the extra info the publisher attached.
 */
public class FaZegoStreamInfo {
    public String userId;
    public String userName;
    public String streamId;
    public String extraInfo;

    /** The room's streams in the mic's form; null in, empty out. */
    public static FaZegoStreamInfo[] from(ZegoStreamInfo[] infos) {
        if (infos == null) {
            return new FaZegoStreamInfo[0];
        }
        FaZegoStreamInfo[] result = new FaZegoStreamInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            FaZegoStreamInfo info = new FaZegoStreamInfo();
            if (infos[i] != null) {
                info.userId = infos[i].userID;
                info.userName = infos[i].userName;
                info.streamId = infos[i].streamID;
                info.extraInfo = infos[i].extraInfo;
            }
            result[i] = info;
        }
        return result;
    }
}
