/*
 * Decodes a one-field protobuf-nano message: welcomeMsgBarId, an int32 varint at field 1; anything
 * else in the stream is skipped.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Paying-user data: the welcome message bar to show.
 * Fields are numbered from 1 in the order listed.
 */
public class PaymentUserInfo extends MessageNano {

    public int welcomeMsgBarId;

    public PaymentUserInfo() {
        clear();
    }

    public PaymentUserInfo clear() {
        welcomeMsgBarId = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public PaymentUserInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    welcomeMsgBarId = input.readInt32();
                    break;
                default:
                    // parseUnknownField skips the unknown field's payload according to its wire
                    // type; for example, tag 18 (field 2, length-prefixed) jumps over its length
                    // and bytes. It returns false only for an end-group tag, which ends this
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
