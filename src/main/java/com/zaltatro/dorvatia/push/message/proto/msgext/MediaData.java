/*
 * Holds a list of url strings as repeated field 1, and converts it to and from the protobuf wire
 * format through the nano runtime; MsgExt nests it as field 3. Each url goes on the wire as its
 * own field entry, and parsing appends entries in the order they arrive.
 */
package com.zaltatro.dorvatia.push.message.proto.msgext;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Media part of MsgExt: the urls of the uploaded files.
 * There is no server schema in the tree: fields are numbered from 1 in the order the
 * parsers read them, and a field at its default value is not written.
 */
public final class MediaData extends MessageNano {

    /**
     * clear sets this to the library's shared empty array rather than null, so an unused instance
     * iterates as zero urls.
     */
    public String[] urls;

    public MediaData() {
        clear();
    }

    public MediaData clear() {
        this.urls = WireFormatNano.EMPTY_STRING_ARRAY;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Each non-null element is written as a separate field 1 entry in array order, so ["a",
        // null, "b"] writes two entries and parses back as ["a", "b"].
        if (this.urls != null) {
            for (String element : this.urls) {
                if (element != null) output.writeString(1, element);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.urls != null) {
            for (String element : this.urls) {
                // Skips the same null elements as writeTo, so the computed size matches the bytes
                // written.
                if (element != null) size += CodedOutputByteBufferNano.computeStringSize(1, element);
            }
        }
        return size;
    }

    @Override
    public MediaData mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Each tag 10 copies the array into one that is one longer and appends the new
                    // url, so three entries give lengths 1, 2, then 3; because mergeFrom does not
                    // clear, parsing into a used instance adds to the urls it already has.
                    int length = this.urls == null ? 0 : this.urls.length;
                    String[] grown = new String[length + 1];
                    if (length > 0) {
                        System.arraycopy(this.urls, 0, grown, 0, length);
                    }
                    grown[length] = input.readString();
                    this.urls = grown;
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static MediaData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // A fresh instance starts with the empty array, so the result holds only the urls found in
        // data.
        return MessageNano.mergeFrom(new MediaData(), data);
    }
}
