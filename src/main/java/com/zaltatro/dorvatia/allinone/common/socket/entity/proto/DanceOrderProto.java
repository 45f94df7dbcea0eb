/*
 * Defines three protobuf-nano messages for dance-order notices, all built the same way: clear sets
 * the defaults, writeTo emits fields in number order, computeSerializedSize counts them under
 * identical tests, and parseFrom reads bytes back through mergeFrom. The messages share no state
 * and none contains another, so each body is decoded on its own by its class's parseFrom. Tags in
 * mergeFrom are field number times eight plus wire type, 0 for varints and 2 for strings, so field
 * 2 as a string is tag 18.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the dance orders (cmds 304005, 304008 and 304009).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface DanceOrderProto {

    /**
     * The user who placed a dance reward entered the room.
     */
    final class DanceBossEnterBody extends MessageNano {

        /**
         * Field 1 as a string (tag 10), whereas DanceOrderStatusBody carries its reward id as an
         * int64 varint, so bytes meant for one class do not fill the other's reward id.
         */
        public String rewardId;
        public String userKugouId;

        public DanceBossEnterBody() {
            clear();
        }

        /**
         * Both ids reset to "" rather than null, so code reading a fresh or parsed instance never
         * meets null here.
         */
        public DanceBossEnterBody clear() {
            this.rewardId = "";
            this.userKugouId = "";
            // -1 makes the next size query recompute rather than reuse an old total.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A null id is skipped like an empty one, so a caller may leave either unset.
            if (this.rewardId != null && !this.rewardId.equals("")) {
                output.writeString(1, this.rewardId);
            }
            if (this.userKugouId != null && !this.userKugouId.equals("")) {
                output.writeString(2, this.userKugouId);
            }
            // The MessageNano base adds no bytes here, matching its zero in the size count.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must follow writeTo test for test, since the output buffer is sized from it; for a
            // reward id "12" alone that is tag byte, length byte and two content bytes, 4 in all.
            int size = super.computeSerializedSize();
            if (this.rewardId != null && !this.rewardId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.rewardId);
            }
            if (this.userKugouId != null && !this.userKugouId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userKugouId);
            }
            return size;
        }

        @Override
        public DanceBossEnterBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Loops until readTag yields 0 at end of input; a field seen twice keeps its last
            // value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.rewardId = input.readString();
                        break;
                    case 18:
                        this.userKugouId = input.readString();
                        break;
                    // Unknown tags are stepped over; an end-group tag makes parseUnknownField
                    // return false and ends the read.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Starts from a fresh cleared instance, so no earlier values carry over; bad input raises
         * InvalidProtocolBufferNanoException.
         */
        public static DanceBossEnterBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DanceBossEnterBody(), data);
        }
    }

    /**
     * A dance order changed state.
     */
    final class DanceOrderStatusBody extends MessageNano {

        /**
         * Field 1 as an int32 varint (tag 8); a negative value is sign-extended and takes ten
         * bytes on the wire.
         */
        public int type;
        public String msg;
        /**
         * Field 3 as an int64 varint (tag 24); a string sent under field 3 has tag 26, falls to
         * the default branch and is skipped, leaving 0.
         */
        public long rewardId;

        public DanceOrderStatusBody() {
            clear();
        }

        /**
         * Numbers reset to 0 and msg to "", the values writeTo leaves out.
         */
        public DanceOrderStatusBody clear() {
            this.type = 0;
            this.msg = "";
            this.rewardId = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A type of 0 is never sent, so a reader cannot tell type 0 from a missing type.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.msg != null && !this.msg.equals("")) {
                output.writeString(2, this.msg);
            }
            if (this.rewardId != 0) {
                output.writeInt64(3, this.rewardId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: type 2 and rewardId 300 cost 1 + 1 for the first and 1 + 2 for the second,
            // since 300 needs two varint bytes; 5 in all.
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.msg != null && !this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.msg);
            }
            if (this.rewardId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.rewardId);
            }
            return size;
        }

        @Override
        public DanceOrderStatusBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Same loop as the other bodies: stops at tag 0 and overwrites fields in wire order.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.msg = input.readString();
                        break;
                    case 24:
                        this.rewardId = input.readInt64();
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
         * Parses a complete byte array into a new instance.
         */
        public static DanceOrderStatusBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DanceOrderStatusBody(), data);
        }
    }

    /**
     * A dance started or ended.
     */
    final class DanceStartOrEndBody extends MessageNano {

        /**
         * Fields 1 to 7 in declaration order; the five strings use tags 10, 18, 26, 50 and 58, the
         * two ints tags 32 and 40.
         */
        public String kugouId;
        public String rewardId;
        public String starNickName;
        /**
         * status and type are separate varints; either one left at 0 is absent from the bytes.
         */
        public int status;
        public int type;
        public String userLogo;
        public String userNickName;

        public DanceStartOrEndBody() {
            clear();
        }

        /**
         * Every string resets to "" and both ints to 0, so an instance written right after clear
         * produces zero bytes.
         */
        public DanceStartOrEndBody clear() {
            this.kugouId = "";
            this.rewardId = "";
            this.starNickName = "";
            this.status = 0;
            this.type = 0;
            this.userLogo = "";
            this.userNickName = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes in ascending field order; each string is checked for null before equals so
            // null never throws.
            if (this.kugouId != null && !this.kugouId.equals("")) {
                output.writeString(1, this.kugouId);
            }
            if (this.rewardId != null && !this.rewardId.equals("")) {
                output.writeString(2, this.rewardId);
            }
            if (this.starNickName != null && !this.starNickName.equals("")) {
                output.writeString(3, this.starNickName);
            }
            // A negative status or type is non-zero, so it is sent, as a ten-byte varint.
            if (this.status != 0) {
                output.writeInt32(4, this.status);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(6, this.userLogo);
            }
            if (this.userNickName != null && !this.userNickName.equals("")) {
                output.writeString(7, this.userNickName);
            }
            // The MessageNano base contributes nothing, keeping the output equal to the size
            // count.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field for field; with only status 1 set the total is 2, one tag byte
            // and one value byte.
            int size = super.computeSerializedSize();
            if (this.kugouId != null && !this.kugouId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.kugouId);
            }
            if (this.rewardId != null && !this.rewardId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.rewardId);
            }
            if (this.starNickName != null && !this.starNickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.starNickName);
            }
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.status);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.userLogo);
            }
            if (this.userNickName != null && !this.userNickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.userNickName);
            }
            return size;
        }

        @Override
        public DanceStartOrEndBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until readTag returns 0; values merge over current ones, so a reused instance
            // needs clear first.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.kugouId = input.readString();
                        break;
                    case 18:
                        this.rewardId = input.readString();
                        break;
                    case 26:
                        this.starNickName = input.readString();
                        break;
                    case 32:
                        this.status = input.readInt32();
                        break;
                    case 40:
                        this.type = input.readInt32();
                        break;
                    case 50:
                        this.userLogo = input.readString();
                        break;
                    case 58:
                        this.userNickName = input.readString();
                        break;
                    // Tags with a known field number but a different wire type also land here and
                    // are skipped, leaving that field as it was.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a fresh instance per call; truncated strings or broken varints raise
         * InvalidProtocolBufferNanoException.
         */
        public static DanceStartOrEndBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DanceStartOrEndBody(), data);
        }
    }
}
