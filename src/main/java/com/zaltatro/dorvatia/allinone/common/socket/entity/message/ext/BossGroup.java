/*
 * Decodes a protobuf message of an int64, two strings and an int32 into public fields; clear sets
 * the numbers to zero and the strings to empty text, not null.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The boss group the sender belongs to.
 * Fields are numbered from 1 in the order listed.
 */
public class BossGroup extends MessageNano {

    public long gid;
    public String gn;
    public int gr;
    public String badgeName;

    public BossGroup() {
        clear();
    }

    public BossGroup clear() {
        gid = 0L;
        gn = "";
        gr = 0;
        badgeName = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public BossGroup mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    gid = input.readInt64();
                    break;
                // 18 is (2 << 3) | 2, field 2 as a length-delimited value, read as a UTF-8 string.
                case 18:
                    gn = input.readString();
                    break;
                case 24:
                    gr = input.readInt32();
                    break;
                case 34:
                    badgeName = input.readString();
                    break;
                // A known field number sent with an unexpected wire type also lands here, so it is
                // skipped and the field keeps its current value.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
