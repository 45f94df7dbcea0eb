/*
 * Holds the fields of one star AI card notice as plain public fields and converts them to and from
 * protobuf bytes with the nano runtime. The constructor calls clear(), so a new instance starts
 * with every field at its default. mergeFrom reads tags until the input ends and overwrites each
 * field it recognises, and parseFrom runs it on a fresh instance. writeTo and
 * computeSerializedSize test each field with the same condition, so the size the runtime caches
 * matches the bytes written.
 */
package com.zaltatro.dorvatia.push.message.proto.aicard;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a star AI card notice (message type 120).
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parser reads them, and a field at its default value is not written.
 */
public final class StarAICardMsg extends MessageNano {

    /**
     * Encoded as an int64 varint. A reader gets 0 both when the sender set 0 and when the field
     * never arrived, so 0 cannot carry a meaning of its own.
     */
    public long code;
    public String title;
    public String subhead;
    public String msg;
    public String cardSid;
    public String cardSno;
    public String cardName;
    public String cardStarNick;
    /**
     * Encoded as an int32 varint, so a negative level is sign-extended to ten bytes, as the
     * protobuf int32 encoding requires.
     */
    public int cardLevel;
    public String cardLocation;
    public String smallLocation;
    public String middleLocation;
    public String idempotent;
    /**
     * Field 14, read under tag 112, which is 14 << 3 with wire type 0.
     */
    public long roomId;
    public String h5Url;
    /**
     * Field 16 is the first field whose tag needs two varint bytes, because its tag 128 exceeds
     * 127. So countdown = 5 costs 3 bytes: two for the tag and one for the value.
     */
    public int countdown;
    public String buttonText;

    public StarAICardMsg() {
        clear();
    }

    /**
     * Sets strings to "" rather than null, so both the write and the size pass treat them as
     * absent. Sets cachedSize to -1 so the runtime recomputes the size on its next request instead
     * of reusing one from before the reset. Returns this so calls can be chained.
     */
    public StarAICardMsg clear() {
        this.code = 0L;
        this.title = "";
        this.subhead = "";
        this.msg = "";
        this.cardSid = "";
        this.cardSno = "";
        this.cardName = "";
        this.cardStarNick = "";
        this.cardLevel = 0;
        this.cardLocation = "";
        this.smallLocation = "";
        this.middleLocation = "";
        this.idempotent = "";
        this.roomId = 0L;
        this.h5Url = "";
        this.countdown = 0;
        this.buttonText = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Writes each present field in ascending field number. A string is skipped when it is null or
     * empty, so a receiver sees "" in both cases. For title "ab" the output is tag byte 18, length
     * byte 2, then the two characters.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.code != 0) {
            output.writeInt64(1, this.code);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(2, this.title);
        }
        if (this.subhead != null && !this.subhead.equals("")) {
            output.writeString(3, this.subhead);
        }
        if (this.msg != null && !this.msg.equals("")) {
            output.writeString(4, this.msg);
        }
        if (this.cardSid != null && !this.cardSid.equals("")) {
            output.writeString(5, this.cardSid);
        }
        if (this.cardSno != null && !this.cardSno.equals("")) {
            output.writeString(6, this.cardSno);
        }
        if (this.cardName != null && !this.cardName.equals("")) {
            output.writeString(7, this.cardName);
        }
        if (this.cardStarNick != null && !this.cardStarNick.equals("")) {
            output.writeString(8, this.cardStarNick);
        }
        if (this.cardLevel != 0) {
            output.writeInt32(9, this.cardLevel);
        }
        if (this.cardLocation != null && !this.cardLocation.equals("")) {
            output.writeString(10, this.cardLocation);
        }
        if (this.smallLocation != null && !this.smallLocation.equals("")) {
            output.writeString(11, this.smallLocation);
        }
        if (this.middleLocation != null && !this.middleLocation.equals("")) {
            output.writeString(12, this.middleLocation);
        }
        if (this.idempotent != null && !this.idempotent.equals("")) {
            output.writeString(13, this.idempotent);
        }
        if (this.roomId != 0) {
            output.writeInt64(14, this.roomId);
        }
        if (this.h5Url != null && !this.h5Url.equals("")) {
            output.writeString(15, this.h5Url);
        }
        if (this.countdown != 0) {
            output.writeInt32(16, this.countdown);
        }
        if (this.buttonText != null && !this.buttonText.equals("")) {
            output.writeString(17, this.buttonText);
        }
        // Runs after this message's own fields, so anything the base class emits comes last.
        super.writeTo(output);
    }

    /**
     * Adds up the encoded length of exactly the fields writeTo would emit. Any added field or
     * changed check must be made in both methods; otherwise a message embedded in another gets a
     * length prefix that does not match its bytes. For title "ab" this adds 4: one tag byte, one
     * length byte and two UTF-8 bytes.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.code != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.code);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
        }
        if (this.subhead != null && !this.subhead.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.subhead);
        }
        if (this.msg != null && !this.msg.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.msg);
        }
        if (this.cardSid != null && !this.cardSid.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.cardSid);
        }
        if (this.cardSno != null && !this.cardSno.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.cardSno);
        }
        if (this.cardName != null && !this.cardName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.cardName);
        }
        if (this.cardStarNick != null && !this.cardStarNick.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.cardStarNick);
        }
        if (this.cardLevel != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.cardLevel);
        }
        if (this.cardLocation != null && !this.cardLocation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.cardLocation);
        }
        if (this.smallLocation != null && !this.smallLocation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.smallLocation);
        }
        if (this.middleLocation != null && !this.middleLocation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(12, this.middleLocation);
        }
        if (this.idempotent != null && !this.idempotent.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, this.idempotent);
        }
        if (this.roomId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(14, this.roomId);
        }
        if (this.h5Url != null && !this.h5Url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(15, this.h5Url);
        }
        if (this.countdown != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(16, this.countdown);
        }
        if (this.buttonText != null && !this.buttonText.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(17, this.buttonText);
        }
        return size;
    }

    /**
     * Dispatches on the whole tag, which is the field number shifted left three bits plus the wire
     * type. A field that arrives with an unexpected wire type therefore falls to the default
     * branch instead of being misread. Fields absent from the input keep their current values, and
     * a field that appears twice keeps its last value.
     */
    @Override
    public StarAICardMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input, which ends the message.
                case 0:
                    return this;
                // Field 1 with wire type 0 (varint): 1 << 3 | 0 = 8.
                case 8:
                    this.code = input.readInt64();
                    break;
                // Field 2 with wire type 2 (length-delimited): 2 << 3 | 2 = 18. The other string
                // tags follow the same rule, up to 17 << 3 | 2 = 138 for buttonText.
                case 18:
                    this.title = input.readString();
                    break;
                case 26:
                    this.subhead = input.readString();
                    break;
                case 34:
                    this.msg = input.readString();
                    break;
                case 42:
                    this.cardSid = input.readString();
                    break;
                case 50:
                    this.cardSno = input.readString();
                    break;
                case 58:
                    this.cardName = input.readString();
                    break;
                case 66:
                    this.cardStarNick = input.readString();
                    break;
                case 72:
                    this.cardLevel = input.readInt32();
                    break;
                case 82:
                    this.cardLocation = input.readString();
                    break;
                case 90:
                    this.smallLocation = input.readString();
                    break;
                case 98:
                    this.middleLocation = input.readString();
                    break;
                case 106:
                    this.idempotent = input.readString();
                    break;
                case 112:
                    this.roomId = input.readInt64();
                    break;
                case 122:
                    this.h5Url = input.readString();
                    break;
                // Field 16 as a varint: 16 << 3 = 128.
                case 128:
                    this.countdown = input.readInt32();
                    break;
                case 138:
                    this.buttonText = input.readString();
                    break;
                // Skips an unrecognised field and discards its bytes, so writing this instance
                // back does not reproduce it. parseUnknownField returns false on an end-group tag,
                // which also ends this message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Merges into a brand-new instance, so every field missing from data holds its default.
     * Malformed or truncated input surfaces as InvalidProtocolBufferNanoException.
     */
    public static StarAICardMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new StarAICardMsg(), data);
    }
}
