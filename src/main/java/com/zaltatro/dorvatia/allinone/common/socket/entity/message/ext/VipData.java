/*
 * Decodes a protobuf-nano message of four int32 varint fields, vip, vipGrade, vipLevel and
 * weekVipLevel, numbered 1 to 4 in that order.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * VIP state of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class VipData extends MessageNano {

    public int vip;
    public int vipGrade;
    public int vipLevel;
    public int weekVipLevel;

    public VipData() {
        clear();
    }

    /**
     * Sets all four values back to 0, the value a field keeps when the stream omits it, and drops
     * any cached size by setting cachedSize to -1.
     */
    public VipData clear() {
        vip = 0;
        vipGrade = 0;
        vipLevel = 0;
        weekVipLevel = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public VipData mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    vip = input.readInt32();
                    break;
                case 16:
                    vipGrade = input.readInt32();
                    break;
                case 24:
                    vipLevel = input.readInt32();
                    break;
                // Tag 32 is 4 << 3 | 0, field 4 as a varint; any other tag for field 4, such as
                // 34, is skipped by the default branch.
                case 32:
                    weekVipLevel = input.readInt32();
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
