/*
 * Decodes a one-field protobuf-nano message: vipLevel, an int32 varint at field 1, read by
 * mergeFrom until the stream ends.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Party-room VIP level of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class PartyVo extends MessageNano {

    public int vipLevel;

    public PartyVo() {
        clear();
    }

    public PartyVo clear() {
        vipLevel = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public PartyVo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag of 0 means readTag hit the end of the input, so the method returns with
            // whatever fields it has read; an empty buffer leaves vipLevel at 0.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    vipLevel = input.readInt32();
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
