/*
 * Holds a notice payload in 28 public fields and converts it to and from protobuf wire bytes under
 * the protobuf-nano MessageNano contract. Callers fill the fields directly. The library sizes the
 * message with computeSerializedSize and then emits it with writeTo, so both methods must test the
 * same conditions, or the encoded length and the written bytes disagree. Decoding goes through
 * parseFrom, which builds a cleared instance and hands it to mergeFrom; there each wire tag is
 * matched to one field and anything unmatched is skipped. After clear, strings are empty rather
 * than null and numbers are zero.
 */
package com.zaltatro.dorvatia.push.message.proto.notice;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a notice chat message (message type 14): its sub type and type, the two users,
 * the intimacy and friend state, the link-call figures and the text, count, title and url.
 * There is no server schema in the tree: fields are numbered from 1 in the order of
 * NoticeMsgBusinessExt, and a field at its default value is not written.
 */
public final class NoticeMsg extends MessageNano {

    /**
     * Field 1, an int32 varint read under tag 8 (1 << 3 | 0). Zero is the default, so it is never
     * written, and after decoding it cannot be told apart from an absent field.
     */
    public int subType;
    public int type;
    /**
     * Field 3, an int64 varint. A negative value still encodes, but it takes ten bytes on the
     * wire.
     */
    public long fromKugouId;
    /**
     * Field 4, length-delimited, so its tag is 4 << 3 | 2 = 34; the text goes out as UTF-8 bytes
     * after a length prefix.
     */
    public String fromName;
    public String fromLogo;
    public long toKugouId;
    public String toName;
    public String toLogo;
    public int currentLevel;
    public long currentIntimacy;
    public int intimacyPercent;
    public long intimacy;
    public int isFriend;
    public String friendTips;
    public int followType;
    /**
     * Field 16. From here on the field numbers are 16 or more, so each tag is 128 or higher and
     * needs two varint bytes instead of one.
     */
    public int limitType;
    public int connectId;
    /**
     * Field 18, a string read under tag 146 (18 << 3 | 2).
     */
    public String channelId;
    public long linkedTime;
    public long remainTime;
    public long operateTime;
    public long inCome;
    public int fromCommentType;
    public int toCommentType;
    /**
     * Field 25, a string read under tag 202.
     */
    public String content;
    public int num;
    public String title;
    /**
     * Field 28, the highest number here, read under tag 226.
     */
    public String url;

    /**
     * Starts from clear so that every string is empty rather than null and the cached size is
     * marked as not known.
     */
    public NoticeMsg() {
        clear();
    }

    /**
     * Resets every field to its default and returns this. Call it before reusing an instance with
     * mergeFrom, because mergeFrom only overwrites fields that appear in the input; without clear,
     * a field missing from the new bytes keeps its old value.
     */
    public NoticeMsg clear() {
        this.subType = 0;
        this.type = 0;
        this.fromKugouId = 0L;
        this.fromName = "";
        this.fromLogo = "";
        this.toKugouId = 0L;
        this.toName = "";
        this.toLogo = "";
        this.currentLevel = 0;
        this.currentIntimacy = 0L;
        this.intimacyPercent = 0;
        this.intimacy = 0L;
        this.isFriend = 0;
        this.friendTips = "";
        this.followType = 0;
        this.limitType = 0;
        this.connectId = 0;
        this.channelId = "";
        this.linkedTime = 0L;
        this.remainTime = 0L;
        this.operateTime = 0L;
        this.inCome = 0L;
        this.fromCommentType = 0;
        this.toCommentType = 0;
        this.content = "";
        this.num = 0;
        this.title = "";
        this.url = "";
        // -1 marks the serialized size as not yet computed, so the next size request recomputes it
        // from the reset fields instead of using a stale number.
        this.cachedSize = -1;
        return this;
    }

    /**
     * Writes the fields in ascending field number and skips every zero number and every empty or
     * null string, then lets the base class append its part.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.subType != 0) {
            output.writeInt32(1, this.subType);
        }
        if (this.type != 0) {
            output.writeInt32(2, this.type);
        }
        if (this.fromKugouId != 0) {
            output.writeInt64(3, this.fromKugouId);
        }
        // A null string is handled like an empty one and left out, so a caller that assigns null
        // gets an omitted field here and no NullPointerException.
        if (this.fromName != null && !this.fromName.equals("")) {
            output.writeString(4, this.fromName);
        }
        if (this.fromLogo != null && !this.fromLogo.equals("")) {
            output.writeString(5, this.fromLogo);
        }
        if (this.toKugouId != 0) {
            output.writeInt64(6, this.toKugouId);
        }
        if (this.toName != null && !this.toName.equals("")) {
            output.writeString(7, this.toName);
        }
        if (this.toLogo != null && !this.toLogo.equals("")) {
            output.writeString(8, this.toLogo);
        }
        if (this.currentLevel != 0) {
            output.writeInt32(9, this.currentLevel);
        }
        if (this.currentIntimacy != 0) {
            output.writeInt64(10, this.currentIntimacy);
        }
        if (this.intimacyPercent != 0) {
            output.writeInt32(11, this.intimacyPercent);
        }
        if (this.intimacy != 0) {
            output.writeInt64(12, this.intimacy);
        }
        if (this.isFriend != 0) {
            output.writeInt32(13, this.isFriend);
        }
        if (this.friendTips != null && !this.friendTips.equals("")) {
            output.writeString(14, this.friendTips);
        }
        if (this.followType != 0) {
            output.writeInt32(15, this.followType);
        }
        // Field 16 has tag 128, which does not fit in seven bits, so this and every later field
        // costs two tag bytes.
        if (this.limitType != 0) {
            output.writeInt32(16, this.limitType);
        }
        if (this.connectId != 0) {
            output.writeInt32(17, this.connectId);
        }
        if (this.channelId != null && !this.channelId.equals("")) {
            output.writeString(18, this.channelId);
        }
        if (this.linkedTime != 0) {
            output.writeInt64(19, this.linkedTime);
        }
        if (this.remainTime != 0) {
            output.writeInt64(20, this.remainTime);
        }
        if (this.operateTime != 0) {
            output.writeInt64(21, this.operateTime);
        }
        if (this.inCome != 0) {
            output.writeInt64(22, this.inCome);
        }
        if (this.fromCommentType != 0) {
            output.writeInt32(23, this.fromCommentType);
        }
        if (this.toCommentType != 0) {
            output.writeInt32(24, this.toCommentType);
        }
        if (this.content != null && !this.content.equals("")) {
            output.writeString(25, this.content);
        }
        if (this.num != 0) {
            output.writeInt32(26, this.num);
        }
        if (this.title != null && !this.title.equals("")) {
            output.writeString(27, this.title);
        }
        if (this.url != null && !this.url.equals("")) {
            output.writeString(28, this.url);
        }
        super.writeTo(output);
    }

    /**
     * Mirrors writeTo condition for condition. Each compute call adds the varint length of the tag
     * plus the encoded value. For example, fromName "ab" costs 1 tag byte + 1 length byte + 2
     * UTF-8 bytes = 4. A subType of -1 costs 1 + 10 = 11, because int32 varints are sign-extended
     * to 64 bits.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.subType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.subType);
        }
        if (this.type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.type);
        }
        if (this.fromKugouId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.fromKugouId);
        }
        if (this.fromName != null && !this.fromName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.fromName);
        }
        if (this.fromLogo != null && !this.fromLogo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.fromLogo);
        }
        if (this.toKugouId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(6, this.toKugouId);
        }
        if (this.toName != null && !this.toName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.toName);
        }
        if (this.toLogo != null && !this.toLogo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.toLogo);
        }
        if (this.currentLevel != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, this.currentLevel);
        }
        if (this.currentIntimacy != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(10, this.currentIntimacy);
        }
        if (this.intimacyPercent != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, this.intimacyPercent);
        }
        if (this.intimacy != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(12, this.intimacy);
        }
        if (this.isFriend != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(13, this.isFriend);
        }
        if (this.friendTips != null && !this.friendTips.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(14, this.friendTips);
        }
        if (this.followType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(15, this.followType);
        }
        // For limitType 5 this adds 2 tag bytes + 1 value byte = 3.
        if (this.limitType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(16, this.limitType);
        }
        if (this.connectId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(17, this.connectId);
        }
        if (this.channelId != null && !this.channelId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(18, this.channelId);
        }
        if (this.linkedTime != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(19, this.linkedTime);
        }
        if (this.remainTime != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(20, this.remainTime);
        }
        if (this.operateTime != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(21, this.operateTime);
        }
        if (this.inCome != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(22, this.inCome);
        }
        if (this.fromCommentType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(23, this.fromCommentType);
        }
        if (this.toCommentType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(24, this.toCommentType);
        }
        if (this.content != null && !this.content.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(25, this.content);
        }
        if (this.num != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(26, this.num);
        }
        if (this.title != null && !this.title.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(27, this.title);
        }
        if (this.url != null && !this.url.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(28, this.url);
        }
        return size;
    }

    /**
     * Reads tag after tag until readTag returns 0 at the end of the input. Each known tag
     * overwrites its field, so when a field appears twice in the stream the last value wins.
     * Fields absent from the input keep whatever value the instance already held.
     */
    @Override
    public NoticeMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each case value is the field number shifted left three bits plus the wire type,
                // 0 for varints and 2 for strings. So field 4 as a string is 34 and field 26 as a
                // varint is 208.
                case 8:
                    this.subType = input.readInt32();
                    break;
                case 16:
                    this.type = input.readInt32();
                    break;
                case 24:
                    this.fromKugouId = input.readInt64();
                    break;
                case 34:
                    this.fromName = input.readString();
                    break;
                case 42:
                    this.fromLogo = input.readString();
                    break;
                case 48:
                    this.toKugouId = input.readInt64();
                    break;
                case 58:
                    this.toName = input.readString();
                    break;
                case 66:
                    this.toLogo = input.readString();
                    break;
                case 72:
                    this.currentLevel = input.readInt32();
                    break;
                case 80:
                    this.currentIntimacy = input.readInt64();
                    break;
                case 88:
                    this.intimacyPercent = input.readInt32();
                    break;
                case 96:
                    this.intimacy = input.readInt64();
                    break;
                case 104:
                    this.isFriend = input.readInt32();
                    break;
                case 114:
                    this.friendTips = input.readString();
                    break;
                case 120:
                    this.followType = input.readInt32();
                    break;
                // Tag 128 is field 16 as a varint. readTag returns the decoded value, so the
                // two-byte encoding does not show in the case label.
                case 128:
                    this.limitType = input.readInt32();
                    break;
                case 136:
                    this.connectId = input.readInt32();
                    break;
                case 146:
                    this.channelId = input.readString();
                    break;
                case 152:
                    this.linkedTime = input.readInt64();
                    break;
                case 160:
                    this.remainTime = input.readInt64();
                    break;
                case 168:
                    this.operateTime = input.readInt64();
                    break;
                case 176:
                    this.inCome = input.readInt64();
                    break;
                case 184:
                    this.fromCommentType = input.readInt32();
                    break;
                case 192:
                    this.toCommentType = input.readInt32();
                    break;
                case 202:
                    this.content = input.readString();
                    break;
                case 208:
                    this.num = input.readInt32();
                    break;
                case 218:
                    this.title = input.readString();
                    break;
                case 226:
                    this.url = input.readString();
                    break;
                // Any other tag is skipped by parseUnknownField and not kept, so re-encoding drops
                // it; this includes a known field number sent with a different wire type. A false
                // return, as for an end-group tag, stops parsing and returns the fields read so
                // far.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a whole byte array into a fresh instance. Malformed or truncated bytes surface as
     * InvalidProtocolBufferNanoException rather than as a partly filled object.
     */
    public static NoticeMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new NoticeMsg(), data);
    }
}
