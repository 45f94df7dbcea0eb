package com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket;

import java.nio.charset.Charset;

/**
 * The talent show packet as the stream carries it (SEI / media message): its JSON in UTF-8, as
 * the viewers' multi-mic delegate reads it back.
 */
public final class MultiRoomCodec {

    private MultiRoomCodec() {
    }

    public static byte[] encode(TalentShowPacket packet) {
        if (packet == null) {
            return null;
        }
        return JsonUtils.toJson(packet).getBytes(Charset.forName("UTF-8"));
    }
}
