/*
 * Maps a gift's six fields to and from protobuf bytes using the nano runtime. The constructor
 * calls clear() to set the defaults, and mergeFrom fills fields by tag until the input ends.
 * writeTo and computeSerializedSize emit only fields that differ from their defaults, using
 * identical tests, so the cached size matches the output.
 */
package com.zaltatro.dorvatia.push.message.proto.gift;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a gift chat message (types 11, 12 and 20): the gift's id, name, picture, count
 * and shape, and the id of the send in the gift system.
 * There is no server schema in the tree: fields are numbered from 1 in the order of the
 * business ext they fill, and a field at its default value is not written.
 */
public final class GiftMsg extends MessageNano {

    public long id;
    public String name;
    public String url;
    /**
     * Int32 varint under field 4. A count of 0 is not sent, and a negative count would take ten
     * bytes.
     */
    public int num;
    public String shape;
    /**
     * Int64 varint under field 6, read under tag 48 (6 << 3).
     */
    public long sendGiftGlobalId;

    public GiftMsg() {
        clear();
    }

    public GiftMsg clear() {
        this.id = 0L;
        this.name = "";
        this.url = "";
        this.num = 0;
        this.shape = "";
        this.sendGiftGlobalId = 0L;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Writes the present fields in ascending field number. With id = 1, num = 3 and everything
     * else at its default, the output is the four bytes 8, 1, 32, 3.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.id != 0) {
            output.writeInt64(1, this.id);
        }
        if (this.name != null && !this.name.equals("")) {
            output.writeString(2, this.name);
        }
        if (this.url != null && !this.url.equals("")) {
            output.writeString(3, this.url);
        }
        if (this.num != 0) {
            output.writeInt32(4, this.num);
        }
        if (this.shape != null && !this.shape.equals("")) {
            output.writeString(5, this.shape);
        }
        if (this.sendGiftGlobalId != 0) {
            output.writeInt64(6, this.sendGiftGlobalId);
        }
        super.writeTo(output);
    }

    /**
     * Must test each field exactly as writeTo does. For the example id = 1, num = 3 it returns 4.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.id != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
        }
        if (this.name != null && !this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
        }
        if (this.url != null && !this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
        }
        if (this.num != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.num);
        }
        if (this.shape != null && !this.shape.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.shape);
        }
        if (this.sendGiftGlobalId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.sendGiftGlobalId);
        }
        return size;
    }

    /**
     * Overwrites each recognised field as its tag arrives, so the last occurrence wins. A numeric
     * field sent with a string wire type gets a different tag and goes to the default branch.
     */
    @Override
    public GiftMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.id = input.readInt64();
                    break;
                case 18:
                    this.name = input.readString();
                    break;
                case 26:
                    this.url = input.readString();
                    break;
                case 32:
                    this.num = input.readInt32();
                    break;
                case 42:
                    this.shape = input.readString();
                    break;
                case 48:
                    this.sendGiftGlobalId = input.readInt64();
                    break;
                // Unknown fields are skipped without being kept. A false return, which comes on an
                // end-group tag, ends the message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Parses into a fresh instance, so fields absent from data stay at their defaults.
     */
    public static GiftMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GiftMsg(), data);
    }
}
