/*
 * Three protobuf-nano message classes for one chat envelope. ChatMsgBody holds the scalar and byte
 * fields and nests a SenderInfoProto.SenderInfoBody, a ChatRiskBody and a ChatSourceBody as fields
 * 11 to 13. Writing walks the envelope's fields in number order and, for each non-null nested
 * body, writes a length prefix from that body's own size and then the body. Reading does the
 * reverse, creating nested bodies on first sight and filling them through
 * CodedInputByteBufferNano.readMessage. Instances share no state, and in each class writeTo and
 * computeSerializedSize must apply the same presence tests.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the chat envelope (cmds 400305 and 400306): as TankGameProto's
 * envelope, plus where the message was sent from.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the code reads them, and a field
 * at its default value (0, "" or empty) is not written.
 */
public interface ChatMsgProto {

    /**
     * The envelope of a chat or gift message relayed from another source.
     */
    final class ChatMsgBody extends MessageNano {

        /**
         * Fields 1 to 15 follow declaration order. Ints and longs default to 0, the two byte
         * arrays to WireFormatNano.EMPTY_BYTES and the three nested bodies to null, and none of
         * these defaults is written.
         */
        public int cmd;
        public int roomId;
        public long senderId;
        public long receiverId;
        public long time;
        public long senderKugouId;
        public long receiverKugouId;
        public long gid;
        public int rpt;
        /**
         * Opaque bytes carried through as they are. readBytes replaces the array; it never
         * appends.
         */
        public byte[] extByteString;
        /**
         * null means absent. A non-null body is written even when all its fields are default.
         */
        public SenderInfoProto.SenderInfoBody senderInfo;
        public ChatRiskBody risk;
        public ChatSourceBody source;
        public int contentType;
        public byte[] content;

        public ChatMsgBody() {
            clear();
        }

        public ChatMsgBody clear() {
            this.cmd = 0;
            this.roomId = 0;
            this.senderId = 0L;
            this.receiverId = 0L;
            this.time = 0L;
            this.senderKugouId = 0L;
            this.receiverKugouId = 0L;
            this.gid = 0L;
            this.rpt = 0;
            // The shared empty array, not null, so length checks work on a freshly cleared object.
            // Since every cleared message holds this same array, it is replaced rather than
            // written into.
            this.extByteString = WireFormatNano.EMPTY_BYTES;
            // Nested bodies start null and are built only when their field is read or assigned.
            this.senderInfo = null;
            this.risk = null;
            this.source = null;
            this.contentType = 0;
            this.content = WireFormatNano.EMPTY_BYTES;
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
            if (this.senderId != 0) {
                output.writeInt64(3, this.senderId);
            }
            if (this.receiverId != 0) {
                output.writeInt64(4, this.receiverId);
            }
            if (this.time != 0) {
                output.writeInt64(5, this.time);
            }
            if (this.senderKugouId != 0) {
                output.writeInt64(6, this.senderKugouId);
            }
            if (this.receiverKugouId != 0) {
                output.writeInt64(7, this.receiverKugouId);
            }
            if (this.gid != 0) {
                output.writeInt64(8, this.gid);
            }
            if (this.rpt != 0) {
                output.writeInt32(9, this.rpt);
            }
            // null and zero-length arrays are both skipped. Five bytes of data cost 1 tag + 1
            // length + 5 = 7.
            if (this.extByteString != null && this.extByteString.length > 0) {
                output.writeBytes(10, this.extByteString);
            }
            // Written whenever non-null, so an all-default body still costs two bytes: tag 90 and
            // length 0.
            if (this.senderInfo != null) {
                output.writeMessage(11, this.senderInfo);
            }
            if (this.risk != null) {
                output.writeMessage(12, this.risk);
            }
            if (this.source != null) {
                output.writeMessage(13, this.source);
            }
            if (this.contentType != 0) {
                output.writeInt32(14, this.contentType);
            }
            if (this.content != null && this.content.length > 0) {
                output.writeBytes(15, this.content);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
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
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.time);
            }
            if (this.senderKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.senderKugouId);
            }
            if (this.receiverKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.receiverKugouId);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.gid);
            }
            if (this.rpt != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.rpt);
            }
            if (this.extByteString != null && this.extByteString.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(10, this.extByteString);
            }
            // computeMessageSize adds the tag, a varint of the nested size and the nested size
            // itself. A risk body holding only riskLevel 2 is 2 bytes, so field 12 costs 1 + 1 + 2
            // = 4.
            if (this.senderInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.senderInfo);
            }
            if (this.risk != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, this.risk);
            }
            if (this.source != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, this.source);
            }
            if (this.contentType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.contentType);
            }
            if (this.content != null && this.content.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(15, this.content);
            }
            return size;
        }

        /**
         * Tags run from 8 to 122. Field n with varint type is n << 3, and with length-delimited
         * type it is n << 3 | 2, so 82 is field 10 and 122 is field 15.
         */
        @Override
        public ChatMsgBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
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
                        this.time = input.readInt64();
                        break;
                    case 48:
                        this.senderKugouId = input.readInt64();
                        break;
                    case 56:
                        this.receiverKugouId = input.readInt64();
                        break;
                    case 64:
                        this.gid = input.readInt64();
                        break;
                    case 72:
                        this.rpt = input.readInt32();
                        break;
                    case 82:
                        this.extByteString = input.readBytes();
                        break;
                    case 90:
                        // Created lazily. If field 11 appears twice, the second copy merges into
                        // the same instance, so fields set by the first survive unless the second
                        // overwrites them.
                        if (this.senderInfo == null) {
                            this.senderInfo = new SenderInfoProto.SenderInfoBody();
                        }
                        input.readMessage(this.senderInfo);
                        break;
                    case 98:
                        if (this.risk == null) {
                            this.risk = new ChatRiskBody();
                        }
                        input.readMessage(this.risk);
                        break;
                    case 106:
                        if (this.source == null) {
                            this.source = new ChatSourceBody();
                        }
                        input.readMessage(this.source);
                        break;
                    case 112:
                        this.contentType = input.readInt32();
                        break;
                    case 122:
                        // The last content field read replaces any earlier one.
                        this.content = input.readBytes();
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
         * Nested bodies found in the data are parsed within this one call.
         */
        public static ChatMsgBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatMsgBody(), data);
        }
    }

    /**
     * The risk rating of a chat message.
     */
    final class ChatRiskBody extends MessageNano {

        /**
         * Fields 1 to 3: riskLevel and riskType are int32 varints, and riskMsg is a string.
         */
        public int riskLevel;
        public int riskType;
        public String riskMsg;

        public ChatRiskBody() {
            clear();
        }

        public ChatRiskBody clear() {
            this.riskLevel = 0;
            this.riskType = 0;
            this.riskMsg = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * A ChatRiskBody with all defaults writes nothing, yet ChatMsgBody still frames it as an
         * empty field 12 when it is non-null.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.riskLevel != 0) {
                output.writeInt32(1, this.riskLevel);
            }
            if (this.riskType != 0) {
                output.writeInt32(2, this.riskType);
            }
            if (this.riskMsg != null && !this.riskMsg.equals("")) {
                output.writeString(3, this.riskMsg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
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

        /**
         * When nested, readMessage limits the input to the body's length before calling here, so
         * readTag returns 0 at the end of the body, not at the end of the envelope.
         */
        @Override
        public ChatRiskBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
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
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChatRiskBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatRiskBody(), data);
        }
    }

    /**
     * Where the message was sent from.
     */
    final class ChatSourceBody extends MessageNano {

        /**
         * Field 1 is an int32, and field 2 is a string.
         */
        public int sourceType;
        public String sourceName;

        public ChatSourceBody() {
            clear();
        }

        public ChatSourceBody clear() {
            this.sourceType = 0;
            this.sourceName = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.sourceType != 0) {
                output.writeInt32(1, this.sourceType);
            }
            if (this.sourceName != null && !this.sourceName.equals("")) {
                output.writeString(2, this.sourceName);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sourceType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.sourceType);
            }
            if (this.sourceName != null && !this.sourceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.sourceName);
            }
            return size;
        }

        @Override
        public ChatSourceBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.sourceType = input.readInt32();
                        break;
                    // 18 is field 2 with wire type 2.
                    case 18:
                        this.sourceName = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ChatSourceBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatSourceBody(), data);
        }
    }
}
