/*
 * Encodes and decodes a call record that nests two VoiceCallUser messages beside three int32
 * values. The users go out as length-delimited submessages whose length comes from their own size
 * computation, so computeSerializedSize here drives each user's sizing as well as this record's.
 * mergeFrom creates a user object only when that user's tag appears, so a missing side stays null.
 */
package com.zaltatro.dorvatia.push.message.proto.voicecall;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a voice call record (message type 18): the follow/interaction flags and the
 * calling and called user.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class VoiceCallRecord extends MessageNano {

    public int followOnEach;
    public int interactiveTag;
    public int followOnOther;
    /**
     * Field 4. Null means absent and is not written, unlike the string fields, which default to
     * empty.
     */
    public VoiceCallUser fromUser;
    public VoiceCallUser toUser;

    public VoiceCallRecord() {
        clear();
    }

    public VoiceCallRecord clear() {
        this.followOnEach = 0;
        this.interactiveTag = 0;
        this.followOnOther = 0;
        // Nulling the users makes the next mergeFrom build fresh VoiceCallUser objects instead of
        // merging into the previous ones.
        this.fromUser = null;
        this.toUser = null;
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
        if (this.followOnOther != 0) {
            output.writeInt32(3, this.followOnOther);
        }
        // A non-null user with all default fields is still written, as a tag and a zero length. It
        // decodes as a non-null user, not as null.
        if (this.fromUser != null) {
            output.writeMessage(4, this.fromUser);
        }
        if (this.toUser != null) {
            output.writeMessage(5, this.toUser);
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
        if (this.followOnOther != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.followOnOther);
        }
        // Adds the tag, a length varint and the nested size. A user holding only kugouId 1 has a
        // nested size of 2, so this adds 1 + 1 + 2 = 4.
        if (this.fromUser != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.fromUser);
        }
        if (this.toUser != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(5, this.toUser);
        }
        return size;
    }

    @Override
    public VoiceCallRecord mergeFrom(CodedInputByteBufferNano input) throws IOException {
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
                case 24:
                    this.followOnOther = input.readInt32();
                    break;
                // Tag 34 is field 4, length-delimited. readMessage merges into an existing user,
                // so if field 4 appears twice, the fields present in the second copy overwrite the
                // first and the others stay.
                case 34:
                    if (this.fromUser == null) {
                        this.fromUser = new VoiceCallUser();
                    }
                    input.readMessage(this.fromUser);
                    break;
                case 42:
                    if (this.toUser == null) {
                        this.toUser = new VoiceCallUser();
                    }
                    input.readMessage(this.toUser);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Parses a whole array into a new record whose users are null unless their tags occur.
     */
    public static VoiceCallRecord parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VoiceCallRecord(), data);
    }
}
