/*
 * Holds the clan named in a PK comeback notice and converts it to and from protobuf bytes with the
 * nano runtime. parseFrom clears a new instance and passes the bytes to mergeFrom, while writeTo
 * and computeSerializedSize apply the same skip rules so the size matches the output. An id of 0
 * and an empty or null name or logo are never written, and they read back as 0 and "".
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the multi PK comeback notice (cmd 400702).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface MultiPkLoseToWinProto {

    /**
     * The clan that turned the PK around.
     */
    final class MultiPkLoseToWinBody extends MessageNano {

        public long clanId;
        public String clanName;
        public String clanLogo;

        public MultiPkLoseToWinBody() {
            clear();
        }

        /**
         * Resets to the values writeTo skips and sets cachedSize to -1 so the size is recounted on
         * the next query.
         */
        public MultiPkLoseToWinBody clear() {
            this.clanId = 0L;
            this.clanName = "";
            this.clanLogo = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field 1 is an int64 varint and fields 2 and 3 are length-delimited strings, so
            // clanId 1 with clanName "ab" encodes as 2 + 4 = 6 bytes.
            if (this.clanId != 0) {
                output.writeInt64(1, this.clanId);
            }
            if (this.clanName != null && !this.clanName.equals("")) {
                output.writeString(2, this.clanName);
            }
            if (this.clanLogo != null && !this.clanLogo.equals("")) {
                output.writeString(3, this.clanLogo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.clanId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.clanId);
            }
            if (this.clanName != null && !this.clanName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.clanName);
            }
            if (this.clanLogo != null && !this.clanLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.clanLogo);
            }
            return size;
        }

        @Override
        public MultiPkLoseToWinBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (1<<3|0), while 18 and 26 are fields 2 and 3
                    // length-delimited (2<<3|2, 3<<3|2).
                    case 8:
                        this.clanId = input.readInt64();
                        break;
                    case 18:
                        this.clanName = input.readString();
                        break;
                    case 26:
                        this.clanLogo = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped and dropped; an end-group tag stops the parse
                        // with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Malformed bytes throw InvalidProtocolBufferNanoException.
         */
        public static MultiPkLoseToWinBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MultiPkLoseToWinBody(), data);
        }
    }
}
