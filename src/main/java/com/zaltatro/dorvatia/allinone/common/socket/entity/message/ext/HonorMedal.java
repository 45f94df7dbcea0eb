/*
 * Decodes a protobuf-nano message whose only field, number 1, is a UTF-8 string; mergeFrom fills
 * honorList from the stream, and clear restores the empty string.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Honour medals of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class HonorMedal extends MessageNano {

    public String honorList;

    public HonorMedal() {
        clear();
    }

    public HonorMedal clear() {
        honorList = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public HonorMedal mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-prefixed string; if
                // the field repeats, the last value read overwrites the earlier ones.
                case 10:
                    honorList = input.readString();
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
