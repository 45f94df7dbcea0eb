/*
 * Decodes a protobuf message of three int32 fields: clear zeroes them, and mergeFrom stores each
 * known field from the input and skips the rest.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Anime-room data of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class AcgVo extends MessageNano {

    public int vigourLevel;
    public int titleId;
    public int starTeamAchievement;

    public AcgVo() {
        clear();
    }

    public AcgVo clear() {
        vigourLevel = 0;
        titleId = 0;
        starTeamAchievement = 0;
        // -1 marks the serialized size as not yet computed, so a later size query recomputes it
        // after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public AcgVo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A tag is (field << 3) | wire type: 8 is field 1 as a varint, 16 is field 2 and
                // 24 is field 3.
                case 8:
                    vigourLevel = input.readInt32();
                    break;
                case 16:
                    titleId = input.readInt32();
                    break;
                case 24:
                    starTeamAchievement = input.readInt32();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
