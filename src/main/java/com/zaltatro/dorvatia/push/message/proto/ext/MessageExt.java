/*
 * Holds a notice's scalar fields plus two repeated string lists, and converts them to and from
 * protobuf bytes with the nano runtime. The lists are written element by element under fields 4
 * and 5, with one tag per element. mergeFrom appends each incoming list element to the matching
 * array, so a fresh instance from parseFrom holds the elements in wire order. writeTo and
 * computeSerializedSize apply the same null checks, so their byte counts agree.
 */
package com.zaltatro.dorvatia.push.message.proto.ext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a mini-program notice (message types 22 and 25): title, subtitle, the key/value
 * lines of its body, the mini program (app id and mode) or room it opens and its logo.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class MessageExt extends MessageNano {

    public String messageId;
    public String title;
    public String subTitle;
    /**
     * Kept apart from contentValues, and the code enforces no rule that the two arrays have equal
     * length. Anything pairing them by index must check both lengths.
     */
    public String[] contentKeys;
    public String[] contentValues;
    public String appId;
    public int appMode;
    public String logo;
    public long roomId;

    public MessageExt() {
        clear();
    }

    public MessageExt clear() {
        this.messageId = "";
        this.title = "";
        this.subTitle = "";
        // Set to the shared empty array rather than null. The write and size passes also accept
        // null and treat it as an empty list.
        this.contentKeys = WireFormatNano.EMPTY_STRING_ARRAY;
        this.contentValues = WireFormatNano.EMPTY_STRING_ARRAY;
        this.appId = "";
        this.appMode = 0;
        this.logo = "";
        this.roomId = 0L;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.messageId != null && !this.messageId.equals("")) {
            output.writeString(1, this.messageId);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(2, this.title);
        }
        if (this.subTitle != null && !this.subTitle.equals("")) {
            output.writeString(3, this.subTitle);
        }
        // Writes each non-null element under its own tag 34, including empty strings, which the
        // singular fields would skip: {""} yields two bytes, the tag and a zero length. Null
        // elements are dropped, so {"a", null, "b"} reads back as {"a", "b"} and every later index
        // shifts.
        if (this.contentKeys != null) {
            for (String element : this.contentKeys) {
                if (element != null) output.writeString(4, element);
            }
        }
        if (this.contentValues != null) {
            for (String element : this.contentValues) {
                if (element != null) output.writeString(5, element);
            }
        }
        if (this.appId != null && !this.appId.equals("")) {
            output.writeString(6, this.appId);
        }
        if (this.appMode != 0) {
            output.writeInt32(7, this.appMode);
        }
        if (this.logo != null && !this.logo.equals("")) {
            output.writeString(8, this.logo);
        }
        if (this.roomId != 0) {
            output.writeInt64(9, this.roomId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.messageId != null && !this.messageId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
        }
        if (this.subTitle != null && !this.subTitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.subTitle);
        }
        // Must skip exactly the null elements that writeTo skips, or the cached size would exceed
        // the bytes written.
        if (this.contentKeys != null) {
            for (String element : this.contentKeys) {
                if (element != null) size += CodedOutputByteBufferNano.computeStringSize(4, element);
            }
        }
        if (this.contentValues != null) {
            for (String element : this.contentValues) {
                if (element != null) size += CodedOutputByteBufferNano.computeStringSize(5, element);
            }
        }
        if (this.appId != null && !this.appId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.appId);
        }
        if (this.appMode != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.appMode);
        }
        if (this.logo != null && !this.logo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.logo);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, this.roomId);
        }
        return size;
    }

    @Override
    public MessageExt mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.messageId = input.readString();
                    break;
                case 18:
                    this.title = input.readString();
                    break;
                case 26:
                    this.subTitle = input.readString();
                    break;
                // Each occurrence of tag 34 makes an array one element longer and copies the old
                // elements into it, so n keys cause n allocations. Elements present before the
                // merge stay ahead of the new ones.
                case 34: {
                    // A null array, which clear never leaves but a caller may assign, counts as
                    // empty here.
                    int length = this.contentKeys == null ? 0 : this.contentKeys.length;
                    String[] grown = new String[length + 1];
                    if (length > 0) {
                        System.arraycopy(this.contentKeys, 0, grown, 0, length);
                    }
                    grown[length] = input.readString();
                    this.contentKeys = grown;
                    break;
                }
                case 42: {
                    int length = this.contentValues == null ? 0 : this.contentValues.length;
                    String[] grown = new String[length + 1];
                    if (length > 0) {
                        System.arraycopy(this.contentValues, 0, grown, 0, length);
                    }
                    grown[length] = input.readString();
                    this.contentValues = grown;
                    break;
                }
                case 50:
                    this.appId = input.readString();
                    break;
                // Field 7 as a varint: 7 << 3 = 56.
                case 56:
                    this.appMode = input.readInt32();
                    break;
                case 66:
                    this.logo = input.readString();
                    break;
                case 72:
                    this.roomId = input.readInt64();
                    break;
                // Unknown fields are skipped and lost. A false return, which comes on an end-group
                // tag, ends the message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Starts from a fresh instance, so both arrays begin empty and hold only the elements found in
     * data.
     */
    public static MessageExt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MessageExt(), data);
    }
}
