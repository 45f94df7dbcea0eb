/*
 * Three nano message classes encode and decode the travel gift notice, with TravelSendGiftBody
 * nesting one LinkStyleBody and any number of ContentStyleBody pieces. Decoding starts at a
 * parseFrom, which builds a cleared instance and runs mergeFrom over the tags until the input
 * ends; each nested message is read by readMessage calling the child's own mergeFrom. Encoding
 * goes through MessageNano, which sizes a message with computeSerializedSize and then writes it
 * with writeTo. For that reason each class keeps those two methods in step, field by field.
 * Instances are plain mutable objects with public fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the world travel gift notice (cmds 400307 to 400309).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order TravelSendGiftEntity, LinkStyles and ContentStyle take them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface TravelSendGiftProto {

    /**
     * The notice: its business and key, where a click jumps, its link and text styles, images and extra JSON.
     */
    final class TravelSendGiftBody extends MessageNano {

        public String biz;
        public String key;
        /**
         * Field 3, a varint; a negative value is sign-extended and takes ten bytes, as int32 does
         * in protobuf.
         */
        public int jumpRoomId;
        /**
         * Field 4; null means absent, and it stays null after parsing unless the input holds tag
         * 34.
         */
        public LinkStyleBody linkStyle;
        public int clickType;
        /**
         * Field 6, repeated: each element is its own tag-50 record, written in array order.
         */
        public ContentStyleBody[] contentStyles;
        /**
         * Field 7, repeated strings, each written as its own tag-58 record.
         */
        public String[] images;
        public String extraJson;

        public TravelSendGiftBody() {
            clear();
        }

        /**
         * Empty strings, 0, null and empty arrays are exactly what writeTo leaves out, so a
         * cleared notice serializes to zero bytes; returns this for chaining.
         */
        public TravelSendGiftBody clear() {
            this.biz = "";
            this.key = "";
            this.jumpRoomId = 0;
            this.linkStyle = null;
            this.clickType = 0;
            // A shared zero-length array rather than null, so loops over contentStyles need no
            // null check after clear.
            this.contentStyles = ContentStyleBody.emptyArray();
            this.images = WireFormatNano.EMPTY_STRING_ARRAY;
            this.extraJson = "";
            // -1 marks the size as not yet computed, so MessageNano's getCachedSize recomputes it
            // instead of using a stale value.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each test here must match the one in computeSerializedSize, because the length prefix a
         * parent writes for this message comes from that size, and a mismatch would corrupt every
         * byte after it.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The null test covers callers who assign null to a public field; such a field is
            // skipped, not written.
            if (this.biz != null && !this.biz.equals("")) {
                output.writeString(1, this.biz);
            }
            if (this.key != null && !this.key.equals("")) {
                output.writeString(2, this.key);
            }
            if (this.jumpRoomId != 0) {
                output.writeInt32(3, this.jumpRoomId);
            }
            if (this.linkStyle != null) {
                // The nested message goes out as a length prefix, taken from its cached size,
                // followed by its own writeTo output.
                output.writeMessage(4, this.linkStyle);
            }
            if (this.clickType != 0) {
                output.writeInt32(5, this.clickType);
            }
            if (this.contentStyles != null) {
                for (ContentStyleBody element : this.contentStyles) {
                    // Null elements are skipped, so an array {a, null, b} writes two tag-6
                    // records, a then b.
                    if (element != null) output.writeMessage(6, element);
                }
            }
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) output.writeString(7, element);
                }
            }
            if (this.extraJson != null && !this.extraJson.equals("")) {
                output.writeString(8, this.extraJson);
            }
            super.writeTo(output);
        }

        /**
         * Sums tag, length and payload bytes for exactly the fields writeTo emits; for example biz
         * "ab" costs 1 tag byte + 1 length byte + 2 = 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.biz != null && !this.biz.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.biz);
            }
            if (this.key != null && !this.key.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.key);
            }
            if (this.jumpRoomId != 0) {
                // jumpRoomId 5 adds 2 bytes (tag 24 plus one varint byte), while -1 adds 11.
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.jumpRoomId);
            }
            if (this.linkStyle != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.linkStyle);
            }
            if (this.clickType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.clickType);
            }
            if (this.contentStyles != null) {
                for (ContentStyleBody element : this.contentStyles) {
                    if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(6, element);
                }
            }
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(7, element);
                }
            }
            if (this.extraJson != null && !this.extraJson.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extraJson);
            }
            return size;
        }

        /**
         * Scalar fields are overwritten, so a field seen twice keeps its last value, while
         * repeated fields append to what the instance already holds.
         */
        @Override
        public TravelSendGiftBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left 3 bits ORed with the wire type: 10 =
                // 1<<3|2 is biz as a string, and 24 = 3<<3|0 is jumpRoomId as a varint; readTag
                // returns 0 at the end of input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.biz = input.readString();
                        break;
                    case 18:
                        this.key = input.readString();
                        break;
                    case 24:
                        this.jumpRoomId = input.readInt32();
                        break;
                    case 34:
                        // A second tag-34 record merges into the existing linkStyle instead of
                        // replacing it, so values from the first record stay unless the second
                        // sets them again.
                        if (this.linkStyle == null) {
                            this.linkStyle = new LinkStyleBody();
                        }
                        input.readMessage(this.linkStyle);
                        break;
                    case 40:
                        this.clickType = input.readInt32();
                        break;
                    case 50: {
                        // One tag-50 record is one element: it is parsed into a new object, then
                        // the array is copied into one a slot longer and the element is put last;
                        // with two elements held, a third gives length 3 and lands at index 2.
                        ContentStyleBody value = new ContentStyleBody();
                        input.readMessage(value);
                        // Falls back to 0 when a caller set contentStyles to null, so merging then
                        // starts a fresh array.
                        int length = this.contentStyles == null ? 0 : this.contentStyles.length;
                        ContentStyleBody[] grown = new ContentStyleBody[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.contentStyles, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.contentStyles = grown;
                        break;
                    }
                    case 58: {
                        String value = input.readString();
                        // Same append as for contentStyles, one string per tag-58 record.
                        int length = this.images == null ? 0 : this.images.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.images, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.images = grown;
                        break;
                    }
                    case 66:
                        this.extraJson = input.readString();
                        break;
                    default:
                        // Unknown tags are skipped and not kept, so they are lost on re-encoding;
                        // parseUnknownField returns false only for an end-group tag, which ends
                        // this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Merges the whole array into a new cleared instance; malformed or truncated data throws
         * InvalidProtocolBufferNanoException rather than returning a partial message.
         */
        public static TravelSendGiftBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TravelSendGiftBody(), data);
        }
    }

    /**
     * The style of the notice's link.
     */
    final class LinkStyleBody extends MessageNano {

        public String link;
        public String linkContent;
        /**
         * Field 3, written only when true, so false and absent read the same.
         */
        public boolean bold;
        public String color;
        public int linkType;
        public String bgTopColor;
        public String bgBottomColor;
        /**
         * Field 8, a varint with tag 64 = 8<<3|0.
         */
        public int fontSize;

        public LinkStyleBody() {
            clear();
        }

        /**
         * A cleared style writes nothing, which is why mergeFrom on a missing style leaves these
         * defaults.
         */
        public LinkStyleBody clear() {
            this.link = "";
            this.linkContent = "";
            this.bold = false;
            this.color = "";
            this.linkType = 0;
            this.bgTopColor = "";
            this.bgBottomColor = "";
            this.fontSize = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Same rule as in the notice: each test here mirrors the one in computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.link != null && !this.link.equals("")) {
                output.writeString(1, this.link);
            }
            if (this.linkContent != null && !this.linkContent.equals("")) {
                output.writeString(2, this.linkContent);
            }
            if (this.bold) {
                output.writeBool(3, this.bold);
            }
            if (this.color != null && !this.color.equals("")) {
                output.writeString(4, this.color);
            }
            if (this.linkType != 0) {
                output.writeInt32(5, this.linkType);
            }
            if (this.bgTopColor != null && !this.bgTopColor.equals("")) {
                output.writeString(6, this.bgTopColor);
            }
            if (this.bgBottomColor != null && !this.bgBottomColor.equals("")) {
                output.writeString(7, this.bgBottomColor);
            }
            if (this.fontSize != 0) {
                output.writeInt32(8, this.fontSize);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.link != null && !this.link.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.link);
            }
            if (this.linkContent != null && !this.linkContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.linkContent);
            }
            if (this.bold) {
                // A true bold costs 2 bytes: tag 24 and the value 1.
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.bold);
            }
            if (this.color != null && !this.color.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.color);
            }
            if (this.linkType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.linkType);
            }
            if (this.bgTopColor != null && !this.bgTopColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.bgTopColor);
            }
            if (this.bgBottomColor != null && !this.bgBottomColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.bgBottomColor);
            }
            if (this.fontSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.fontSize);
            }
            return size;
        }

        /**
         * 50 and 58 are fields 6 and 7 as strings (6<<3|2, 7<<3|2), and 64 is field 8 as a varint.
         */
        @Override
        public LinkStyleBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.link = input.readString();
                        break;
                    case 18:
                        this.linkContent = input.readString();
                        break;
                    case 24:
                        this.bold = input.readBool();
                        break;
                    case 34:
                        this.color = input.readString();
                        break;
                    case 40:
                        this.linkType = input.readInt32();
                        break;
                    case 50:
                        this.bgTopColor = input.readString();
                        break;
                    case 58:
                        this.bgBottomColor = input.readString();
                        break;
                    case 64:
                        this.fontSize = input.readInt32();
                        break;
                    default:
                        // Unknown tags are skipped and dropped here too.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a style on its own, outside a notice; each nested style inside a notice is read
         * by TravelSendGiftBody.mergeFrom instead.
         */
        public static LinkStyleBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new LinkStyleBody(), data);
        }
    }

    /**
     * The style of one piece of the notice's text.
     */
    final class ContentStyleBody extends MessageNano {

        /**
         * Field 1, the text of this piece; pieces stay in the notice's array in the order they
         * were received.
         */
        public String content;
        public boolean bold;
        /**
         * Fields 3 and 4 are two separate strings, kept exactly as given.
         */
        public String lightColor;
        public String darkColor;
        public int fontSize;

        public ContentStyleBody() {
            clear();
        }

        public ContentStyleBody clear() {
            this.content = "";
            this.bold = false;
            this.lightColor = "";
            this.darkColor = "";
            this.fontSize = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Volatile, so a thread that sees the non-null reference also sees the finished array.
         */
        private static volatile ContentStyleBody[] _emptyArray;

        /**
         * Double-checked lazy init under the library's shared lock: the fast path reads without
         * locking, and the second check inside the lock keeps one instance when the first callers
         * race.
         */
        public static ContentStyleBody[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ContentStyleBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.content != null && !this.content.equals("")) {
                output.writeString(1, this.content);
            }
            if (this.bold) {
                output.writeBool(2, this.bold);
            }
            if (this.lightColor != null && !this.lightColor.equals("")) {
                output.writeString(3, this.lightColor);
            }
            if (this.darkColor != null && !this.darkColor.equals("")) {
                output.writeString(4, this.darkColor);
            }
            if (this.fontSize != 0) {
                output.writeInt32(5, this.fontSize);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.content != null && !this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.content);
            }
            if (this.bold) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.bold);
            }
            if (this.lightColor != null && !this.lightColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.lightColor);
            }
            if (this.darkColor != null && !this.darkColor.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.darkColor);
            }
            if (this.fontSize != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.fontSize);
            }
            return size;
        }

        @Override
        public ContentStyleBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.content = input.readString();
                        break;
                    // 16 = 2<<3|0: bold is field 2 here but field 3 (tag 24) in LinkStyleBody,
                    // since each class numbers its fields on its own.
                    case 16:
                        this.bold = input.readBool();
                        break;
                    case 26:
                        this.lightColor = input.readString();
                        break;
                    case 34:
                        this.darkColor = input.readString();
                        break;
                    case 40:
                        this.fontSize = input.readInt32();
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
         * Parses a lone piece, with the same exception rule as TravelSendGiftBody.parseFrom.
         */
        public static ContentStyleBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ContentStyleBody(), data);
        }
    }
}
