/*
 * Decodes a protobuf-nano message of two strings, content at field 1 and icon at field 2, both
 * empty rather than null until read.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The status the sender has set: its text and icon.
 * Fields are numbered from 1 in the order listed.
 */
public class UserStateVo extends MessageNano {

    public String content;
    public String icon;

    public UserStateVo() {
        clear();
    }

    public UserStateVo clear() {
        content = "";
        icon = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public UserStateVo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    content = input.readString();
                    break;
                // Tag 18 is field 2 with wire type 2 (2 << 3 | 2); readString reads a varint
                // length and then that many UTF-8 bytes, so an empty icon arrives as a zero
                // length.
                case 18:
                    icon = input.readString();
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
