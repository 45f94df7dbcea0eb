/*
 * AvatarMessage carries the dress of two users. Each dress is a DressBody with a sex, a list of
 * DressPart items and an optional AvatarExtra, which holds avatar strings and a list of
 * BoneTransform entries. Every type follows the same protobuf-nano pattern: clear sets defaults,
 * computeSerializedSize and writeTo skip exactly the same default fields, and mergeFrom reads tags
 * until the input ends. Parsing starts at AvatarMessage.parseFrom and descends through readMessage
 * into DressBody, then into DressPart and AvatarExtra, then into BoneTransform. Repeated fields
 * append to the array already held and nested messages merge into existing objects, so parsing
 * into a reused message adds to it instead of replacing it.
 */
package com.zaltatro.dorvatia.modul.absdressup.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * 装扮查询的应答：送礼方和收礼方的装扮。
 * There is no server schema in the tree: the fields of each message are numbered from 1 in the
 * order the callers read them, and a field at its default value is not written.
 */
public final class DressProto {

    /**
     * Private, so DressProto only groups the message classes.
     */
    private DressProto() {
    }

    /**
     * The top-level reply message, and its parseFrom decodes a whole dress reply.
     */
    public static final class AvatarMessage extends MessageNano {

        /** 一件装扮：部位类型、子类型、装扮id和颜色 */
        public static final class DressPart extends MessageNano {
            /**
             * A shared zero-length array, created lazily. volatile lets other threads see it once
             * it is set without taking the lock.
             */
            private static volatile DressPart[] _emptyArray;

            public int type;
            public int subType;
            public long id;
            public String color;

            /**
             * Uses double-checked initialisation under the library's shared lock, so every caller
             * gets the same empty array and a cleared DressBody does not allocate a new one.
             */
            public static DressPart[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new DressPart[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public DressPart() {
                clear();
            }

            /**
             * Zero numbers and an empty colour are the defaults, and writeTo leaves them out.
             */
            public DressPart clear() {
                this.type = 0;
                this.subType = 0;
                this.id = 0L;
                this.color = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // A zero type is not written, so readers see 0 for both an explicit zero and an
                // absent field. A negative int32 is written as a 10-byte varint.
                if (this.type != 0) {
                    output.writeInt32(1, this.type);
                }
                if (this.subType != 0) {
                    output.writeInt32(2, this.subType);
                }
                // id is written as int64, so large ids keep all 64 bits.
                if (this.id != 0) {
                    output.writeInt64(3, this.id);
                }
                if (this.color != null && !this.color.equals("")) {
                    output.writeString(4, this.color);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                // Starts from the base size, which is 0 in MessageNano, and adds each present
                // field.
                int size = super.computeSerializedSize();
                // Kept in step with writeTo: a type of 5 at field 1 costs a tag byte and a
                // one-byte varint, 2 bytes in all.
                if (this.type != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
                }
                if (this.subType != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, this.subType);
                }
                if (this.id != 0) {
                    size += CodedOutputByteBufferNano.computeInt64Size(3, this.id);
                }
                if (this.color != null && !this.color.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.color);
                }
                return size;
            }

            @Override
            public DressPart mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // readTag returns 0 when the bytes run out, and the message is then returned
                    // as read so far.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Numeric fields use wire type 0, so fields 1, 2 and 3 give tags 8, 16 and
                        // 24. The string colour at field 4 uses wire type 2, which gives tag 34.
                        case 8:
                            this.type = input.readInt32();
                            break;
                        case 16:
                            this.subType = input.readInt32();
                            break;
                        case 24:
                            this.id = input.readInt64();
                            break;
                        case 34:
                            this.color = input.readString();
                            break;
                        default:
                            // Unknown tags are skipped, and only an end-group tag returns false
                            // and stops the read.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Parses one standalone DressPart, while inside a DressBody the parts are read through
             * readMessage instead.
             */
            public static DressPart parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DressPart(), data);
            }
        }

        /** 骨骼变换：骨骼名和它的旋转、位置、缩放 */
        public static final class BoneTransform extends MessageNano {
            /**
             * The same lazily shared empty array as in DressPart, used as the default of
             * AvatarExtra.boneTransforms.
             */
            private static volatile BoneTransform[] _emptyArray;

            public String name;
            public String eulerAngle;
            public String position;
            public String scale;

            public static BoneTransform[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new BoneTransform[0];
                        }
                    }
                }
                return _emptyArray;
            }

            public BoneTransform() {
                clear();
            }

            /**
             * All four strings default to empty, which writeTo treats as absent.
             */
            public BoneTransform clear() {
                this.name = "";
                this.eulerAngle = "";
                this.position = "";
                this.scale = "";
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                // Written as fields 1 to 4 in the order name, eulerAngle, position and scale, and
                // null or empty ones are not written.
                if (this.name != null && !this.name.equals("")) {
                    output.writeString(1, this.name);
                }
                if (this.eulerAngle != null && !this.eulerAngle.equals("")) {
                    output.writeString(2, this.eulerAngle);
                }
                if (this.position != null && !this.position.equals("")) {
                    output.writeString(3, this.position);
                }
                if (this.scale != null && !this.scale.equals("")) {
                    output.writeString(4, this.scale);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                // Must skip exactly the fields writeTo skips, or the buffer sized from it will not
                // match the bytes written.
                if (this.name != null && !this.name.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
                }
                if (this.eulerAngle != null && !this.eulerAngle.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.eulerAngle);
                }
                if (this.position != null && !this.position.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.position);
                }
                if (this.scale != null && !this.scale.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(4, this.scale);
                }
                return size;
            }

            @Override
            public BoneTransform mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // All four fields are strings, so fields 1 to 4 give tags 10, 18, 26 and
                        // 34.
                        case 10:
                            this.name = input.readString();
                            break;
                        case 18:
                            this.eulerAngle = input.readString();
                            break;
                        case 26:
                            this.position = input.readString();
                            break;
                        case 34:
                            this.scale = input.readString();
                            break;
                        default:
                            // Skips fields it does not know, and an end-group tag ends the read.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static BoneTransform parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new BoneTransform(), data);
            }
        }

        /** 形象数据：签名、表情混合、扩展和骨骼变换 */
        public static final class AvatarExtra extends MessageNano {

            public String sign;
            public String blendshape;
            public String ext;
            /**
             * Starts as the shared empty array instead of null, so a cleared message can be
             * iterated without a null check.
             */
            public BoneTransform[] boneTransforms;

            public AvatarExtra() {
                clear();
            }

            /**
             * Resets the three strings to empty and the bones to the shared empty array, which
             * drops any bones held before.
             */
            public AvatarExtra clear() {
                this.sign = "";
                this.blendshape = "";
                this.ext = "";
                this.boneTransforms = BoneTransform.emptyArray();
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.sign != null && !this.sign.equals("")) {
                    output.writeString(1, this.sign);
                }
                if (this.blendshape != null && !this.blendshape.equals("")) {
                    output.writeString(2, this.blendshape);
                }
                if (this.ext != null && !this.ext.equals("")) {
                    output.writeString(3, this.ext);
                }
                // Each bone is written as its own length-delimited entry under field 4. Null
                // entries are skipped, so an array holding nulls reads back shorter.
                if (this.boneTransforms != null && this.boneTransforms.length > 0) {
                    for (BoneTransform element : this.boneTransforms) {
                        if (element != null) {
                            output.writeMessage(4, element);
                        }
                    }
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sign != null && !this.sign.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(1, this.sign);
                }
                if (this.blendshape != null && !this.blendshape.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(2, this.blendshape);
                }
                if (this.ext != null && !this.ext.equals("")) {
                    size += CodedOutputByteBufferNano.computeStringSize(3, this.ext);
                }
                if (this.boneTransforms != null && this.boneTransforms.length > 0) {
                    for (BoneTransform element : this.boneTransforms) {
                        if (element != null) {
                            // computeMessageSize adds the tag, the length prefix and the nested
                            // message's own size, which comes from
                            // BoneTransform.computeSerializedSize.
                            size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                        }
                    }
                }
                return size;
            }

            @Override
            public AvatarExtra mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.sign = input.readString();
                            break;
                        case 18:
                            this.blendshape = input.readString();
                            break;
                        case 26:
                            this.ext = input.readString();
                            break;
                        case 34: {
                            // Counts how many tag-34 entries follow back to back without consuming
                            // them, so the array can grow only once.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                            // New entries go after the ones already held, so bones from an earlier
                            // batch or an earlier merge are kept.
                            int i = this.boneTransforms == null ? 0 : this.boneTransforms.length;
                            BoneTransform[] newArray = new BoneTransform[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.boneTransforms, 0, newArray, 0, i);
                            }
                            // Example: with 2 bones held and 3 incoming, the new array has 5
                            // slots. Slots 2 and 3 are read here, each followed by readTag to
                            // consume the next tag 34, and slot 4 is read below without it.
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new BoneTransform();
                                // readMessage reads the length prefix and limits the nested
                                // mergeFrom to those bytes, so a bone cannot read past its own
                                // entry.
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            // The last entry is read without readTag, which leaves the tag that
                            // follows for the outer loop's switch.
                            newArray[i] = new BoneTransform();
                            input.readMessage(newArray[i]);
                            this.boneTransforms = newArray;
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

            public static AvatarExtra parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new AvatarExtra(), data);
            }
        }

        /** 一位用户的装扮：性别、各部位装扮和形象数据 */
        public static final class DressBody extends MessageNano {

            public int sex;
            public DressPart[] parts;
            /**
             * Null means there is no avatar data. clear sets it to null, and writeTo then omits
             * field 3.
             */
            public AvatarExtra avatarExtra;

            public DressBody() {
                clear();
            }

            public DressBody clear() {
                this.sex = 0;
                // After clear, parts starts as the shared empty DressPart array.
                this.parts = DressPart.emptyArray();
                this.avatarExtra = null;
                this.cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                if (this.sex != 0) {
                    output.writeInt32(1, this.sex);
                }
                // Each part is a separate length-delimited entry under field 2, and null slots are
                // dropped.
                if (this.parts != null && this.parts.length > 0) {
                    for (DressPart element : this.parts) {
                        if (element != null) {
                            output.writeMessage(2, element);
                        }
                    }
                }
                // A present AvatarExtra is written even when all of its own fields are empty, as a
                // zero-length entry.
                if (this.avatarExtra != null) {
                    output.writeMessage(3, this.avatarExtra);
                }
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                int size = super.computeSerializedSize();
                if (this.sex != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, this.sex);
                }
                if (this.parts != null && this.parts.length > 0) {
                    for (DressPart element : this.parts) {
                        if (element != null) {
                            size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                        }
                    }
                }
                // Mirrors writeTo: the nested sizes include the tag and length prefix of each part
                // and of avatarExtra.
                if (this.avatarExtra != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, this.avatarExtra);
                }
                return size;
            }

            @Override
            public DressBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is field 1 as a varint. Tags 18 and 26 are fields 2 and 3 as
                        // length-delimited messages.
                        case 8:
                            this.sex = input.readInt32();
                            break;
                        case 18: {
                            // Uses the same batched append as the bone list in AvatarExtra:
                            // consecutive tag-18 entries are counted, the array grows once, and
                            // every entry but the last is followed by readTag.
                            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                            int i = this.parts == null ? 0 : this.parts.length;
                            DressPart[] newArray = new DressPart[i + arrayLength];
                            if (i != 0) {
                                System.arraycopy(this.parts, 0, newArray, 0, i);
                            }
                            for (; i < newArray.length - 1; i++) {
                                newArray[i] = new DressPart();
                                input.readMessage(newArray[i]);
                                input.readTag();
                            }
                            newArray[i] = new DressPart();
                            input.readMessage(newArray[i]);
                            this.parts = newArray;
                            break;
                        }
                        case 26:
                            // The object is created only the first time field 3 is seen. A later
                            // field 3 merges into the same object, so its strings are overwritten
                            // and its bones are appended.
                            if (this.avatarExtra == null) {
                                this.avatarExtra = new AvatarExtra();
                            }
                            // readMessage bounds the nested parse to the entry's length and then
                            // restores the outer limit.
                            input.readMessage(this.avatarExtra);
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static DressBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new DressBody(), data);
            }
        }

        /**
         * On the wire these are fields 1 to 4, in the order firstDress, firstUserId, secondDress
         * and secondUserId.
         */
        public DressBody firstDress;
        public String firstUserId;
        public DressBody secondDress;
        public String secondUserId;

        public AvatarMessage() {
            clear();
        }

        /**
         * The dress bodies reset to null instead of to empty messages, so a reader must check for
         * null before using them.
         */
        public AvatarMessage clear() {
            this.firstDress = null;
            this.firstUserId = "";
            this.secondDress = null;
            this.secondUserId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An absent dress is left out entirely, while a DressBody with all defaults is still
            // written as an empty nested entry.
            if (this.firstDress != null) {
                output.writeMessage(1, this.firstDress);
            }
            if (this.firstUserId != null && !this.firstUserId.equals("")) {
                output.writeString(2, this.firstUserId);
            }
            if (this.secondDress != null) {
                output.writeMessage(3, this.secondDress);
            }
            if (this.secondUserId != null && !this.secondUserId.equals("")) {
                output.writeString(4, this.secondUserId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds the nested size of each present dress, which in turn counts its parts and its
            // avatarExtra.
            if (this.firstDress != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.firstDress);
            }
            if (this.firstUserId != null && !this.firstUserId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.firstUserId);
            }
            if (this.secondDress != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.secondDress);
            }
            if (this.secondUserId != null && !this.secondUserId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.secondUserId);
            }
            return size;
        }

        @Override
        public AvatarMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10 and 26 hold the two DressBody messages, and tags 18 and 34 hold the
                    // two id strings, all with wire type 2.
                    case 10:
                        // A repeated field 1 merges into the existing body instead of replacing
                        // it.
                        if (this.firstDress == null) {
                            this.firstDress = new DressBody();
                        }
                        input.readMessage(this.firstDress);
                        break;
                    case 18:
                        this.firstUserId = input.readString();
                        break;
                    case 26:
                        if (this.secondDress == null) {
                            this.secondDress = new DressBody();
                        }
                        input.readMessage(this.secondDress);
                        break;
                    case 34:
                        this.secondUserId = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped, so replies that carry extra fields still
                        // parse.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * The entry point for a whole reply: it turns bytes into a fully nested AvatarMessage, or
         * raises InvalidProtocolBufferNanoException for bytes it cannot decode.
         */
        public static AvatarMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AvatarMessage(), data);
        }
    }
}
