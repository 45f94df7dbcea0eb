/*
 * Holds five protobuf-nano message classes that turn music guess game socket bodies from bytes
 * into public fields and back. Each class follows one cycle: the constructor calls clear to set
 * every field to its default, parseFrom feeds a byte array to mergeFrom on a fresh instance, and
 * mergeFrom dispatches on each wire tag until the input ends. On the way out, writeTo emits only
 * fields that differ from their defaults, and computeSerializedSize adds up those same fields so
 * the library can size the buffer first. DialogCallback and RoomContentProto share one two-field
 * layout. The two chat tip classes differ only by the type field, which shifts every field number
 * after it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the music guess game pushes (cmds 401611 to 401615), under the outer
 * name MusicGuessSocketConverter imports.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like LuckyNumProto.
 * Fields are numbered from 1 in the order MusicGuessSocketConverter reads them, and a field at its
 * default value (0, "" or false) is not written.
 */
public interface ArtPkController {
    /**
     * A chat tip of the music guess game (type 1 bodies of cmd 401611).
     */
    final class ChatTipsProto extends MessageNano {
        public String title;
        public String icon;
        public String subTitle;
        public String buttonText;
        /**
         * Field 5 on the wire. TypedChatTipsProto has no such field, so from roomId onward its
         * field numbers are one lower than in this class.
         */
        public int type;
        public long roomId;
        public long starKugouId;
        public int jumpType;
        public String extParams;
        public boolean showArrow;

        /**
         * Running clear here makes every String field non-null, and they must stay non-null
         * afterwards, because writeTo and computeSerializedSize call equals on them directly.
         */
        public ChatTipsProto() {
            clear();
        }

        /**
         * Resets every field to its protobuf default and returns this so calls can be chained.
         * Setting cachedSize to -1 marks the stored size as not yet computed, so the next size
         * request recomputes it.
         */
        public ChatTipsProto clear() {
            this.title = "";
            this.icon = "";
            this.subTitle = "";
            this.buttonText = "";
            this.type = 0;
            this.roomId = 0L;
            this.starKugouId = 0L;
            this.jumpType = 0;
            this.extParams = "";
            this.showArrow = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields at their default are skipped, so an empty title and an absent one decode the
            // same way. For example, title "ab" costs one tag byte (10), one length byte and two
            // data bytes.
            if (!this.title.equals("")) {
                output.writeString(1, this.title);
            }
            if (!this.icon.equals("")) {
                output.writeString(2, this.icon);
            }
            if (!this.subTitle.equals("")) {
                output.writeString(3, this.subTitle);
            }
            if (!this.buttonText.equals("")) {
                output.writeString(4, this.buttonText);
            }
            // type and the other ints go through writeInt32, which writes a negative value as a
            // ten-byte varint, so -1 costs eleven bytes with its tag.
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            // For example, roomId 300 becomes tag byte 48 followed by the two-byte varint 0xAC
            // 0x02.
            if (this.roomId != 0) {
                output.writeInt64(6, this.roomId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(7, this.starKugouId);
            }
            if (this.jumpType != 0) {
                output.writeInt32(8, this.jumpType);
            }
            if (!this.extParams.equals("")) {
                output.writeString(9, this.extParams);
            }
            // Only true is written, as tag byte 80 and value byte 1. False is the default and is
            // left out.
            if (this.showArrow) {
                output.writeBool(10, this.showArrow);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must test the same conditions with the same field numbers as writeTo. The library
            // sizes the output buffer from this sum, so a field counted here but not written, or
            // the reverse, makes serialization fail.
            int size = super.computeSerializedSize();
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.icon);
            }
            if (!this.subTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subTitle);
            }
            if (!this.buttonText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.buttonText);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.roomId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.starKugouId);
            }
            if (this.jumpType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.jumpType);
            }
            if (!this.extParams.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extParams);
            }
            if (this.showArrow) {
                size += CodedOutputByteBufferNano.computeBoolSize(10, this.showArrow);
            }
            return size;
        }

        @Override
        public ChatTipsProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Loops over tags until readTag returns 0 at the end of input. Each tag is the field
            // number shifted left by three with the wire type in the low bits, so 10 is field 1 as
            // a length-delimited string and 40 is field 5 as a varint.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A field that appears twice keeps the last value read. mergeFrom never calls
                    // clear, so fields absent from the input keep whatever this instance held
                    // before.
                    case 10:
                        this.title = input.readString();
                        break;
                    case 18:
                        this.icon = input.readString();
                        break;
                    case 26:
                        this.subTitle = input.readString();
                        break;
                    case 34:
                        this.buttonText = input.readString();
                        break;
                    case 40:
                        this.type = input.readInt32();
                        break;
                    case 48:
                        this.roomId = input.readInt64();
                        break;
                    case 56:
                        this.starKugouId = input.readInt64();
                        break;
                    case 64:
                        this.jumpType = input.readInt32();
                        break;
                    case 74:
                        this.extParams = input.readString();
                        break;
                    // 80 is field 10 with wire type 0. readBool treats any nonzero varint as true.
                    case 80:
                        this.showArrow = input.readBool();
                        break;
                    // Tags not listed are skipped by parseUnknownField. It returns false on an
                    // end-group tag, which ends the message here.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole array into a new instance, so unlike a bare mergeFrom the result never
         * carries earlier values. Malformed bytes raise InvalidProtocolBufferNanoException.
         */
        public static ChatTipsProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ChatTipsProto(), data);
        }
    }

    /**
     * A chat tip of the music guess game whose type the receiver fixes (cmd 401612).
     */
    final class TypedChatTipsProto extends MessageNano {
        public String title;
        public String icon;
        public String subTitle;
        public String buttonText;
        /**
         * Field 5 here, while the same name is field 6 in ChatTipsProto. The two classes therefore
         * do not read each other's bytes the same way for any field from roomId on.
         */
        public long roomId;
        public long starKugouId;
        public int jumpType;
        public String extParams;
        public boolean showArrow;

        public TypedChatTipsProto() {
            clear();
        }

        /**
         * Same defaults as ChatTipsProto.clear, without type. The -1 marks the cached size as
         * stale.
         */
        public TypedChatTipsProto clear() {
            this.title = "";
            this.icon = "";
            this.subTitle = "";
            this.buttonText = "";
            this.roomId = 0L;
            this.starKugouId = 0L;
            this.jumpType = 0;
            this.extParams = "";
            this.showArrow = false;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.title.equals("")) {
                output.writeString(1, this.title);
            }
            if (!this.icon.equals("")) {
                output.writeString(2, this.icon);
            }
            if (!this.subTitle.equals("")) {
                output.writeString(3, this.subTitle);
            }
            if (!this.buttonText.equals("")) {
                output.writeString(4, this.buttonText);
            }
            // Numbers 5 to 9 are each one lower than in ChatTipsProto because type is absent.
            // Changing one here also needs the matching change in computeSerializedSize and in
            // mergeFrom.
            if (this.roomId != 0) {
                output.writeInt64(5, this.roomId);
            }
            if (this.starKugouId != 0) {
                output.writeInt64(6, this.starKugouId);
            }
            if (this.jumpType != 0) {
                output.writeInt32(7, this.jumpType);
            }
            if (!this.extParams.equals("")) {
                output.writeString(8, this.extParams);
            }
            if (this.showArrow) {
                output.writeBool(9, this.showArrow);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo field by field with the shifted numbers. A mismatch would leave the
            // pre-sized buffer wrong.
            int size = super.computeSerializedSize();
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
            }
            if (!this.icon.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.icon);
            }
            if (!this.subTitle.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.subTitle);
            }
            if (!this.buttonText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.buttonText);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.roomId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.starKugouId);
            }
            if (this.jumpType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.jumpType);
            }
            if (!this.extParams.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.extParams);
            }
            if (this.showArrow) {
                size += CodedOutputByteBufferNano.computeBoolSize(9, this.showArrow);
            }
            return size;
        }

        @Override
        public TypedChatTipsProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags follow the shifted numbers. 40 is roomId as field 5, 66 is extParams as field 8
            // with wire type 2, and 72 is showArrow as field 9.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.title = input.readString();
                        break;
                    case 18:
                        this.icon = input.readString();
                        break;
                    case 26:
                        this.subTitle = input.readString();
                        break;
                    case 34:
                        this.buttonText = input.readString();
                        break;
                    case 40:
                        this.roomId = input.readInt64();
                        break;
                    case 48:
                        this.starKugouId = input.readInt64();
                        break;
                    case 56:
                        this.jumpType = input.readInt32();
                        break;
                    case 66:
                        this.extParams = input.readString();
                        break;
                    case 72:
                        this.showArrow = input.readBool();
                        break;
                    // Any tag not listed, such as one for field 10, is skipped by
                    // parseUnknownField instead of being stored.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Always starts from a cleared instance, so absent fields read as their defaults.
         */
        public static TypedChatTipsProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TypedChatTipsProto(), data);
        }
    }

    /**
     * A status change of a music guess game (type 1 bodies of cmd 401613).
     */
    final class GameStatusProto extends MessageNano {
        public String playId;
        public String roundId;
        public long starKugouId;
        public int type;
        public int toast;
        public String toastText;

        public GameStatusProto() {
            clear();
        }

        /**
         * Resets the six fields to their defaults and marks the cached size stale with -1.
         */
        public GameStatusProto clear() {
            this.playId = "";
            this.roundId = "";
            this.starKugouId = 0L;
            this.type = 0;
            this.toast = 0;
            this.toastText = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.playId.equals("")) {
                output.writeString(1, this.playId);
            }
            if (!this.roundId.equals("")) {
                output.writeString(2, this.roundId);
            }
            // starKugouId uses writeInt64, so a negative id always takes ten varint bytes.
            if (this.starKugouId != 0) {
                output.writeInt64(3, this.starKugouId);
            }
            if (this.type != 0) {
                output.writeInt32(4, this.type);
            }
            if (this.toast != 0) {
                output.writeInt32(5, this.toast);
            }
            if (!this.toastText.equals("")) {
                output.writeString(6, this.toastText);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Keep in step with writeTo: the same six checks and the same numbers 1 to 6, or the
            // sized buffer will not match the bytes written.
            int size = super.computeSerializedSize();
            if (!this.playId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.playId);
            }
            if (!this.roundId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.roundId);
            }
            if (this.starKugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.starKugouId);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            }
            if (this.toast != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.toast);
            }
            if (!this.toastText.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.toastText);
            }
            return size;
        }

        @Override
        public GameStatusProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // 10 and 18 are the two leading strings, 24 to 40 are the three varints for fields 3
            // to 5, and 50 is toastText as field 6, length-delimited.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.playId = input.readString();
                        break;
                    case 18:
                        this.roundId = input.readString();
                        break;
                    // 24 is field 3 with wire type 0. The same field number sent with another wire
                    // type gives a different tag, falls to default and is skipped.
                    case 24:
                        this.starKugouId = input.readInt64();
                        break;
                    case 32:
                        this.type = input.readInt32();
                        break;
                    case 40:
                        this.toast = input.readInt32();
                        break;
                    case 50:
                        this.toastText = input.readString();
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
         * Builds a fresh instance from the array and wraps decode errors in
         * InvalidProtocolBufferNanoException.
         */
        public static GameStatusProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GameStatusProto(), data);
        }
    }

    /**
     * An all-station H5 message of the music guess game (cmd 401614).
     */
    final class DialogCallback extends MessageNano {
        /**
         * Field 1, a varint. 0 is both the default and the value an absent code reads as.
         */
        public int code;
        public String content;

        public DialogCallback() {
            clear();
        }

        public DialogCallback clear() {
            this.code = 0;
            this.content = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A body with code 0 and empty content encodes to zero bytes, which mergeFrom reads
            // back as a cleared instance.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.content.equals("")) {
                output.writeString(2, this.content);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Matches writeTo. For code 1 and content "ok", the sum is 2 + 4 = 6 bytes: tag and
            // value for the int, then tag, length and two characters.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
            }
            return size;
        }

        @Override
        public DialogCallback mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // 8 is field 1 as a varint and 18 is field 2 length-delimited. The loop ends when
            // readTag returns 0.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.content = input.readString();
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
         * Reads a full array into a new instance. Truncated or malformed input throws
         * InvalidProtocolBufferNanoException.
         */
        public static DialogCallback parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DialogCallback(), data);
        }
    }

    /**
     * A room H5 message of the music guess game (cmd 401615).
     */
    final class RoomContentProto extends MessageNano {
        /**
         * Same field numbers, types and tags as DialogCallback, so the bytes of either class
         * decode as the other.
         */
        public int code;
        public String content;

        public RoomContentProto() {
            clear();
        }

        public RoomContentProto clear() {
            this.code = 0;
            this.content = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // code 0 and empty content are omitted, so an all-default message is zero bytes long.
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (!this.content.equals("")) {
                output.writeString(2, this.content);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Kept in step with writeTo so the buffer size the library allocates matches what is
            // written.
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
            }
            return size;
        }

        @Override
        public RoomContentProto mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Tags 8 and 18 work as in DialogCallback. Any other tag is skipped, and a 0 tag means
            // the input is used up.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.content = input.readString();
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
         * Each call starts from a cleared instance, so values from earlier parses never leak in.
         */
        public static RoomContentProto parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RoomContentProto(), data);
        }
    }
}
