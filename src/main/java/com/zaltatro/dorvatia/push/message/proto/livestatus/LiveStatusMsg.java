/*
 * Holds one live-start notice as three strings and a 64-bit room number, and converts it to and
 * from the protobuf wire format through the nano runtime. computeSerializedSize and writeTo share
 * the same skip rules, so an empty or null string and a zero room are neither counted nor written.
 * parseFrom fills a fresh instance through mergeFrom, which keeps the last value seen for each
 * field.
 */
package com.zaltatro.dorvatia.push.message.proto.livestatus;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a star's live-start notice (message types 38 and 44): the star (decimal text),
 * the room, the text and the picture.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class LiveStatusMsg extends MessageNano {

    public String starKugouId;
    /**
     * An int64 varint; since 0 is not written, a room number of 0 cannot be told apart from a
     * missing one.
     */
    public long roomId;
    public String desc;
    public String imgUrl;

    public LiveStatusMsg() {
        clear();
    }

    public LiveStatusMsg clear() {
        this.starKugouId = "";
        this.roomId = 0L;
        this.desc = "";
        this.imgUrl = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.starKugouId != null && !this.starKugouId.equals("")) {
            output.writeString(1, this.starKugouId);
        }
        // The room is field 2, written between the first and third strings, so the output stays in
        // ascending field order.
        if (this.roomId != 0) {
            output.writeInt64(2, this.roomId);
        }
        if (this.desc != null && !this.desc.equals("")) {
            output.writeString(3, this.desc);
        }
        if (this.imgUrl != null && !this.imgUrl.equals("")) {
            output.writeString(4, this.imgUrl);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.starKugouId != null && !this.starKugouId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.starKugouId);
        }
        if (this.roomId != 0) {
            // For example, a room of 300 costs 1 tag byte + 2 varint bytes = 3.
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.roomId);
        }
        if (this.desc != null && !this.desc.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.desc);
        }
        if (this.imgUrl != null && !this.imgUrl.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.imgUrl);
        }
        return size;
    }

    @Override
    public LiveStatusMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // 16 is field 2 * 8 + 0, the varint room number; 10, 26 and 34 are fields 1, 3 and 4
            // as length-delimited strings.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.starKugouId = input.readString();
                    break;
                case 16:
                    this.roomId = input.readInt64();
                    break;
                case 26:
                    this.desc = input.readString();
                    break;
                case 34:
                    this.imgUrl = input.readString();
                    break;
                default:
                    // Skipped fields are dropped, so re-serializing a parsed message writes only
                    // the four known fields.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static LiveStatusMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Throws InvalidProtocolBufferNanoException on malformed or truncated data.
        return MessageNano.mergeFrom(new LiveStatusMsg(), data);
    }
}
