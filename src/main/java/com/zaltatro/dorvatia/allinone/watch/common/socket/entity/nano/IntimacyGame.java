/*
 * Defines the nano-protobuf message IntimacyGameTips. clear() resets every field to its default
 * and marks the cached size stale. writeTo and computeSerializedSize apply the same skip-default
 * checks. mergeFrom reads tags until the input ends, and parseFrom fills a fresh message through
 * MessageNano.mergeFrom, which drives that loop.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the intimacy game (cmd 6010001).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like NotMoneyHeadlineProto.
 * Fields are numbered from 1 in the order IntimacyGameDelegate reads them, and a field at its
 * default value (0, "" or empty) is not written.
 */
public interface IntimacyGame {

    /**
     * A tip of the intimacy game: the assistant's picture, the stars' logos, its time, title and
     * type.
     */
    final class IntimacyGameTips extends MessageNano {

        public String assistantPic;
        /**
         * Repeated field 2. Each element is written as its own entry, and each entry that is read
         * is appended.
         */
        public String[] starLogos;
        public long time;
        public String title;
        public int type;

        /**
         * Calls clear() so a new message starts at the defaults with cachedSize set to -1.
         */
        public IntimacyGameTips() {
            clear();
        }

        public IntimacyGameTips clear() {
            this.assistantPic = "";
            this.starLogos = WireFormatNano.EMPTY_STRING_ARRAY;
            this.time = 0L;
            this.title = "";
            this.type = 0;
            // A value of -1 makes MessageNano recompute the size. An old value would report the
            // size of the earlier contents.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.assistantPic != null && !this.assistantPic.equals("")) {
                output.writeString(1, this.assistantPic);
            }
            // Null elements are skipped, so an array of three logos with one null writes two
            // entries.
            if (this.starLogos != null) {
                for (String element : this.starLogos) {
                    if (element != null) output.writeString(2, element);
                }
            }
            if (this.time != 0) {
                output.writeInt64(3, this.time);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(4, this.title);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            super.writeTo(output);
        }

        /**
         * Keep every condition the same as in writeTo. If one check differs, the size handed to
         * the output buffer won't match the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assistantPic != null && !this.assistantPic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.assistantPic);
            }
            if (this.starLogos != null) {
                for (String element : this.starLogos) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(2, element);
                }
            }
            if (this.time != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.time);
            }
            if (this.title != null && !this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            return size;
        }

        @Override
        public IntimacyGameTips mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number times 8 plus the wire type. For example, 10 =
                    // 1*8+2 is field 1 as length-delimited, and 24 = 3*8+0 is field 3 as a varint.
                    case 10:
                        this.assistantPic = input.readString();
                        break;
                    // Each field-2 entry copies the array into one a slot longer, so three logos
                    // build arrays of 1, 2 and 3 elements.
                    case 18: {
                        String value = input.readString();
                        int length = this.starLogos == null ? 0 : this.starLogos.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.starLogos, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        // New entries are added after any logos already present, because mergeFrom
                        // adds to the message instead of replacing it.
                        this.starLogos = grown;
                        break;
                    }
                    case 24:
                        this.time = input.readInt64();
                        break;
                    case 34:
                        this.title = input.readString();
                        break;
                    case 40:
                        this.type = input.readInt32();
                        break;
                    // Unknown tags are skipped. parseUnknownField returns false on an end-group
                    // tag, and that also ends the parse.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Throws InvalidProtocolBufferNanoException when data is not a valid encoding of this
         * message.
         */
        public static IntimacyGameTips parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IntimacyGameTips(), data);
        }
    }
}
