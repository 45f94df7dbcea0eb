/*
 * Decodes a protobuf-nano message of two int32 varint fields, guardLevel at 1 and guardFlag at 2,
 * each 0 when absent from the stream.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Guard state of the sender towards the star.
 * Fields are numbered from 1 in the order listed.
 */
public class UserGuard extends MessageNano {

    public int guardLevel;
    public int guardFlag;

    public UserGuard() {
        clear();
    }

    public UserGuard clear() {
        guardLevel = 0;
        guardFlag = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public UserGuard mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // The loop reads tags until readTag returns 0 at the end of the input; for tags 8 and 16
        // the value follows the tag, and any other field is skipped by parseUnknownField.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    guardLevel = input.readInt32();
                    break;
                case 16:
                    guardFlag = input.readInt32();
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
