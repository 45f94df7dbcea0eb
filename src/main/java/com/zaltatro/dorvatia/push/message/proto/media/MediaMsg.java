/*
 * Holds the file part of a media chat message as two strings, two int32 fields and a 64-bit
 * duration, and converts it to and from the protobuf wire format through the nano runtime. writeTo
 * emits fields 1 to 5 in ascending order, and computeSerializedSize must apply identical checks
 * because the serialized buffer is sized from it. parseFrom decodes into a fresh instance through
 * mergeFrom, so fields missing from the input stay at "" or 0.
 */
package com.zaltatro.dorvatia.push.message.proto.media;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a media chat message (text 0, image 1, video 2, voice 4, card 5): the uploaded
 * file and thumbnail names, the size and the duration.
 * There is no server schema in the tree: fields are numbered from 1 in the order of the
 * business ext they fill, and a field at its default value is not written.
 */
public final class MediaMsg extends MessageNano {

    public String cloudFileName;
    public String thumbnail;
    /**
     * w and h are int32 varints that are written only when nonzero; a negative value takes ten
     * varint bytes.
     */
    public int w;
    public int h;
    /**
     * An int64 varint, kept as a raw number without any unit conversion in this class.
     */
    public long duration;

    public MediaMsg() {
        clear();
    }

    public MediaMsg clear() {
        this.cloudFileName = "";
        this.thumbnail = "";
        this.w = 0;
        this.h = 0;
        this.duration = 0L;
        // -1 marks the size as not yet computed, so it is recomputed after a reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.cloudFileName != null && !this.cloudFileName.equals("")) {
            output.writeString(1, this.cloudFileName);
        }
        if (this.thumbnail != null && !this.thumbnail.equals("")) {
            output.writeString(2, this.thumbnail);
        }
        // For example, w = 640 is written as tag byte 24 followed by two varint bytes, which is
        // the 3 bytes computeInt32Size(3, 640) returns.
        if (this.w != 0) {
            output.writeInt32(3, this.w);
        }
        if (this.h != 0) {
            output.writeInt32(4, this.h);
        }
        if (this.duration != 0) {
            output.writeInt64(5, this.duration);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each term must mirror the matching check in writeTo; otherwise the computed size and the
        // bytes actually written disagree.
        if (this.cloudFileName != null && !this.cloudFileName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.cloudFileName);
        }
        if (this.thumbnail != null && !this.thumbnail.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.thumbnail);
        }
        if (this.w != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, this.w);
        }
        if (this.h != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.h);
        }
        if (this.duration != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(5, this.duration);
        }
        return size;
    }

    @Override
    public MediaMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // 24, 32 and 40 are fields 3, 4 and 5 as varints (number * 8 + 0); 10 and 18 are the
            // two strings.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.cloudFileName = input.readString();
                    break;
                case 18:
                    this.thumbnail = input.readString();
                    break;
                case 24:
                    this.w = input.readInt32();
                    break;
                case 32:
                    this.h = input.readInt32();
                    break;
                case 40:
                    this.duration = input.readInt64();
                    break;
                default:
                    // Unknown tags are skipped and lost, and an end-group tag ends the parse.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static MediaMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // Malformed data throws InvalidProtocolBufferNanoException rather than giving back a
        // partial message.
        return MessageNano.mergeFrom(new MediaMsg(), data);
    }
}
