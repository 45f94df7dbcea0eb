/*
 * Holds one group system notice as an int sub type and four strings, and converts it to and from
 * the protobuf wire format through the nano runtime. To serialize, a caller sets the public
 * fields, and computeSerializedSize and writeTo then apply the same skip checks in the same field
 * order. To parse, parseFrom runs mergeFrom on a freshly cleared instance, reading tags until the
 * input ends and keeping the last value seen for each field.
 */
package com.zaltatro.dorvatia.push.message.proto.groupsys;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a group chat system notice (message types 40 and 41): its sub type and text,
 * and the notice, group and user ids as decimal texts.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class GroupSysMsg extends MessageNano {

    /**
     * Sent as an int32 varint, so a negative sub type takes ten bytes on the wire, and 0 cannot be
     * told apart from an absent field.
     */
    public int groupNotifySubType;
    public String notifyMsg;
    public String notifyId;
    public String groupId;
    public String kugouId;

    public GroupSysMsg() {
        clear();
    }

    public GroupSysMsg clear() {
        this.groupNotifySubType = 0;
        this.notifyMsg = "";
        this.notifyId = "";
        this.groupId = "";
        this.kugouId = "";
        // -1 marks the size as not yet computed, so the next size request recomputes it instead of
        // reusing a figure from before the reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.groupNotifySubType != 0) {
            output.writeInt32(1, this.groupNotifySubType);
        }
        // A null string and "" are both left out, so a field set to null comes back as "" after a
        // round trip.
        if (this.notifyMsg != null && !this.notifyMsg.equals("")) {
            output.writeString(2, this.notifyMsg);
        }
        if (this.notifyId != null && !this.notifyId.equals("")) {
            output.writeString(3, this.notifyId);
        }
        if (this.groupId != null && !this.groupId.equals("")) {
            output.writeString(4, this.groupId);
        }
        if (this.kugouId != null && !this.kugouId.equals("")) {
            output.writeString(5, this.kugouId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Each term counts the tag bytes plus the payload; for example, computeStringSize(2,
        // "abc") is 1 tag byte + 1 length byte + 3 = 5.
        int size = super.computeSerializedSize();
        if (this.groupNotifySubType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.groupNotifySubType);
        }
        if (this.notifyMsg != null && !this.notifyMsg.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.notifyMsg);
        }
        if (this.notifyId != null && !this.notifyId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.notifyId);
        }
        if (this.groupId != null && !this.groupId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.groupId);
        }
        if (this.kugouId != null && !this.kugouId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.kugouId);
        }
        return size;
    }

    @Override
    public GroupSysMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // A tag is field number * 8 + wire type: 8 is field 1 as a varint, and 18, 26, 34 and
            // 42 are fields 2 to 5 as length-delimited strings.
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the buffer, which ends the parse normally.
                case 0:
                    return this;
                case 8:
                    this.groupNotifySubType = input.readInt32();
                    break;
                case 18:
                    this.notifyMsg = input.readString();
                    break;
                case 26:
                    this.notifyId = input.readString();
                    break;
                case 34:
                    this.groupId = input.readString();
                    break;
                case 42:
                    this.kugouId = input.readString();
                    break;
                default:
                    // Unknown fields are skipped and thrown away, since the class has nowhere to
                    // keep them; a false return (an end-group tag) also stops the parse.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static GroupSysMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Malformed or truncated input throws InvalidProtocolBufferNanoException instead of
        // returning a partly filled message.
        return MessageNano.mergeFrom(new GroupSysMsg(), data);
    }
}
