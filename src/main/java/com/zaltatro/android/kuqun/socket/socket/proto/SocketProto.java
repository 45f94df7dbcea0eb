/*
 * Declares two nano protobuf messages for the socket protocol: KeyValueMessage, a key, value and
 * status triple, and PacketMessage, the packet envelope with a command, a byte body, sequence and
 * timing values, and optional nested DetailMessage and KeyValueMessage parts. Each message writes
 * only non-default fields, computes its size with the same checks, and parses by reading tags
 * until the input ends. PacketMessage.parseFrom is the entry point for raw bytes; nested messages
 * are created when their tag is first seen and filled through readMessage.
 */
package com.zaltatro.android.kuqun.socket.socket.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public interface SocketProto {



    /**
     * Nested in PacketMessage as field 17 and usable on its own; its three fields follow the same
     * default-skipping rules.
     */
    final class KeyValueMessage extends MessageNano {

        public String key;
        public String value;
        public int status;

        /**
         * Sets key and value to empty strings, which writeTo needs because it calls equals on
         * them.
         */
        public KeyValueMessage() {
            this.clear();
        }

        public SocketProto.KeyValueMessage clear() {
            this.key = "";
            this.value = "";
            this.status = 0;
            // Invalidates the cached size so it is recomputed after the reset.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty key is not written, so a reader cannot tell an empty key from an absent
            // one; both parse back as empty.
            if (!this.key.equals("")) {
                output.writeString(1, this.key);
            }

            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }

            // A status of 0 is omitted the same way.
            if (this.status != 0) {
                output.writeInt32(3, this.status);
            }

            // Appends unknown fields kept by the base class.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo; this size becomes the length prefix PacketMessage writes before field
         * 17.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }

            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }

            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.status);
            }

            return size;
        }

        public SocketProto.KeyValueMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags are field << 3 | wire type: 10 is field 1 as a length-delimited string, 18
                // is field 2, and 24 is field 3 as a varint.
                int tag = input.readTag();
                switch (tag) {
                    // 0 signals the end of the input, or the end of the length limit when this
                    // message is read nested inside another.
                    case 0:
                        return this;
                    case 10:
                        this.key = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    case 24:
                        this.status = input.readInt32();
                        break;
                    // Unknown fields are skipped and parsing continues; a false return, for an
                    // end-group tag, stops parsing.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }

    /**
     * Envelope message with 19 fields. Scalars at 0, empty byte arrays and null sub-messages are
     * left out when writing, so an unset field and a zero value look the same to the reader.
     */
    final class PacketMessage extends MessageNano {
        /**
         * A command of 0 is not written, so such a packet carries no field 1.
         */
        public int cmd;
        /**
         * Defaults to the shared EMPTY_BYTES array, and an empty body is not written.
         */
        public byte[] body;
        public int seq;
        public long clientTime;
        public long serverTime;
        public long ackTime;
        public long recvTime;
        public int retryCount;
        public long sessionId;
        public int flagsValue;
        public long ts1;
        public long ts2;
        public long ts3;
        public byte[] extraBytes;
        /**
         * Null until assigned or until field 15 arrives while parsing; writeTo omits it while
         * null.
         */
        public DetailProto.DetailMessage detail;
        /**
         * Held at 0 or 1 by mergeFrom; writeTo omits 0.
         */
        public int encrypted;
        /**
         * Created lazily like detail, for field 17.
         */
        public KeyValueMessage meta;
        /** The room and the receiving user the packet is for (the ack sends them back). */
        public int roomId;
        public long receiverKugouId;

        /**
         * Resets all nineteen fields; detail and meta go back to null, dropping any nested
         * instance.
         */
        public PacketMessage clear() {
            this.cmd = 0;
            // body and extraBytes point at the shared empty array, so the Arrays.equals checks in
            // writeTo treat them as unset.
            this.body = WireFormatNano.EMPTY_BYTES;
            this.seq = 0;
            this.clientTime = 0L;
            this.serverTime = 0L;
            this.ackTime = 0L;
            this.recvTime = 0L;
            this.retryCount = 0;
            this.sessionId = 0L;
            this.flagsValue = 0;
            this.ts1 = 0L;
            this.ts2 = 0L;
            this.ts3 = 0L;
            this.extraBytes = WireFormatNano.EMPTY_BYTES;
            this.detail = null;
            this.encrypted = 0;
            this.meta = null;
            this.roomId = 0;
            this.receiverKugouId = 0L;
            // Marks the cached size stale so it is recomputed.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.cmd != 0) {
                output.writeInt32(1, this.cmd);
            }

            // Compares contents, not references, so any zero-length array counts as empty and is
            // skipped.
            if (!Arrays.equals(this.body, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.body);
            }

            if (this.seq != 0) {
                output.writeInt32(3, this.seq);
            }

            if (this.clientTime != 0L) {
                output.writeInt64(4, this.clientTime);
            }

            if (this.serverTime != 0L) {
                output.writeInt64(5, this.serverTime);
            }

            if (this.ackTime != 0L) {
                output.writeInt64(6, this.ackTime);
            }

            if (this.recvTime != 0L) {
                output.writeInt64(7, this.recvTime);
            }

            if (this.retryCount != 0) {
                output.writeInt32(8, this.retryCount);
            }

            if (this.sessionId != 0L) {
                output.writeInt64(9, this.sessionId);
            }

            if (this.flagsValue != 0) {
                output.writeInt32(10, this.flagsValue);
            }

            if (this.ts1 != 0L) {
                output.writeInt64(11, this.ts1);
            }

            if (this.ts2 != 0L) {
                output.writeInt64(12, this.ts2);
            }

            if (this.ts3 != 0L) {
                output.writeInt64(13, this.ts3);
            }

            if (!Arrays.equals(this.extraBytes, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(14, this.extraBytes);
            }

            if (this.detail != null) {
                // Written with a length prefix taken from the nested message's computed size.
                output.writeMessage(15, this.detail);
            }

            if (this.encrypted != 0) {
                output.writeInt32(16, this.encrypted);
            }

            if (this.meta != null) {
                output.writeMessage(17, this.meta);
            }

            if (this.roomId != 0) {
                output.writeInt32(18, this.roomId);
            }

            if (this.receiverKugouId != 0L) {
                output.writeInt64(19, this.receiverKugouId);
            }

            // Appends unknown fields kept by the base class last.
            super.writeTo(output);
        }

        /**
         * Every check here matches one in writeTo; changing one without the other makes the size
         * disagree with the written bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
            }

            if (!Arrays.equals(this.body, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.body);
            }

            if (this.seq != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.seq);
            }

            if (this.clientTime != 0L) {
                // An int64 takes one to ten bytes by magnitude; a value near 1.7 × 10^12, about 41
                // bits, needs six bytes at seven bits each.
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.clientTime);
            }

            if (this.serverTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.serverTime);
            }

            if (this.ackTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.ackTime);
            }

            if (this.recvTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7,this.recvTime);
            }

            if (this.retryCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.retryCount);
            }

            if (this.sessionId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.sessionId);
            }

            if (this.flagsValue != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.flagsValue);
            }

            if (this.ts1 != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.ts1);
            }

            if (this.ts2 != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.ts2);
            }

            if (this.ts3 != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(13,this.ts3);
            }

            if (!Arrays.equals(this.extraBytes, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(14, this.extraBytes);
            }

            if (this.detail != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.detail);
            }

            if (this.encrypted != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.encrypted);
            }

            if (this.meta != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, this.meta);
            }

            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.roomId);
            }

            if (this.receiverKugouId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(19, this.receiverKugouId);
            }

            return size;
        }

        public PacketMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags follow field << 3 | wire type: 18 is field 2 as length-delimited bytes, 122
                // is field 15 (15 << 3 = 120, plus 2), and 152 is field 19 as a varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.cmd = input.readInt32();
                        break;
                    case 18:
                        // Replaces the previous body rather than appending to it.
                        this.body = input.readBytes();
                        break;
                    case 24:
                        this.seq = input.readInt32();
                        break;
                    case 32:
                        this.clientTime = input.readInt64();
                        break;
                    case 40:
                        this.serverTime = input.readInt64();
                        break;
                    case 48:
                        this.ackTime = input.readInt64();
                        break;
                    case 56:
                        this.recvTime = input.readInt64();
                        break;
                    case 64:
                        this.retryCount = input.readInt32();
                        break;
                    case 72:
                        this.sessionId = input.readInt64();
                        break;
                    case 80:
                        this.flagsValue = input.readInt32();
                        break;
                    case 88:
                        this.ts1 = input.readInt64();
                        break;
                    case 96:
                        this.ts2 = input.readInt64();
                        break;
                    case 104:
                        this.ts3 = input.readInt64();
                        break;
                    case 114:
                        this.extraBytes = input.readBytes();
                        break;
                    case 122:
                        // Reuses an existing detail, so a second field 15 in the same input merges
                        // into the first instead of replacing it.
                        if (this.detail == null) {
                            this.detail = new DetailProto.DetailMessage();
                        }

                        input.readMessage(this.detail);
                        break;
                    // Field 16 is above 15, so its tag 128 is a two-byte varint (0x80 0x01)
                    // instead of a single byte.
                    case 128:
                        int v1 = input.readInt32();
                        // Only 0 and 1 are stored; any other number is read and discarded, leaving
                        // encrypted at its previous value, which is 0 after clear.
                        switch (v1) {
                            case 0:
                            case 1:
                                this.encrypted = v1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 138:
                        // Created lazily like detail, so repeated field 17 data merges into one
                        // KeyValueMessage.
                        if (this.meta == null) {
                            this.meta = new KeyValueMessage();
                        }

                        input.readMessage(this.meta);
                        break;
                    // 144 is field 18 as a varint.
                    case 144:
                        this.roomId = input.readInt32();
                        break;
                    case 152:
                        this.receiverKugouId = input.readInt64();
                        break;
                    default:
                        // Unknown tags are skipped and parsing continues; an end-group tag makes
                        // parseUnknownField return false and ends the merge.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Parses a complete byte array into a new packet; malformed data throws
         * InvalidProtocolBufferNanoException.
         */
        public static PacketMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PacketMessage(), data);
        }

        /**
         * Starts from clear(), so the byte fields hold EMPTY_BYTES and the nested messages are
         * null.
         */
        public PacketMessage() {
            this.clear();
        }
    }
}
