/*
 * Defines two protobuf-nano messages tied to entering a room. EnterRoomBody is the request: a
 * caller fills its thirty fields, computeSerializedSize and writeTo turn it into bytes, and
 * mergeFrom can read such bytes back. EnterRoomContentBody is read from bytes, with parseFrom
 * running mergeFrom on a fresh instance to fill its seven fields. The two classes share no state.
 * Field numbers, the tag constants in mergeFrom and the write tests in each class must be changed
 * together, or encoded and decoded fields no longer line up.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the room socket's enter-room command (201 / 2201) and of the
 * enter-room notice the room broadcasts.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like the message.ext
 * classes. Fields are numbered from 1 in the order the code sets them (EnterRoomRequest for the
 * request body, LiveRoomSocketConverter for the notice content), and a field at its default
 * value (0 or "") is not written.
 */
public interface EnterRoomProto {

    /**
     * The enter-room request body.
     */
    final class EnterRoomBody extends MessageNano {

        /**
         * Field 1 (tag 8); fields run 1 to 30 in declaration order, and from field 16 on each tag
         * needs two varint bytes instead of one.
         */
        public int cmd;
        /**
         * roomId is an int32, while recomId, adId and field 12 are int64; a room id above
         * Integer.MAX_VALUE cannot be held here.
         */
        public int roomId;
        public int appId;
        public int platId;
        public String appVersion;
        public long recomId;
        /**
         * sid is field 7 as a string (tag 58); socSid is a separate field 19 (tag 154), and
         * setting one does not fill the other.
         */
        public String sid;
        public String entryId;
        public int source;
        public int appChannel;
        public String systemVersion;
        public long kugouId;
        public String token;
        public int referer;
        public int subPlatId;
        public int clientId;
        public int protoVersion;
        public String socToken;
        public String socSid;
        public long adId;
        public String entrySource;
        public int screen;
        public String kfd;
        public String ssad;
        /**
         * q36 is field 25, a string sent as given, tag 202.
         */
        public String q36;
        public String deviceFingerprint;
        public String recomJson;
        /**
         * nonce and sign are fields 28 and 29; this class only carries them and neither computes
         * nor checks them.
         */
        public int nonce;
        public String sign;
        /**
         * Field 30, an int32 varint under tag 240, the highest tag this class uses.
         */
        public int signUrl;

        public EnterRoomBody() {
            clear();
        }

        /**
         * Every string becomes "" and every number 0, so a request written right after clear is
         * empty until fields are set; the constructor calls it.
         */
        public EnterRoomBody clear() {
            this.cmd = 0;
            this.roomId = 0;
            this.appId = 0;
            this.platId = 0;
            this.appVersion = "";
            this.recomId = 0L;
            this.sid = "";
            this.entryId = "";
            this.source = 0;
            this.appChannel = 0;
            this.systemVersion = "";
            this.kugouId = 0L;
            this.token = "";
            this.referer = 0;
            this.subPlatId = 0;
            this.clientId = 0;
            this.protoVersion = 0;
            this.socToken = "";
            this.socSid = "";
            this.adId = 0L;
            this.entrySource = "";
            this.screen = 0;
            this.kfd = "";
            this.ssad = "";
            this.q36 = "";
            this.deviceFingerprint = "";
            this.recomJson = "";
            this.nonce = 0;
            this.sign = "";
            this.signUrl = 0;
            // -1 makes the next size query count again instead of reusing a stale total.
            this.cachedSize = -1;
            return this;
        }

        /**
         * A null string (kfd and ssad may be null) is left out like an empty one.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Example: cmd 201 is above 127, so its varint takes two bytes; with the one-byte tag
            // 8 this entry is three bytes.
            if (this.cmd != 0) {
                output.writeInt32(1, this.cmd);
            }
            if (this.roomId != 0) {
                output.writeInt32(2, this.roomId);
            }
            if (this.appId != 0) {
                output.writeInt32(3, this.appId);
            }
            if (this.platId != 0) {
                output.writeInt32(4, this.platId);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                output.writeString(5, this.appVersion);
            }
            // A negative recomId still counts as non-zero and is sent, as a ten-byte varint.
            if (this.recomId != 0L) {
                output.writeInt64(6, this.recomId);
            }
            if (this.sid != null && !this.sid.equals("")) {
                output.writeString(7, this.sid);
            }
            if (this.entryId != null && !this.entryId.equals("")) {
                output.writeString(8, this.entryId);
            }
            if (this.source != 0) {
                output.writeInt32(9, this.source);
            }
            if (this.appChannel != 0) {
                output.writeInt32(10, this.appChannel);
            }
            if (this.systemVersion != null && !this.systemVersion.equals("")) {
                output.writeString(11, this.systemVersion);
            }
            // Field 12 is an int64 written under tag 96; 0 is left out.
            if (this.kugouId != 0L) {
                output.writeInt64(12, this.kugouId);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(13, this.token);
            }
            if (this.referer != 0) {
                output.writeInt32(14, this.referer);
            }
            if (this.subPlatId != 0) {
                output.writeInt32(15, this.subPlatId);
            }
            // clientId is field 16, the first whose tag is 128 and so encodes as the two bytes
            // 0x80 0x01.
            if (this.clientId != 0) {
                output.writeInt32(16, this.clientId);
            }
            if (this.protoVersion != 0) {
                output.writeInt32(17, this.protoVersion);
            }
            if (this.socToken != null && !this.socToken.equals("")) {
                output.writeString(18, this.socToken);
            }
            if (this.socSid != null && !this.socSid.equals("")) {
                output.writeString(19, this.socSid);
            }
            if (this.adId != 0L) {
                output.writeInt64(20, this.adId);
            }
            if (this.entrySource != null && !this.entrySource.equals("")) {
                output.writeString(21, this.entrySource);
            }
            if (this.screen != 0) {
                output.writeInt32(22, this.screen);
            }
            // kfd and ssad, fields 23 and 24, are tested for null first like every string here.
            if (this.kfd != null && !this.kfd.equals("")) {
                output.writeString(23, this.kfd);
            }
            if (this.ssad != null && !this.ssad.equals("")) {
                output.writeString(24, this.ssad);
            }
            if (this.q36 != null && !this.q36.equals("")) {
                output.writeString(25, this.q36);
            }
            if (this.deviceFingerprint != null && !this.deviceFingerprint.equals("")) {
                output.writeString(26, this.deviceFingerprint);
            }
            if (this.recomJson != null && !this.recomJson.equals("")) {
                output.writeString(27, this.recomJson);
            }
            if (this.nonce != 0) {
                output.writeInt32(28, this.nonce);
            }
            if (this.sign != null && !this.sign.equals("")) {
                output.writeString(29, this.sign);
            }
            if (this.signUrl != 0) {
                output.writeInt32(30, this.signUrl);
            }
            // The MessageNano base writes nothing, which matches the 0 its size method adds.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must apply exactly writeTo's tests in the same fields: the output buffer is sized
            // from this total, so a field counted but not written, or written but not counted,
            // breaks serialization.
            int size = super.computeSerializedSize();
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.roomId);
            }
            if (this.appId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.appId);
            }
            if (this.platId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.platId);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.appVersion);
            }
            if (this.recomId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.recomId);
            }
            if (this.sid != null && !this.sid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.sid);
            }
            if (this.entryId != null && !this.entryId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.entryId);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.source);
            }
            if (this.appChannel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.appChannel);
            }
            if (this.systemVersion != null && !this.systemVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.systemVersion);
            }
            // computeInt64Size counts tag and varint together; an id of 1000 gives 1 + 2 = 3
            // bytes.
            if (this.kugouId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.kugouId);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.token);
            }
            if (this.referer != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(14, this.referer);
            }
            if (this.subPlatId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(15, this.subPlatId);
            }
            // From field 16 on the tag size is 2; clientId 5 gives 2 + 1 = 3 bytes.
            if (this.clientId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.clientId);
            }
            if (this.protoVersion != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.protoVersion);
            }
            if (this.socToken != null && !this.socToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(18, this.socToken);
            }
            if (this.socSid != null && !this.socSid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.socSid);
            }
            if (this.adId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(20, this.adId);
            }
            if (this.entrySource != null && !this.entrySource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(21, this.entrySource);
            }
            if (this.screen != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(22, this.screen);
            }
            if (this.kfd != null && !this.kfd.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(23, this.kfd);
            }
            if (this.ssad != null && !this.ssad.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(24, this.ssad);
            }
            if (this.q36 != null && !this.q36.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(25, this.q36);
            }
            if (this.deviceFingerprint != null && !this.deviceFingerprint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(26, this.deviceFingerprint);
            }
            if (this.recomJson != null && !this.recomJson.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(27, this.recomJson);
            }
            if (this.nonce != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(28, this.nonce);
            }
            if (this.sign != null && !this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(29, this.sign);
            }
            // signUrl 1 adds 2 tag bytes for field 30 and 1 value byte.
            if (this.signUrl != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(30, this.signUrl);
            }
            return size;
        }

        @Override
        public EnterRoomBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until readTag returns 0 at end of input; values merge over current ones, so a
            // reused instance should be cleared first.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.cmd = input.readInt32();
                        break;
                    case 16:
                        this.roomId = input.readInt32();
                        break;
                    case 24:
                        this.appId = input.readInt32();
                        break;
                    case 32:
                        this.platId = input.readInt32();
                        break;
                    case 42:
                        this.appVersion = input.readString();
                        break;
                    case 48:
                        this.recomId = input.readInt64();
                        break;
                    case 58:
                        this.sid = input.readString();
                        break;
                    case 66:
                        this.entryId = input.readString();
                        break;
                    case 72:
                        this.source = input.readInt32();
                        break;
                    case 80:
                        this.appChannel = input.readInt32();
                        break;
                    case 90:
                        this.systemVersion = input.readString();
                        break;
                    case 96:
                        this.kugouId = input.readInt64();
                        break;
                    case 106:
                        this.token = input.readString();
                        break;
                    case 112:
                        this.referer = input.readInt32();
                        break;
                    case 120:
                        this.subPlatId = input.readInt32();
                        break;
                    // Tag 128 is field 16 as a varint; readTag has already joined its two bytes
                    // into one number, so no special case is needed.
                    case 128:
                        this.clientId = input.readInt32();
                        break;
                    case 136:
                        this.protoVersion = input.readInt32();
                        break;
                    case 146:
                        this.socToken = input.readString();
                        break;
                    case 154:
                        this.socSid = input.readString();
                        break;
                    case 160:
                        this.adId = input.readInt64();
                        break;
                    case 170:
                        this.entrySource = input.readString();
                        break;
                    case 176:
                        this.screen = input.readInt32();
                        break;
                    // Tag 186 is field 23 as a string; after a read kfd is never null.
                    case 186:
                        this.kfd = input.readString();
                        break;
                    case 194:
                        this.ssad = input.readString();
                        break;
                    case 202:
                        this.q36 = input.readString();
                        break;
                    case 210:
                        this.deviceFingerprint = input.readString();
                        break;
                    case 218:
                        this.recomJson = input.readString();
                        break;
                    case 224:
                        this.nonce = input.readInt32();
                        break;
                    case 234:
                        this.sign = input.readString();
                        break;
                    case 240:
                        this.signUrl = input.readInt32();
                        break;
                    // A known field number with another wire type, such as 26 for a string in
                    // field 3, also arrives here and is skipped, leaving appId as it was.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The content of an enter-room notice: who came in, with the welcome text and where from.
     */
    final class EnterRoomContentBody extends MessageNano {

        /**
         * Field 1 as int64 (tag 8); the three varints are userid, richlevel and referer, and the
         * four strings use tags 18, 42, 50 and 58.
         */
        public long userid;
        public String nickname;
        public int richlevel;
        public int referer;
        public String wellcomes;
        public String img;
        public String location;

        public EnterRoomContentBody() {
            clear();
        }

        /**
         * Numbers reset to 0 and strings to "", so a notice missing a field reads as that default.
         */
        public EnterRoomContentBody clear() {
            this.userid = 0L;
            this.nickname = "";
            this.richlevel = 0;
            this.referer = 0;
            this.wellcomes = "";
            this.img = "";
            this.location = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public EnterRoomContentBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads until readTag returns 0; a field repeated in the bytes keeps its last value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.userid = input.readInt64();
                        break;
                    case 18:
                        this.nickname = input.readString();
                        break;
                    case 24:
                        this.richlevel = input.readInt32();
                        break;
                    case 32:
                        this.referer = input.readInt32();
                        break;
                    case 42:
                        this.wellcomes = input.readString();
                        break;
                    case 50:
                        this.img = input.readString();
                        break;
                    case 58:
                        this.location = input.readString();
                        break;
                    // Unknown tags are skipped, and an end-group tag ends the read early.
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes a notice from its byte array into a fresh instance, so nothing carries over from
         * earlier notices; a truncated string or broken varint raises
         * InvalidProtocolBufferNanoException.
         */
        public static EnterRoomContentBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EnterRoomContentBody(), data);
        }
    }
}
