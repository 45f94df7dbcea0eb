/*
 * Holds five protobuf-nano message bodies for the stages of a room dance order, each a flat set of
 * string, int32 and int64 fields with no nested messages or lists. Each body follows one pattern:
 * the constructor calls clear to set the defaults. writeTo and computeSerializedSize test the same
 * fields in the same order, so the size MessageNano caches agrees with the bytes written, and
 * mergeFrom dispatches on the wire tag until the input ends. The bodies do not share one layout:
 * field 1 is a string in the start-or-end and score bodies but an int64 in the other three, so
 * bytes must be parsed with the class of the body that wrote them.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the room dance orders (cmds 400406 to 400410).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface RoomDanceProto {

    /**
     * A room dance started or ended.
     */
    final class RoomDanceStartOrEndBody extends MessageNano {

        /**
         * A string here, while the refund, created and remind-wait bodies carry orderId as a long.
         * It is written under tag 10 (field 1, length-delimited) instead of tag 8.
         */
        public String orderId;
        public long kugouId;
        public String nickName;
        public String userLogo;
        public long starKugouId;
        public int status;
        public int type;
        public String remark;
        public int richLevel;
        public long userId;
        public long rewardCoin;

        public RoomDanceStartOrEndBody() {
            clear();
        }

        public RoomDanceStartOrEndBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.nickName = "";
            this.userLogo = "";
            this.starKugouId = 0L;
            this.status = 0;
            this.type = 0;
            this.remark = "";
            this.richLevel = 0;
            this.userId = 0L;
            this.rewardCoin = 0L;
            // Setting -1 marks the cached size as stale, so getSerializedSize measures again
            // instead of returning a value taken before the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A null or empty string counts as absent and is not written. readString never yields
            // null, so after a round trip a null field reads back as an empty string.
            if (this.orderId != null && !this.orderId.equals("")) {
                output.writeString(1, this.orderId);
            }
            // Zero is the default and is skipped; any other value, negative included, goes out as
            // a varint, and a negative int64 takes ten varint bytes plus the tag byte.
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
            // status and type are int32 and are also skipped at zero, so a receiver cannot tell a
            // status of 0 from one that was never sent.
            if (this.status != 0) {
                output.writeInt32(6, this.status);
            }
            if (this.type != 0) {
                output.writeInt32(7, this.type);
            }
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(8, this.remark);
            }
            if (this.richLevel != 0) {
                output.writeInt32(9, this.richLevel);
            }
            // Fields 10 and 11 still fit a one-byte tag, since tag values below 128 take one
            // varint byte: 11 << 3 is 88.
            if (this.userId != 0) {
                output.writeInt64(10, this.userId);
            }
            if (this.rewardCoin != 0) {
                output.writeInt64(11, this.rewardCoin);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must test the same fields under the same conditions as writeTo.
            // MessageNano.toByteArray sizes its buffer from this total, so a field counted here
            // but not written, or the reverse, leaves the buffer and the bytes out of step.
            int size = super.computeSerializedSize();
            if (this.orderId != null && !this.orderId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.orderId);
            }
            // Example: kugouId 300 needs a two-byte varint and field 2's tag fits in one byte, so
            // this adds 3.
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
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.remark);
            }
            if (this.richLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.richLevel);
            }
            if (this.userId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.userId);
            }
            if (this.rewardCoin != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.rewardCoin);
            }
            return size;
        }

        @Override
        public RoomDanceStartOrEndBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each case value is the field number shifted left three bits, plus the wire type:
                // 16 is field 2 as a varint (2 << 3 | 0), and 26 is field 3 length-delimited (3 <<
                // 3 | 2).
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.orderId = input.readString();
                        break;
                    case 16:
                        // Scalars are assigned, not accumulated, so if a tag repeats in the input
                        // the last value wins.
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
                    // 66 is field 8 length-delimited (8 << 3 | 2); 88 below is field 11 as a
                    // varint (11 << 3 | 0).
                    case 66:
                        this.remark = input.readString();
                        break;
                    case 72:
                        this.richLevel = input.readInt32();
                        break;
                    case 80:
                        this.userId = input.readInt64();
                        break;
                    case 88:
                        this.rewardCoin = input.readInt64();
                        break;
                    // Unknown tags are skipped, including a field 1 sent as an int64 under tag 8,
                    // so orderId then stays empty. parseUnknownField returns false only on an
                    // end-group tag, which ends parsing with the fields read so far.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses into a fresh body, so fields missing from data keep the clear defaults; truncated
         * or malformed bytes raise InvalidProtocolBufferNanoException.
         */
        public static RoomDanceStartOrEndBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomDanceStartOrEndBody(), data);
        }
    }

    /**
     * A room dance order was refunded.
     */
    final class RoomDanceRefundBody extends MessageNano {

        /**
         * A long, unlike the string orderId of the start-or-end and score bodies, so field 1
         * travels as a varint under tag 8.
         */
        public long orderId;
        public long kugouId;
        public long starKugouId;
        public int type;
        public String userMsg;
        public String starMsg;

        public RoomDanceRefundBody() {
            clear();
        }

        public RoomDanceRefundBody clear() {
            this.orderId = 0L;
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.type = 0;
            this.userMsg = "";
            this.starMsg = "";
            // Resets the cached size to -1 so a length measured before the reset is not reused.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending number order, but mergeFrom dispatches per tag and
            // accepts them in any order.
            if (this.orderId != 0) {
                output.writeInt64(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            // type is field 4 as an int32 (tag 32) here, while the created and remind-wait bodies
            // use field 4 for the remark string (tag 34).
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

        @Override
        protected int computeSerializedSize() {
            // Example: orderId 1 adds 2 bytes, the tag byte 8 and a one-byte varint, while orderId
            // -1 adds 11, since a negative int64 varint takes ten bytes.
            int size = super.computeSerializedSize();
            if (this.orderId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.orderId);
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
            // Each string adds its tag byte, a varint length and its UTF-8 bytes, so an empty
            // string would still cost two bytes if counted; the empty check keeps it at zero,
            // matching writeTo.
            if (this.userMsg != null && !this.userMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.userMsg);
            }
            if (this.starMsg != null && !this.starMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.starMsg);
            }
            return size;
        }

        @Override
        public RoomDanceRefundBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8, 16, 24 and 32 are fields 1 to 4 as varints; 42 and 50 are fields 5 and 6 as
                // length-delimited strings.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.orderId = input.readInt64();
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
                    // Any other tag, such as a string orderId under tag 10, is skipped rather than
                    // failing the parse.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Like the other bodies, this starts from a fresh instance, so absent fields stay 0 or
         * empty.
         */
        public static RoomDanceRefundBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomDanceRefundBody(), data);
        }
    }

    /**
     * A room dance order was placed.
     */
    final class RoomDanceCreatedBody extends MessageNano {

        /**
         * Fields 1 to 3 match the refund body, but field 4 here is the remark string, so this
         * parser skips a refund's type under tag 32 as unknown.
         */
        public long orderId;
        public long kugouId;
        public long starKugouId;
        public String remark;
        public long rewardCoin;
        public int richLevel;
        public String nickName;

        public RoomDanceCreatedBody() {
            clear();
        }

        public RoomDanceCreatedBody clear() {
            this.orderId = 0L;
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.remark = "";
            this.rewardCoin = 0L;
            this.richLevel = 0;
            this.nickName = "";
            // -1 forces the next size query to measure the reset fields afresh.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.orderId != 0) {
                output.writeInt64(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(4, this.remark);
            }
            // rewardCoin is field 5 as an int64 and richLevel is field 6 as an int32; both drop
            // out of the bytes at zero.
            if (this.rewardCoin != 0) {
                output.writeInt64(5, this.rewardCoin);
            }
            if (this.richLevel != 0) {
                output.writeInt32(6, this.richLevel);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(7, this.nickName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: a body whose only set field is nickName "ab" measures 4 bytes: tag byte 58,
            // one length byte and two UTF-8 bytes.
            int size = super.computeSerializedSize();
            if (this.orderId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.remark);
            }
            if (this.rewardCoin != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.rewardCoin);
            }
            if (this.richLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.richLevel);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.nickName);
            }
            return size;
        }

        @Override
        public RoomDanceCreatedBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Accepted tags: 8, 16, 24, 40 and 48 are the varint fields 1, 2, 3, 5 and 6; 34
                // and 58 are the strings in fields 4 and 7 (4 << 3 | 2 and 7 << 3 | 2).
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.orderId = input.readInt64();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 34:
                        this.remark = input.readString();
                        break;
                    case 40:
                        this.rewardCoin = input.readInt64();
                        break;
                    case 48:
                        this.richLevel = input.readInt32();
                        break;
                    case 58:
                        this.nickName = input.readString();
                        break;
                    default:
                        // parseUnknownField skips the unknown field and returns true; only an
                        // end-group tag makes it return false and stop the parse early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parsing starts from a cleared body, so bytes carrying only some fields leave the rest at
         * 0 or empty.
         */
        public static RoomDanceCreatedBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomDanceCreatedBody(), data);
        }
    }

    /**
     * The anchor is reminded of a waiting room dance order.
     */
    final class RoomDanceRemindWaitBody extends MessageNano {

        /**
         * Fields 1 to 5 share their numbers and wire types with fields 1 to 5 of the created body.
         * This parser therefore reads the first five fields of created-body bytes and skips
         * richLevel (tag 48) and nickName (tag 58) as unknown.
         */
        public long orderId;
        public long kugouId;
        public long starKugouId;
        public String remark;
        public long rewardCoin;

        public RoomDanceRemindWaitBody() {
            clear();
        }

        public RoomDanceRemindWaitBody clear() {
            this.orderId = 0L;
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.remark = "";
            this.rewardCoin = 0L;
            // Marks the cached serialized size as unknown after the reset.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.orderId != 0) {
                output.writeInt64(1, this.orderId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            // remark is the only string field here; like each string in these bodies, it is
            // skipped when null or empty.
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(4, this.remark);
            }
            if (this.rewardCoin != 0) {
                output.writeInt64(5, this.rewardCoin);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same five fields under the same conditions as writeTo; with every field
            // at its default the total is 0 and writeTo emits no bytes.
            int size = super.computeSerializedSize();
            if (this.orderId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.orderId);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.remark);
            }
            if (this.rewardCoin != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.rewardCoin);
            }
            return size;
        }

        @Override
        public RoomDanceRemindWaitBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags 8, 16, 24 and 40 are the varint fields 1, 2, 3 and 5; 34 is the remark
                // string in field 4.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.orderId = input.readInt64();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 34:
                        this.remark = input.readString();
                        break;
                    case 40:
                        this.rewardCoin = input.readInt64();
                        break;
                    // Unknown tags are skipped; an end-group tag stops the loop.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Wraps mergeFrom on a new instance and raises InvalidProtocolBufferNanoException on
         * malformed input.
         */
        public static RoomDanceRemindWaitBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomDanceRemindWaitBody(), data);
        }
    }

    /**
     * A user scored a room dance.
     */
    final class RoomDanceScoreBody extends MessageNano {

        /**
         * A string, like the start-or-end body's orderId, so field 1 arrives under tag 10, and an
         * int64 orderId under tag 8 is skipped.
         */
        public String orderId;
        public long kugouId;
        public long starKugouId;
        public String nickName;
        /**
         * int32 field 5 under tag 40; a score of 0 is not written, so it reads back the same as a
         * score that was never sent.
         */
        public int score;
        public String remark;

        public RoomDanceScoreBody() {
            clear();
        }

        public RoomDanceScoreBody clear() {
            this.orderId = "";
            this.kugouId = 0L;
            this.starKugouId = 0L;
            this.nickName = "";
            this.score = 0;
            this.remark = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings here sit in fields 1, 4 and 6 and int64 values in fields 2 and 3, so from
            // field 3 on the layout differs from the start-or-end body.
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
            if (this.score != 0) {
                output.writeInt32(5, this.score);
            }
            if (this.remark != null && !this.remark.equals("")) {
                output.writeString(6, this.remark);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: a body with only score 5 set measures 2 bytes, tag byte 40 and the one-byte
            // varint 5.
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
            if (this.score != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.score);
            }
            if (this.remark != null && !this.remark.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.remark);
            }
            return size;
        }

        @Override
        public RoomDanceScoreBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Accepted tags: 10, 34 and 50 are the strings in fields 1, 4 and 6; 16, 24 and 40
                // are the varints in fields 2, 3 and 5.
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
                    case 40:
                        this.score = input.readInt32();
                        break;
                    case 50:
                        this.remark = input.readString();
                        break;
                    // Other tags are skipped; parsing stops early only on an end-group tag.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a new body and merges data into it, so absent fields keep their defaults.
         */
        public static RoomDanceScoreBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomDanceScoreBody(), data);
        }
    }
}
