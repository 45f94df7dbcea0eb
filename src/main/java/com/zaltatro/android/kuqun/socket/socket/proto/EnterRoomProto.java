/*
 * Defines the wire format of the enter-room request as a protobuf-nano message with 31 optional
 * fields, each written under its own field number only when it differs from its default. Callers
 * fill the public fields; the nano library then calls computeSerializedSize to size the buffer and
 * writeTo to emit the bytes, so those two methods must agree field for field. Parsing runs the
 * other way: parseFrom builds a cleared message and mergeFrom maps each tag back to a field. clear
 * sets exactly the defaults that writeTo treats as absent, so an unset field and a default one
 * look the same on the wire.
 */
package com.zaltatro.android.kuqun.socket.socket.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the kuqun room socket's enter-room request (cmd 201 / 2201).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like RoomProto. Fields
 * are numbered from 1 in the order the code sets them (SeqAware, then RoomGidAware), and a field at
 * its default value (0 or "") is not written.
 */
public interface EnterRoomProto {

    /**
     * The enter-room request body: the sequence offset, then the room, app, user and signature fields.
     */
    final class EnterRoomMessage extends MessageNano {

        /**
         * Field 1, a string. Like every string field here, it is left out on write when null or
         * empty and reads back as "" when absent.
         */
        public String offset;
        /**
         * Field 2. Int fields written with writeInt32 take a varint, so a negative value costs ten
         * bytes on the wire, because protobuf sign-extends int32 to 64 bits.
         */
        public int cmd;
        public int roomId;
        public int appId;
        public String kfd;
        public String ssad;
        public int platId;
        public String version;
        /**
         * Field 9, written as an int64 varint. The three long fields, recomId, kugouId and adId,
         * are the only ones read with readInt64.
         */
        public long recomId;
        public String sid;
        public int source;
        public int appChannel;
        public String systemVersion;
        public String entryId;
        /**
         * Field 15 is the highest number whose tag, 15 << 3 = 120, still fits in one byte; fields
         * 16 to 31 below take two-byte tags.
         */
        public long kugouId;
        public String token;
        public int referer;
        public int subPlatId;
        public int clientId;
        public int buildNumber;
        public String soctoken;
        public String socsid;
        public long adId;
        public String entrySource;
        public int screen;
        public int channel;
        public String pAppId;
        public String reserved;
        public String timestamp;
        public String sign;
        /**
         * Field 31, the last one. Adding a field means taking number 32 and updating clear,
         * writeTo, computeSerializedSize and mergeFrom together.
         */
        public String expireTimestamp;

        /**
         * Runs clear so every string starts as "" rather than null and the cached size starts out
         * unknown.
         */
        public EnterRoomMessage() {
            clear();
        }

        /**
         * Resets every field to the default that writeTo skips and returns this for chaining. Call
         * it before reusing an instance for parsing, because mergeFrom only overwrites fields
         * present in the input.
         */
        public EnterRoomMessage clear() {
            this.offset = "";
            this.cmd = 0;
            this.roomId = 0;
            this.appId = 0;
            this.kfd = "";
            this.ssad = "";
            this.platId = 0;
            this.version = "";
            this.recomId = 0L;
            this.sid = "";
            this.source = 0;
            this.appChannel = 0;
            this.systemVersion = "";
            this.entryId = "";
            this.kugouId = 0L;
            this.token = "";
            this.referer = 0;
            this.subPlatId = 0;
            this.clientId = 0;
            this.buildNumber = 0;
            this.soctoken = "";
            this.socsid = "";
            this.adId = 0L;
            this.entrySource = "";
            this.screen = 0;
            this.channel = 0;
            this.pAppId = "";
            this.reserved = "";
            this.timestamp = "";
            this.sign = "";
            this.expireTimestamp = "";
            // -1 marks the cached size as unknown, so the next getCachedSize recomputes it instead
            // of returning a size from before the fields changed.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes the fields in ascending field number order, each guarded by the same default test
         * that computeSerializedSize uses. If a guard here and its twin there differ, the buffer
         * sized from computeSerializedSize no longer matches the bytes written.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Both null and "" count as unset, so setting a string field to either value drops it
            // from the message.
            if (this.offset != null && !this.offset.equals("")) {
                output.writeString(1, this.offset);
            }
            if (this.cmd != 0) {
                output.writeInt32(2, this.cmd);
            }
            if (this.roomId != 0) {
                output.writeInt32(3, this.roomId);
            }
            if (this.appId != 0) {
                output.writeInt32(4, this.appId);
            }
            if (this.kfd != null && !this.kfd.equals("")) {
                output.writeString(5, this.kfd);
            }
            if (this.ssad != null && !this.ssad.equals("")) {
                output.writeString(6, this.ssad);
            }
            if (this.platId != 0) {
                output.writeInt32(7, this.platId);
            }
            if (this.version != null && !this.version.equals("")) {
                output.writeString(8, this.version);
            }
            // Longs are compared with 0 and written as int64; for example, recomId = 5 costs one
            // tag byte (72) and one value byte.
            if (this.recomId != 0) {
                output.writeInt64(9, this.recomId);
            }
            if (this.sid != null && !this.sid.equals("")) {
                output.writeString(10, this.sid);
            }
            if (this.source != 0) {
                output.writeInt32(11, this.source);
            }
            if (this.appChannel != 0) {
                output.writeInt32(12, this.appChannel);
            }
            if (this.systemVersion != null && !this.systemVersion.equals("")) {
                output.writeString(13, this.systemVersion);
            }
            if (this.entryId != null && !this.entryId.equals("")) {
                output.writeString(14, this.entryId);
            }
            if (this.kugouId != 0) {
                output.writeInt64(15, this.kugouId);
            }
            // From field 16 on, the tag no longer fits in seven bits: token's tag is 16 << 3 | 2 =
            // 130, which encodes as two bytes.
            if (this.token != null && !this.token.equals("")) {
                output.writeString(16, this.token);
            }
            if (this.referer != 0) {
                output.writeInt32(17, this.referer);
            }
            if (this.subPlatId != 0) {
                output.writeInt32(18, this.subPlatId);
            }
            if (this.clientId != 0) {
                output.writeInt32(19, this.clientId);
            }
            if (this.buildNumber != 0) {
                output.writeInt32(20, this.buildNumber);
            }
            if (this.soctoken != null && !this.soctoken.equals("")) {
                output.writeString(21, this.soctoken);
            }
            if (this.socsid != null && !this.socsid.equals("")) {
                output.writeString(22, this.socsid);
            }
            if (this.adId != 0) {
                output.writeInt64(23, this.adId);
            }
            if (this.entrySource != null && !this.entrySource.equals("")) {
                output.writeString(24, this.entrySource);
            }
            if (this.screen != 0) {
                output.writeInt32(25, this.screen);
            }
            if (this.channel != 0) {
                output.writeInt32(26, this.channel);
            }
            if (this.pAppId != null && !this.pAppId.equals("")) {
                output.writeString(27, this.pAppId);
            }
            if (this.reserved != null && !this.reserved.equals("")) {
                output.writeString(28, this.reserved);
            }
            if (this.timestamp != null && !this.timestamp.equals("")) {
                output.writeString(29, this.timestamp);
            }
            if (this.sign != null && !this.sign.equals("")) {
                output.writeString(30, this.sign);
            }
            if (this.expireTimestamp != null && !this.expireTimestamp.equals("")) {
                output.writeString(31, this.expireTimestamp);
            }
            // Appends whatever the base class writes after the known fields; for a plain
            // MessageNano that is nothing.
            super.writeTo(output);
        }

        /**
         * Sums the tag, length and value bytes of every field writeTo would write. For example,
         * offset = "ab" adds 1 tag byte, 1 length byte and 2 bytes of text, so 4.
         */
        @Override
        protected int computeSerializedSize() {
            // Starts from the base class size, which matches the super.writeTo call at the end of
            // writeTo.
            int size = super.computeSerializedSize();
            if (this.offset != null && !this.offset.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.offset);
            }
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.cmd);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.roomId);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.appId);
            }
            if (this.kfd != null && !this.kfd.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.kfd);
            }
            if (this.ssad != null && !this.ssad.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.ssad);
            }
            if (this.platId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.platId);
            }
            if (this.version != null && !this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.version);
            }
            if (this.recomId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.recomId);
            }
            if (this.sid != null && !this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.sid);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.source);
            }
            if (this.appChannel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.appChannel);
            }
            if (this.systemVersion != null && !this.systemVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.systemVersion);
            }
            if (this.entryId != null && !this.entryId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.entryId);
            }
            // Field 15 still has a one-byte tag, so kugouId = 1 adds 2 bytes: tag 120, then the
            // value 1.
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(15, this.kugouId);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(16, this.token);
            }
            if (this.referer != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.referer);
            }
            if (this.subPlatId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(18, this.subPlatId);
            }
            if (this.clientId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(19, this.clientId);
            }
            if (this.buildNumber != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(20, this.buildNumber);
            }
            if (this.soctoken != null && !this.soctoken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(21, this.soctoken);
            }
            if (this.socsid != null && !this.socsid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(22, this.socsid);
            }
            if (this.adId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(23, this.adId);
            }
            if (this.entrySource != null && !this.entrySource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(24, this.entrySource);
            }
            if (this.screen != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(25, this.screen);
            }
            if (this.channel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(26, this.channel);
            }
            if (this.pAppId != null && !this.pAppId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(27, this.pAppId);
            }
            if (this.reserved != null && !this.reserved.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(28, this.reserved);
            }
            if (this.timestamp != null && !this.timestamp.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, this.timestamp);
            }
            if (this.sign != null && !this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(30, this.sign);
            }
            if (this.expireTimestamp != null && !this.expireTimestamp.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(31, this.expireTimestamp);
            }
            // The nano library stores this result as cachedSize when it computes the serialized
            // size, and uses it to size the output buffer.
            return size;
        }

        /**
         * Reads tags until readTag returns 0 at the end of input, storing each known field and
         * skipping the rest. A field seen twice keeps its last value, and fields absent from the
         * input keep whatever they held before.
         */
        @Override
        public EnterRoomMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number shifted left by three, or-ed with the wire type: 0 for
                // varints, 2 for length-delimited strings.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Field 1 with wire type 2: 1 << 3 | 2 = 10.
                    case 10:
                        this.offset = input.readString();
                        break;
                    // Field 2 with wire type 0: 2 << 3 = 16. A field sent with a different wire
                    // type gets a different tag and falls to the default branch instead.
                    case 16:
                        this.cmd = input.readInt32();
                        break;
                    case 24:
                        this.roomId = input.readInt32();
                        break;
                    case 32:
                        this.appId = input.readInt32();
                        break;
                    case 42:
                        this.kfd = input.readString();
                        break;
                    case 50:
                        this.ssad = input.readString();
                        break;
                    case 56:
                        this.platId = input.readInt32();
                        break;
                    case 66:
                        this.version = input.readString();
                        break;
                    case 72:
                        this.recomId = input.readInt64();
                        break;
                    case 82:
                        this.sid = input.readString();
                        break;
                    case 88:
                        this.source = input.readInt32();
                        break;
                    case 96:
                        this.appChannel = input.readInt32();
                        break;
                    case 106:
                        this.systemVersion = input.readString();
                        break;
                    case 114:
                        this.entryId = input.readString();
                        break;
                    case 120:
                        this.kugouId = input.readInt64();
                        break;
                    // Field 16 string: 16 << 3 | 2 = 130, the first two-byte tag.
                    case 130:
                        this.token = input.readString();
                        break;
                    case 136:
                        this.referer = input.readInt32();
                        break;
                    case 144:
                        this.subPlatId = input.readInt32();
                        break;
                    case 152:
                        this.clientId = input.readInt32();
                        break;
                    case 160:
                        this.buildNumber = input.readInt32();
                        break;
                    case 170:
                        this.soctoken = input.readString();
                        break;
                    case 178:
                        this.socsid = input.readString();
                        break;
                    case 184:
                        this.adId = input.readInt64();
                        break;
                    case 194:
                        this.entrySource = input.readString();
                        break;
                    case 200:
                        this.screen = input.readInt32();
                        break;
                    case 208:
                        this.channel = input.readInt32();
                        break;
                    case 218:
                        this.pAppId = input.readString();
                        break;
                    case 226:
                        this.reserved = input.readString();
                        break;
                    case 234:
                        this.timestamp = input.readString();
                        break;
                    case 242:
                        this.sign = input.readString();
                        break;
                    // Field 31 string: 31 << 3 | 2 = 250.
                    case 250:
                        this.expireTimestamp = input.readString();
                        break;
                    // parseUnknownField skips unknown tags. It returns false on an end-group tag,
                    // which ends parsing of this message.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Builds a cleared message and merges the whole array into it. Malformed or truncated
         * bytes raise InvalidProtocolBufferNanoException instead of returning a partial message.
         */
        public static EnterRoomMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EnterRoomMessage(), data);
        }
    }
}
