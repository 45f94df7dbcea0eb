/*
 * Decodes a protobuf-nano message of two int32 varint fields, level at 1 and guardLevel at 2; a
 * field missing from the stream stays at 0 after construction.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Little-guard state of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class LittleGuard extends MessageNano {

    public int level;
    public int guardLevel;

    public LittleGuard() {
        clear();
    }

    public LittleGuard clear() {
        level = 0;
        guardLevel = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public LittleGuard mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    level = input.readInt32();
                    break;
                // Tag 16 is field 2 with wire type 0 (2 << 3 | 0); a negative int32 arrives as a
                // ten-byte varint, and readInt32 keeps its low 32 bits.
                case 16:
                    guardLevel = input.readInt32();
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
