/*
 * Defines one protobuf-nano message for a chat notice, with nine scalar fields and one repeated
 * string list, each encoded under a tag equal to field number times eight plus wire type. Encoding
 * goes through writeTo, and computeSerializedSize predicts its byte count under the same per-field
 * tests. Decoding goes through parseFrom, which runs mergeFrom on a freshly cleared instance until
 * the input runs out. A change to any field number or type has to be made in all three methods, or
 * written and read fields stop lining up.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the common chat notices (cmds 400301 to 400303).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface CommonChatProto {

    /**
     * A templated chat notice with its images and what a click on it does.
     */
    final class CommonChatBody extends MessageNano {

        /**
         * Field numbers follow declaration order, from key as 1 to starName as 10; images is the
         * only field that may occur more than once on the wire.
         */
        public String key;
        public long jumpRoomId;
        public int clickType;
        public String url;
        public boolean useCommonParams;
        public String template;
        /**
         * Repeated field 7: every non-null element is sent as its own tag-58 entry, so {"a", null,
         * "b"} goes out as two entries and comes back as {"a", "b"}.
         */
        public String[] images;
        public long giftId;
        public int colorStyle;
        public String starName;

        public CommonChatBody() {
            clear();
        }

        /**
         * Resets strings to "" rather than null and the list to the shared empty array; the
         * constructor calls it, so a new instance and a cleared one are the same.
         */
        public CommonChatBody clear() {
            this.key = "";
            this.jumpRoomId = 0L;
            this.clickType = 0;
            this.url = "";
            this.useCommonParams = false;
            this.template = "";
            this.images = WireFormatNano.EMPTY_STRING_ARRAY;
            this.giftId = 0L;
            this.colorStyle = 0;
            this.starName = "";
            // -1 marks the serialized size as not yet computed, so the next size query counts
            // afresh instead of reusing a stale total.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings are tested for null before equals, so a caller that sets one to null gets it
            // left out instead of a NullPointerException.
            if (this.key != null && !this.key.equals("")) {
                output.writeString(1, this.key);
            }
            // An int64 goes out as a varint: an id of 1 takes one byte, while any negative id
            // takes the full ten.
            if (this.jumpRoomId != 0) {
                output.writeInt64(2, this.jumpRoomId);
            }
            if (this.clickType != 0) {
                output.writeInt32(3, this.clickType);
            }
            if (this.url != null && !this.url.equals("")) {
                output.writeString(4, this.url);
            }
            // A true flag costs two bytes, tag 40 and the byte 1; false is never sent, and the
            // reader's cleared default stands in for it.
            if (this.useCommonParams) {
                output.writeBool(5, this.useCommonParams);
            }
            if (this.template != null && !this.template.equals("")) {
                output.writeString(6, this.template);
            }
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) output.writeString(7, element);
                }
            }
            if (this.giftId != 0) {
                output.writeInt64(8, this.giftId);
            }
            if (this.colorStyle != 0) {
                output.writeInt32(9, this.colorStyle);
            }
            if (this.starName != null && !this.starName.equals("")) {
                output.writeString(10, this.starName);
            }
            // The MessageNano base writes nothing here and its size counterpart returns 0, so both
            // sides stay equal.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must apply exactly the tests writeTo applies: the output buffer is sized from this
            // total, and a field counted here but not written, or the reverse, makes the write
            // overrun or fall short.
            int size = super.computeSerializedSize();
            if (this.key != null && !this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            }
            if (this.jumpRoomId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.jumpRoomId);
            }
            if (this.clickType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.clickType);
            }
            if (this.url != null && !this.url.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.url);
            }
            if (this.useCommonParams) {
                size += CodedOutputByteBufferNano.computeBoolSize(5, this.useCommonParams);
            }
            if (this.template != null && !this.template.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.template);
            }
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(7, element);
                }
            }
            if (this.giftId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.giftId);
            }
            if (this.colorStyle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.colorStyle);
            }
            if (this.starName != null && !this.starName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.starName);
            }
            return size;
        }

        @Override
        public CommonChatBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tag by tag until readTag returns 0 at end of input; values merge over what is
            // already set, so scalars are overwritten and images grows.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.key = input.readString();
                        break;
                    case 16:
                        this.jumpRoomId = input.readInt64();
                        break;
                    case 24:
                        this.clickType = input.readInt32();
                        break;
                    case 34:
                        this.url = input.readString();
                        break;
                    case 40:
                        this.useCommonParams = input.readBool();
                        break;
                    case 50:
                        this.template = input.readString();
                        break;
                    // Tag 58 is field 7 as a length-delimited entry; each one copies the array
                    // into one a slot longer and puts the new value last, keeping wire order.
                    case 58: {
                        String value = input.readString();
                        int length = this.images == null ? 0 : this.images.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.images, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.images = grown;
                        break;
                    }
                    case 64:
                        this.giftId = input.readInt64();
                        break;
                    case 72:
                        this.colorStyle = input.readInt32();
                        break;
                    case 82:
                        this.starName = input.readString();
                        break;
                    // Any other tag, including a known field number with an unexpected wire type,
                    // is skipped; parseUnknownField returns false on an end-group tag, which ends
                    // this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes a whole byte array into a new instance; truncated or malformed input raises
         * InvalidProtocolBufferNanoException.
         */
        public static CommonChatBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonChatBody(), data);
        }
    }
}
