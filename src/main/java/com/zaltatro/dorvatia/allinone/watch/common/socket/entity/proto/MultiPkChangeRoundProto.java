/*
 * Holds one round-change notice for a two-sided PK, all seven fields numeric, and converts it to
 * and from protobuf bytes with the nano runtime. parseFrom clears a new instance and hands the
 * bytes to mergeFrom, while writeTo and computeSerializedSize skip zero fields in the same order,
 * so the size matches the output. Zero carries no bytes, so a side's flag or a stay time of 0
 * reads back the same as one never sent.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the multi PK round change (cmd 400701).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface MultiPkChangeRoundProto {

    /**
     * The new round, the red and blue sides' results and how long the tips stay.
     */
    final class MultiPkChangeRoundBody extends MessageNano {

        /**
         * The int32 fields here and the two int64 kid fields are all varints; a negative value of
         * either width takes ten bytes.
         */
        public int currentRound;
        public long redKid;
        public int redWinFlag;
        public long blueKid;
        public int blueWinFlag;
        public int winTipsStayTime;
        public int nextRoundTipsStayTime;

        public MultiPkChangeRoundBody() {
            clear();
        }

        /**
         * All seven fields go to 0 and cachedSize to -1, so a cleared body encodes as zero bytes
         * and its size is recounted on the next query.
         */
        public MultiPkChangeRoundBody clear() {
            this.currentRound = 0;
            this.redKid = 0L;
            this.redWinFlag = 0;
            this.blueKid = 0L;
            this.blueWinFlag = 0;
            this.winTipsStayTime = 0;
            this.nextRoundTipsStayTime = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in number order 1 to 7; for currentRound 3 alone the output is
            // two bytes, tag 8 then value 3.
            if (this.currentRound != 0) {
                output.writeInt32(1, this.currentRound);
            }
            if (this.redKid != 0) {
                output.writeInt64(2, this.redKid);
            }
            if (this.redWinFlag != 0) {
                output.writeInt32(3, this.redWinFlag);
            }
            if (this.blueKid != 0) {
                output.writeInt64(4, this.blueKid);
            }
            if (this.blueWinFlag != 0) {
                output.writeInt32(5, this.blueWinFlag);
            }
            if (this.winTipsStayTime != 0) {
                output.writeInt32(6, this.winTipsStayTime);
            }
            if (this.nextRoundTipsStayTime != 0) {
                output.writeInt32(7, this.nextRoundTipsStayTime);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must skip the same fields as writeTo; with currentRound 3 and redKid 300 this totals
            // 2 + 3 = 5, since 300 needs a two-byte varint.
            if (this.currentRound != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.currentRound);
            }
            if (this.redKid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.redKid);
            }
            if (this.redWinFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.redWinFlag);
            }
            if (this.blueKid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.blueKid);
            }
            if (this.blueWinFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.blueWinFlag);
            }
            if (this.winTipsStayTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.winTipsStayTime);
            }
            if (this.nextRoundTipsStayTime != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.nextRoundTipsStayTime);
            }
            return size;
        }

        @Override
        public MultiPkChangeRoundBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Each varint tag is the field number times eight: 8 is field 1, 16 field 2, up to
                // 56 for field 7; 0 marks the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.currentRound = input.readInt32();
                        break;
                    case 16:
                        // A repeated field overwrites, so the last value for a side wins.
                        this.redKid = input.readInt64();
                        break;
                    case 24:
                        this.redWinFlag = input.readInt32();
                        break;
                    case 32:
                        this.blueKid = input.readInt64();
                        break;
                    case 40:
                        this.blueWinFlag = input.readInt32();
                        break;
                    case 48:
                        this.winTipsStayTime = input.readInt32();
                        break;
                    case 56:
                        this.nextRoundTipsStayTime = input.readInt32();
                        break;
                    default:
                        // Unknown fields, including a known number sent with a different wire
                        // type, are skipped and lost.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Malformed bytes throw InvalidProtocolBufferNanoException rather than returning a partial
         * notice.
         */
        public static MultiPkChangeRoundBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MultiPkChangeRoundBody(), data);
        }
    }
}
