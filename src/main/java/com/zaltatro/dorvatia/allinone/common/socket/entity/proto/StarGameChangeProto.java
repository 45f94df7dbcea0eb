/*
 * Encodes and decodes the four-field game change body: cid, gameId, gameName and kugouId as fields
 * 1 to 4. Each field is written only when it is not at its default, and computeSerializedSize
 * counts exactly the fields writeTo writes. mergeFrom maps each wire tag back to its field and
 * skips unknown ones until the input ends.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the anchor's game change notice (cmd 400601).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface StarGameChangeProto {

    /**
     * The game the anchor switched to.
     */
    final class StarGameChangeBody extends MessageNano {

        /**
         * Callers set these fields directly; 0, "" and a null string all count as absent on the
         * wire.
         */
        public int cid;
        public int gameId;
        public String gameName;
        /**
         * Carried as int64, so values outside the int range survive the round trip.
         */
        public long kugouId;

        public StarGameChangeBody() {
            clear();
        }

        public StarGameChangeBody clear() {
            this.cid = 0;
            this.gameId = 0;
            this.gameName = "";
            this.kugouId = 0L;
            // -1 marks the cached size stale so the next size request recounts it.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.cid != 0) {
                output.writeInt32(1, this.cid);
            }
            if (this.gameId != 0) {
                output.writeInt32(2, this.gameId);
            }
            if (this.gameName != null && !this.gameName.equals("")) {
                output.writeString(3, this.gameName);
            }
            // Only 0 is skipped; a negative id is still written and, as a varint, takes ten bytes.
            if (this.kugouId != 0) {
                output.writeInt64(4, this.kugouId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cid);
            }
            if (this.gameId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.gameId);
            }
            if (this.gameName != null && !this.gameName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.gameName);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.kugouId);
            }
            return size;
        }

        @Override
        public StarGameChangeBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags 8, 16, 26 and 32 are fields 1 to 4 with wire types varint, varint,
                // length-delimited and varint, for example 26 = 3 << 3 | 2; a tag of 0 means the
                // input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.cid = input.readInt32();
                        break;
                    case 16:
                        this.gameId = input.readInt32();
                        break;
                    case 26:
                        this.gameName = input.readString();
                        break;
                    case 32:
                        this.kugouId = input.readInt64();
                        break;
                    default:
                        // Unknown fields are skipped; a false result from parseUnknownField (an
                        // end-group tag) ends the parse and returns what was read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static StarGameChangeBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Fills a fresh body, so any field absent from the bytes keeps clear()'s default.
            return MessageNano.mergeFrom(new StarGameChangeBody(), data);
        }
    }
}
