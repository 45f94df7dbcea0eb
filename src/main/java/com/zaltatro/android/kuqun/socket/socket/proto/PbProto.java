/*
 * Defines the protobuf-nano envelope for an outgoing request body, with six scalar header fields
 * and the body bytes as field 7. writeTo and computeSerializedSize skip the same default values,
 * and mergeFrom maps the matching tags back into the fields.
 */
package com.zaltatro.android.kuqun.socket.socket.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface PbProto {

    /**
     * The envelope of a protobuf request body: status, code, extra, tag, message type, option and
     * the body itself. No schema of this message is in the code, so the plainest protobuf encoding
     * is assumed: the fields are numbered 1..7 in the order they are listed here. Fields holding 0
     * or empty values are left out on write.
     */
    final class PbMessage extends MessageNano {
        /**
         * Int fields default to zero, and zero is what writeTo treats as absent, so a status of 0
         * never reaches the wire.
         */
        public int status;
        public int code;
        /**
         * extra and tag start as "" and must stay non-null when written, because writeTo calls
         * equals on them directly.
         */
        public String extra = "";
        public String tag = "";
        public int type;
        public int option;
        /**
         * Starts as the shared empty array, so the field is not null until a caller sets it; null
         * and empty bodies are both skipped on write.
         */
        public byte[] body = WireFormatNano.EMPTY_BYTES;

        /**
         * Writes the fields in ascending number order with the default checks that
         * computeSerializedSize repeats. For example, status = 3 and type = 4 alone give the bytes
         * 8, 3, 40, 4.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.status != 0) {
                output.writeInt32(1, this.status);
            }
            if (this.code != 0) {
                output.writeInt32(2, this.code);
            }
            if (!this.extra.equals("")) {
                output.writeString(3, this.extra);
            }
            if (!this.tag.equals("")) {
                output.writeString(4, this.tag);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            if (this.option != 0) {
                output.writeInt32(6, this.option);
            }
            if (this.body != null && this.body.length > 0) {
                output.writeBytes(7, this.body);
            }
            super.writeTo(output);
        }

        /** Must mirror writeTo field for field. */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.status != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
            }
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.code);
            }
            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.extra);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.tag);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (this.option != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.option);
            }
            // A 10-byte body adds 1 tag byte, 1 length byte and 10 data bytes.
            if (this.body != null && this.body.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(7, this.body);
            }
            return size;
        }

        /**
         * Fields absent from the input keep their current values, so merge into a fresh instance.
         * Tags follow number << 3 | wire type; for example, body is 7 << 3 | 2 = 58.
         */
        @Override
        public PbMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.status = input.readInt32();
                        break;
                    case 16:
                        this.code = input.readInt32();
                        break;
                    case 26:
                        this.extra = input.readString();
                        break;
                    case 34:
                        this.tag = input.readString();
                        break;
                    case 40:
                        this.type = input.readInt32();
                        break;
                    case 48:
                        this.option = input.readInt32();
                        break;
                    case 58:
                        this.body = input.readBytes();
                        break;
                    default:
                        // Unknown fields are skipped; an end-group tag makes parseUnknownField
                        // return false and stops parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
