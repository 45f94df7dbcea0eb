/*
 * Decodes a protobuf-nano message of thirteen fields numbered 1 to 13: id, sValue, vValue, gValue
 * and mountSize are int32 varints, and the other eight are strings. The constructor runs clear, so
 * each int starts at 0 and each string at "", and mergeFrom then sets only the fields present in
 * the stream. Every field number here fits a one-byte tag; the highest, 13 as a varint, is 104.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.message.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The mount the sender rides in with, and its nameplate images.
 * Fields are numbered from 1 in the order listed.
 */
public class UsingMount extends MessageNano {

    public int id;
    public String name;
    public String swf;
    public String badgeImage;
    public String si;
    public String picUrl;
    public int sValue;
    public int vValue;
    public int gValue;
    public String nameplateLargeImage;
    public String nameplateRightImage;
    public String nameplateLargeTitleImage;
    public int mountSize;

    public UsingMount() {
        clear();
    }

    /**
     * Resets all thirteen fields and sets cachedSize to -1; reusing an instance without this keeps
     * the previous message's values for any field the new stream omits.
     */
    public UsingMount clear() {
        id = 0;
        name = "";
        swf = "";
        badgeImage = "";
        si = "";
        picUrl = "";
        sValue = 0;
        vValue = 0;
        gValue = 0;
        nameplateLargeImage = "";
        nameplateRightImage = "";
        nameplateLargeTitleImage = "";
        mountSize = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public UsingMount mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    id = input.readInt32();
                    break;
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    swf = input.readString();
                    break;
                case 34:
                    badgeImage = input.readString();
                    break;
                case 42:
                    si = input.readString();
                    break;
                case 50:
                    picUrl = input.readString();
                    break;
                case 56:
                    sValue = input.readInt32();
                    break;
                case 64:
                    vValue = input.readInt32();
                    break;
                case 72:
                    gValue = input.readInt32();
                    break;
                // Tag 82 is field 10 as a string (10 << 3 | 2); each tag in this switch is the
                // field number times 8, plus 2 for a string or 0 for an int.
                case 82:
                    nameplateLargeImage = input.readString();
                    break;
                case 90:
                    nameplateRightImage = input.readString();
                    break;
                case 98:
                    nameplateLargeTitleImage = input.readString();
                    break;
                case 104:
                    mountSize = input.readInt32();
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
