/*
 * Decodes a protobuf-nano message of three int32 varint fields: st, sl and isAdmin at numbers 1, 2
 * and 3. isAdmin is an int, so the number from the stream is kept as is rather than turned into a
 * boolean.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Star-level info of the sender: star level, its sub level and whether the sender is a room admin.
 * Fields are numbered from 1 in the order listed.
 */
public class StliVo extends MessageNano {

    public int st;
    public int sl;
    public int isAdmin;

    public StliVo() {
        clear();
    }

    public StliVo clear() {
        st = 0;
        sl = 0;
        isAdmin = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public StliVo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    st = input.readInt32();
                    break;
                case 16:
                    sl = input.readInt32();
                    break;
                // Tag 24 is 3 << 3 | 0, field 3 as a varint; an isAdmin of 0 and an absent field 3
                // both leave the field at 0.
                case 24:
                    isAdmin = input.readInt32();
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
