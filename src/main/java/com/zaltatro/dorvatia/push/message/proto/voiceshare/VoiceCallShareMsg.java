/*
 * Holds the eleven fields of a shared call payload, which are five int32 values, three strings, a
 * duration, a user id and a coin string, and converts them to and from protobuf bytes under the
 * MessageNano contract. computeSerializedSize and writeTo walk the fields in the same ascending
 * order with the same default checks. parseFrom feeds a cleared instance to mergeFrom, which sets
 * one field for each recognized tag and skips the rest.
 */
package com.zaltatro.dorvatia.push.message.proto.voiceshare;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a shared voice-call message (message type 17).
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class VoiceCallShareMsg extends MessageNano {

    public int followOnEach;
    public int interactiveTag;
    public int followOnOther;
    /**
     * Field 4, an int32 varint read under tag 32. Zero is not sent.
     */
    public int subMsgType;
    public int couponType;
    /**
     * Field 6, the first string here, read under tag 50 (6 << 3 | 2).
     */
    public String title;
    public String url;
    public String content;
    /**
     * Field 9, read as int32. A value sent wider than 32 bits keeps only its low 32 bits when
     * decoded.
     */
    public int duration;
    public long kugouId;
    /**
     * Field 11, read under tag 90. It is kept as text, so no numeric check happens when reading or
     * writing it.
     */
    public String coin;

    public VoiceCallShareMsg() {
        clear();
    }

    /**
     * Resets every field and the cached size. mergeFrom overwrites only the fields it meets, so
     * call this first when reusing an instance.
     */
    public VoiceCallShareMsg clear() {
        this.followOnEach = 0;
        this.interactiveTag = 0;
        this.followOnOther = 0;
        this.subMsgType = 0;
        this.couponType = 0;
        this.title = "";
        this.url = "";
        this.content = "";
        this.duration = 0;
        this.kugouId = 0L;
        this.coin = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Fields go out in ascending number. Decoders accept any order, but keeping this order lets
     * writeTo match computeSerializedSize step for step.
     */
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
        if (this.subMsgType != 0) {
            output.writeInt32(4, this.subMsgType);
        }
        if (this.couponType != 0) {
            output.writeInt32(5, this.couponType);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(6, this.title);
        }
        if (this.url != null && !this.url.equals("")) {
            output.writeString(7, this.url);
        }
        if (this.content != null && !this.content.equals("")) {
            output.writeString(8, this.content);
        }
        if (this.duration != 0) {
            output.writeInt32(9, this.duration);
        }
        // Field 10, an int64 varint. A negative id would take ten bytes.
        if (this.kugouId != 0) {
            output.writeInt64(10, this.kugouId);
        }
        if (this.coin != null && !this.coin.equals("")) {
            output.writeString(11, this.coin);
        }
        super.writeTo(output);
    }

    /**
     * Example: subMsgType 3, title "ok", duration 60 and kugouId 1000 give 2 + (1 + 1 + 2) + 2 +
     * (1 + 2) = 11 bytes, because 1000 needs two varint bytes.
     */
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
        if (this.subMsgType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, this.subMsgType);
        }
        if (this.couponType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.couponType);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.title);
        }
        if (this.url != null && !this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.url);
        }
        if (this.content != null && !this.content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.content);
        }
        if (this.duration != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.duration);
        }
        if (this.kugouId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(10, this.kugouId);
        }
        if (this.coin != null && !this.coin.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.coin);
        }
        return size;
    }

    @Override
    public VoiceCallShareMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 50, 58, 66 and 90 are fields 6, 7, 8 and 11 with wire type 2. The rest are
            // varints, each equal to its field number << 3.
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
                case 32:
                    this.subMsgType = input.readInt32();
                    break;
                case 40:
                    this.couponType = input.readInt32();
                    break;
                case 50:
                    this.title = input.readString();
                    break;
                case 58:
                    this.url = input.readString();
                    break;
                case 66:
                    this.content = input.readString();
                    break;
                case 72:
                    this.duration = input.readInt32();
                    break;
                case 80:
                    this.kugouId = input.readInt64();
                    break;
                case 90:
                    this.coin = input.readString();
                    break;
                // Unknown tags, or known numbers with the wrong wire type, are skipped and not
                // kept. A false return stops parsing with the fields read so far.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Parses a complete byte array into a new instance and throws on malformed input.
     */
    public static VoiceCallShareMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VoiceCallShareMsg(), data);
    }
}
