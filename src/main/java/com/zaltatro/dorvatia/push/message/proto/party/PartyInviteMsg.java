/*
 * Carries a six-field party invite payload and moves it between its public fields and protobuf
 * wire bytes under the MessageNano contract. Encoding sizes the message with computeSerializedSize
 * before writeTo emits the same fields, so both must skip the same defaults. Decoding builds a
 * cleared instance in parseFrom and fills it tag by tag in mergeFrom.
 */
package com.zaltatro.dorvatia.push.message.proto.party;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a party room invite (message types 15 and 36): title, room, picture and the
 * follow/interaction flags of the two users.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class PartyInviteMsg extends MessageNano {

    public String title;
    /**
     * Field 2, an int64 varint read under tag 16. A room id of 0 is not sent and reads back as 0.
     */
    public long roomId;
    public String url;
    /**
     * Fields 4 to 6 are plain int32 varints. Nothing here gives meaning to their values, and zero
     * is dropped on write.
     */
    public int followOnEach;
    public int interactiveTag;
    public int followOnOther;

    public PartyInviteMsg() {
        clear();
    }

    /**
     * Restores the defaults and invalidates the cached size. It is needed before reusing an
     * instance with mergeFrom, which overwrites only the fields present in the input.
     */
    public PartyInviteMsg clear() {
        this.title = "";
        this.roomId = 0L;
        this.url = "";
        this.followOnEach = 0;
        this.interactiveTag = 0;
        this.followOnOther = 0;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.title != null && !this.title.equals("")) {
            output.writeString(1, this.title);
        }
        if (this.roomId != 0) {
            output.writeInt64(2, this.roomId);
        }
        if (this.url != null && !this.url.equals("")) {
            output.writeString(3, this.url);
        }
        if (this.followOnEach != 0) {
            output.writeInt32(4, this.followOnEach);
        }
        if (this.interactiveTag != 0) {
            output.writeInt32(5, this.interactiveTag);
        }
        if (this.followOnOther != 0) {
            output.writeInt32(6, this.followOnOther);
        }
        super.writeTo(output);
    }

    /**
     * Example: title "hi" and roomId 300 give 1 + 1 + 2 = 4 bytes for field 1 and 1 + 2 = 3 bytes
     * for field 2, since 300 needs two varint bytes. That is 7 in all.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.roomId);
        }
        if (this.url != null && !this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
        }
        if (this.followOnEach != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.followOnEach);
        }
        if (this.interactiveTag != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.interactiveTag);
        }
        if (this.followOnOther != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.followOnOther);
        }
        return size;
    }

    @Override
    public PartyInviteMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags are field << 3 | wire type, so 10 is field 1 as a string and 16 is field 2 as a
            // varint. A title sent as a varint arrives as tag 8, falls to default and is skipped.
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.title = input.readString();
                    break;
                case 16:
                    this.roomId = input.readInt64();
                    break;
                case 26:
                    this.url = input.readString();
                    break;
                case 32:
                    this.followOnEach = input.readInt32();
                    break;
                case 40:
                    this.interactiveTag = input.readInt32();
                    break;
                case 48:
                    this.followOnOther = input.readInt32();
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
     * Decodes a complete byte array into a new instance. Bad input throws instead of returning a
     * partial message.
     */
    public static PartyInviteMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PartyInviteMsg(), data);
    }
}
