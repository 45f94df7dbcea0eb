/*
 * Holds, as a nested class of an interface, the protobuf-nano type for a picture message with a
 * tap target, so it is reached as PicJumpMessages.PicJumpMsg. Its two string fields are sized,
 * written and read through the MessageNano contract, with the sizing and writing steps kept in
 * step.
 */
package com.zaltatro.dorvatia.push.message.proto.picjump;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the picture-jump chat message.
 */
public interface PicJumpMessages {

    /**
     * Business ext of a picture message that opens a url when tapped (message type 122).
     * There is no server schema in the tree: fields are numbered from 1 in the order the
     * parsers read them, and a field at its default value is not written.
     */
    public static final class PicJumpMsg extends MessageNano {

        /**
         * Field 1, read under tag 10. A null or empty value is not written and decodes back as an
         * empty string.
         */
        public String jumpUrl;
        public String picUrl;

        public PicJumpMsg() {
            clear();
        }

        /**
         * Empties both urls and drops the cached size. Call it before reusing an instance with
         * mergeFrom.
         */
        public PicJumpMsg clear() {
            this.jumpUrl = "";
            this.picUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.jumpUrl != null && !this.jumpUrl.equals("")) {
                output.writeString(1, this.jumpUrl);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                output.writeString(2, this.picUrl);
            }
            super.writeTo(output);
        }

        /**
         * With a 20-character ASCII jumpUrl and an empty picUrl, this returns 1 tag byte + 1
         * length byte + 20 = 22; the picUrl branch adds nothing.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.jumpUrl != null && !this.jumpUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.jumpUrl);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.picUrl);
            }
            return size;
        }

        @Override
        public PicJumpMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag 10 is field 1 and tag 18 is field 2, both length-delimited. A later copy of
                // either field replaces the earlier one.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.jumpUrl = input.readString();
                        break;
                    case 18:
                        this.picUrl = input.readString();
                        break;
                    // Unmatched tags, or the same numbers sent with another wire type, are skipped
                    // and lost. A false result ends the parse early.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static PicJumpMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PicJumpMsg(), data);
        }
    }
}
