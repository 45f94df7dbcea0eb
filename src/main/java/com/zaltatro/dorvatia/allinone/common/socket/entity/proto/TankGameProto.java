/*
 * Defines three protobuf-nano messages for the room socket. TankGameBody is the fifteen-field
 * envelope; it nests a SenderInfoBody at field 10 and a TankDetailBody at field 14. Payload wraps
 * a single byte array. Each class follows the same cycle: clear() sets defaults and marks the size
 * stale, computeSerializedSize counts what writeTo will write, writeTo skips default values, and
 * mergeFrom loops over tags until the input ends, skipping unknown ones. The envelope keeps
 * content as raw bytes and leaves decoding to the caller.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the room socket's common envelope: the command, who sent it to whom,
 * when, and its content (JSON text for contentType 0, a protobuf body for 1).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the code reads them, and a field
 * at its default value (0, "" or empty) is not written.
 */
public interface TankGameProto {

    /**
     * The envelope of a room socket message.
     */
    final class TankGameBody extends MessageNano {

        /**
         * Scalar and byte fields count as absent at 0 or empty, but the two nested messages count
         * as absent only when null, so an empty, non-null senderInfo or risk is still written as a
         * zero-length field.
         */
        public int cmd;
        public int roomId;
        public long senderId;
        public long receiverId;
        public long senderKugouId;
        public long time;
        public long gid;
        public int rpt;
        /**
         * After clear(), both byte arrays hold the shared WireFormatNano.EMPTY_BYTES rather than
         * null.
         */
        public byte[] extByteString;
        public SenderInfoProto.SenderInfoBody senderInfo;
        public int contentType;
        public byte[] content;
        public long receiverKugouId;
        public TankDetailBody risk;
        public int type;

        public TankGameBody() {
            clear();
        }

        public TankGameBody clear() {
            this.cmd = 0;
            this.roomId = 0;
            this.senderId = 0L;
            this.receiverId = 0L;
            this.senderKugouId = 0L;
            this.time = 0L;
            this.gid = 0L;
            this.rpt = 0;
            this.extByteString = WireFormatNano.EMPTY_BYTES;
            // Nested messages start null and are created only when mergeFrom meets their tag.
            this.senderInfo = null;
            this.contentType = 0;
            this.content = WireFormatNano.EMPTY_BYTES;
            this.receiverKugouId = 0L;
            this.risk = null;
            this.type = 0;
            // -1 forces a recount the next time the size is asked for.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.cmd != 0) {
                output.writeInt32(1, this.cmd);
            }
            if (this.roomId != 0) {
                output.writeInt32(2, this.roomId);
            }
            // Ids and time go out as int64 varints and are skipped only at 0, so a negative value
            // is written and costs ten bytes.
            if (this.senderId != 0) {
                output.writeInt64(3, this.senderId);
            }
            if (this.receiverId != 0) {
                output.writeInt64(4, this.receiverId);
            }
            if (this.senderKugouId != 0) {
                output.writeInt64(5, this.senderKugouId);
            }
            if (this.time != 0) {
                output.writeInt64(6, this.time);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.rpt != 0) {
                output.writeInt32(8, this.rpt);
            }
            // A null or zero-length array is left out; when the reader sees no field 12, its
            // content stays the empty default whatever contentType says.
            if (this.extByteString != null && this.extByteString.length > 0) {
                output.writeBytes(9, this.extByteString);
            }
            if (this.senderInfo != null) {
                // writeMessage writes the tag, the nested message's size and then its fields, so
                // the nested class's computeSerializedSize must agree with its writeTo.
                output.writeMessage(10, this.senderInfo);
            }
            if (this.contentType != 0) {
                output.writeInt32(11, this.contentType);
            }
            if (this.content != null && this.content.length > 0) {
                output.writeBytes(12, this.content);
            }
            if (this.receiverKugouId != 0) {
                output.writeInt64(13, this.receiverKugouId);
            }
            if (this.risk != null) {
                output.writeMessage(14, this.risk);
            }
            if (this.type != 0) {
                output.writeInt32(15, this.type);
            }
            // Lets the base class write whatever it adds after the known fields.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums each present field's tag and value bytes; a nested message adds tag, length
            // prefix and body, so a senderInfo holding only svipl = 5 has a 2-byte body and adds 4
            // bytes here.
            int size = super.computeSerializedSize();
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.roomId);
            }
            if (this.senderId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.senderId);
            }
            if (this.receiverId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.receiverId);
            }
            if (this.senderKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.senderKugouId);
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.time);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.rpt != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.rpt);
            }
            if (this.extByteString != null && this.extByteString.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(9, this.extByteString);
            }
            if (this.senderInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, this.senderInfo);
            }
            if (this.contentType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.contentType);
            }
            if (this.content != null && this.content.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(12, this.content);
            }
            if (this.receiverKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.receiverKugouId);
            }
            if (this.risk != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.risk);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.type);
            }
            return size;
        }

        @Override
        public TankGameBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number times 8 plus the wire type: 74 is field 9 as bytes (9
                // × 8 + 2), 82 is field 10 as a nested message, and 120 is field 15 as a varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.cmd = input.readInt32();
                        break;
                    case 16:
                        this.roomId = input.readInt32();
                        break;
                    case 24:
                        this.senderId = input.readInt64();
                        break;
                    case 32:
                        this.receiverId = input.readInt64();
                        break;
                    case 40:
                        this.senderKugouId = input.readInt64();
                        break;
                    case 48:
                        this.time = input.readInt64();
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    case 64:
                        this.rpt = input.readInt32();
                        break;
                    case 74:
                        // readBytes replaces the array, so if field 9 appears twice only the last
                        // value is kept.
                        this.extByteString = input.readBytes();
                        break;
                    case 82:
                        // An existing nested object is reused, so readMessage merges into it: if
                        // field 10 appears twice, the second copy overrides the fields it carries
                        // and fields found only in the first remain.
                        if (this.senderInfo == null) {
                            this.senderInfo = new SenderInfoProto.SenderInfoBody();
                        }
                        input.readMessage(this.senderInfo);
                        break;
                    case 88:
                        this.contentType = input.readInt32();
                        break;
                    case 98:
                        this.content = input.readBytes();
                        break;
                    case 104:
                        this.receiverKugouId = input.readInt64();
                        break;
                    case 114:
                        // risk follows the same create-once, merge-on-repeat rule as senderInfo.
                        if (this.risk == null) {
                            this.risk = new TankDetailBody();
                        }
                        input.readMessage(this.risk);
                        break;
                    case 120:
                        this.type = input.readInt32();
                        break;
                    default:
                        // Unknown fields are skipped; an end-group tag makes parseUnknownField
                        // return false, which ends the parse with what was read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TankGameBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException on malformed bytes; fields absent from the
            // input keep clear()'s defaults.
            return MessageNano.mergeFrom(new TankGameBody(), data);
        }
    }

    /**
     * The risk rating of a message: its level and type and the notice shown for it.
     */
    final class TankDetailBody extends MessageNano {

        /**
         * Fields 1 to 3 on the wire; 0 and an empty or null riskMsg count as absent.
         */
        public int riskLevel;
        public int riskType;
        public String riskMsg;

        public TankDetailBody() {
            clear();
        }

        public TankDetailBody clear() {
            this.riskLevel = 0;
            this.riskType = 0;
            this.riskMsg = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.riskLevel != 0) {
                output.writeInt32(1, this.riskLevel);
            }
            if (this.riskType != 0) {
                output.writeInt32(2, this.riskType);
            }
            // A null or empty riskMsg is left out, so the reader ends up with "" from clear().
            if (this.riskMsg != null && !this.riskMsg.equals("")) {
                output.writeString(3, this.riskMsg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // riskLevel = 2 and riskMsg = "hi" add 2 and 4 bytes for a 6-byte body; inside the
            // envelope as field 14 that becomes 8 bytes (tag, length, body).
            int size = super.computeSerializedSize();
            if (this.riskLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.riskLevel);
            }
            if (this.riskType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.riskType);
            }
            if (this.riskMsg != null && !this.riskMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.riskMsg);
            }
            return size;
        }

        @Override
        public TankDetailBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags 8, 16 and 26 are fields 1 and 2 as varints and field 3 as length-delimited;
                // 0 marks the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.riskLevel = input.readInt32();
                        break;
                    case 16:
                        this.riskType = input.readInt32();
                        break;
                    case 26:
                        this.riskMsg = input.readString();
                        break;
                    default:
                        // An end-group tag stops the parse; any other unknown field is skipped.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TankDetailBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TankDetailBody(), data);
        }
    }

    /**
     * A raw payload that the receiver parses itself.
     */
    final class Payload extends MessageNano {

        /**
         * The single field 1, read back under tag 10 (1 << 3 | 2).
         */
        public byte[] data;

        public Payload() {
            clear();
        }

        public Payload clear() {
            this.data = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty or null data is not written, so a Payload with no data encodes to zero bytes
            // and parses back with data equal to EMPTY_BYTES.
            if (this.data != null && this.data.length > 0) {
                output.writeBytes(1, this.data);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.data != null && this.data.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(1, this.data);
            }
            return size;
        }

        @Override
        public Payload mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.data = input.readBytes();
                        break;
                    default:
                        // An end-group tag stops the parse; any other unknown field is skipped.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static Payload parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a well-formed
            // message.
            return MessageNano.mergeFrom(new Payload(), data);
        }
    }
}
