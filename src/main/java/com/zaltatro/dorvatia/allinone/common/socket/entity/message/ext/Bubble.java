/*
 * Decodes a protobuf message with an int32 id and a string; clear resets both, and mergeFrom fills
 * them.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Chat bubble of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class Bubble extends MessageNano {

    public int id;
    public String bg;

    public Bubble() {
        // mergeFrom never clears, so this call is what gives a new instance its defaults; without
        // it bg would start as null rather than an empty string.
        clear();
    }

    public Bubble clear() {
        id = 0;
        bg = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public Bubble mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    // readTag returns 0 when the input is used up, which ends the message; a field
                    // absent from the input keeps its prior value.
                    return this;
                case 8:
                    id = input.readInt32();
                    break;
                case 18:
                    bg = input.readString();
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
