/*
 * Four protobuf-nano message classes, each holding one challenge event as public fields and
 * converting it to and from the protobuf wire format by hand. Every class follows one pattern. The
 * constructor calls clear() to set defaults, writeTo and computeSerializedSize test the same
 * conditions field by field, and mergeFrom switches on each wire tag until the input ends. The
 * static parseFrom builds a fresh instance and hands it, with the bytes, to MessageNano.mergeFrom.
 * The classes share no state and need no call order, but writeTo and computeSerializedSize must
 * stay in step whenever a field is added or renumbered.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the room challenge orders (cmds 400401 to 400404).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface ChallengeProto {

    /**
     * A challenge started or ended: the order, the user and anchor, its timing and looks.
     */
    final class ChallengeStartOrEndBody extends MessageNano {

        /**
         * Fields 1 to 15 follow declaration order. clear() sets strings to "" and numbers to 0,
         * and writeTo leaves out any field at that value, so a reader can't tell a 0 or "" that
         * was sent from one that was left out.
         */
        public String orderId;
        public long kugouId;
        public String nickName;
        public String userLogo;
        public long starKugouId;
        public int status;
        public int type;
        public int prepareTimeCount;
        public int playTimeCount;
        public int playType;
        public String title;
        public String remark;
        public int richLevel;
        public int isLight;
        public long userId;

        /**
         * Calling clear() here means no string field starts as null, and cachedSize starts at -1.
         */
        public ChallengeStartOrEndBody() {
            clear();
        }

        /**
         * Resets every field to its default and returns this, so an instance can be reused.
         * mergeFrom only overwrites fields that appear in the input, so without a clear() first,
         * values from an earlier message would survive into the next one.
         */
        public ChallengeStartOrEndBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.nickName = "";
            this.userLogo = "";
            this.starKugouId = 0L;
            this.status = 0;
            this.type = 0;
            this.prepareTimeCount = 0;
            this.playTimeCount = 0;
            this.playType = 0;
            this.title = "";
            this.remark = "";
            this.richLevel = 0;
            this.isLight = 0;
            this.userId = 0L;
            // -1 marks the serialized size as not yet computed, so MessageNano.getSerializedSize
            // recomputes it instead of returning a size from before the reset.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the present fields in ascending field number. MessageNano.toByteArray writes into
         * an array sized by computeSerializedSize, so every test here must match the one there, or
         * a field written here but not counted there runs past the end of that array.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A null string is skipped like "", never dereferenced. A one-character "a" costs 3
            // bytes: tag byte 10, length 1, then the character.
            if (this.orderId != null && !this.orderId.equals("")) {
                output.writeString(1, this.orderId);
            }
            // An int64 goes out as a varint of 7 bits per byte. The value 300 takes two bytes
            // after the tag byte 16, three in all, and a negative value always takes ten.
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(3, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(4, this.userLogo);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(5, this.starKugouId);
            }
            // writeInt32 sign-extends negatives, so a status of -1 costs the tag plus ten bytes,
            // the same as an int64.
            if (this.status != 0) {
                output.writeInt32(6, this.status);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            if (this.prepareTimeCount != 0) {
                output.writeInt32(8, this.prepareTimeCount);
            }
            if (this.playTimeCount != 0) {
                output.writeInt32(9, this.playTimeCount);
            }
            if (this.playType != 0) {
                output.writeInt32(10, this.playType);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(11, this.title);
            }
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(12, this.remark);
            }
            if (this.richLevel != 0) {
                output.writeInt32(13, this.richLevel);
            }
            if (this.isLight != 0) {
                output.writeInt32(14, this.isLight);
            }
            // Field 15 is the highest number whose tag, 120, fits in one byte. A field 16 would
            // need a two-byte tag, which the compute*Size helpers already count.
            if (this.userId != 0) {
                output.writeInt64(15, this.userId);
            }
            // Adds whatever the base class writes; plain MessageNano writes nothing more.
            super.writeTo(output);
        }

        /**
         * Sums what writeTo would emit, under the same tests. Example: orderId "ab" and status 1,
         * with all else default, give (1 tag + 1 length + 2 chars) + (1 tag + 1 value) = 6 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.orderId != null && !this.orderId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.userLogo);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.starKugouId);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.status);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.type);
            }
            if (this.prepareTimeCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.prepareTimeCount);
            }
            if (this.playTimeCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.playTimeCount);
            }
            if (this.playType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.playType);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.title);
            }
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.remark);
            }
            if (this.richLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.richLevel);
            }
            if (this.isLight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.isLight);
            }
            if (this.userId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(15, this.userId);
            }
            return size;
        }

        @Override
        public ChallengeStartOrEndBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Each tag is the field number shifted left three bits, OR'd with the wire type. So 10
            // is field 1 with type 2 (length-delimited), and 16 is field 2 with type 0 (varint).
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is used up, which ends a normal parse.
                    case 0:
                        return this;
                    case 10:
                        this.orderId = input.readString();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 26:
                        this.nickName = input.readString();
                        break;
                    case 34:
                        this.userLogo = input.readString();
                        break;
                    case 40:
                        this.starKugouId = input.readInt64();
                        break;
                    case 48:
                        this.status = input.readInt32();
                        break;
                    case 56:
                        this.type = input.readInt32();
                        break;
                    case 64:
                        this.prepareTimeCount = input.readInt32();
                        break;
                    case 72:
                        this.playTimeCount = input.readInt32();
                        break;
                    case 80:
                        this.playType = input.readInt32();
                        break;
                    case 90:
                        this.title = input.readString();
                        break;
                    case 98:
                        this.remark = input.readString();
                        break;
                    case 104:
                        this.richLevel = input.readInt32();
                        break;
                    case 112:
                        this.isLight = input.readInt32();
                        break;
                    // 120 is 15 << 3 with varint type 0.
                    case 120:
                        this.userId = input.readInt64();
                        break;
                    // Unknown fields are skipped. A known field sent with another wire type, such
                    // as field 2 as a string (tag 18), also lands here and is skipped, so that
                    // field keeps its earlier value. parseUnknownField returns false on an
                    // end-group tag, which stops the parse early.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses the whole array into a new instance, and truncated or malformed bytes raise
         * InvalidProtocolBufferNanoException. If a field appears twice, the later value wins,
         * since each case just assigns.
         */
        public static ChallengeStartOrEndBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChallengeStartOrEndBody(), data);
        }
    }

    /**
     * A challenge order was refunded, with the notices for the user and the anchor.
     */
    final class ChallengeRefundBody extends MessageNano {

        /**
         * Fields 1 to 6. The long that ChallengeStartOrEndBody keeps at field 5 is field 3 here,
         * so the bytes of one body don't map field for field onto the other.
         */
        public String orderId;
        public long kugouId;
        public long starKugouId;
        public int type;
        public String userMsg;
        public String starMsg;

        public ChallengeRefundBody() {
            clear();
        }

        /**
         * Same reset rule as the other bodies: defaults, plus cachedSize -1 so the size is
         * recomputed.
         */
        public ChallengeRefundBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.type = 0;
            this.userMsg = "";
            this.starMsg = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each field is written only when it differs from what clear() sets, so a freshly cleared
         * refund body serializes to zero bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.orderId != null && !this.orderId.equals("")) {
                output.writeString(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            if (this.type != 0) {
                output.writeInt32(4, this.type);
            }
            if (this.userMsg != null && !this.userMsg.equals("")) {
                output.writeString(5, this.userMsg);
            }
            if (this.starMsg != null && !this.starMsg.equals("")) {
                output.writeString(6, this.starMsg);
            }
            super.writeTo(output);
        }

        /**
         * Must test exactly what writeTo tests. With only type set to 2, this returns 2: tag byte
         * 32, then value byte 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.orderId != null && !this.orderId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            }
            if (this.userMsg != null && !this.userMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.userMsg);
            }
            if (this.starMsg != null && !this.starMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.starMsg);
            }
            return size;
        }

        /**
         * Tag 24 is field 3 varint and 32 is field 4 varint. Tags 42 and 50 are fields 5 and 6,
         * length-delimited.
         */
        @Override
        public ChallengeRefundBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.orderId = input.readString();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 32:
                        this.type = input.readInt32();
                        break;
                    case 42:
                        this.userMsg = input.readString();
                        break;
                    case 50:
                        this.starMsg = input.readString();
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
         * An empty array is a valid message and yields an instance holding only defaults.
         */
        public static ChallengeRefundBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChallengeRefundBody(), data);
        }
    }

    /**
     * A challenge order was placed.
     */
    final class ChallengeOrderCreatedBody extends MessageNano {

        /**
         * Fields 1 to 9. coin is the only int64 after field 3, at field 6. title and remark are
         * fields 4 and 5, and timeCount is field 9.
         */
        public String orderId;
        public long kugouId;
        public long starKugouId;
        public String title;
        public String remark;
        public long coin;
        public int richLevel;
        public String nickName;
        public int timeCount;

        public ChallengeOrderCreatedBody() {
            clear();
        }

        public ChallengeOrderCreatedBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.title = "";
            this.remark = "";
            this.coin = 0L;
            this.richLevel = 0;
            this.nickName = "";
            this.timeCount = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.orderId != null && !this.orderId.equals("")) {
                output.writeString(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(4, this.title);
            }
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(5, this.remark);
            }
            // coin is written as a plain int64 varint, not zigzag, so a negative coin takes ten
            // bytes after the tag.
            if (this.coin != 0) {
                output.writeInt64(6, this.coin);
            }
            if (this.richLevel != 0) {
                output.writeInt32(7, this.richLevel);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(8, this.nickName);
            }
            if (this.timeCount != 0) {
                output.writeInt32(9, this.timeCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.orderId != null && !this.orderId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
            }
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.remark);
            }
            if (this.coin != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.coin);
            }
            if (this.richLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.richLevel);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.nickName);
            }
            if (this.timeCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.timeCount);
            }
            return size;
        }

        /**
         * 48 is 6 << 3 for coin, and 66 is 8 << 3 | 2 for nickName, since strings use wire type 2.
         */
        @Override
        public ChallengeOrderCreatedBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.orderId = input.readString();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 34:
                        this.title = input.readString();
                        break;
                    case 42:
                        this.remark = input.readString();
                        break;
                    case 48:
                        this.coin = input.readInt64();
                        break;
                    case 56:
                        this.richLevel = input.readInt32();
                        break;
                    case 66:
                        this.nickName = input.readString();
                        break;
                    case 72:
                        this.timeCount = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChallengeOrderCreatedBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChallengeOrderCreatedBody(), data);
        }
    }

    /**
     * A challenge order was finished.
     */
    final class ChallengeOrderFinishedBody extends MessageNano {

        /**
         * Fields 1 to 6. nickName is field 4 and title is field 5, while ChallengeOrderCreatedBody
         * uses 4 for title, so field numbers must be checked per class, not copied.
         */
        public String orderId;
        public long kugouId;
        public long starKugouId;
        public String nickName;
        public String title;
        public int type;

        public ChallengeOrderFinishedBody() {
            clear();
        }

        public ChallengeOrderFinishedBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.nickName = "";
            this.title = "";
            this.type = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.orderId != null && !this.orderId.equals("")) {
                output.writeString(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(4, this.nickName);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(5, this.title);
            }
            // type sits at field 6 here but at field 4 in the refund body.
            if (this.type != 0) {
                output.writeInt32(6, this.type);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.orderId != null && !this.orderId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.nickName);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.title);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.type);
            }
            return size;
        }

        /**
         * Tag 34 here is field 4 as a string, while field 4 in the refund body is an int32 with
         * tag 32. A refund's type parsed with this class would reach the default branch and be
         * dropped.
         */
        @Override
        public ChallengeOrderFinishedBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.orderId = input.readString();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 34:
                        this.nickName = input.readString();
                        break;
                    case 42:
                        this.title = input.readString();
                        break;
                    case 48:
                        this.type = input.readInt32();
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
         * Builds a new instance on each call, so results never share state.
         */
        public static ChallengeOrderFinishedBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChallengeOrderFinishedBody(), data);
        }
    }
}
