/*
 * Content is a protobuf-nano message of three strings that parse reads from bytes and writeTo
 * writes back. The library sizes an output buffer with computeSerializedSize and then fills it
 * with writeTo, so the two methods must skip the same fields.
 */
package com.zaltatro.dorvatia.modul.absdressup.entity.msg;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 装扮资源消息（300114）：资源key对应的下载地址和版本。
 */
public final class DressResourceMsg {

    private DressResourceMsg() {
    }

    /**
     * There is no server schema in the tree: fields are numbered from 1 in the order the
     * callers read them, and a field at its default value is not written.
     */
    public static final class Content extends MessageNano {

        public String url;
        public String key;
        public String version;

        public Content() {
            clear();
        }

        /**
         * Sets every field to its default and returns this, and the constructor calls it, so a new
         * message reads as all empty strings.
         */
        public Content clear() {
            this.url = "";
            this.key = "";
            this.version = "";
            // -1 marks the cached size as stale, so the library computes it again after the fields
            // change.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null and empty are both left out, so a reader cannot tell an empty url from an
            // absent one.
            if (this.url != null && !this.url.equals("")) {
                output.writeString(1, this.url);
            }
            if (this.key != null && !this.key.equals("")) {
                output.writeString(2, this.key);
            }
            if (this.version != null && !this.version.equals("")) {
                output.writeString(3, this.version);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.url != null && !this.url.equals("")) {
                // Must match the writeTo condition above: "abc" at field 1 costs a tag byte, a
                // length byte and 3 bytes of text, 5 in all.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
            }
            if (this.key != null && !this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.key);
            }
            if (this.version != null && !this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.version);
            }
            return size;
        }

        @Override
        public Content mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop with the fields
                // read so far.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A tag is the field number shifted left by 3 plus wire type 2 for strings:
                    // field 1 gives 10, field 2 gives 18 and field 3 gives 26.
                    case 10:
                        this.url = input.readString();
                        break;
                    case 18:
                        this.key = input.readString();
                        break;
                    case 26:
                        this.version = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped, and false comes back only for an end-group
                        // tag, where reading stops.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Returns a new Content, and bytes that cannot be decoded raise
         * InvalidProtocolBufferNanoException.
         */
        public static Content parse(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Content(), data);
        }
    }
}
