/*
 * Encodes and decodes the ceremony body as a protobuf-nano message with twelve fields: six
 * strings, four int32 and two int64 values. writeTo and computeSerializedSize walk the fields in
 * the same order with the same skip tests, so the size the base class caches matches the bytes
 * written. mergeFrom reverses the encoding, and parseFrom wraps it for a whole byte array. The
 * interface only groups the nested class and has no methods of its own.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the all-set ceremony gift notice (cmd 400001).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface AllSetCeremonyProto {

    /**
     * Who sent which gift to whom, how long it shows and its backgrounds.
     */
    final class AllSetCeremonyBody extends MessageNano {

        public String senderName;
        public String receiverName;
        public String giftName;
        public int giftId;
        public String giftImg;
        public int giftNum;
        public long addTime;
        public int showSeconds;
        public int roomId;
        public String backgroundPic;
        public String appBackgroundPic;
        public long coinValue;

        public AllSetCeremonyBody() {
            clear();
        }

        /**
         * Sets every field to the value writeTo omits, so a cleared body writes none of its own
         * fields; cachedSize -1 forces the next size request to recompute.
         */
        public AllSetCeremonyBody clear() {
            this.senderName = "";
            this.receiverName = "";
            this.giftName = "";
            this.giftId = 0;
            this.giftImg = "";
            this.giftNum = 0;
            this.addTime = 0L;
            this.showSeconds = 0;
            this.roomId = 0;
            this.backgroundPic = "";
            this.appBackgroundPic = "";
            this.coinValue = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each string is null-checked before equals, so a null string is skipped like ""
            // instead of raising a NullPointerException.
            if (this.senderName != null && !this.senderName.equals("")) {
                output.writeString(1, this.senderName);
            }
            if (this.receiverName != null && !this.receiverName.equals("")) {
                output.writeString(2, this.receiverName);
            }
            if (this.giftName != null && !this.giftName.equals("")) {
                output.writeString(3, this.giftName);
            }
            if (this.giftId != 0) {
                output.writeInt32(4, this.giftId);
            }
            if (this.giftImg != null && !this.giftImg.equals("")) {
                output.writeString(5, this.giftImg);
            }
            if (this.giftNum != 0) {
                output.writeInt32(6, this.giftNum);
            }
            // addTime is a long compared with the int 0, which Java widens to 0L; writeInt64 sends
            // it as a varint, so 1000 takes two bytes after the tag byte 56.
            if (this.addTime != 0) {
                output.writeInt64(7, this.addTime);
            }
            if (this.showSeconds != 0) {
                output.writeInt32(8, this.showSeconds);
            }
            if (this.roomId != 0) {
                output.writeInt32(9, this.roomId);
            }
            if (this.backgroundPic != null && !this.backgroundPic.equals("")) {
                output.writeString(10, this.backgroundPic);
            }
            if (this.appBackgroundPic != null && !this.appBackgroundPic.equals("")) {
                output.writeString(11, this.appBackgroundPic);
            }
            if (this.coinValue != 0) {
                output.writeInt64(12, this.coinValue);
            }
            super.writeTo(output);
        }

        /**
         * Must apply exactly the tests writeTo applies; if a field were counted here but not
         * written there, a length prefix built from the cached size would not match the bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.senderName != null && !this.senderName.equals("")) {
                // computeStringSize counts the tag byte, the varint length and the UTF-8 bytes, so
                // a senderName of "abc" gives 1 + 1 + 3 = 5.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.senderName);
            }
            if (this.receiverName != null && !this.receiverName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.receiverName);
            }
            if (this.giftName != null && !this.giftName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.giftName);
            }
            if (this.giftId != 0) {
                // computeInt32Size counts the tag plus the varint: giftId 300 gives 1 + 2 = 3
                // bytes, and a negative id gives 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.giftId);
            }
            if (this.giftImg != null && !this.giftImg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.giftImg);
            }
            if (this.giftNum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.giftNum);
            }
            if (this.addTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.addTime);
            }
            if (this.showSeconds != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.showSeconds);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.roomId);
            }
            if (this.backgroundPic != null && !this.backgroundPic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.backgroundPic);
            }
            if (this.appBackgroundPic != null && !this.appBackgroundPic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.appBackgroundPic);
            }
            if (this.coinValue != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.coinValue);
            }
            return size;
        }

        /**
         * Reads tags until the end of the input (tag 0), setting the field each known tag names;
         * fields absent from the stream keep their current values, so parseFrom starts from a new,
         * cleared body.
         */
        @Override
        public AllSetCeremonyBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.senderName = input.readString();
                        break;
                    case 18:
                        this.receiverName = input.readString();
                        break;
                    case 26:
                        this.giftName = input.readString();
                        break;
                    case 32:
                        this.giftId = input.readInt32();
                        break;
                    case 42:
                        this.giftImg = input.readString();
                        break;
                    case 48:
                        this.giftNum = input.readInt32();
                        break;
                    case 56:
                        this.addTime = input.readInt64();
                        break;
                    case 64:
                        this.showSeconds = input.readInt32();
                        break;
                    case 72:
                        this.roomId = input.readInt32();
                        break;
                    case 82:
                        this.backgroundPic = input.readString();
                        break;
                    case 90:
                        this.appBackgroundPic = input.readString();
                        break;
                    // Tag 96 is 12 << 3 | 0, field 12 as a varint; readInt64 keeps all 64 bits,
                    // whereas the int32 fields keep only 32.
                    case 96:
                        this.coinValue = input.readInt64();
                        break;
                    default:
                        // An unknown tag is skipped, and so is a known field number with another
                        // wire type, such as 98 for field 12 as a string; only an end-group tag
                        // makes parseUnknownField return false and stop the read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new body; malformed or truncated bytes raise
         * InvalidProtocolBufferNanoException, and an empty array gives a body with every field at
         * its default.
         */
        public static AllSetCeremonyBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AllSetCeremonyBody(), data);
        }
    }
}
