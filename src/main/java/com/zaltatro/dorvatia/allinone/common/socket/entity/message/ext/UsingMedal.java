/*
 * Decodes a one-field protobuf-nano message: medalList, a string at field 1, kept as a single
 * string exactly as it arrives.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Medals the sender wears.
 * Fields are numbered from 1 in the order listed.
 */
public class UsingMedal extends MessageNano {

    public String medalList;

    public UsingMedal() {
        clear();
    }

    public UsingMedal clear() {
        medalList = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public UsingMedal mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is 1 << 3 | 2, field 1 as a length-prefixed string; a field 1 sent as a
                // varint (tag 8) is skipped, and medalList stays empty.
                case 10:
                    medalList = input.readString();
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
