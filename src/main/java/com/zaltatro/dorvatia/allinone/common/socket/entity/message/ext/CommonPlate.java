/*
 * Decodes a protobuf message of an int32 id (field 1, tag 8) and a string (field 2, tag 18); clear
 * sets them to zero and empty text.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A common nameplate of the sender.
 * Fields are numbered from 1 in the order listed.
 */
public class CommonPlate extends MessageNano {

    public int id;
    public String showTitle;

    public CommonPlate() {
        clear();
    }

    public CommonPlate clear() {
        id = 0;
        showTitle = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public CommonPlate mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    id = input.readInt32();
                    break;
                // If field 2 appears twice, the later string overwrites the earlier one.
                case 18:
                    showTitle = input.readString();
                    break;
                // parseUnknownField returns false on an end-group tag, which ends this message
                // here; any other unknown field is skipped and reading goes on.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
