/*
 * Decodes a protobuf message of five fields, an int64, a string and three int32s, into public
 * fields, in whatever order their tags appear in the input.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The fan plate the sender shows by default.
 * Fields are numbered from 1 in the order listed.
 */
public class DefaultPlate extends MessageNano {

    public long kugouId;
    public String plateName;
    public int type;
    public int level;
    public int annualFee;

    public DefaultPlate() {
        clear();
    }

    public DefaultPlate clear() {
        kugouId = 0L;
        plateName = "";
        type = 0;
        level = 0;
        annualFee = 0;
        // An instance can be reused by calling clear before merging new input, since mergeFrom
        // alone only overwrites the fields that appear.
        cachedSize = -1;
        return this;
    }

    @Override
    public DefaultPlate mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // Each tag is (field << 3) | wire type: 8, 24, 32 and 40 are fields 1, 3, 4 and 5 as
        // varints, and 18 is field 2 as length-delimited text.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    kugouId = input.readInt64();
                    break;
                case 18:
                    plateName = input.readString();
                    break;
                case 24:
                    type = input.readInt32();
                    break;
                case 32:
                    level = input.readInt32();
                    break;
                case 40:
                    annualFee = input.readInt32();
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
