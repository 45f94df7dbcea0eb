/*
 * Decodes and encodes the quick clan PK notice as a protobuf-nano message. ClanPkQuickBody carries
 * one id, three times, an int and two vote counts. parseFrom hands a byte array to mergeFrom on a
 * cleared instance, while writeTo and computeSerializedSize produce the reverse, skipping any zero
 * field.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the quick clan PK notice (cmd 302607).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface ClanPkQuickProto {

    /**
     * The anchor's appointed quick PK: its window, the current time, proportion and votes.
     */
    final class ClanPkQuickBody extends MessageNano {

        /**
         * Fields 1 to 7 follow declaration order and are all varints, so each tag is the field
         * number times eight: 8 for starKugouId through 56 for vote.
         */
        public long starKugouId;
        public long appointStartTime;
        public long appointEndTime;
        public long nowTime;
        /**
         * The only int32 field, number 5 with tag 40. A negative value still costs ten varint
         * bytes.
         */
        public int propertion;
        public long appointVote;
        public long vote;

        public ClanPkQuickBody() {
            clear();
        }

        /**
         * Zeroes all seven fields and marks the cached size stale with -1.
         */
        public ClanPkQuickBody clear() {
            this.starKugouId = 0L;
            this.appointStartTime = 0L;
            this.appointEndTime = 0L;
            this.nowTime = 0L;
            this.propertion = 0;
            this.appointVote = 0L;
            this.vote = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero fields are omitted, so a time or vote of 0 looks the same as one the sender
            // never set. For example, a body with only starKugouId 5 is two bytes: 8, then 5.
            if (this.starKugouId != 0) {
                output.writeInt64(1, this.starKugouId);
            }
            if (this.appointStartTime != 0) {
                output.writeInt64(2, this.appointStartTime);
            }
            if (this.appointEndTime != 0) {
                output.writeInt64(3, this.appointEndTime);
            }
            if (this.nowTime != 0) {
                output.writeInt64(4, this.nowTime);
            }
            if (this.propertion != 0) {
                output.writeInt32(5, this.propertion);
            }
            if (this.appointVote != 0) {
                output.writeInt64(6, this.appointVote);
            }
            if (this.vote != 0) {
                output.writeInt64(7, this.vote);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts exactly the fields writeTo emits. For appointStartTime 1000, that is one tag
            // byte plus a two-byte varint.
            int size = super.computeSerializedSize();
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.starKugouId);
            }
            if (this.appointStartTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.appointStartTime);
            }
            if (this.appointEndTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.appointEndTime);
            }
            if (this.nowTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.nowTime);
            }
            if (this.propertion != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.propertion);
            }
            if (this.appointVote != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.appointVote);
            }
            if (this.vote != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.vote);
            }
            return size;
        }

        @Override
        public ClanPkQuickBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Loops until readTag returns 0. A repeated field keeps the last value, and unknown
            // tags are skipped by parseUnknownField, which ends the read early on an end-group
            // tag.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.starKugouId = input.readInt64();
                        break;
                    case 16:
                        this.appointStartTime = input.readInt64();
                        break;
                    case 24:
                        this.appointEndTime = input.readInt64();
                        break;
                    case 32:
                        this.nowTime = input.readInt64();
                        break;
                    case 40:
                        this.propertion = input.readInt32();
                        break;
                    case 48:
                        this.appointVote = input.readInt64();
                        break;
                    case 56:
                        this.vote = input.readInt64();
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
         * Starts from a fresh, cleared instance, so missing fields read as 0. Bad bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static ClanPkQuickBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ClanPkQuickBody(), data);
        }
    }
}
