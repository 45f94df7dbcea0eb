/*
 * Declares nested protobuf-nano message classes that turn music PK notice bytes into public fields
 * and back. Every class runs the same cycle: the constructor calls clear to set defaults,
 * parseFrom hands a byte array to MessageNano.mergeFrom, which drives the class's tag loop in
 * mergeFrom, and serializing sizes the message with computeSerializedSize before writeTo emits the
 * bytes. Larger messages hold smaller ones: MusicPk nests MicUser, Round, Settlement, ResultInfo
 * and KitItem, and Round nests RoundStatus, QuestionSimple, Question, Answer, Settlement and
 * Blood. Only MusicPkSendCallBody nests a class from another package. Instances are mutable and
 * have no synchronization, and mergeFrom adds to what a message already holds rather than
 * replacing it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.MusicPkCallRewardProto;

import java.io.IOException;

/**
 * Protobuf-nano messages of the music PK notices that LiveRoomSocketConverter decodes itself (cmds
 * 401603, 401607 to 401610, 401617 and 401618).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the notices' constructors take
 * them, and a field at its default value (0, "" or empty) is not written.
 */
public interface MusicPkProto {

    /**
     * The PK that ended.
     */
    final class MusicPkEndBody extends MessageNano {

        /**
         * Holds the one string at field 1. clear sets it to "" so a notice without the field
         * decodes to an empty string rather than null, and writeTo treats null and "" alike by
         * writing nothing.
         */
        public String pkId;

        /**
         * Calling clear here gives a new instance the same defaults the writer skips, so a freshly
         * built message serializes to zero bytes until a field is set.
         */
        public MusicPkEndBody() {
            clear();
        }

        /**
         * Resets every field and returns this so calls can be chained. Setting cachedSize to -1
         * marks the size as not yet measured, so a later getCachedSize call recomputes it instead
         * of returning a size taken from content that no longer exists.
         */
        public MusicPkEndBody clear() {
            this.pkId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A string is written only when it is non-null and non-empty. For pkId "ab" the output
            // is tag byte 10, length byte 2 and the two characters, four bytes in all.
            if (this.pkId != null && !this.pkId.equals("")) {
                output.writeString(1, this.pkId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Has to test the same condition as writeTo, because an enclosing message writes this
            // total as the length prefix of the envelope. computeStringSize(1, "ab") is 1 tag byte
            // plus 1 length byte plus 2 bytes of UTF-8, so 4.
            int size = super.computeSerializedSize();
            if (this.pkId != null && !this.pkId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.pkId);
            }
            return size;
        }

        @Override
        public MusicPkEndBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until readTag returns 0, which happens at the end of the input or at the
            // end of the limit an enclosing readMessage set. Tag 10 is field 1 shifted left three
            // bits with wire type 2, the length-delimited type strings use.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.pkId = input.readString();
                        break;
                    // Any other tag is skipped according to its wire type, so fields the class
                    // does not know about are dropped. parseUnknownField returns false only for an
                    // end-group tag, and an invalid wire type throws.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a fresh instance and lets MessageNano.mergeFrom run the tag loop over the whole
         * array. Truncated or malformed bytes raise InvalidProtocolBufferNanoException, so the
         * caller never receives a half-filled object.
         */
        public static MusicPkEndBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkEndBody(), data);
        }
    }

    /**
     * A user used the exclude-a-wrong-option kit.
     */
    final class MusicPkExcludeErrorBody extends MessageNano {

        /**
         * Field numbers follow declaration order from 1 to 12. The six strings take 1 to 6, the
         * int answerType takes 7, excludeOption takes 8, the int list takes 9, the two longs take
         * 10 and 11, and excludeStatus takes 12.
         */
        public String nickName;
        public String userLogo;
        public String desc;
        public String picUrl;
        public String roundId;
        public String chatMsg;
        public int answerType;
        public String excludeOption;
        /**
         * Repeated int at field 9. mergeFrom never writes into the existing array: it swaps in a
         * new, longer array for each decoded element, so the shared empty array set by clear is
         * never modified.
         */
        public int[] excludeContentSeqList;
        public long starKugouId;
        public long serverTime;
        public int excludeStatus;

        public MusicPkExcludeErrorBody() {
            clear();
        }

        public MusicPkExcludeErrorBody clear() {
            this.nickName = "";
            this.userLogo = "";
            this.desc = "";
            this.picUrl = "";
            this.roundId = "";
            this.chatMsg = "";
            this.answerType = 0;
            this.excludeOption = "";
            // Sharing WireFormatNano.EMPTY_INT_ARRAY avoids an allocation per instance. That is
            // only sound because decoding replaces this reference instead of filling the array in
            // place.
            this.excludeContentSeqList = WireFormatNano.EMPTY_INT_ARRAY;
            this.starKugouId = 0L;
            this.serverTime = 0L;
            this.excludeStatus = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(2, this.userLogo);
            }
            if (this.desc != null && !this.desc.equals("")) {
                output.writeString(3, this.desc);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                output.writeString(4, this.picUrl);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                output.writeString(5, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                output.writeString(6, this.chatMsg);
            }
            // Ints are compared with 0 rather than tracked for presence, so a sent 0 and an absent
            // field look the same to a reader. answerType 300 costs tag byte 56 plus the two-byte
            // varint of 300, three bytes.
            if (this.answerType != 0) {
                output.writeInt32(7, this.answerType);
            }
            if (this.excludeOption != null && !this.excludeOption.equals("")) {
                output.writeString(8, this.excludeOption);
            }
            // Each element goes out as its own tag-72 entry, with no zero check. {2, 0, 5} writes
            // three two-byte entries, six bytes, and the 0 comes back on read. The list is never
            // written packed, although mergeFrom accepts both forms.
            if (this.excludeContentSeqList != null) {
                for (int element : this.excludeContentSeqList) {
                    output.writeInt32(9, element);
                }
            }
            // Longs use writeInt64, a plain varint, so a negative value takes ten bytes after the
            // tag. Field 10 lands on tag byte 80 and field 11 on tag byte 88.
            if (this.starKugouId != 0) {
                output.writeInt64(10, this.starKugouId);
            }
            if (this.serverTime != 0) {
                output.writeInt64(11, this.serverTime);
            }
            if (this.excludeStatus != 0) {
                output.writeInt32(12, this.excludeStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds one term per field under exactly the tests writeTo uses. If the two methods
            // ever disagreed, the length prefix an enclosing message writes would not match the
            // bytes that follow, and readers would misparse everything after it.
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userLogo);
            }
            if (this.desc != null && !this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.desc);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.picUrl);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.chatMsg);
            }
            if (this.answerType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.answerType);
            }
            if (this.excludeOption != null && !this.excludeOption.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.excludeOption);
            }
            // Counts one unpacked int32 entry per element to mirror writeTo's loop. An empty array
            // adds nothing, and a null reference is passed over here just as it is in writeTo.
            if (this.excludeContentSeqList != null) {
                for (int element : this.excludeContentSeqList) {
                    size += CodedOutputByteBufferNano.computeInt32Size(9, element);
                }
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.starKugouId);
            }
            if (this.serverTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.serverTime);
            }
            if (this.excludeStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.excludeStatus);
            }
            return size;
        }

        @Override
        public MusicPkExcludeErrorBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.nickName = input.readString();
                        break;
                    case 18:
                        this.userLogo = input.readString();
                        break;
                    case 26:
                        this.desc = input.readString();
                        break;
                    case 34:
                        this.picUrl = input.readString();
                        break;
                    case 42:
                        this.roundId = input.readString();
                        break;
                    case 50:
                        this.chatMsg = input.readString();
                        break;
                    case 56:
                        this.answerType = input.readInt32();
                        break;
                    case 66:
                        this.excludeOption = input.readString();
                        break;
                    // Tag 72 is field 9 as a single varint. The code allocates an array one
                    // longer, copies the old elements across and puts the new value last, so the
                    // list keeps arrival order.
                    case 72: {
                        int value = input.readInt32();
                        int length = this.excludeContentSeqList == null ? 0 : this.excludeContentSeqList.length;
                        int[] grown = new int[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.excludeContentSeqList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.excludeContentSeqList = grown;
                        break;
                    }
                    // Tag 74 is the same field in packed form. The varint after the tag is the
                    // byte length of the run, and pushLimit makes the reads stop at its end. The
                    // old limit it returns is kept so popLimit can restore the outer bound.
                    case 74: {
                        int limit = input.pushLimit(input.readRawVarint32());
                        // Reads varints until the limit is used up. Length 3 followed by bytes 2,
                        // 0, 5 appends three elements. A length that runs past the end of the
                        // input fails inside the reads with an exception.
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            int length = this.excludeContentSeqList == null ? 0 : this.excludeContentSeqList.length;
                            int[] grown = new int[length + 1];
                            if (length > 0) {
                                System.arraycopy(this.excludeContentSeqList, 0, grown, 0, length);
                            }
                            grown[length] = value;
                            this.excludeContentSeqList = grown;
                        }
                        // Restoring the previous limit is what lets the loop go on to fields after
                        // the packed run. Without it the parser would stay capped at the run's end
                        // and never see the rest of the message.
                        input.popLimit(limit);
                        break;
                    }
                    // Tags 80 and 88 are fields 10 and 11, both varint longs. If a field appears
                    // twice in the input, the later value overwrites the earlier one.
                    case 80:
                        this.starKugouId = input.readInt64();
                        break;
                    case 88:
                        this.serverTime = input.readInt64();
                        break;
                    case 96:
                        this.excludeStatus = input.readInt32();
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
         * Decodes one exclude-error notice from a complete array. Packed and unpacked list entries
         * may be mixed in the same input, and all of them are appended in order.
         */
        public static MusicPkExcludeErrorBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkExcludeErrorBody(), data);
        }
    }

    /**
     * A user used the reborn kit.
     */
    final class MusicPkRebornBody extends MessageNano {

        /**
         * The first six strings share their numbers 1 to 6 with the exclude-error notice. The two
         * longs here sit at 7 and 8 and the status int at 9, so tags differ from that class even
         * where the names match.
         */
        public String nickName;
        public String userLogo;
        public String desc;
        public String picUrl;
        public String roundId;
        public String chatMsg;
        public long starKugouId;
        public long serverTime;
        public int rebornStatus;

        /**
         * Starts from cleared defaults, so every string is "" and every number 0 until decoding or
         * assignment sets it.
         */
        public MusicPkRebornBody() {
            clear();
        }

        public MusicPkRebornBody clear() {
            this.nickName = "";
            this.userLogo = "";
            this.desc = "";
            this.picUrl = "";
            this.roundId = "";
            this.chatMsg = "";
            this.starKugouId = 0L;
            this.serverTime = 0L;
            this.rebornStatus = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(2, this.userLogo);
            }
            if (this.desc != null && !this.desc.equals("")) {
                output.writeString(3, this.desc);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                output.writeString(4, this.picUrl);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                output.writeString(5, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                output.writeString(6, this.chatMsg);
            }
            // The first long goes out at field 7, tag byte 56, which is the same byte answerType
            // uses in the exclude-error notice. Bytes written by either class are therefore not
            // readable by the other.
            if (this.starKugouId != 0) {
                output.writeInt64(7, this.starKugouId);
            }
            if (this.serverTime != 0) {
                output.writeInt64(8, this.serverTime);
            }
            if (this.rebornStatus != 0) {
                output.writeInt32(9, this.rebornStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds one term per non-default field with the same tests writeTo uses. With only
            // nickName "ab" and rebornStatus 1 set, the total is 4 bytes for the string plus 2 for
            // the int, six bytes.
            int size = super.computeSerializedSize();
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userLogo);
            }
            if (this.desc != null && !this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.desc);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.picUrl);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.chatMsg);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.starKugouId);
            }
            if (this.serverTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.serverTime);
            }
            if (this.rebornStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.rebornStatus);
            }
            return size;
        }

        @Override
        public MusicPkRebornBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 56 and 64 are the varint longs at fields 7 and 8, and 72 is the status at field
            // 9. Unlike in the exclude-error notice, 72 here carries a single int that overwrites,
            // not a list element that appends.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.nickName = input.readString();
                        break;
                    case 18:
                        this.userLogo = input.readString();
                        break;
                    case 26:
                        this.desc = input.readString();
                        break;
                    case 34:
                        this.picUrl = input.readString();
                        break;
                    case 42:
                        this.roundId = input.readString();
                        break;
                    case 50:
                        this.chatMsg = input.readString();
                        break;
                    case 56:
                        this.starKugouId = input.readInt64();
                        break;
                    case 64:
                        this.serverTime = input.readInt64();
                        break;
                    case 72:
                        this.rebornStatus = input.readInt32();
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
         * Decodes a reborn notice; strings absent from the bytes stay "" and numbers stay 0.
         */
        public static MusicPkRebornBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkRebornBody(), data);
        }
    }

    /**
     * The anchor is reminded of the viewers' answer to a question.
     */
    final class MusicPkRemindAnswerBody extends MessageNano {

        /**
         * Numbers run 1 to 10 in declaration order. The logo list at field 9 is the only repeated
         * field; the rest are single strings, ints and longs.
         */
        public String questionId;
        public String roundId;
        public int answerType;
        public String userAnswer;
        public long remindCount;
        public long serverTime;
        public int remindType;
        public long userKugouId;
        /**
         * Repeated string at field 9. clear points it at the shared empty array, and each decoded
         * element installs a newly allocated array, so a caller holding the old array never sees
         * it change.
         */
        public String[] userLogoList;
        public int burstLightCount;

        public MusicPkRemindAnswerBody() {
            clear();
        }

        public MusicPkRemindAnswerBody clear() {
            this.questionId = "";
            this.roundId = "";
            this.answerType = 0;
            this.userAnswer = "";
            this.remindCount = 0L;
            this.serverTime = 0L;
            this.remindType = 0;
            this.userKugouId = 0L;
            // The shared empty string array is never written into, because mergeFrom always
            // replaces the reference with a fresh array.
            this.userLogoList = WireFormatNano.EMPTY_STRING_ARRAY;
            this.burstLightCount = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.questionId != null && !this.questionId.equals("")) {
                output.writeString(1, this.questionId);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                output.writeString(2, this.roundId);
            }
            if (this.answerType != 0) {
                output.writeInt32(3, this.answerType);
            }
            if (this.userAnswer != null && !this.userAnswer.equals("")) {
                output.writeString(4, this.userAnswer);
            }
            if (this.remindCount != 0) {
                output.writeInt64(5, this.remindCount);
            }
            if (this.serverTime != 0) {
                output.writeInt64(6, this.serverTime);
            }
            if (this.remindType != 0) {
                output.writeInt32(7, this.remindType);
            }
            if (this.userKugouId != 0) {
                output.writeInt64(8, this.userKugouId);
            }
            // Null elements are skipped, so {"x", null} writes one entry and reads back as a
            // one-element array. Empty strings inside the list are still written, unlike the
            // single string fields, which skip "".
            if (this.userLogoList != null) {
                for (String element : this.userLogoList) {
                    if (element != null) output.writeString(9, element);
                }
            }
            if (this.burstLightCount != 0) {
                output.writeInt32(10, this.burstLightCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The logo loop below repeats writeTo's null skip element by element, keeping the
            // counted size equal to the bytes actually written.
            int size = super.computeSerializedSize();
            if (this.questionId != null && !this.questionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.questionId);
            }
            if (this.roundId != null && !this.roundId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.roundId);
            }
            if (this.answerType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.answerType);
            }
            if (this.userAnswer != null && !this.userAnswer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.userAnswer);
            }
            if (this.remindCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.remindCount);
            }
            if (this.serverTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.serverTime);
            }
            if (this.remindType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.remindType);
            }
            if (this.userKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.userKugouId);
            }
            // An array whose slots are all null adds nothing, the same as an empty or null array.
            if (this.userLogoList != null) {
                for (String element : this.userLogoList) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(9, element);
                }
            }
            if (this.burstLightCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.burstLightCount);
            }
            return size;
        }

        @Override
        public MusicPkRemindAnswerBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.questionId = input.readString();
                        break;
                    case 18:
                        this.roundId = input.readString();
                        break;
                    case 24:
                        this.answerType = input.readInt32();
                        break;
                    case 34:
                        this.userAnswer = input.readString();
                        break;
                    // Tags 40, 48 and 64 are the varint longs at fields 5, 6 and 8, while 56 is
                    // the int at field 7. readInt64 and readInt32 both read a plain varint, and
                    // readInt32 keeps the low 32 bits.
                    case 40:
                        this.remindCount = input.readInt64();
                        break;
                    case 48:
                        this.serverTime = input.readInt64();
                        break;
                    case 56:
                        this.remindType = input.readInt32();
                        break;
                    case 64:
                        this.userKugouId = input.readInt64();
                        break;
                    // Tag 74 is field 9, length-delimited. Strings have no packed form, so every
                    // element arrives under its own tag and is appended in arrival order.
                    case 74: {
                        String value = input.readString();
                        int length = this.userLogoList == null ? 0 : this.userLogoList.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.userLogoList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.userLogoList = grown;
                        break;
                    }
                    case 80:
                        this.burstLightCount = input.readInt32();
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
         * Decodes a remind notice; the logo list holds as many entries as tag-74 entries appeared
         * in the bytes.
         */
        public static MusicPkRemindAnswerBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkRemindAnswerBody(), data);
        }
    }

    /**
     * A user's call added to the anchor's call value, with the reward level now reached.
     */
    final class MusicPkSendCallBody extends MessageNano {

        /**
         * Field 1 is an int, field 2 is the nested reward message from another package, and field
         * 3 is a long. Fields are written in that order.
         */
        public int addCallVaule;
        /**
         * Stays null until a decoded message carries field 2 or a caller assigns it. Both writeTo
         * and computeSerializedSize test for null and skip it, so an absent reward adds no bytes.
         */
        public MusicPkCallRewardProto.MusicPkCallRewardVoBody currentValue;
        public long kugouId;

        public MusicPkSendCallBody() {
            clear();
        }

        public MusicPkSendCallBody clear() {
            this.addCallVaule = 0;
            this.currentValue = null;
            this.kugouId = 0L;
            // Resetting the nested reference to null drops the whole reward object. The old object
            // is left untouched and is not cleared.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.addCallVaule != 0) {
                output.writeInt32(1, this.addCallVaule);
            }
            // writeMessage writes tag byte 18, then the nested message's size as a varint, then
            // its fields. A nested message holding one four-byte string therefore costs 1 + 1 + 4
            // = 6 bytes here.
            if (this.currentValue != null) {
                output.writeMessage(2, this.currentValue);
            }
            if (this.kugouId != 0) {
                output.writeInt64(3, this.kugouId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.addCallVaule != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.addCallVaule);
            }
            if (this.currentValue != null) {
                // computeMessageSize asks the nested message for its serialized size, which also
                // stores that size in the nested cachedSize. writeMessage reuses it as the length
                // prefix, so the nested object must not change between sizing and writing.
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.currentValue);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.kugouId);
            }
            return size;
        }

        @Override
        public MusicPkSendCallBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.addCallVaule = input.readInt32();
                        break;
                    case 18:
                        // A second field-2 entry is merged into the existing object instead of
                        // replacing it, following protobuf's rule for singular messages. The
                        // object is created only on first sight, so a notice without field 2 keeps
                        // null.
                        if (this.currentValue == null) {
                            this.currentValue = new MusicPkCallRewardProto.MusicPkCallRewardVoBody();
                        }
                        input.readMessage(this.currentValue);
                        break;
                    case 24:
                        this.kugouId = input.readInt64();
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
         * Decodes a send-call notice. The nested reward is built through its own class's mergeFrom
         * inside the limit readMessage sets.
         */
        public static MusicPkSendCallBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkSendCallBody(), data);
        }
    }

    /**
     * A kit was added to the anchor's PK, with the user who contributed it.
     */
    final class MusicPkKitAddBody extends MessageNano {

        /**
         * Numbers run 1 to 10 in declaration order. Field 9 is the nested contributor, decoded
         * with MusicPkUserBody from this same interface, and field 10 is a string after it.
         */
        public String pkId;
        public long starKugouId;
        public int kitType;
        public String name;
        public String chatMsg;
        public long serverTime;
        public int remainBuyCount;
        public int addType;
        /**
         * Null when the notice names no contributor. clear resets it to null rather than to an
         * empty user, so readers must check for null.
         */
        public MusicPkUserBody contributionUserInfo;
        public String iconUrl;

        public MusicPkKitAddBody() {
            clear();
        }

        public MusicPkKitAddBody clear() {
            this.pkId = "";
            this.starKugouId = 0L;
            this.kitType = 0;
            this.name = "";
            this.chatMsg = "";
            this.serverTime = 0L;
            this.remainBuyCount = 0;
            this.addType = 0;
            this.contributionUserInfo = null;
            this.iconUrl = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.pkId != null && !this.pkId.equals("")) {
                output.writeString(1, this.pkId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(2, this.starKugouId);
            }
            // kitType and the other ints are sent only when nonzero, so a kit type of 0 looks
            // absent on the wire and reads back as the default 0 either way.
            if (this.kitType != 0) {
                output.writeInt32(3, this.kitType);
            }
            if (this.name != null && !this.name.equals("")) {
                output.writeString(4, this.name);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                output.writeString(5, this.chatMsg);
            }
            if (this.serverTime != 0) {
                output.writeInt64(6, this.serverTime);
            }
            if (this.remainBuyCount != 0) {
                output.writeInt32(7, this.remainBuyCount);
            }
            if (this.addType != 0) {
                output.writeInt32(8, this.addType);
            }
            // Written as a length-delimited submessage under tag byte 74. Its own fields start
            // again at number 1 inside that envelope, so they do not collide with this message's
            // numbers.
            if (this.contributionUserInfo != null) {
                output.writeMessage(9, this.contributionUserInfo);
            }
            if (this.iconUrl != null && !this.iconUrl.equals("")) {
                output.writeString(10, this.iconUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The contributor's share of the total includes its tag, its length varint and its own
            // serialized size.
            int size = super.computeSerializedSize();
            if (this.pkId != null && !this.pkId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.pkId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.starKugouId);
            }
            if (this.kitType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.kitType);
            }
            if (this.name != null && !this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.chatMsg);
            }
            if (this.serverTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.serverTime);
            }
            if (this.remainBuyCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.remainBuyCount);
            }
            if (this.addType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.addType);
            }
            if (this.contributionUserInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.contributionUserInfo);
            }
            if (this.iconUrl != null && !this.iconUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.iconUrl);
            }
            return size;
        }

        @Override
        public MusicPkKitAddBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.pkId = input.readString();
                        break;
                    case 16:
                        this.starKugouId = input.readInt64();
                        break;
                    case 24:
                        this.kitType = input.readInt32();
                        break;
                    case 34:
                        this.name = input.readString();
                        break;
                    case 42:
                        this.chatMsg = input.readString();
                        break;
                    case 48:
                        this.serverTime = input.readInt64();
                        break;
                    case 56:
                        this.remainBuyCount = input.readInt32();
                        break;
                    case 64:
                        this.addType = input.readInt32();
                        break;
                    // Tag 74 here is the nested user, not a list element as in the exclude-error
                    // notice. The user's own mergeFrom runs inside the limit readMessage sets for
                    // the envelope.
                    case 74:
                        if (this.contributionUserInfo == null) {
                            this.contributionUserInfo = new MusicPkUserBody();
                        }
                        input.readMessage(this.contributionUserInfo);
                        break;
                    case 82:
                        this.iconUrl = input.readString();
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
         * Decodes a kit-add notice; a contributor field present in the bytes always yields a
         * non-null user, even if that user's envelope is empty.
         */
        public static MusicPkKitAddBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkKitAddBody(), data);
        }
    }

    /**
     * A user of a PK notice.
     */
    final class MusicPkUserBody extends MessageNano {

        /**
         * Two longs, two strings and a third long at fields 1 to 5 in declaration order. In this
         * file it travels only inside the kit-add notice's field 9.
         */
        public long kugouId;
        public String nickName;
        public String userLogo;
        public long contributionValue;
        public long userId;

        public MusicPkUserBody() {
            clear();
        }

        public MusicPkUserBody clear() {
            this.kugouId = 0L;
            this.nickName = "";
            this.userLogo = "";
            this.contributionValue = 0L;
            this.userId = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The first long goes out at tag byte 8. A value of 1 costs two bytes, while a
            // negative value costs eleven, because writeInt64 sign-extends it to a ten-byte
            // varint.
            if (this.kugouId != 0) {
                output.writeInt64(1, this.kugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(2, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(3, this.userLogo);
            }
            if (this.contributionValue != 0) {
                output.writeInt64(4, this.contributionValue);
            }
            if (this.userId != 0) {
                output.writeInt64(5, this.userId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // With every field at its default the total is 0, and an enclosing kit-add notice then
            // spends two bytes on the empty envelope: tag 74 and a zero length.
            int size = super.computeSerializedSize();
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.kugouId);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userLogo);
            }
            if (this.contributionValue != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.contributionValue);
            }
            if (this.userId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.userId);
            }
            return size;
        }

        @Override
        public MusicPkUserBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags 8, 18, 26, 32 and 40, which are fields 1 to 5 with wire types 0, 2, 2, 0
            // and 0. A field sent with another wire type has a different tag and falls through to
            // the unknown-field skip.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.kugouId = input.readInt64();
                        break;
                    case 18:
                        this.nickName = input.readString();
                        break;
                    case 26:
                        this.userLogo = input.readString();
                        break;
                    case 32:
                        this.contributionValue = input.readInt64();
                        break;
                    case 40:
                        this.userId = input.readInt64();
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
         * Decodes a lone user message; in this file it is otherwise only reached through the
         * kit-add notice.
         */
        public static MusicPkUserBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkUserBody(), data);
        }
    }

    /**
     * A kit was used in a round.
     */
    final class MusicPkUseKitBody extends MessageNano {

        /**
         * Eleven fields numbered 1 to 11 in declaration order, mixing strings, one int, two longs
         * and one boolean at field 7.
         */
        public String roundId;
        public String chatMsg;
        public int type;
        public String name;
        public long starKugouId;
        public long serverTime;
        /**
         * Boolean at field 7. false is the default and is never written, so only true reaches the
         * wire: tag byte 56 followed by the single byte 1.
         */
        public boolean showTips;
        public String nickName;
        public String userLogo;
        public String picUrl;
        public String desc;

        public MusicPkUseKitBody() {
            clear();
        }

        public MusicPkUseKitBody clear() {
            this.roundId = "";
            this.chatMsg = "";
            this.type = 0;
            this.name = "";
            this.starKugouId = 0L;
            this.serverTime = 0L;
            // Resetting to false also means a cleared instance writes nothing for this field.
            this.showTips = false;
            this.nickName = "";
            this.userLogo = "";
            this.picUrl = "";
            this.desc = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.roundId != null && !this.roundId.equals("")) {
                output.writeString(1, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                output.writeString(2, this.chatMsg);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (this.name != null && !this.name.equals("")) {
                output.writeString(4, this.name);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(5, this.starKugouId);
            }
            if (this.serverTime != 0) {
                output.writeInt64(6, this.serverTime);
            }
            // Writing the boolean only when true keeps a default instance at zero bytes, matching
            // the rule for the numeric fields.
            if (this.showTips) {
                output.writeBool(7, this.showTips);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(8, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(9, this.userLogo);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                output.writeString(10, this.picUrl);
            }
            if (this.desc != null && !this.desc.equals("")) {
                output.writeString(11, this.desc);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.roundId != null && !this.roundId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.roundId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.chatMsg);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            if (this.name != null && !this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.name);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.starKugouId);
            }
            if (this.serverTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.serverTime);
            }
            // computeBoolSize here is always two bytes, one for tag 56 and one for the value.
            if (this.showTips) {
                size += CodedOutputByteBufferNano.computeBoolSize(7, this.showTips);
            }
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.userLogo);
            }
            if (this.picUrl != null && !this.picUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.picUrl);
            }
            if (this.desc != null && !this.desc.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.desc);
            }
            return size;
        }

        @Override
        public MusicPkUseKitBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.roundId = input.readString();
                        break;
                    case 18:
                        this.chatMsg = input.readString();
                        break;
                    case 24:
                        this.type = input.readInt32();
                        break;
                    case 34:
                        this.name = input.readString();
                        break;
                    case 40:
                        this.starKugouId = input.readInt64();
                        break;
                    case 48:
                        this.serverTime = input.readInt64();
                        break;
                    // readBool treats any nonzero varint as true, so a sender writing 2 still sets
                    // showTips. A later entry for the same field overwrites an earlier one.
                    case 56:
                        this.showTips = input.readBool();
                        break;
                    case 66:
                        this.nickName = input.readString();
                        break;
                    // Fields 9 to 11 are strings under tags 74, 82 and 90. Each tag is the field
                    // number times eight plus 2.
                    case 74:
                        this.userLogo = input.readString();
                        break;
                    case 82:
                        this.picUrl = input.readString();
                        break;
                    case 90:
                        this.desc = input.readString();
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
         * Decodes a use-kit notice; showTips comes back false unless the bytes carry a nonzero
         * value at field 7.
         */
        public static MusicPkUseKitBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkUseKitBody(), data);
        }
    }

    /**
     * A chat line of the music PK for the public screen.
     */
    final class PublicChatMsg extends MessageNano {

        /**
         * The single string at field 1. clear makes it "", so after decoding it is "" rather than
         * null whether or not the field was sent.
         */
        public String a;

        public PublicChatMsg() {
            clear();
        }

        public PublicChatMsg clear() {
            this.a = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An empty or null value writes nothing, so a default instance serializes to zero
            // bytes and a reader then sees "" again.
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            return size;
        }

        /**
         * Only tag 10 is decoded and everything else is skipped. This class keeps no store of
         * unknown fields, so extra fields from a sender are lost if the message is written back
         * out.
         */
        @Override
        public PublicChatMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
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
         * Decodes one chat line; an input with no field 1 still succeeds and yields "".
         */
        public static PublicChatMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PublicChatMsg(), data);
        }
    }

    /**
     * The call reward of a side: title, next level, total and current value, price, more flag.
     */
    final class RewardInfo extends MessageNano {

        /**
         * Six fields numbered 1 to 6 in declaration order: a long, a string, two longs and two
         * ints. In this file the class is reached only as field 11 of ResultInfo.
         */
        public long a;
        public String b;
        public long c;
        public long d;
        public int e;
        public int f;

        public RewardInfo() {
            clear();
        }

        public RewardInfo clear() {
            this.a = 0L;
            this.b = "";
            this.c = 0L;
            this.d = 0L;
            this.e = 0;
            this.f = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Longs and ints share the nonzero test, so each numeric field at 0 is left out. A
            // default instance writes zero bytes, yet its enclosing ResultInfo still writes two
            // bytes for it, tag 90 and a zero length, because the reference is non-null.
            if (this.a != 0) {
                output.writeInt64(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt64(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt32(6, this.f);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The total is 0 when every field is at its default; the string at field 2 costs its
            // tag, its length varint and its UTF-8 bytes.
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.f);
            }
            return size;
        }

        @Override
        public RewardInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 8, 18, 24, 32, 40 and 48 map to fields 1 to 6. The string at field 2 is the
            // only length-delimited entry.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt64();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 24:
                        this.c = input.readInt64();
                        break;
                    case 32:
                        this.d = input.readInt64();
                        break;
                    case 40:
                        this.e = input.readInt32();
                        break;
                    case 48:
                        this.f = input.readInt32();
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
         * Decodes a reward alone; inside ResultInfo the same mergeFrom runs through readMessage
         * instead.
         */
        public static RewardInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RewardInfo(), data);
        }
    }

    /**
     * The score of one side of the PK.
     */
    final class ResultInfo extends MessageNano {

        /**
         * Fields 1 to 10 are scalars and one string in declaration order, and field 11 nests the
         * reward message. MusicPk's score list holds one ResultInfo per tag-82 entry of that outer
         * message.
         */
        public long a;
        public int b;
        public int c;
        public long d;
        public long e;
        public long f;
        public String g;
        public long h;
        public int i;
        public int j;
        /**
         * Null until set or decoded. When field 11 appears twice in the input, the second entry is
         * merged into the first object rather than replacing it.
         */
        public RewardInfo rewardInfo;

        public ResultInfo() {
            clear();
        }

        public ResultInfo clear() {
            this.a = 0L;
            this.b = 0;
            this.c = 0;
            this.d = 0L;
            this.e = 0L;
            this.f = 0L;
            this.g = "";
            this.h = 0L;
            this.i = 0;
            this.j = 0;
            this.rewardInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Tags 8 through 80 step by eight for fields 1 to 10, and only the string at field 7
            // uses wire type 2, tag 58. Each numeric field is written only when nonzero.
            if (this.a != 0) {
                output.writeInt64(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt32(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt32(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt64(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt64(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                output.writeString(7, this.g);
            }
            if (this.h != 0) {
                output.writeInt64(8, this.h);
            }
            if (this.i != 0) {
                output.writeInt32(9, this.i);
            }
            if (this.j != 0) {
                output.writeInt32(10, this.j);
            }
            // A set reward is written even when every field in it is at its default: tag 90 and a
            // zero length byte, two bytes. A reader then gets a non-null empty object instead of
            // null.
            if (this.rewardInfo != null) {
                output.writeMessage(11, this.rewardInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Nested size comes from computeMessageSize, which also refreshes the reward's cached
            // size used by writeMessage.
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.g);
            }
            if (this.h != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.h);
            }
            if (this.i != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.i);
            }
            if (this.j != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.j);
            }
            if (this.rewardInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.rewardInfo);
            }
            return size;
        }

        @Override
        public ResultInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Each scalar case assigns, so a field sent twice keeps its last value. There
                    // is no repeated field in this message.
                    case 8:
                        this.a = input.readInt64();
                        break;
                    case 16:
                        this.b = input.readInt32();
                        break;
                    case 24:
                        this.c = input.readInt32();
                        break;
                    case 32:
                        this.d = input.readInt64();
                        break;
                    case 40:
                        this.e = input.readInt64();
                        break;
                    case 48:
                        this.f = input.readInt64();
                        break;
                    case 58:
                        this.g = input.readString();
                        break;
                    case 64:
                        this.h = input.readInt64();
                        break;
                    case 72:
                        this.i = input.readInt32();
                        break;
                    case 80:
                        this.j = input.readInt32();
                        break;
                    // Tag 90 is field 11, length-delimited. The nested object is created once and
                    // later entries merge into it, so a scalar repeated across entries ends with
                    // the value from the last entry.
                    case 90:
                        if (this.rewardInfo == null) {
                            this.rewardInfo = new RewardInfo();
                        }
                        input.readMessage(this.rewardInfo);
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
         * Decodes one score entry on its own.
         */
        public static ResultInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResultInfo(), data);
        }
    }

    /**
     * The answer of a star to a question.
     */
    final class Answer extends MessageNano {

        /**
         * Ten fields numbered 1 to 10 in declaration order: strings at 1, 3, 4 and 8, a long at 2,
         * and ints at the rest. Round holds one at its field 4.
         */
        public String a;
        public long b;
        public String c;
        public String d;
        public int e;
        public int f;
        public int g;
        public String h;
        public int i;
        public int j;

        public Answer() {
            clear();
        }

        public Answer clear() {
            this.a = "";
            this.b = 0L;
            this.c = "";
            this.d = "";
            this.e = 0;
            this.f = 0;
            this.g = 0;
            this.h = "";
            this.i = 0;
            this.j = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            // The long at field 2 goes out under tag byte 16. A value of 150 takes the tag plus a
            // two-byte varint, three bytes.
            if (this.b != 0) {
                output.writeInt64(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                output.writeString(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                output.writeString(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt32(6, this.f);
            }
            if (this.g != 0) {
                output.writeInt32(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                output.writeString(8, this.h);
            }
            if (this.i != 0) {
                output.writeInt32(9, this.i);
            }
            if (this.j != 0) {
                output.writeInt32(10, this.j);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the same ten conditional terms as writeTo. An instance with only the field-1
            // string "q1" set measures 1 + 1 + 2 = 4 bytes.
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.f);
            }
            if (this.g != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.h);
            }
            if (this.i != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.i);
            }
            if (this.j != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.j);
            }
            return size;
        }

        @Override
        public Answer mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Every case assigns rather than appends, so a field sent twice keeps its last value.
            // Tags 10, 26, 34 and 66 are the strings; the others are varints.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 16:
                        this.b = input.readInt64();
                        break;
                    case 26:
                        this.c = input.readString();
                        break;
                    case 34:
                        this.d = input.readString();
                        break;
                    case 40:
                        this.e = input.readInt32();
                        break;
                    case 48:
                        this.f = input.readInt32();
                        break;
                    case 56:
                        this.g = input.readInt32();
                        break;
                    case 66:
                        this.h = input.readString();
                        break;
                    case 72:
                        this.i = input.readInt32();
                        break;
                    case 80:
                        this.j = input.readInt32();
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
         * Decodes one answer; strings not sent stay "" and numbers not sent stay 0.
         */
        public static Answer parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Answer(), data);
        }
    }

    /**
     * One option of a question.
     */
    final class QuestionOption extends MessageNano {

        /**
         * Two strings at fields 1 and 2, a long at 3, a repeated string at 4 and an int at 5.
         * Instances appear only inside the option lists of Question and QuestionSimple.
         */
        public String a;
        public String b;
        public long c;
        public String[] userLogos;
        public int e;

        public QuestionOption() {
            clear();
        }

        public QuestionOption clear() {
            this.a = "";
            this.b = "";
            this.c = 0L;
            // Starts on the shared empty string array, which decoding replaces rather than fills.
            this.userLogos = WireFormatNano.EMPTY_STRING_ARRAY;
            this.e = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt64(3, this.c);
            }
            // Null array entries are left out, and a null array writes no field-4 entries at all.
            // {"u1", "u2"} writes two tag-34 entries of four bytes each.
            if (this.userLogos != null) {
                for (String element : this.userLogos) {
                    if (element != null) {
                        output.writeString(4, element);
                    }
                }
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
            }
            // Counts exactly the entries writeTo emits, so null slots add nothing to the size.
            if (this.userLogos != null) {
                for (String element : this.userLogos) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeStringSize(4, element);
                    }
                }
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            return size;
        }

        @Override
        public QuestionOption mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 24:
                        this.c = input.readInt64();
                        break;
                    // Each tag-34 entry appends one string, so the list keeps the sender's order.
                    // Decoding into an instance that already has entries adds to them instead of
                    // starting over.
                    case 34: {
                        String value = input.readString();
                        int length = this.userLogos == null ? 0 : this.userLogos.length;
                        String[] grown = new String[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.userLogos, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.userLogos = grown;
                        break;
                    }
                    case 40:
                        this.e = input.readInt32();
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
         * Decodes one option on its own; inside a question the same logic runs once per option
         * envelope.
         */
        public static QuestionOption parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QuestionOption(), data);
        }
    }

    /**
     * The question being answered.
     */
    final class Question extends MessageNano {

        /**
         * Eighteen fields numbered 1 to 18 in declaration order. options is field 15, p is field
         * 16, the int list q is field 17, and s is field 18.
         */
        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public long f;
        public String g;
        public long h;
        public long i;
        public int j;
        public int k;
        public long l;
        public int m;
        public int n;
        /**
         * Repeated nested options at field 15. clear gives each instance its own zero-length
         * array, and mergeFrom replaces it with a longer copy for every decoded option.
         */
        public QuestionOption[] options;
        public String p;
        /**
         * Repeated int at field 17. It is written unpacked, one tag per element, and accepted
         * packed or unpacked on read, like the exclude-error list.
         */
        public int[] q;
        public int s;

        public Question() {
            clear();
        }

        public Question clear() {
            this.a = "";
            this.b = "";
            this.c = "";
            this.d = "";
            this.e = "";
            this.f = 0L;
            this.g = "";
            this.h = 0L;
            this.i = 0L;
            this.j = 0;
            this.k = 0;
            this.l = 0L;
            this.m = 0;
            this.n = 0;
            // A new empty array per clear means no two instances share the options array, even
            // before decoding.
            this.options = new QuestionOption[0];
            this.p = "";
            this.q = WireFormatNano.EMPTY_INT_ARRAY;
            this.s = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                output.writeString(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                output.writeString(4, this.d);
            }
            if (this.e != null && !this.e.equals("")) {
                output.writeString(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt64(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                output.writeString(7, this.g);
            }
            if (this.h != 0) {
                output.writeInt64(8, this.h);
            }
            if (this.i != 0) {
                output.writeInt64(9, this.i);
            }
            if (this.j != 0) {
                output.writeInt32(10, this.j);
            }
            if (this.k != 0) {
                output.writeInt32(11, this.k);
            }
            if (this.l != 0) {
                output.writeInt64(12, this.l);
            }
            if (this.m != 0) {
                output.writeInt32(13, this.m);
            }
            if (this.n != 0) {
                output.writeInt32(14, this.n);
            }
            // Each non-null option becomes its own tag-122 envelope. A null slot is skipped, so
            // {o1, null, o2} writes two options and a reader gets back a two-element array.
            if (this.options != null) {
                for (QuestionOption element : this.options) {
                    if (element != null) {
                        output.writeMessage(15, element);
                    }
                }
            }
            // Field 16 is the first number whose tag needs two varint bytes: 16 times eight plus 2
            // is 130, written as 0x82 0x01. A one-character string here therefore costs four
            // bytes, not three.
            if (this.p != null && !this.p.equals("")) {
                output.writeString(16, this.p);
            }
            // Field 17 entries use tag 136, which also takes two bytes, and no element is skipped
            // for being 0. {1, 2} costs 2 + 1 for each element, six bytes.
            if (this.q != null) {
                for (int element : this.q) {
                    output.writeInt32(17, element);
                }
            }
            if (this.s != 0) {
                output.writeInt32(18, this.s);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Option envelopes, the two-byte tags of fields 16 to 18 and each unpacked list
            // element are all counted here exactly as writeTo emits them.
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }
            if (this.e != null && !this.e.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.g);
            }
            if (this.h != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.h);
            }
            if (this.i != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.i);
            }
            if (this.j != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.j);
            }
            if (this.k != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.k);
            }
            if (this.l != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.l);
            }
            if (this.m != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.m);
            }
            if (this.n != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.n);
            }
            if (this.options != null) {
                for (QuestionOption element : this.options) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(15, element);
                    }
                }
            }
            if (this.p != null && !this.p.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.p);
            }
            // Counts one unpacked entry per element, with the two-byte tag computed by
            // computeInt32Size from field number 17.
            if (this.q != null) {
                for (int element : this.q) {
                    size += CodedOutputByteBufferNano.computeInt32Size(17, element);
                }
            }
            if (this.s != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.s);
            }
            return size;
        }

        @Override
        public Question mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 10 to 112 cover fields 1 to 14. Strings sit at tags 10, 18, 26, 34, 42 and 58;
            // the rest are varints read as int32 or int64 to match the Java type.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 26:
                        this.c = input.readString();
                        break;
                    case 34:
                        this.d = input.readString();
                        break;
                    case 42:
                        this.e = input.readString();
                        break;
                    case 48:
                        this.f = input.readInt64();
                        break;
                    case 58:
                        this.g = input.readString();
                        break;
                    case 64:
                        this.h = input.readInt64();
                        break;
                    case 72:
                        this.i = input.readInt64();
                        break;
                    case 80:
                        this.j = input.readInt32();
                        break;
                    case 88:
                        this.k = input.readInt32();
                        break;
                    case 96:
                        this.l = input.readInt64();
                        break;
                    case 104:
                        this.m = input.readInt32();
                        break;
                    case 112:
                        this.n = input.readInt32();
                        break;
                    // Tag 122 builds a new option, fills it through readMessage, and only then
                    // appends it. If decoding the option throws, the array is left unchanged.
                    case 122: {
                        QuestionOption value = new QuestionOption();
                        input.readMessage(value);
                        int length = this.options == null ? 0 : this.options.length;
                        QuestionOption[] grown = new QuestionOption[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.options, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.options = grown;
                        break;
                    }
                    // Tag 130 is field 16 and tag 136 is field 17 as a varint. readTag returns the
                    // whole multi-byte tag as one int, so these cases match the two-byte tags
                    // directly.
                    case 130:
                        this.p = input.readString();
                        break;
                    case 136: {
                        int value = input.readInt32();
                        int length = this.q == null ? 0 : this.q.length;
                        int[] grown = new int[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.q, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.q = grown;
                        break;
                    }
                    // Packed form of field 17: after tag 138 comes the byte length. Every varint
                    // inside that length is appended in order before popLimit restores the outer
                    // bound.
                    case 138: {
                        int limit = input.pushLimit(input.readRawVarint32());
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            int length = this.q == null ? 0 : this.q.length;
                            int[] grown = new int[length + 1];
                            if (length > 0) {
                                System.arraycopy(this.q, 0, grown, 0, length);
                            }
                            grown[length] = value;
                            this.q = grown;
                        }
                        input.popLimit(limit);
                        break;
                    }
                    // Tag 144 is field 18, the last known field. Anything after it that the switch
                    // does not list is skipped.
                    case 144:
                        this.s = input.readInt32();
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
         * Decodes one full question; options and the int list come back as arrays sized by the
         * entries actually read.
         */
        public static Question parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Question(), data);
        }
    }

    /**
     * A question of the round in short.
     */
    final class QuestionSimple extends MessageNano {

        /**
         * Fields 1 to 8 in declaration order, with the option list at field 8 reusing
         * QuestionOption. It is the element type of Round's question list at field 2.
         */
        public String a;
        public int b;
        public int c;
        public String d;
        public String e;
        public String f;
        public int g;
        public QuestionOption[] options;

        public QuestionSimple() {
            clear();
        }

        public QuestionSimple clear() {
            this.a = "";
            this.b = 0;
            this.c = 0;
            this.d = "";
            this.e = "";
            this.f = "";
            this.g = 0;
            // Each instance gets its own empty option array, so questions decoded into one Round
            // never share option storage.
            this.options = new QuestionOption[0];
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt32(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt32(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                output.writeString(4, this.d);
            }
            if (this.e != null && !this.e.equals("")) {
                output.writeString(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                output.writeString(6, this.f);
            }
            if (this.g != 0) {
                output.writeInt32(7, this.g);
            }
            // Options go out as tag-66 envelopes, one per non-null entry, in array order.
            if (this.options != null) {
                for (QuestionOption element : this.options) {
                    if (element != null) {
                        output.writeMessage(8, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each option adds its tag, its length varint and its own size, and null slots add
            // nothing.
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }
            if (this.e != null && !this.e.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.f);
            }
            if (this.g != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.g);
            }
            if (this.options != null) {
                for (QuestionOption element : this.options) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(8, element);
                    }
                }
            }
            return size;
        }

        @Override
        public QuestionSimple mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 16:
                        this.b = input.readInt32();
                        break;
                    case 24:
                        this.c = input.readInt32();
                        break;
                    case 34:
                        this.d = input.readString();
                        break;
                    case 42:
                        this.e = input.readString();
                        break;
                    case 50:
                        this.f = input.readString();
                        break;
                    case 56:
                        this.g = input.readInt32();
                        break;
                    // Tag 66 decodes one option per entry and appends it. Every QuestionSimple has
                    // its own array, so each question in a round collects only the options inside
                    // its own envelope.
                    case 66: {
                        QuestionOption value = new QuestionOption();
                        input.readMessage(value);
                        int length = this.options == null ? 0 : this.options.length;
                        QuestionOption[] grown = new QuestionOption[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.options, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.options = grown;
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

        /**
         * Decodes one short question on its own.
         */
        public static QuestionSimple parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QuestionSimple(), data);
        }
    }

    /**
     * The user who helped in a round.
     */
    final class HelperUser extends MessageNano {

        /**
         * Two strings at fields 1 and 2. The class is nested in RoundStatus at field 16, the first
         * number in that message whose tag needs two bytes.
         */
        public String nickName;
        public String userLogo;

        public HelperUser() {
            clear();
        }

        public HelperUser clear() {
            this.nickName = "";
            this.userLogo = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // With both strings empty nothing is written, and the RoundStatus holding it still
            // writes a three-byte envelope: the two bytes of tag 130 and a zero length.
            if (this.nickName != null && !this.nickName.equals("")) {
                output.writeString(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(2, this.userLogo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.nickName != null && !this.nickName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.nickName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.userLogo);
            }
            return size;
        }

        @Override
        public HelperUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 10 and 18 are fields 1 and 2; other tags are skipped and return control to the
            // enclosing RoundStatus at the end of the envelope limit.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.nickName = input.readString();
                        break;
                    case 18:
                        this.userLogo = input.readString();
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
         * Decodes one helper on its own.
         */
        public static HelperUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new HelperUser(), data);
        }
    }

    /**
     * The state of a round.
     */
    final class RoundStatus extends MessageNano {

        /**
         * Nineteen fields numbered 1 to 19 in declaration order. The nested helper is field 16,
         * and q, r and s are 17, 18 and 19.
         */
        public String a;
        public int b;
        public long c;
        public int d;
        public int e;
        public long f;
        public long g;
        public long h;
        public int i;
        public String j;
        public int k;
        public long l;
        public long m;
        public int n;
        public int o;
        /**
         * Null unless the round carries field 16. clear resets it to null, so reusing an instance
         * after clear drops any helper left from the previous decode.
         */
        public HelperUser helperUser;
        public long q;
        public int r;
        public int s;

        public RoundStatus() {
            clear();
        }

        public RoundStatus clear() {
            this.a = "";
            this.b = 0;
            this.c = 0L;
            this.d = 0;
            this.e = 0;
            this.f = 0L;
            this.g = 0L;
            this.h = 0L;
            this.i = 0;
            this.j = "";
            this.k = 0;
            this.l = 0L;
            this.m = 0L;
            this.n = 0;
            this.o = 0;
            this.helperUser = null;
            this.q = 0L;
            this.r = 0;
            this.s = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Strings at fields 1 and 10 are skipped when empty, and every numeric field is
            // skipped at 0, so a RoundStatus holding only defaults writes zero bytes.
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt32(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt64(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt32(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt64(6, this.f);
            }
            if (this.g != 0) {
                output.writeInt64(7, this.g);
            }
            if (this.h != 0) {
                output.writeInt64(8, this.h);
            }
            if (this.i != 0) {
                output.writeInt32(9, this.i);
            }
            if (this.j != null && !this.j.equals("")) {
                output.writeString(10, this.j);
            }
            if (this.k != 0) {
                output.writeInt32(11, this.k);
            }
            if (this.l != 0) {
                output.writeInt64(12, this.l);
            }
            if (this.m != 0) {
                output.writeInt64(13, this.m);
            }
            if (this.n != 0) {
                output.writeInt32(14, this.n);
            }
            if (this.o != 0) {
                output.writeInt32(15, this.o);
            }
            // Fields 16 to 19 use two-byte tags (130, 136, 144 and 152), so each costs one byte
            // more than the same value would in fields 1 to 15.
            if (this.helperUser != null) {
                output.writeMessage(16, this.helperUser);
            }
            if (this.q != 0) {
                output.writeInt64(17, this.q);
            }
            if (this.r != 0) {
                output.writeInt32(18, this.r);
            }
            if (this.s != 0) {
                output.writeInt32(19, this.s);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo's nineteen tests. The helper adds its two-byte tag, its length
            // varint and its own size.
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.f);
            }
            if (this.g != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.g);
            }
            if (this.h != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.h);
            }
            if (this.i != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.i);
            }
            if (this.j != null && !this.j.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.j);
            }
            if (this.k != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.k);
            }
            if (this.l != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.l);
            }
            if (this.m != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.m);
            }
            if (this.n != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.n);
            }
            if (this.o != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.o);
            }
            if (this.helperUser != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, this.helperUser);
            }
            if (this.q != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(17, this.q);
            }
            if (this.r != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.r);
            }
            if (this.s != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.s);
            }
            return size;
        }

        @Override
        public RoundStatus mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 10 through 120 cover fields 1 to 15. Only tags 10 and 82 are strings; all
            // others are varints read as int32 or int64 to match the Java type.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 16:
                        this.b = input.readInt32();
                        break;
                    case 24:
                        this.c = input.readInt64();
                        break;
                    case 32:
                        this.d = input.readInt32();
                        break;
                    case 40:
                        this.e = input.readInt32();
                        break;
                    case 48:
                        this.f = input.readInt64();
                        break;
                    case 56:
                        this.g = input.readInt64();
                        break;
                    case 64:
                        this.h = input.readInt64();
                        break;
                    case 72:
                        this.i = input.readInt32();
                        break;
                    case 82:
                        this.j = input.readString();
                        break;
                    case 88:
                        this.k = input.readInt32();
                        break;
                    case 96:
                        this.l = input.readInt64();
                        break;
                    case 104:
                        this.m = input.readInt64();
                        break;
                    case 112:
                        this.n = input.readInt32();
                        break;
                    case 120:
                        this.o = input.readInt32();
                        break;
                    // Tag 130 merges into an existing helper or creates one on first sight. Later
                    // entries for the same field combine with it field by field.
                    case 130:
                        if (this.helperUser == null) {
                            this.helperUser = new HelperUser();
                        }
                        input.readMessage(this.helperUser);
                        break;
                    // Tags 136, 144 and 152 are the varint fields 17 to 19. Each is matched as a
                    // single int even though it was two bytes on the wire.
                    case 136:
                        this.q = input.readInt64();
                        break;
                    case 144:
                        this.r = input.readInt32();
                        break;
                    case 152:
                        this.s = input.readInt32();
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
         * Decodes one round status on its own.
         */
        public static RoundStatus parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoundStatus(), data);
        }
    }

    /**
     * The blood of a star.
     */
    final class Blood extends MessageNano {

        /**
         * Four varint fields at 1 to 4: long, int, int, long. Round keeps a list of these at field
         * 7, one object per decoded envelope.
         */
        public long a;
        public int b;
        public int c;
        public long d;

        public Blood() {
            clear();
        }

        public Blood clear() {
            this.a = 0L;
            this.b = 0;
            this.c = 0;
            this.d = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A default instance writes zero bytes, yet as an entry in Round's list it still costs
            // two bytes, tag 58 and a zero length.
            if (this.a != 0) {
                output.writeInt64(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt32(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt32(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            return size;
        }

        @Override
        public Blood mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Only varint tags 8, 16, 24 and 32 are decoded. A length-delimited entry for any of
            // these numbers has a different tag and is skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt64();
                        break;
                    case 16:
                        this.b = input.readInt32();
                        break;
                    case 24:
                        this.c = input.readInt32();
                        break;
                    case 32:
                        this.d = input.readInt64();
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
         * Decodes one entry on its own.
         */
        public static Blood parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Blood(), data);
        }
    }

    /**
     * The season level change of a star.
     */
    final class SeasonLevel extends MessageNano {

        /**
         * Nine fields numbered 1 to 9: ints at 1, 3, 5, 8 and 9, and strings at 2, 4, 6 and 7.
         * StarInfo holds one at its field 7.
         */
        public int a;
        public String b;
        public int c;
        public String d;
        public int e;
        public String f;
        public String g;
        public int h;
        public int i;

        public SeasonLevel() {
            clear();
        }

        public SeasonLevel clear() {
            this.a = 0;
            this.b = "";
            this.c = 0;
            this.d = "";
            this.e = 0;
            this.f = "";
            this.g = "";
            this.h = 0;
            this.i = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An instance whose ints are all 0 and whose strings are all empty writes nothing,
            // since every field is tested before it is written.
            if (this.a != 0) {
                output.writeInt32(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt32(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                output.writeString(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                output.writeString(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                output.writeString(7, this.g);
            }
            if (this.h != 0) {
                output.writeInt32(8, this.h);
            }
            if (this.i != 0) {
                output.writeInt32(9, this.i);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.f);
            }
            if (this.g != null && !this.g.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.g);
            }
            if (this.h != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.h);
            }
            if (this.i != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.i);
            }
            return size;
        }

        @Override
        public SeasonLevel mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The tag value alone picks the case, so the order in which a sender emits fields does
            // not matter. Tag 58 for field 7 may arrive before tag 8 for field 1, and both are
            // read.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt32();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 24:
                        this.c = input.readInt32();
                        break;
                    case 34:
                        this.d = input.readString();
                        break;
                    case 40:
                        this.e = input.readInt32();
                        break;
                    case 50:
                        this.f = input.readString();
                        break;
                    case 58:
                        this.g = input.readString();
                        break;
                    case 64:
                        this.h = input.readInt32();
                        break;
                    case 72:
                        this.i = input.readInt32();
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
         * Decodes one season level on its own.
         */
        public static SeasonLevel parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SeasonLevel(), data);
        }
    }

    /**
     * A star in the settlement.
     */
    final class StarInfo extends MessageNano {

        /**
         * Seven fields numbered 1 to 7 in declaration order. The string declared as j is field 6
         * and the season level is field 7, so a member's letter does not give its number.
         */
        public long a;
        public String b;
        public int c;
        public long d;
        public long e;
        public String j;
        /**
         * Nested at field 7 and null until set or decoded. Settlement uses StarInfo for both
         * fields 2 and 3, so each side carries its own season level object.
         */
        public SeasonLevel seasonLevel;

        public StarInfo() {
            clear();
        }

        public StarInfo clear() {
            this.a = 0L;
            this.b = "";
            this.c = 0;
            this.d = 0L;
            this.e = 0L;
            this.j = "";
            this.seasonLevel = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Numbers are written in ascending order, with the nested season level last under tag
            // 58.
            if (this.a != 0) {
                output.writeInt64(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt32(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt64(5, this.e);
            }
            if (this.j != null && !this.j.equals("")) {
                output.writeString(6, this.j);
            }
            if (this.seasonLevel != null) {
                output.writeMessage(7, this.seasonLevel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.e);
            }
            if (this.j != null && !this.j.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.j);
            }
            if (this.seasonLevel != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.seasonLevel);
            }
            return size;
        }

        @Override
        public StarInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt64();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 24:
                        this.c = input.readInt32();
                        break;
                    case 32:
                        this.d = input.readInt64();
                        break;
                    case 40:
                        this.e = input.readInt64();
                        break;
                    case 50:
                        this.j = input.readString();
                        break;
                    // Tag 58 merges into a single season level per StarInfo. The winner's and the
                    // loser's objects stay separate because each StarInfo creates its own.
                    case 58:
                        if (this.seasonLevel == null) {
                            this.seasonLevel = new SeasonLevel();
                        }
                        input.readMessage(this.seasonLevel);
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
         * Decodes one star on its own.
         */
        public static StarInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StarInfo(), data);
        }
    }

    /**
     * A contributor in the settlement rank.
     */
    final class SimpleUser extends MessageNano {

        /**
         * Five fields 1 to 5: string, long, string, long, long. Settlement stores these as its
         * rank list at field 4.
         */
        public String a;
        public long b;
        public String c;
        public long d;
        public long e;

        public SimpleUser() {
            clear();
        }

        public SimpleUser clear() {
            this.a = "";
            this.b = 0L;
            this.c = "";
            this.d = 0L;
            this.e = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A default entry writes no fields, yet the enclosing rank list still records it as an
            // empty envelope, so the list keeps its length across a write and a read.
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt64(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                output.writeString(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt64(5, this.e);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.e);
            }
            return size;
        }

        @Override
        public SimpleUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 10 and 26 are the strings; 16, 32 and 40 are the varint longs. A field sent
            // twice keeps its last value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 16:
                        this.b = input.readInt64();
                        break;
                    case 26:
                        this.c = input.readString();
                        break;
                    case 32:
                        this.d = input.readInt64();
                        break;
                    case 40:
                        this.e = input.readInt64();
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
         * Decodes one rank entry on its own.
         */
        public static SimpleUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SimpleUser(), data);
        }
    }

    /**
     * The settlement of a round or the PK.
     */
    final class Settlement extends MessageNano {

        /**
         * An int at field 1, the two star messages at 2 and 3, and the repeated user list at field
         * 4. Round holds one at its field 5 and MusicPk holds another at its field 8.
         */
        public int draw;
        public StarInfo winner;
        public StarInfo loser;
        public SimpleUser[] rankList;

        public Settlement() {
            clear();
        }

        public Settlement clear() {
            this.draw = 0;
            this.winner = null;
            this.loser = null;
            // A new empty array per clear. Decoding into a cleared instance leaves the array
            // length equal to the number of tag-34 entries read.
            this.rankList = new SimpleUser[0];
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A draw value of 0 is not written, so a reader cannot tell a sent 0 from a missing
            // field; both decode to 0.
            if (this.draw != 0) {
                output.writeInt32(1, this.draw);
            }
            if (this.winner != null) {
                output.writeMessage(2, this.winner);
            }
            if (this.loser != null) {
                output.writeMessage(3, this.loser);
            }
            if (this.rankList != null) {
                for (SimpleUser element : this.rankList) {
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Winner and loser each add an envelope only when non-null, and every non-null rank
            // entry adds one, even an empty one.
            int size = super.computeSerializedSize();
            if (this.draw != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.draw);
            }
            if (this.winner != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.winner);
            }
            if (this.loser != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.loser);
            }
            if (this.rankList != null) {
                for (SimpleUser element : this.rankList) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public Settlement mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.draw = input.readInt32();
                        break;
                    // Winner and loser have their own cases, 18 and 26, so the two StarInfo
                    // objects never share state even when their contents match.
                    case 18:
                        if (this.winner == null) {
                            this.winner = new StarInfo();
                        }
                        input.readMessage(this.winner);
                        break;
                    case 26:
                        if (this.loser == null) {
                            this.loser = new StarInfo();
                        }
                        input.readMessage(this.loser);
                        break;
                    // Each tag-34 entry creates a new user and appends it, so duplicate users in
                    // the input stay as separate entries in arrival order.
                    case 34: {
                        SimpleUser value = new SimpleUser();
                        input.readMessage(value);
                        int length = this.rankList == null ? 0 : this.rankList.length;
                        SimpleUser[] grown = new SimpleUser[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.rankList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.rankList = grown;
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

        /**
         * Decodes one settlement on its own.
         */
        public static Settlement parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Settlement(), data);
        }
    }

    /**
     * A round of the PK.
     */
    final class Round extends MessageNano {

        /**
         * Seven fields: status at 1, the question list at 2, the current question at 3, the answer
         * at 4, the settlement at 5, an int index at 6, and the blood list at 7.
         */
        public RoundStatus status;
        public QuestionSimple[] questions;
        public Question question;
        public Answer answer;
        public Settlement settlement;
        public int roundIndex;
        public Blood[] bloods;

        public Round() {
            clear();
        }

        public Round clear() {
            this.status = null;
            // Both lists get fresh zero-length arrays and every nested message is set to null, so
            // a Round just after clear serializes to zero bytes.
            this.questions = new QuestionSimple[0];
            this.question = null;
            this.answer = null;
            this.settlement = null;
            this.roundIndex = 0;
            this.bloods = new Blood[0];
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Singular nested messages are written only when non-null, while list entries get one
            // envelope each. An empty questions array and a null one both write nothing.
            if (this.status != null) {
                output.writeMessage(1, this.status);
            }
            if (this.questions != null) {
                for (QuestionSimple element : this.questions) {
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.question != null) {
                output.writeMessage(3, this.question);
            }
            if (this.answer != null) {
                output.writeMessage(4, this.answer);
            }
            if (this.settlement != null) {
                output.writeMessage(5, this.settlement);
            }
            // An index of 0 is skipped like every other zero int, so a round with index 0 reads
            // back the same as one sent without an index.
            if (this.roundIndex != 0) {
                output.writeInt32(6, this.roundIndex);
            }
            if (this.bloods != null) {
                for (Blood element : this.bloods) {
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the status, every question, the current question, the answer, the settlement,
            // the index and every blood entry. Each nested term refreshes that child's cached size
            // for writeTo.
            int size = super.computeSerializedSize();
            if (this.status != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.status);
            }
            if (this.questions != null) {
                for (QuestionSimple element : this.questions) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.question != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.question);
            }
            if (this.answer != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.answer);
            }
            if (this.settlement != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.settlement);
            }
            if (this.roundIndex != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.roundIndex);
            }
            if (this.bloods != null) {
                for (Blood element : this.bloods) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(7, element);
                    }
                }
            }
            return size;
        }

        @Override
        public Round mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 merges the status into one object, while tags 18 and 58 create a new
                    // element per entry. Sending the status twice combines its fields; sending a
                    // question twice lists it twice.
                    case 10:
                        if (this.status == null) {
                            this.status = new RoundStatus();
                        }
                        input.readMessage(this.status);
                        break;
                    case 18: {
                        QuestionSimple value = new QuestionSimple();
                        input.readMessage(value);
                        int length = this.questions == null ? 0 : this.questions.length;
                        QuestionSimple[] grown = new QuestionSimple[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.questions, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.questions = grown;
                        break;
                    }
                    // Tags 26, 34 and 42 each merge into a single nested object created on first
                    // sight, so a round may carry any of the three without the others.
                    case 26:
                        if (this.question == null) {
                            this.question = new Question();
                        }
                        input.readMessage(this.question);
                        break;
                    case 34:
                        if (this.answer == null) {
                            this.answer = new Answer();
                        }
                        input.readMessage(this.answer);
                        break;
                    case 42:
                        if (this.settlement == null) {
                            this.settlement = new Settlement();
                        }
                        input.readMessage(this.settlement);
                        break;
                    // Tag 48 is field 6 as a varint; a later index overwrites an earlier one.
                    case 48:
                        this.roundIndex = input.readInt32();
                        break;
                    // Blood entries are decoded fully before the array grows, so the list order
                    // matches the order of the tag-58 entries in the input.
                    case 58: {
                        Blood value = new Blood();
                        input.readMessage(value);
                        int length = this.bloods == null ? 0 : this.bloods.length;
                        Blood[] grown = new Blood[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.bloods, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.bloods = grown;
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

        /**
         * Decodes one round on its own.
         */
        public static Round parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Round(), data);
        }
    }

    /**
     * A round notice; round is its round.
     */
    final class MusicPkRoundBody extends MessageNano {

        /**
         * The single nested round at field 1. It is null when the notice carries no round, so
         * callers must check it before reading round fields.
         */
        public Round round;

        public MusicPkRoundBody() {
            clear();
        }

        public MusicPkRoundBody clear() {
            this.round = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // With round null the message writes nothing; with an empty Round it writes tag 10 and
            // a zero length, two bytes.
            if (this.round != null) {
                output.writeMessage(1, this.round);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.round != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.round);
            }
            return size;
        }

        @Override
        public MusicPkRoundBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Creates the round on first sight and hands it to readMessage, which limits
                    // the nested decode to the envelope length and checks that the nested message
                    // ended cleanly.
                    case 10:
                        if (this.round == null) {
                            this.round = new Round();
                        }
                        input.readMessage(this.round);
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
         * Decodes a round notice; an input without field 1 succeeds and leaves round null.
         */
        public static MusicPkRoundBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkRoundBody(), data);
        }
    }

    /**
     * A star on the mic of the PK.
     */
    final class MicUser extends MessageNano {

        /**
         * Nine fields numbered 1 to 9 in declaration order: a long, two strings, two longs, two
         * ints and two strings. MusicPk holds two of them, at fields 5 and 6.
         */
        public long a;
        public String b;
        public String c;
        public long d;
        public long e;
        public int f;
        public int g;
        public String h;
        public String i;

        public MicUser() {
            clear();
        }

        public MicUser clear() {
            this.a = 0L;
            this.b = "";
            this.c = "";
            this.d = 0L;
            this.e = 0L;
            this.f = 0;
            this.g = 0;
            this.h = "";
            this.i = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields are written in ascending order; mergeFrom below does not depend on that
            // order.
            if (this.a != 0) {
                output.writeInt64(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                output.writeString(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt64(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt64(5, this.e);
            }
            if (this.f != 0) {
                output.writeInt32(6, this.f);
            }
            if (this.g != 0) {
                output.writeInt32(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                output.writeString(8, this.h);
            }
            if (this.i != null && !this.i.equals("")) {
                output.writeString(9, this.i);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.e);
            }
            if (this.f != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.f);
            }
            if (this.g != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.h);
            }
            if (this.i != null && !this.i.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.i);
            }
            return size;
        }

        @Override
        public MicUser mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 8 to 74 map to fields 1 to 9. A value arriving twice keeps the last one, and an
            // unknown tag is skipped.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt64();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 26:
                        this.c = input.readString();
                        break;
                    case 32:
                        this.d = input.readInt64();
                        break;
                    case 40:
                        this.e = input.readInt64();
                        break;
                    case 48:
                        this.f = input.readInt32();
                        break;
                    case 56:
                        this.g = input.readInt32();
                        break;
                    case 66:
                        this.h = input.readString();
                        break;
                    case 74:
                        this.i = input.readString();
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
         * Decodes one mic user on its own.
         */
        public static MicUser parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MicUser(), data);
        }
    }

    /**
     * A kit that can be bought in the PK.
     */
    final class KitItem extends MessageNano {

        /**
         * Eight fields numbered 1 to 8: ints at 1, 2, 5 and 7, and strings at 3, 4, 6 and 8.
         * MusicPk keeps them as a list at field 11.
         */
        public int a;
        public int b;
        public String c;
        public String d;
        public int e;
        public String f;
        public int g;
        public String h;

        public KitItem() {
            clear();
        }

        public KitItem clear() {
            this.a = 0;
            this.b = 0;
            this.c = "";
            this.d = "";
            this.e = 0;
            this.f = "";
            this.g = 0;
            this.h = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // An item with all defaults writes no fields, but as a non-null list entry of MusicPk
            // it still costs two bytes: tag 90 and a zero length.
            if (this.a != 0) {
                output.writeInt32(1, this.a);
            }
            if (this.b != 0) {
                output.writeInt32(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                output.writeString(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                output.writeString(4, this.d);
            }
            if (this.e != 0) {
                output.writeInt32(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                output.writeString(6, this.f);
            }
            if (this.g != 0) {
                output.writeInt32(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                output.writeString(8, this.h);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.a != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.a);
            }
            if (this.b != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.b);
            }
            if (this.c != null && !this.c.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.c);
            }
            if (this.d != null && !this.d.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.d);
            }
            if (this.e != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.e);
            }
            if (this.f != null && !this.f.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.f);
            }
            if (this.g != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.g);
            }
            if (this.h != null && !this.h.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.h);
            }
            return size;
        }

        @Override
        public KitItem mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 26, 34, 50 and 66 are the strings; 8, 16, 40 and 56 are the varint ints.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.a = input.readInt32();
                        break;
                    case 16:
                        this.b = input.readInt32();
                        break;
                    case 26:
                        this.c = input.readString();
                        break;
                    case 34:
                        this.d = input.readString();
                        break;
                    case 40:
                        this.e = input.readInt32();
                        break;
                    case 50:
                        this.f = input.readString();
                        break;
                    case 56:
                        this.g = input.readInt32();
                        break;
                    case 66:
                        this.h = input.readString();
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
         * Decodes one kit item on its own.
         */
        public static KitItem parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new KitItem(), data);
        }
    }

    /**
     * The whole music PK: id, topic, heart time, mode, the two stars, the round, the settlement, the version, the scores and the kits.
     */
    final class MusicPk extends MessageNano {

        /**
         * Eleven fields: two strings at 1 and 2, a long at 3, an int at 4, the two mic users at 5
         * and 6, the round at 7, the settlement at 8, an int at 9, then the score list at 10 and
         * the kit list at 11.
         */
        public String a;
        public String b;
        public long c;
        public int d;
        /**
         * e and f are separate MicUser objects under tags 42 and 50. Each is created on first
         * sight, so one can be null while the other is set.
         */
        public MicUser e;
        public MicUser f;
        public Round round;
        /**
         * Separate from round.settlement: this is field 8 of the outer message, and the two are
         * decoded into different objects even if a sender puts the same data in both.
         */
        public Settlement settlement;
        public int j;
        public ResultInfo[] scoreInfo;
        public KitItem[] kitItems;

        public MusicPk() {
            clear();
        }

        public MusicPk clear() {
            this.a = "";
            this.b = "";
            this.c = 0L;
            this.d = 0;
            this.e = null;
            this.f = null;
            this.round = null;
            this.settlement = null;
            this.j = 0;
            // Both lists start as fresh empty arrays per clear and grow only through mergeFrom or
            // direct assignment.
            this.scoreInfo = new ResultInfo[0];
            this.kitItems = new KitItem[0];
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.a != null && !this.a.equals("")) {
                output.writeString(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                output.writeString(2, this.b);
            }
            if (this.c != 0) {
                output.writeInt64(3, this.c);
            }
            if (this.d != 0) {
                output.writeInt32(4, this.d);
            }
            if (this.e != null) {
                output.writeMessage(5, this.e);
            }
            if (this.f != null) {
                output.writeMessage(6, this.f);
            }
            if (this.round != null) {
                output.writeMessage(7, this.round);
            }
            if (this.settlement != null) {
                output.writeMessage(8, this.settlement);
            }
            if (this.j != 0) {
                output.writeInt32(9, this.j);
            }
            // Score entries go out as tag-82 envelopes in array order, then kit entries as tag-90
            // envelopes, each loop skipping null slots.
            if (this.scoreInfo != null) {
                for (ResultInfo element : this.scoreInfo) {
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if (this.kitItems != null) {
                for (KitItem element : this.kitItems) {
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The total is the sum of every nested envelope plus the scalars. Each
            // computeMessageSize call measures and caches its child, so one call here measures the
            // whole tree once.
            int size = super.computeSerializedSize();
            if (this.a != null && !this.a.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.a);
            }
            if (this.b != null && !this.b.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.b);
            }
            if (this.c != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.c);
            }
            if (this.d != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.d);
            }
            if (this.e != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.e);
            }
            if (this.f != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.f);
            }
            if (this.round != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.round);
            }
            if (this.settlement != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, this.settlement);
            }
            if (this.j != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.j);
            }
            if (this.scoreInfo != null) {
                for (ResultInfo element : this.scoreInfo) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(10, element);
                    }
                }
            }
            if (this.kitItems != null) {
                for (KitItem element : this.kitItems) {
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(11, element);
                    }
                }
            }
            return size;
        }

        @Override
        public MusicPk mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // The deepest path in this file is MusicPk, Round, Settlement, StarInfo, SeasonLevel,
            // five levels, and each level below the top decodes inside a limit set by readMessage.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.a = input.readString();
                        break;
                    case 18:
                        this.b = input.readString();
                        break;
                    case 24:
                        this.c = input.readInt64();
                        break;
                    case 32:
                        this.d = input.readInt32();
                        break;
                    case 42:
                        if (this.e == null) {
                            this.e = new MicUser();
                        }
                        input.readMessage(this.e);
                        break;
                    case 50:
                        if (this.f == null) {
                            this.f = new MicUser();
                        }
                        input.readMessage(this.f);
                        break;
                    case 58:
                        if (this.round == null) {
                            this.round = new Round();
                        }
                        input.readMessage(this.round);
                        break;
                    case 66:
                        if (this.settlement == null) {
                            this.settlement = new Settlement();
                        }
                        input.readMessage(this.settlement);
                        break;
                    case 72:
                        this.j = input.readInt32();
                        break;
                    // Each tag-82 entry becomes a new ResultInfo appended to scoreInfo, so a
                    // sender listing two entries gets a two-element array in the order sent.
                    case 82: {
                        ResultInfo value = new ResultInfo();
                        input.readMessage(value);
                        int length = this.scoreInfo == null ? 0 : this.scoreInfo.length;
                        ResultInfo[] grown = new ResultInfo[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.scoreInfo, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.scoreInfo = grown;
                        break;
                    }
                    // Kits are appended the same way under tag 90, each decoded fully before the
                    // array grows.
                    case 90: {
                        KitItem value = new KitItem();
                        input.readMessage(value);
                        int length = this.kitItems == null ? 0 : this.kitItems.length;
                        KitItem[] grown = new KitItem[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.kitItems, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.kitItems = grown;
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

        /**
         * Decodes a complete byte array into a new MusicPk. All the nested objects it creates are
         * reachable only through the returned instance.
         */
        public static MusicPk parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPk(), data);
        }
    }
}
