/*
 * Encodes and decodes the notice in the protobuf wire format: writeTo and computeSerializedSize
 * skip the same default fields, so the computed size matches the bytes written, and mergeFrom
 * reads them back by tag. clear both sets the defaults and resets the cached size, and parseFrom
 * fills a fresh instance from a byte array.
 */
package com.zaltatro.dorvatia.push.message.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a system notice (message type 121): title, icon, button text, message, the
 * countdown, and the room or jump target it opens.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class PbNotice extends MessageNano {

    public String title;
    public String icon;
    public String buttonText;
    public String msg;
    public int countdown;
    public int roomId;
    public int jumpType;
    public String jump;

    /**
     * Starting from clear means a new notice holds "" and 0, never null, in every field.
     */
    public PbNotice() {
        clear();
    }

    public PbNotice clear() {
        this.title = "";
        this.icon = "";
        this.buttonText = "";
        this.msg = "";
        this.countdown = 0;
        this.roomId = 0;
        this.jumpType = 0;
        this.jump = "";
        // -1 marks the size as not yet computed, so the next size request recomputes it instead of
        // reusing a stale value.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A null string is skipped the same as "", so it is sent as absent and reads back as "".
        if (this.title != null && !this.title.equals("")) {
            output.writeString(1, this.title);
        }
        if (this.icon != null && !this.icon.equals("")) {
            output.writeString(2, this.icon);
        }
        if (this.buttonText != null && !this.buttonText.equals("")) {
            output.writeString(3, this.buttonText);
        }
        if (this.msg != null && !this.msg.equals("")) {
            output.writeString(4, this.msg);
        }
        // A negative int32 is written as a ten-byte varint, so a countdown of -1 costs eleven
        // bytes with its tag.
        if (this.countdown != 0) {
            output.writeInt32(5, this.countdown);
        }
        if (this.roomId != 0) {
            output.writeInt32(6, this.roomId);
        }
        if (this.jumpType != 0) {
            output.writeInt32(7, this.jumpType);
        }
        if (this.jump != null && !this.jump.equals("")) {
            output.writeString(8, this.jump);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each test here must mirror writeTo; if the two disagree, the precomputed size no longer
        // matches the bytes written.
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
        }
        if (this.icon != null && !this.icon.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.icon);
        }
        if (this.buttonText != null && !this.buttonText.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.buttonText);
        }
        if (this.msg != null && !this.msg.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.msg);
        }
        if (this.countdown != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.countdown);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.roomId);
        }
        if (this.jumpType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.jumpType);
        }
        if (this.jump != null && !this.jump.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.jump);
        }
        return size;
    }

    @Override
    public PbNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is the field number times eight plus the wire type: 10 is field 1 with type 2
            // (length-delimited), 40 is field 5 with type 0 (varint), and 66 is field 8 with type
            // 2.
            int tag = input.readTag();
            switch (tag) {
                // readTag gives 0 at the end of the input, which ends the message.
                case 0:
                    return this;
                case 10:
                    // A repeated field overwrites the earlier value, so the last occurrence wins.
                    this.title = input.readString();
                    break;
                case 18:
                    this.icon = input.readString();
                    break;
                case 26:
                    this.buttonText = input.readString();
                    break;
                case 34:
                    this.msg = input.readString();
                    break;
                case 40:
                    this.countdown = input.readInt32();
                    break;
                case 48:
                    this.roomId = input.readInt32();
                    break;
                case 56:
                    this.jumpType = input.readInt32();
                    break;
                case 66:
                    this.jump = input.readString();
                    break;
                default:
                    // Unknown fields are skipped, so a field added on the sending side does not
                    // break this parser; false means an end-group tag, which also ends this
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static PbNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Malformed or truncated bytes throw InvalidProtocolBufferNanoException instead of
        // returning a partial notice.
        return MessageNano.mergeFrom(new PbNotice(), data);
    }
}
