/*
 * Defines RoomMessage, a nano protobuf message with twelve fields for room messages and ack data.
 * writeTo and computeSerializedSize both skip any field at its default, 0 or an empty string, and
 * must agree field by field so a buffer sized from the computed length is filled exactly.
 * mergeFrom reads tags until the input ends and stores each known field, skipping unknown ones.
 * The constructor calls clear, so every string starts empty rather than null.
 */
package com.zaltatro.android.kuqun.socket.socket.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface RoomProto {


    final class RoomMessage extends MessageNano {

        public int type;
        public int code;
        public long timestamp;
        public String content;
        public String extra;
        public int flags;
        /** The ack fields (AckRequest): command, user, offset, room, message id and repeat flag. */
        public int cmd;
        public long kugouId;
        public String offset;
        public int roomId;
        public String msgId;
        public int rpt;

        /**
         * Resets every field to its protobuf default so the instance can be reused before another
         * merge.
         */
        public RoomMessage clear() {
            this.type = 0;
            this.code = 0;
            this.timestamp = 0L;
            this.content = "";
            this.extra = "";
            this.flags = 0;
            this.cmd = 0;
            this.kugouId = 0L;
            this.offset = "";
            this.roomId = 0;
            this.msgId = "";
            this.rpt = 0;
            // -1 marks the cached size as stale, so the next getSerializedSize call runs
            // computeSerializedSize again.
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }

            if (this.code != 0) {
                output.writeInt32(2, this.code);
            }

            if (this.timestamp != 0L) {
                output.writeInt64(3, this.timestamp);
            }

            // The string fields must not be null: equals is called on them here and in
            // computeSerializedSize, and a null would throw NullPointerException.
            if (!this.content.equals("")) {
                output.writeString(4, this.content);
            }

            if (!this.extra.equals("")) {
                output.writeString(5, this.extra);
            }

            if (this.flags != 0) {
                output.writeInt32(6, this.flags);
            }

            if (this.cmd != 0) {
                output.writeInt32(7, this.cmd);
            }

            if (this.kugouId != 0L) {
                output.writeInt64(8, this.kugouId);
            }

            if (!this.offset.equals("")) {
                output.writeString(9, this.offset);
            }

            if (this.roomId != 0) {
                output.writeInt32(10, this.roomId);
            }

            if (!this.msgId.equals("")) {
                output.writeString(11, this.msgId);
            }

            if (this.rpt != 0) {
                output.writeInt32(12, this.rpt);
            }

            // Writes any unknown-field data kept by the base class after the known fields.
            super.writeTo(output);
        }

        /**
         * Any field check added to writeTo needs the same check here; a mismatch makes the
         * reported size differ from the bytes written.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                // A negative int32 such as a type of -1 is encoded as a ten-byte varint, which
                // computeInt32Size accounts for.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }

            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            }

            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
            }

            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.content);
            }

            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extra);
            }

            if (this.flags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.flags);
            }

            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.cmd);
            }

            if (this.kugouId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.kugouId);
            }

            if (!this.offset.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.offset);
            }

            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.roomId);
            }

            if (!this.msgId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.msgId);
            }

            if (this.rpt != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.rpt);
            }

            return size;
        }

        public RoomProto.RoomMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left by three plus the wire type: 34 is field
                // 4 (4 << 3 = 32) with wire type 2, length-delimited, and 8 is field 1 with wire
                // type 0, varint.
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 means the input is exhausted; the fields read so far are kept.
                    case 0:
                        return this;
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 16:
                        this.code = input.readInt32();
                        break;
                    case 24:
                        this.timestamp = input.readInt64();
                        break;
                    case 34:
                        // A later occurrence of the same field replaces the earlier value.
                        this.content = input.readString();
                        break;
                    case 42:
                        this.extra = input.readString();
                        break;
                    case 48:
                        this.flags = input.readInt32();
                        break;
                    case 56:
                        this.cmd = input.readInt32();
                        break;
                    case 64:
                        this.kugouId = input.readInt64();
                        break;
                    case 74:
                        this.offset = input.readString();
                        break;
                    case 80:
                        this.roomId = input.readInt32();
                        break;
                    case 90:
                        this.msgId = input.readString();
                        break;
                    case 96:
                        this.rpt = input.readInt32();
                        break;
                    // Unknown tags are skipped; parseUnknownField returns false on an end-group
                    // tag, which also ends the merge.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Calling clear here gives the strings their empty default, which writeTo and
         * computeSerializedSize rely on.
         */
        public RoomMessage() {
            this.clear();
        }
    }

}
