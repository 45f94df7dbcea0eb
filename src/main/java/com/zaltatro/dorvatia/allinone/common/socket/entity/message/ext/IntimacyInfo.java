/*
 * Decodes a protobuf-nano message of six fields numbered 1 to 6: five int32 varints and the
 * nameplate string at field 2. The constructor calls clear, so a fresh object holds 0 and empty
 * strings, and mergeFrom then overwrites only the fields the stream carries.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Intimacy of the sender with the star and its nameplate.
 * Fields are numbered from 1 in the order listed.
 */
public class IntimacyInfo extends MessageNano {

    public int level;
    public String nameplate;
    public int type;
    public int plateId;
    public int lightUp;
    public int guardLevel;

    public IntimacyInfo() {
        clear();
    }

    /**
     * Resets every field to its proto default and sets cachedSize to -1 so no stale serialized
     * size is kept; call it before reusing an instance, since mergeFrom leaves absent fields
     * untouched.
     */
    public IntimacyInfo clear() {
        level = 0;
        nameplate = "";
        type = 0;
        plateId = 0;
        lightUp = 0;
        guardLevel = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public IntimacyInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    level = input.readInt32();
                    break;
                case 18:
                    nameplate = input.readString();
                    break;
                case 24:
                    type = input.readInt32();
                    break;
                case 32:
                    plateId = input.readInt32();
                    break;
                case 40:
                    lightUp = input.readInt32();
                    break;
                case 48:
                    guardLevel = input.readInt32();
                    break;
                // An unknown or mistyped tag, such as 50 (field 6 sent as a string), is skipped;
                // parsing stops early only when parseUnknownField returns false for an end-group
                // tag.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
