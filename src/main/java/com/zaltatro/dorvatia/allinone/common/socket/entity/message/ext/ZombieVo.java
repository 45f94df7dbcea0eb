/*
 * Decodes a one-field protobuf-nano message: kl, a boolean at field 1, which stays false unless
 * the stream sets it.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Zombie-killer state of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class ZombieVo extends MessageNano {

    public boolean kl;

    public ZombieVo() {
        clear();
    }

    public ZombieVo clear() {
        kl = false;
        cachedSize = -1;
        return this;
    }

    @Override
    public ZombieVo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // readBool reads a varint and treats any nonzero value as true, so 1 gives
                    // true and 0 gives false; an absent field 1 leaves kl false.
                    kl = input.readBool();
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
