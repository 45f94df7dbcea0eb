/*
 * Holds two small bodies for the lucky number game, each with two numeric fields, and converts
 * them to and from protobuf bytes with the nano runtime. Each class follows the same path:
 * parseFrom clears a new instance and passes the bytes to mergeFrom, while writeTo and
 * computeSerializedSize skip zero fields alike so the size matches the output. The two classes
 * share no state and reuse the same tag numbers for their own fields.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the lucky number game (cmds 400101 and 400102).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface LuckyNumProto {

    /**
     * A user's lucky numbers grew.
     */
    final class LuckyNumBody extends MessageNano {

        /**
         * Written as an int64 varint, so a positive id takes one to nine bytes and a negative one
         * always ten.
         */
        public long kugouId;
        public int addNum;

        public LuckyNumBody() {
            clear();
        }

        /**
         * cachedSize -1 marks the size as unknown so it is recomputed after clear changes the
         * fields.
         */
        public LuckyNumBody clear() {
            this.kugouId = 0L;
            this.addNum = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is not written, so a reader cannot tell a zero id or count from one that was
            // never sent; both come back as 0.
            if (this.kugouId != 0) {
                output.writeInt64(1, this.kugouId);
            }
            if (this.addNum != 0) {
                output.writeInt32(2, this.addNum);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.kugouId);
            }
            if (this.addNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.addNum);
            }
            return size;
        }

        @Override
        public LuckyNumBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (1<<3|0) and 16 is field 2 (2<<3|0); a repeat
                    // of either overwrites the earlier value.
                    case 8:
                        this.kugouId = input.readInt64();
                        break;
                    case 16:
                        // readInt32 keeps the low 32 bits of the varint, so a value sent as a
                        // larger int64 wraps rather than failing.
                        this.addNum = input.readInt32();
                        break;
                    default:
                        // Unknown tags are skipped and lost; an end-group tag ends the parse early
                        // with what was read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static LuckyNumBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LuckyNumBody(), data);
        }
    }

    /**
     * A user triggered the prize of a round.
     */
    final class PrizeTriggerBody extends MessageNano {

        public long kugouId;
        public long roundId;

        public PrizeTriggerBody() {
            clear();
        }

        public PrizeTriggerBody clear() {
            this.kugouId = 0L;
            this.roundId = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Same zero-skip rule as LuckyNumBody: a round id of 0 never reaches the wire and
            // reads back as 0.
            if (this.kugouId != 0) {
                output.writeInt64(1, this.kugouId);
            }
            if (this.roundId != 0) {
                output.writeInt64(2, this.roundId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Base size is 0 for a plain MessageNano, so the total is just the two optional varint
            // fields: for ids 5 and 7 that is 2 + 2 = 4 bytes, one tag byte plus one value byte
            // each.
            int size = super.computeSerializedSize();
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.kugouId);
            }
            if (this.roundId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.roundId);
            }
            return size;
        }

        @Override
        public PrizeTriggerBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.kugouId = input.readInt64();
                        break;
                    case 16:
                        // Same tags as LuckyNumBody, but field 2 here is read as int64, so the two
                        // messages are not interchangeable for values beyond 32 bits.
                        this.roundId = input.readInt64();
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
         * Malformed input throws InvalidProtocolBufferNanoException instead of returning a partial
         * body.
         */
        public static PrizeTriggerBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrizeTriggerBody(), data);
        }
    }
}
