/*
 * Holds message info as three int32 fields, a title string and a nested GoToInfo, and converts it
 * to and from the protobuf wire format through the nano runtime; MsgExt nests it as field 5.
 * writeTo emits fields 1 to 5 in order, and computeSerializedSize must mirror its checks because
 * MsgExt writes this size as the length prefix. goToInfo stays null unless field 5 appears in the
 * input.
 */
package com.zaltatro.dorvatia.push.message.proto.msgext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Info part of MsgExt: whether the users follow each other or interacted, and the title and jump
 * target of a card message.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class MsgInfo extends MessageNano {

    /**
     * followOnEach and interactiveTag are int32 varints stored as given; this class does not check
     * their values.
     */
    public int followOnEach;
    public int interactiveTag;
    public String title;
    /**
     * An int32 whose values this class does not interpret; 0 is not written.
     */
    public int goToType;
    public GoToInfo goToInfo;

    public MsgInfo() {
        clear();
    }

    public MsgInfo clear() {
        this.followOnEach = 0;
        this.interactiveTag = 0;
        this.title = "";
        this.goToType = 0;
        this.goToInfo = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.followOnEach != 0) {
            output.writeInt32(1, this.followOnEach);
        }
        if (this.interactiveTag != 0) {
            output.writeInt32(2, this.interactiveTag);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(3, this.title);
        }
        if (this.goToType != 0) {
            output.writeInt32(4, this.goToType);
        }
        // A non-null but empty goToInfo is still written, as tag 42 and a zero length.
        if (this.goToInfo != null) {
            output.writeMessage(5, this.goToInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.followOnEach != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.followOnEach);
        }
        if (this.interactiveTag != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.interactiveTag);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
        }
        if (this.goToType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.goToType);
        }
        if (this.goToInfo != null) {
            // Adds 1 tag byte, the length varint and the GoToInfo's own size; for a GoToInfo
            // holding only goToPage "home", that is 1 + 1 + 6 = 8.
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.goToInfo);
        }
        return size;
    }

    @Override
    public MsgInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        // 8, 16 and 32 are fields 1, 2 and 4 as varints; 26 and 42 are fields 3 and 5 as
        // length-delimited data.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.followOnEach = input.readInt32();
                    break;
                case 16:
                    this.interactiveTag = input.readInt32();
                    break;
                case 26:
                    this.title = input.readString();
                    break;
                case 32:
                    this.goToType = input.readInt32();
                    break;
                case 42:
                    // A repeated field 5 merges into the existing GoToInfo, so a later entry
                    // overwrites only the strings it carries.
                    if (this.goToInfo == null) {
                        this.goToInfo = new GoToInfo();
                    }
                    input.readMessage(this.goToInfo);
                    break;
                default:
                    // Unknown fields are skipped and not kept.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static MsgInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Fields missing from data stay at 0, "" or null.
        return MessageNano.mergeFrom(new MsgInfo(), data);
    }
}
