/*
 * Serializes one party of a call record as three fields. It is read and written as a submessage of
 * VoiceCallRecord and can also be parsed on its own through parseFrom. Sizing and writing test the
 * same conditions, so the length prefix the parent writes matches the bytes that follow it.
 */
package com.zaltatro.dorvatia.push.message.proto.voicecall;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One side of a voice call record: the user, the record's text for that user and the user's picture.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class VoiceCallUser extends MessageNano {

    /**
     * Field 1, an int64 varint read under tag 8. Zero is treated as absent.
     */
    public long kugouId;
    public String content;
    public String logo;

    public VoiceCallUser() {
        clear();
    }

    /**
     * Resets the three fields and the cached size. A parent's mergeFrom reuses an existing user,
     * so reset it here when stale values must not carry over.
     */
    public VoiceCallUser clear() {
        this.kugouId = 0L;
        this.content = "";
        this.logo = "";
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.kugouId != 0) {
            output.writeInt64(1, this.kugouId);
        }
        if (this.content != null && !this.content.equals("")) {
            output.writeString(2, this.content);
        }
        if (this.logo != null && !this.logo.equals("")) {
            output.writeString(3, this.logo);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Example: kugouId 1, empty content and logo "x" give 1 + 1 for field 1 and 1 + 1 + 1 for
        // field 3, so 5.
        int size = super.computeSerializedSize();
        if (this.kugouId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.kugouId);
        }
        if (this.content != null && !this.content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
        }
        if (this.logo != null && !this.logo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.logo);
        }
        return size;
    }

    /**
     * When called through the parent's readMessage, the input is limited to this submessage's
     * length. readTag then returns 0 at that boundary and control goes back to the parent.
     */
    @Override
    public VoiceCallUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.kugouId = input.readInt64();
                    break;
                case 18:
                    this.content = input.readString();
                    break;
                case 26:
                    this.logo = input.readString();
                    break;
                default:
                    // Other tags are skipped without being kept. A false return ends the loop
                    // early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static VoiceCallUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VoiceCallUser(), data);
    }
}
