/*
 * Holds one chat notice body and converts it to and from protobuf bytes with the nano runtime.
 * parseFrom starts from a cleared instance and hands the bytes to mergeFrom, which reads tag by
 * tag until the input ends. writeTo and computeSerializedSize walk the same five fields in the
 * same order under the same skip rules, so the reported size matches the bytes written. Fields are
 * public and unchecked, and picUrls is the only repeated field.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the intimacy game chat notice (cmd 401401).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface IntiGameChatProto {

    /**
     * The templated text, its pictures and sub text, and the user it is about.
     */
    final class IntiGameChatBody extends MessageNano {

        public String content;
        /**
         * Repeated field 2: each URL is its own length-delimited record, and null entries are
         * dropped on write, so they do not survive a round trip.
         */
        public String[] picUrls;
        public String subContent;
        public long kugouId;
        public int type;

        public IntiGameChatBody() {
            clear();
        }

        /**
         * Resets each field to the value writeTo treats as absent and sets cachedSize to -1, so
         * the next getSerializedSize recomputes instead of reusing a stale size; the constructor
         * calls it so no field starts null.
         */
        public IntiGameChatBody clear() {
            this.content = "";
            this.picUrls = WireFormatNano.EMPTY_STRING_ARRAY;
            this.subContent = "";
            this.kugouId = 0L;
            this.type = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null and empty are both skipped, so a reader gets the cleared default "" for either.
            if (this.content != null && !this.content.equals("")) {
                output.writeString(1, this.content);
            }
            if (this.picUrls != null) {
                for (String element : this.picUrls) {
                    if (element != null) output.writeString(2, element);
                }
            }
            if (this.subContent != null && !this.subContent.equals("")) {
                output.writeString(3, this.subContent);
            }
            if (this.kugouId != 0) {
                output.writeInt64(4, this.kugouId);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must skip exactly what writeTo skips, because a caller that sizes a buffer or length
            // prefix from this value would otherwise get a count that differs from the bytes
            // written.
            int size = super.computeSerializedSize();
            if (this.content != null && !this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.content);
            }
            if (this.picUrls != null) {
                for (String element : this.picUrls) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(2, element);
                }
            }
            if (this.subContent != null && !this.subContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subContent);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.kugouId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            return size;
        }

        @Override
        public IntiGameChatBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag yields 0 at the end of input, which ends the loop; any other tag is the
                // field number shifted left three bits or'd with the wire type, so 10 is field 1
                // length-delimited (1<<3|2) and 40 is field 5 varint (5<<3|0).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A field seen twice is overwritten, so the last occurrence wins.
                        this.content = input.readString();
                        break;
                    // Each record appends one URL: records "a" then "b" grow the array from length
                    // 0 to 1 to 2 in arrival order, and merging into an instance that already
                    // holds URLs appends after them.
                    case 18: {
                        String value = input.readString();
                        int length = this.picUrls == null ? 0 : this.picUrls.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.picUrls, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.picUrls = grown;
                        break;
                    }
                    case 26:
                        this.subContent = input.readString();
                        break;
                    case 32:
                        this.kugouId = input.readInt64();
                        break;
                    case 40:
                        this.type = input.readInt32();
                        break;
                    default:
                        // Unknown fields are skipped and not kept; parseUnknownField returns false
                        // on an end-group tag, which stops with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Truncated or malformed bytes raise InvalidProtocolBufferNanoException rather than
         * yielding a partial body.
         */
        public static IntiGameChatBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new IntiGameChatBody(), data);
        }
    }
}
