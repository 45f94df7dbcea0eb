/*
 * Encodes and decodes a headline message and the text-style message it nests, using the nano
 * protobuf library. Each class has the same cycle: clear() sets defaults, writeTo and
 * computeSerializedSize apply the same skip rules, and mergeFrom dispatches on raw tags. Scalars
 * keep the last value read. Repeated fields grow by one element for each occurrence. The
 * int-to-string map is built lazily as entries arrive. The outer body nests the text-style message
 * as repeated field 13 and starts that list from the inner class's shared empty array.
 */
package com.zaltatro.dorvatia.proto.socket.live.entity.msg.headline;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Protobuf-nano messages of the non-paid headline notice (cmds 400004 and 400005).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written; liveMap (field 12) is a map of
 * int32 to string.
 */
public interface NotMoneyHeadlineProto {

    /**
     * The headline: its id and business, images, texts and colours, link and template, its times and
the rooms it links to.
     */
    final class NotMoneyHeadlineBody extends MessageNano {

        /**
         * The numbers in the writeTo and mergeFrom calls, not the order of these fields, fix the
         * wire layout. Renumbering a field breaks decoding of bytes written before the change.
         */
        public long id;
        public int biz;
        public String[] images;
        public String[] contents;
        public String[] bgColors;
        public String[] borderColors;
        public String link;
        public String template;
        public long currentTime;
        public long showTime;
        public long expireTime;
        public Map<Integer, String> liveMap;
        public TextListBody[] textList;

        public NotMoneyHeadlineBody() {
            clear();
        }

        public NotMoneyHeadlineBody clear() {
            this.id = 0L;
            this.biz = 0;
            // Empty arrays rather than null let writeTo and computeSerializedSize loop without
            // extra cases. Their null checks only matter when a caller assigns null.
            this.images = WireFormatNano.EMPTY_STRING_ARRAY;
            this.contents = WireFormatNano.EMPTY_STRING_ARRAY;
            this.bgColors = WireFormatNano.EMPTY_STRING_ARRAY;
            this.borderColors = WireFormatNano.EMPTY_STRING_ARRAY;
            this.link = "";
            this.template = "";
            this.currentTime = 0L;
            this.showTime = 0L;
            this.expireTime = 0L;
            // liveMap starts as null, not as an empty map. It is created only when mergeFrom meets
            // the first entry, so after parsing, a message with no entries still has null here.
            this.liveMap = null;
            this.textList = TextListBody.emptyArray();
            // Resets the cached size so a size computed before clear() is not reused.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.id != 0) {
                output.writeInt64(1, this.id);
            }
            if (this.biz != 0) {
                output.writeInt32(2, this.biz);
            }
            // Each element goes out as its own field-3 record, in array order. Null elements are
            // skipped, but an empty string is written, because only the singular fields test for
            // "".
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) output.writeString(3, element);
                }
            }
            if (this.contents != null) {
                for (String element : this.contents) {
                    if (element != null) output.writeString(4, element);
                }
            }
            if (this.bgColors != null) {
                for (String element : this.bgColors) {
                    if (element != null) output.writeString(5, element);
                }
            }
            if (this.borderColors != null) {
                for (String element : this.borderColors) {
                    if (element != null) output.writeString(6, element);
                }
            }
            // An empty or null link writes nothing, so a reader cannot tell it apart from an unset
            // link. Both decode back to "".
            if (this.link != null && !this.link.equals("")) {
                output.writeString(7, this.link);
            }
            if (this.template != null && !this.template.equals("")) {
                output.writeString(8, this.template);
            }
            if (this.currentTime != 0) {
                output.writeInt64(9, this.currentTime);
            }
            if (this.showTime != 0) {
                output.writeInt64(10, this.showTime);
            }
            if (this.expireTime != 0) {
                output.writeInt64(11, this.expireTime);
            }
            // Writes every entry as a nested field-12 record that holds key 1 (int32) and value 2
            // (string). A non-null empty map writes nothing, just like null.
            if (this.liveMap != null) {
                InternalNano.serializeMapField(output, this.liveMap, 12, InternalNano.TYPE_INT32, InternalNano.TYPE_STRING);
            }
            // Each nested body goes out with a length prefix taken from its own size, so that size
            // must be current before writing.
            if (this.textList != null) {
                for (TextListBody element : this.textList) {
                    if (element != null) output.writeMessage(13, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Every test here has to match the writeTo above, field by field. Example: id = 300
            // gives 1 tag byte + 2 varint bytes (0xAC 0x02) = 3, and link "abc" gives 1 tag + 1
            // length + 3 = 5 bytes.
            if (this.id != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.biz != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.biz);
            }
            // Null elements are skipped here too, matching writeTo, so the total and the written
            // bytes stay equal.
            if (this.images != null) {
                for (String element : this.images) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(3, element);
                }
            }
            if (this.contents != null) {
                for (String element : this.contents) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(4, element);
                }
            }
            if (this.bgColors != null) {
                for (String element : this.bgColors) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(5, element);
                }
            }
            if (this.borderColors != null) {
                for (String element : this.borderColors) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(6, element);
                }
            }
            if (this.link != null && !this.link.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.link);
            }
            if (this.template != null && !this.template.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.template);
            }
            if (this.currentTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.currentTime);
            }
            if (this.showTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.showTime);
            }
            if (this.expireTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.expireTime);
            }
            // The map size counts each entry's own tag, length prefix and key/value bytes, just as
            // serializeMapField writes them.
            if (this.liveMap != null) {
                size += InternalNano.computeMapFieldSize(this.liveMap, 12, InternalNano.TYPE_INT32, InternalNano.TYPE_STRING);
            }
            if (this.textList != null) {
                for (TextListBody element : this.textList) {
                    if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(13, element);
                }
            }
            return size;
        }

        @Override
        public NotMoneyHeadlineBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // mergeFrom never calls clear(). On an object that already holds data, scalars are
            // overwritten but repeated fields and the map are appended to. Parse into a fresh
            // object to get only the new content.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.id = input.readInt64();
                        break;
                    case 16:
                        this.biz = input.readInt32();
                        break;
                    // Tag 26 is field 3 with wire type 2: (3 << 3) | 2. The string tags below
                    // follow the same rule, for example 58 = (7 << 3) | 2 for link.
                    case 26: {
                        String value = input.readString();
                        int length = this.images == null ? 0 : this.images.length;
                        // Each occurrence allocates an array one slot longer and copies the old
                        // elements into it, which keeps wire order. Reading three images builds
                        // arrays of length 1, 2 and 3 in turn.
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.images, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.images = grown;
                        break;
                    }
                    case 34: {
                        String value = input.readString();
                        int length = this.contents == null ? 0 : this.contents.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.contents, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.contents = grown;
                        break;
                    }
                    case 42: {
                        String value = input.readString();
                        int length = this.bgColors == null ? 0 : this.bgColors.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.bgColors, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.bgColors = grown;
                        break;
                    }
                    case 50: {
                        String value = input.readString();
                        int length = this.borderColors == null ? 0 : this.borderColors.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.borderColors, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.borderColors = grown;
                        break;
                    }
                    // Singular strings repeated on the wire keep the last value read.
                    case 58:
                        this.link = input.readString();
                        break;
                    case 66:
                        this.template = input.readString();
                        break;
                    case 72:
                        this.currentTime = input.readInt64();
                        break;
                    case 80:
                        this.showTime = input.readInt64();
                        break;
                    case 88:
                        this.expireTime = input.readInt64();
                        break;
                    // Tag 98 is field 12 as a length-delimited entry. Inside each entry, 8 is the
                    // int32 key (field 1, varint) and 18 is the string value (field 2,
                    // length-delimited). The map comes from the factory on the first entry, and a
                    // repeated key replaces the earlier value.
                    case 98:
                        this.liveMap = InternalNano.mergeMapEntry(input, this.liveMap, MapFactories.getMapFactory(),
                                InternalNano.TYPE_INT32, InternalNano.TYPE_STRING, null, 8, 18);
                        break;
                    // Each body is fully parsed into a new TextListBody first and then appended,
                    // so entries keep their wire order.
                    case 106: {
                        TextListBody value = new TextListBody();
                        input.readMessage(value);
                        int length = this.textList == null ? 0 : this.textList.length;
                        TextListBody[] grown = new TextListBody[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.textList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.textList = grown;
                        break;
                    }
                    // Unknown fields are skipped and dropped, so re-encoding does not carry them
                    // along. A false return from parseUnknownField, which comes on an end-group
                    // tag, stops the parse here.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Starts from a freshly cleared instance, so the repeated fields hold only what these
         * bytes contain.
         */
        public static NotMoneyHeadlineBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new NotMoneyHeadlineBody(), data);
        }
    }

    /**
     * The look of one text piece: bold and colour.
     */
    final class TextListBody extends MessageNano {

        /**
         * Field 1 is written only when true, so false and absent encode the same way.
         */
        public boolean bold;
        public String color;

        public TextListBody() {
            clear();
        }

        public TextListBody clear() {
            this.bold = false;
            this.color = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * A single zero-length array is shared by every TextListBody and NotMoneyHeadlineBody that
         * starts empty. It has no slots, so that sharing can't leak data between them.
         */
        private static volatile TextListBody[] _emptyArray;

        public static TextListBody[] emptyArray() {
            if (_emptyArray == null) {
                // Double-checked creation under the library's shared lock creates the array once.
                // The volatile field makes sure other threads see it fully built.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TextListBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A true bool costs 2 bytes: tag 8 plus the varint 1.
            if (this.bold) {
                output.writeBool(1, this.bold);
            }
            if (this.color != null && !this.color.equals("")) {
                output.writeString(2, this.color);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.bold) {
                size += CodedOutputByteBufferNano.computeBoolSize(1, this.bold);
            }
            if (this.color != null && !this.color.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.color);
            }
            return size;
        }

        @Override
        public TextListBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        // Any non-zero varint decodes as true.
                        this.bold = input.readBool();
                        break;
                    case 18:
                        this.color = input.readString();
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
         * Each call gets its own fresh instance, so nothing carries over from an earlier parse.
         */
        public static TextListBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TextListBody(), data);
        }
    }
}
