/*
 * Two protobuf-nano message classes encode and decode one gift event: a body with scalar, string
 * and two repeated fields, and a small receiver entry nested inside it. Decoding starts at
 * parseFrom, which builds a cleared instance and hands it to MessageNano.mergeFrom. That call runs
 * this mergeFrom loop, and each receiver entry is parsed by the nested class through readMessage.
 * Encoding goes through MessageNano, which sizes the message with computeSerializedSize and then
 * calls writeTo. The two methods must apply the same skip rules, because the cached size becomes
 * the length prefix of nested entries.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the gift notice (cmds 601 and 400306).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface GiftSendProto {

    /**
     * A gift sent in the room: the gift, sender and receiver, combo, effects and extra resources.
     */
    final class GiftSendBody extends MessageNano {

        /**
         * Field 1, a varint int32 whose wire key is 8 (1 << 3 | 0); like every scalar here, 0
         * means absent and is not written.
         */
        public int actionId;
        public int giftId;
        /**
         * Field 3, length-delimited, with key 26 (3 << 3 | 2); an empty or null value is not
         * written, so a reader cannot tell them apart.
         */
        public String giftName;
        public int num;
        /**
         * Field 5, an int64 varint with key 40; it is kept as a long end to end, so values beyond
         * the int range survive.
         */
        public long price;
        public String giftUrl;
        public String giftMobileUrl;
        public String image;
        public String mobileImage;
        public int isVideoGift;
        public int specialType;
        /**
         * Fields 12 to 14 are int64 varints with keys 96, 104 and 112; all three keys still fit in
         * one byte.
         */
        public long roomId;
        public long senderId;
        public long senderKgId;
        public String senderName;
        /**
         * Field 16, the first field whose key needs two bytes (16 << 3 | 2 = 130, above 127).
         */
        public String userLogo;
        public int senderRichLevel;
        public long receiverId;
        public String receiverName;
        public long receiverKgId;
        public int receiverRichLevel;
        public int happyObj;
        public int happyType;
        public int comboLevel;
        public int comboSum;
        public long comboId;
        public int comboLevelV2;
        /**
         * Field 28 is a string, unlike the int64 field 26 beside it, so the two combo ids use
         * different wire types (keys 226 and 208).
         */
        public String comboIdV2;
        public int comboSumV2;
        public long rdiffExp;
        public long sdiffExp;
        public int starvipLevel;
        public int starvipType;
        public int rlight;
        public int slight;
        public String shape;
        public int showInNewVer;
        public int mysticStatus;
        public int allinLevel;
        public String eventFrom;
        public int type;
        public String tip;
        public String token;
        public int isBoxGift;
        public String boxDetailId;
        public int noCombo;
        public int showUp;
        public int duration;
        public String receiverUserLogo;
        public int giftEffectType;
        public String extJsonDataString;
        public String starName;
        public String extSocket;
        public String videoUrl;
        public String verticalVideoUrl;
        public String multiVideoUrls;
        public String extResource;
        public int isPk;
        public int isFullShow;
        public String kingName;
        public String luckyToken;
        public int burstClick;
        public int letterFlag;
        public String letterContent;
        public String makeId;
        public int bizType;
        public String carNum;
        /**
         * Repeated field 68: each entry is its own length-prefixed occurrence with key 546, and
         * decoding appends entries in arrival order.
         */
        public GiftReceiveBody[] receiveList;
        public String realGlobalId;
        public int effectId;
        public String effectImage;
        public int weekGalleryChief;
        /**
         * Repeated field 73; writeTo emits it unpacked (key 584 per value), while mergeFrom also
         * accepts the packed form (key 586).
         */
        public int[] tags;

        /**
         * Running clear here gives every string the value "" rather than Java null and both arrays
         * an empty array, so a message parsed from empty input reads as all defaults.
         */
        public GiftSendBody() {
            clear();
        }

        /**
         * Resets every field to the default that writeTo skips, so a cleared message encodes to
         * zero bytes; it returns this so calls can be chained.
         */
        public GiftSendBody clear() {
            this.actionId = 0;
            this.giftId = 0;
            this.giftName = "";
            this.num = 0;
            this.price = 0L;
            this.giftUrl = "";
            this.giftMobileUrl = "";
            this.image = "";
            this.mobileImage = "";
            this.isVideoGift = 0;
            this.specialType = 0;
            this.roomId = 0L;
            this.senderId = 0L;
            this.senderKgId = 0L;
            this.senderName = "";
            this.userLogo = "";
            this.senderRichLevel = 0;
            this.receiverId = 0L;
            this.receiverName = "";
            this.receiverKgId = 0L;
            this.receiverRichLevel = 0;
            this.happyObj = 0;
            this.happyType = 0;
            this.comboLevel = 0;
            this.comboSum = 0;
            this.comboId = 0L;
            this.comboLevelV2 = 0;
            this.comboIdV2 = "";
            this.comboSumV2 = 0;
            this.rdiffExp = 0L;
            this.sdiffExp = 0L;
            this.starvipLevel = 0;
            this.starvipType = 0;
            this.rlight = 0;
            this.slight = 0;
            this.shape = "";
            this.showInNewVer = 0;
            this.mysticStatus = 0;
            this.allinLevel = 0;
            this.eventFrom = "";
            this.type = 0;
            this.tip = "";
            this.token = "";
            this.isBoxGift = 0;
            this.boxDetailId = "";
            this.noCombo = 0;
            this.showUp = 0;
            this.duration = 0;
            this.receiverUserLogo = "";
            this.giftEffectType = 0;
            this.extJsonDataString = "";
            this.starName = "";
            this.extSocket = "";
            this.videoUrl = "";
            this.verticalVideoUrl = "";
            this.multiVideoUrls = "";
            this.extResource = "";
            this.isPk = 0;
            this.isFullShow = 0;
            this.kingName = "";
            this.luckyToken = "";
            this.burstClick = 0;
            this.letterFlag = 0;
            this.letterContent = "";
            this.makeId = "";
            this.bizType = 0;
            this.carNum = "";
            // A shared zero-length array rather than a fresh one; mergeFrom never writes into the
            // old array and replaces the reference when it grows.
            this.receiveList = GiftReceiveBody.emptyArray();
            this.realGlobalId = "";
            this.effectId = 0;
            this.effectImage = "";
            this.weekGalleryChief = 0;
            // Library constant for an empty int array; it plays the same role as the shared
            // receiver array.
            this.tags = WireFormatNano.EMPTY_INT_ARRAY;
            // -1 marks the size as not yet computed, so MessageNano recomputes it after a reset
            // instead of reusing a size from older contents.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero is the proto3 default, so skipping it keeps the message short and decodes back
            // to the same 0 that clear sets.
            if (this.actionId != 0) {
                output.writeInt32(1, this.actionId);
            }
            if (this.giftId != 0) {
                output.writeInt32(2, this.giftId);
            }
            // The null test comes first so that a field set to null from outside is skipped like
            // "" instead of throwing in equals.
            if (this.giftName != null && !this.giftName.equals("")) {
                output.writeString(3, this.giftName);
            }
            if (this.num != 0) {
                output.writeInt32(4, this.num);
            }
            // The long is compared with the int literal 0, which widens to 0L, so the test covers
            // the whole 64-bit range.
            if (this.price != 0) {
                // A negative int64 or int32 always takes ten varint bytes plus the key, so
                // negative values make the message much larger.
                output.writeInt64(5, this.price);
            }
            if (this.giftUrl != null && !this.giftUrl.equals("")) {
                output.writeString(6, this.giftUrl);
            }
            if (this.giftMobileUrl != null && !this.giftMobileUrl.equals("")) {
                output.writeString(7, this.giftMobileUrl);
            }
            if (this.image != null && !this.image.equals("")) {
                output.writeString(8, this.image);
            }
            if (this.mobileImage != null && !this.mobileImage.equals("")) {
                output.writeString(9, this.mobileImage);
            }
            if (this.isVideoGift != 0) {
                output.writeInt32(10, this.isVideoGift);
            }
            if (this.specialType != 0) {
                output.writeInt32(11, this.specialType);
            }
            if (this.roomId != 0) {
                output.writeInt64(12, this.roomId);
            }
            if (this.senderId != 0) {
                output.writeInt64(13, this.senderId);
            }
            if (this.senderKgId != 0) {
                output.writeInt64(14, this.senderKgId);
            }
            if (this.senderName != null && !this.senderName.equals("")) {
                output.writeString(15, this.senderName);
            }
            // From field 16 on each key costs two bytes, which computeSerializedSize accounts for
            // through the library helpers.
            if (this.userLogo != null && !this.userLogo.equals("")) {
                output.writeString(16, this.userLogo);
            }
            if (this.senderRichLevel != 0) {
                output.writeInt32(17, this.senderRichLevel);
            }
            if (this.receiverId != 0) {
                output.writeInt64(18, this.receiverId);
            }
            if (this.receiverName != null && !this.receiverName.equals("")) {
                output.writeString(19, this.receiverName);
            }
            if (this.receiverKgId != 0) {
                output.writeInt64(20, this.receiverKgId);
            }
            if (this.receiverRichLevel != 0) {
                output.writeInt32(21, this.receiverRichLevel);
            }
            if (this.happyObj != 0) {
                output.writeInt32(22, this.happyObj);
            }
            if (this.happyType != 0) {
                output.writeInt32(23, this.happyType);
            }
            if (this.comboLevel != 0) {
                output.writeInt32(24, this.comboLevel);
            }
            if (this.comboSum != 0) {
                output.writeInt32(25, this.comboSum);
            }
            if (this.comboId != 0) {
                output.writeInt64(26, this.comboId);
            }
            if (this.comboLevelV2 != 0) {
                output.writeInt32(27, this.comboLevelV2);
            }
            if (this.comboIdV2 != null && !this.comboIdV2.equals("")) {
                output.writeString(28, this.comboIdV2);
            }
            if (this.comboSumV2 != 0) {
                output.writeInt32(29, this.comboSumV2);
            }
            if (this.rdiffExp != 0) {
                output.writeInt64(30, this.rdiffExp);
            }
            if (this.sdiffExp != 0) {
                output.writeInt64(31, this.sdiffExp);
            }
            if (this.starvipLevel != 0) {
                output.writeInt32(32, this.starvipLevel);
            }
            if (this.starvipType != 0) {
                output.writeInt32(33, this.starvipType);
            }
            if (this.rlight != 0) {
                output.writeInt32(34, this.rlight);
            }
            if (this.slight != 0) {
                output.writeInt32(35, this.slight);
            }
            if (this.shape != null && !this.shape.equals("")) {
                output.writeString(36, this.shape);
            }
            if (this.showInNewVer != 0) {
                output.writeInt32(37, this.showInNewVer);
            }
            if (this.mysticStatus != 0) {
                output.writeInt32(38, this.mysticStatus);
            }
            if (this.allinLevel != 0) {
                output.writeInt32(39, this.allinLevel);
            }
            if (this.eventFrom != null && !this.eventFrom.equals("")) {
                output.writeString(40, this.eventFrom);
            }
            if (this.type != 0) {
                // Field 41 is written with key 328 (41 << 3); mergeFrom must list the same key or
                // the value is skipped as unknown on the way back.
                output.writeInt32(41, this.type);
            }
            if (this.tip != null && !this.tip.equals("")) {
                output.writeString(42, this.tip);
            }
            if (this.token != null && !this.token.equals("")) {
                output.writeString(43, this.token);
            }
            if (this.isBoxGift != 0) {
                output.writeInt32(44, this.isBoxGift);
            }
            if (this.boxDetailId != null && !this.boxDetailId.equals("")) {
                output.writeString(45, this.boxDetailId);
            }
            if (this.noCombo != 0) {
                output.writeInt32(46, this.noCombo);
            }
            if (this.showUp != 0) {
                output.writeInt32(47, this.showUp);
            }
            if (this.duration != 0) {
                output.writeInt32(48, this.duration);
            }
            if (this.receiverUserLogo != null && !this.receiverUserLogo.equals("")) {
                output.writeString(49, this.receiverUserLogo);
            }
            if (this.giftEffectType != 0) {
                output.writeInt32(50, this.giftEffectType);
            }
            if (this.extJsonDataString != null && !this.extJsonDataString.equals("")) {
                output.writeString(51, this.extJsonDataString);
            }
            if (this.starName != null && !this.starName.equals("")) {
                output.writeString(52, this.starName);
            }
            if (this.extSocket != null && !this.extSocket.equals("")) {
                output.writeString(53, this.extSocket);
            }
            if (this.videoUrl != null && !this.videoUrl.equals("")) {
                output.writeString(54, this.videoUrl);
            }
            if (this.verticalVideoUrl != null && !this.verticalVideoUrl.equals("")) {
                output.writeString(55, this.verticalVideoUrl);
            }
            if (this.multiVideoUrls != null && !this.multiVideoUrls.equals("")) {
                output.writeString(56, this.multiVideoUrls);
            }
            if (this.extResource != null && !this.extResource.equals("")) {
                output.writeString(57, this.extResource);
            }
            if (this.isPk != 0) {
                output.writeInt32(58, this.isPk);
            }
            if (this.isFullShow != 0) {
                output.writeInt32(59, this.isFullShow);
            }
            if (this.kingName != null && !this.kingName.equals("")) {
                output.writeString(60, this.kingName);
            }
            if (this.luckyToken != null && !this.luckyToken.equals("")) {
                output.writeString(61, this.luckyToken);
            }
            if (this.burstClick != 0) {
                output.writeInt32(62, this.burstClick);
            }
            if (this.letterFlag != 0) {
                output.writeInt32(63, this.letterFlag);
            }
            if (this.letterContent != null && !this.letterContent.equals("")) {
                output.writeString(64, this.letterContent);
            }
            if (this.makeId != null && !this.makeId.equals("")) {
                output.writeString(65, this.makeId);
            }
            if (this.bizType != 0) {
                output.writeInt32(66, this.bizType);
            }
            if (this.carNum != null && !this.carNum.equals("")) {
                output.writeString(67, this.carNum);
            }
            // A null array writes nothing, and so does an empty one because the loop does not run;
            // there is no zero-skip per element, so an all-default entry is still written.
            if (this.receiveList != null) {
                for (GiftReceiveBody element : this.receiveList) {
                    // Null elements are skipped here and in computeSerializedSize alike;
                    // writeMessage writes the key, then the element's serialized size, then its
                    // bytes.
                    if (element != null) output.writeMessage(68, element);
                }
            }
            if (this.realGlobalId != null && !this.realGlobalId.equals("")) {
                output.writeString(69, this.realGlobalId);
            }
            if (this.effectId != 0) {
                output.writeInt32(70, this.effectId);
            }
            if (this.effectImage != null && !this.effectImage.equals("")) {
                output.writeString(71, this.effectImage);
            }
            if (this.weekGalleryChief != 0) {
                output.writeInt32(72, this.weekGalleryChief);
            }
            // Each value is written under its own key, so a tag of 0 is still sent, unlike the
            // scalar fields.
            if (this.tags != null) {
                for (int element : this.tags) {
                    output.writeInt32(73, element);
                }
            }
            // Lets the base class append its own output after the known fields, in step with the
            // base size that computeSerializedSize starts from.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starting from the base class size keeps the total in step with the super.writeTo
            // call at the end of writeTo.
            int size = super.computeSerializedSize();
            if (this.actionId != 0) {
                // Example: actionId 5 costs one key byte plus one value byte, so 2; actionId 300
                // costs 1 + 2 = 3.
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.actionId);
            }
            if (this.giftId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.giftId);
            }
            if (this.giftName != null && !this.giftName.equals("")) {
                // A string costs key, length varint and UTF-8 bytes: giftName "Rose" is 1 + 1 + 4
                // = 6 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(3, this.giftName);
            }
            if (this.num != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.num);
            }
            if (this.price != 0) {
                // The int64 size follows the varint length: price 1000 takes 1 key byte plus 2
                // value bytes, so 3; a negative price takes 1 + 10 = 11.
                size += CodedOutputByteBufferNano.computeInt64Size(5, this.price);
            }
            if (this.giftUrl != null && !this.giftUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.giftUrl);
            }
            if (this.giftMobileUrl != null && !this.giftMobileUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.giftMobileUrl);
            }
            if (this.image != null && !this.image.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.image);
            }
            if (this.mobileImage != null && !this.mobileImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.mobileImage);
            }
            if (this.isVideoGift != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, this.isVideoGift);
            }
            if (this.specialType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.specialType);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(12, this.roomId);
            }
            if (this.senderId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(13, this.senderId);
            }
            if (this.senderKgId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(14, this.senderKgId);
            }
            if (this.senderName != null && !this.senderName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(15, this.senderName);
            }
            if (this.userLogo != null && !this.userLogo.equals("")) {
                // With a two-byte key, userLogo "a" costs 2 + 1 + 1 = 4 bytes.
                size += CodedOutputByteBufferNano.computeStringSize(16, this.userLogo);
            }
            if (this.senderRichLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(17, this.senderRichLevel);
            }
            if (this.receiverId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(18, this.receiverId);
            }
            if (this.receiverName != null && !this.receiverName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(19, this.receiverName);
            }
            if (this.receiverKgId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(20, this.receiverKgId);
            }
            if (this.receiverRichLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(21, this.receiverRichLevel);
            }
            if (this.happyObj != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(22, this.happyObj);
            }
            if (this.happyType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(23, this.happyType);
            }
            if (this.comboLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(24, this.comboLevel);
            }
            if (this.comboSum != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(25, this.comboSum);
            }
            if (this.comboId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(26, this.comboId);
            }
            if (this.comboLevelV2 != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(27, this.comboLevelV2);
            }
            if (this.comboIdV2 != null && !this.comboIdV2.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(28, this.comboIdV2);
            }
            if (this.comboSumV2 != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(29, this.comboSumV2);
            }
            if (this.rdiffExp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(30, this.rdiffExp);
            }
            if (this.sdiffExp != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(31, this.sdiffExp);
            }
            if (this.starvipLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(32, this.starvipLevel);
            }
            if (this.starvipType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(33, this.starvipType);
            }
            if (this.rlight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(34, this.rlight);
            }
            if (this.slight != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(35, this.slight);
            }
            if (this.shape != null && !this.shape.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(36, this.shape);
            }
            if (this.showInNewVer != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(37, this.showInNewVer);
            }
            if (this.mysticStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(38, this.mysticStatus);
            }
            if (this.allinLevel != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(39, this.allinLevel);
            }
            if (this.eventFrom != null && !this.eventFrom.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(40, this.eventFrom);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(41, this.type);
            }
            if (this.tip != null && !this.tip.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(42, this.tip);
            }
            if (this.token != null && !this.token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(43, this.token);
            }
            if (this.isBoxGift != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(44, this.isBoxGift);
            }
            if (this.boxDetailId != null && !this.boxDetailId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(45, this.boxDetailId);
            }
            if (this.noCombo != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(46, this.noCombo);
            }
            if (this.showUp != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(47, this.showUp);
            }
            if (this.duration != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(48, this.duration);
            }
            if (this.receiverUserLogo != null && !this.receiverUserLogo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(49, this.receiverUserLogo);
            }
            if (this.giftEffectType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(50, this.giftEffectType);
            }
            if (this.extJsonDataString != null && !this.extJsonDataString.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(51, this.extJsonDataString);
            }
            if (this.starName != null && !this.starName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(52, this.starName);
            }
            if (this.extSocket != null && !this.extSocket.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(53, this.extSocket);
            }
            if (this.videoUrl != null && !this.videoUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(54, this.videoUrl);
            }
            if (this.verticalVideoUrl != null && !this.verticalVideoUrl.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(55, this.verticalVideoUrl);
            }
            if (this.multiVideoUrls != null && !this.multiVideoUrls.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(56, this.multiVideoUrls);
            }
            if (this.extResource != null && !this.extResource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(57, this.extResource);
            }
            if (this.isPk != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(58, this.isPk);
            }
            if (this.isFullShow != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(59, this.isFullShow);
            }
            if (this.kingName != null && !this.kingName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(60, this.kingName);
            }
            if (this.luckyToken != null && !this.luckyToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(61, this.luckyToken);
            }
            if (this.burstClick != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(62, this.burstClick);
            }
            if (this.letterFlag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(63, this.letterFlag);
            }
            if (this.letterContent != null && !this.letterContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(64, this.letterContent);
            }
            if (this.makeId != null && !this.makeId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(65, this.makeId);
            }
            if (this.bizType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(66, this.bizType);
            }
            if (this.carNum != null && !this.carNum.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(67, this.carNum);
            }
            if (this.receiveList != null) {
                for (GiftReceiveBody element : this.receiveList) {
                    // Each entry costs a two-byte key, a length varint and the entry body; an
                    // all-default entry has an empty body, so it costs 2 + 1 + 0 = 3 bytes.
                    if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(68, element);
                }
            }
            if (this.realGlobalId != null && !this.realGlobalId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(69, this.realGlobalId);
            }
            if (this.effectId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(70, this.effectId);
            }
            if (this.effectImage != null && !this.effectImage.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(71, this.effectImage);
            }
            if (this.weekGalleryChief != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(72, this.weekGalleryChief);
            }
            if (this.tags != null) {
                for (int element : this.tags) {
                    // Each value pays its two-byte key again: a tag of 1 costs 3 bytes and a tag
                    // of -1 costs 12.
                    size += CodedOutputByteBufferNano.computeInt32Size(73, element);
                }
            }
            return size;
        }

        @Override
        public GiftSendBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the buffer, or at the current limit when this
                // runs as a nested message.
                int tag = input.readTag();
                switch (tag) {
                    // Key 0 is never a valid field key, so it serves only as the end marker.
                    case 0:
                        return this;
                    case 8:
                        // readInt32 keeps only the low 32 bits of the varint, so a wider value
                        // sent for an int32 field is cut down.
                        this.actionId = input.readInt32();
                        break;
                    case 16:
                        this.giftId = input.readInt32();
                        break;
                    // Key 26 is field 3 with wire type 2; a field 3 that arrives with another wire
                    // type does not match and falls to default.
                    case 26:
                        this.giftName = input.readString();
                        break;
                    case 32:
                        this.num = input.readInt32();
                        break;
                    case 40:
                        // Key 40 is field 5 read as a full 64-bit varint.
                        this.price = input.readInt64();
                        break;
                    case 50:
                        this.giftUrl = input.readString();
                        break;
                    case 58:
                        this.giftMobileUrl = input.readString();
                        break;
                    case 66:
                        this.image = input.readString();
                        break;
                    case 74:
                        this.mobileImage = input.readString();
                        break;
                    case 80:
                        this.isVideoGift = input.readInt32();
                        break;
                    case 88:
                        this.specialType = input.readInt32();
                        break;
                    case 96:
                        this.roomId = input.readInt64();
                        break;
                    case 104:
                        this.senderId = input.readInt64();
                        break;
                    case 112:
                        this.senderKgId = input.readInt64();
                        break;
                    // Key 122 (15 << 3 | 2) is the last single-byte key; the keys below it are all
                    // at least 128 and arrive as two-byte varints.
                    case 122:
                        this.senderName = input.readString();
                        break;
                    // Key 130 is field 16 with wire type 2, matching the two-byte key that writeTo
                    // emits.
                    case 130:
                        this.userLogo = input.readString();
                        break;
                    case 136:
                        this.senderRichLevel = input.readInt32();
                        break;
                    case 144:
                        this.receiverId = input.readInt64();
                        break;
                    case 154:
                        this.receiverName = input.readString();
                        break;
                    case 160:
                        this.receiverKgId = input.readInt64();
                        break;
                    case 168:
                        this.receiverRichLevel = input.readInt32();
                        break;
                    case 176:
                        this.happyObj = input.readInt32();
                        break;
                    case 184:
                        this.happyType = input.readInt32();
                        break;
                    case 192:
                        this.comboLevel = input.readInt32();
                        break;
                    case 200:
                        this.comboSum = input.readInt32();
                        break;
                    case 208:
                        this.comboId = input.readInt64();
                        break;
                    case 216:
                        this.comboLevelV2 = input.readInt32();
                        break;
                    case 226:
                        this.comboIdV2 = input.readString();
                        break;
                    case 232:
                        this.comboSumV2 = input.readInt32();
                        break;
                    case 240:
                        this.rdiffExp = input.readInt64();
                        break;
                    case 248:
                        this.sdiffExp = input.readInt64();
                        break;
                    // Key 256 is field 32 (32 << 3 | 0).
                    case 256:
                        this.starvipLevel = input.readInt32();
                        break;
                    case 264:
                        this.starvipType = input.readInt32();
                        break;
                    case 272:
                        this.rlight = input.readInt32();
                        break;
                    case 280:
                        this.slight = input.readInt32();
                        break;
                    case 290:
                        this.shape = input.readString();
                        break;
                    case 296:
                        this.showInNewVer = input.readInt32();
                        break;
                    case 304:
                        this.mysticStatus = input.readInt32();
                        break;
                    case 312:
                        this.allinLevel = input.readInt32();
                        break;
                    case 322:
                        this.eventFrom = input.readString();
                        break;
                    case 328:
                        this.type = input.readInt32();
                        break;
                    case 338:
                        this.tip = input.readString();
                        break;
                    // Key 346 is field 43 (43 << 3 | 2); like the other strings, a later
                    // occurrence of the same key replaces the earlier value.
                    case 346:
                        this.token = input.readString();
                        break;
                    case 352:
                        this.isBoxGift = input.readInt32();
                        break;
                    case 362:
                        this.boxDetailId = input.readString();
                        break;
                    case 368:
                        this.noCombo = input.readInt32();
                        break;
                    case 376:
                        this.showUp = input.readInt32();
                        break;
                    case 384:
                        this.duration = input.readInt32();
                        break;
                    case 394:
                        this.receiverUserLogo = input.readString();
                        break;
                    case 400:
                        this.giftEffectType = input.readInt32();
                        break;
                    case 410:
                        this.extJsonDataString = input.readString();
                        break;
                    case 418:
                        this.starName = input.readString();
                        break;
                    case 426:
                        this.extSocket = input.readString();
                        break;
                    case 434:
                        this.videoUrl = input.readString();
                        break;
                    case 442:
                        this.verticalVideoUrl = input.readString();
                        break;
                    case 450:
                        this.multiVideoUrls = input.readString();
                        break;
                    case 458:
                        this.extResource = input.readString();
                        break;
                    case 464:
                        this.isPk = input.readInt32();
                        break;
                    case 472:
                        this.isFullShow = input.readInt32();
                        break;
                    case 482:
                        this.kingName = input.readString();
                        break;
                    case 490:
                        this.luckyToken = input.readString();
                        break;
                    case 496:
                        this.burstClick = input.readInt32();
                        break;
                    case 504:
                        this.letterFlag = input.readInt32();
                        break;
                    case 514:
                        this.letterContent = input.readString();
                        break;
                    case 522:
                        this.makeId = input.readString();
                        break;
                    // Key 528 is field 66 (66 << 3 | 0).
                    case 528:
                        this.bizType = input.readInt32();
                        break;
                    case 538:
                        this.carNum = input.readString();
                        break;
                    // Key 546 is field 68 with wire type 2; each occurrence carries one receiver
                    // entry.
                    case 546: {
                        GiftReceiveBody value = new GiftReceiveBody();
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // and lets the entry's own mergeFrom fill it, so its fields cannot run
                        // into the parent's.
                        input.readMessage(value);
                        // The field is public and may have been set to null, so a null array
                        // counts as length 0.
                        int length = this.receiveList == null ? 0 : this.receiveList.length;
                        // The array grows by exactly one per entry: with two entries already
                        // stored, a three-slot array is built and the new entry lands at index 2.
                        GiftReceiveBody[] grown = new GiftReceiveBody[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.receiveList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        // The new array replaces the reference; any array handed out earlier keeps
                        // its old length.
                        this.receiveList = grown;
                        break;
                    }
                    case 554:
                        this.realGlobalId = input.readString();
                        break;
                    case 560:
                        this.effectId = input.readInt32();
                        break;
                    case 570:
                        this.effectImage = input.readString();
                        break;
                    case 576:
                        this.weekGalleryChief = input.readInt32();
                        break;
                    // Key 584 is field 73 as a single varint, the unpacked form that writeTo
                    // emits.
                    case 584: {
                        int value = input.readInt32();
                        int length = this.tags == null ? 0 : this.tags.length;
                        int[] grown = new int[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.tags, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.tags = grown;
                        break;
                    }
                    // Key 586 is field 73 with wire type 2, the packed form in which many values
                    // share one length prefix.
                    case 586: {
                        // The varint read here is the byte count of the packed run; pushLimit
                        // makes the input stop there and returns the outer limit to restore.
                        int limit = input.pushLimit(input.readRawVarint32());
                        // Reads values until the run is used up: a 3-byte run holding 1 (one byte)
                        // and 300 (two bytes) appends two tags.
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            int length = this.tags == null ? 0 : this.tags.length;
                            int[] grown = new int[length + 1];
                            if (length > 0) {
                                System.arraycopy(this.tags, 0, grown, 0, length);
                            }
                            grown[length] = value;
                            this.tags = grown;
                        }
                        // Restoring the outer limit lets the loop go on with the fields after the
                        // packed run.
                        input.popLimit(limit);
                        break;
                    }
                    default:
                        // Unknown keys, and known fields with an unexpected wire type, are skipped
                        // and not stored, so encoding the message again drops them; a false result
                        // means an end-group key, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes a whole byte array into a new, cleared instance; malformed input raises
         * InvalidProtocolBufferNanoException instead of returning a partly filled object.
         */
        public static GiftSendBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GiftSendBody(), data);
        }
    }

    /**
     * One receiver of a gift sent to several users.
     */
    final class GiftReceiveBody extends MessageNano {

        /**
         * Field 1, an int64 varint with key 8.
         */
        public long kid;
        /**
         * Field 2, an int64 varint with key 16.
         */
        public long uid;
        /**
         * Field 3, an int32 varint with key 24; 0 is not written.
         */
        public int num;

        /**
         * Running clear here means a fresh entry holds zeros and an unset cached size.
         */
        public GiftReceiveBody() {
            clear();
        }

        /**
         * Resets the three numbers and the cached size, so a reused entry is sized again before it
         * is next written.
         */
        public GiftReceiveBody clear() {
            this.kid = 0L;
            this.uid = 0L;
            this.num = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * volatile makes the array assigned under the lock visible to threads that read the field
         * without taking the lock.
         */
        private static volatile GiftReceiveBody[] _emptyArray;

        /**
         * Lazily creates one zero-length array that every cleared GiftSendBody shares; it has no
         * elements to change, so sharing one instance is harmless.
         */
        public static GiftReceiveBody[] emptyArray() {
            if (_emptyArray == null) {
                // Takes the library's shared init lock so two threads cannot each create and
                // publish their own array.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again inside the lock because another thread may have set the field
                    // between the first check and taking the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new GiftReceiveBody[0];
                    }
                }
            }
            return _emptyArray;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.kid != 0) {
                output.writeInt64(1, this.kid);
            }
            if (this.uid != 0) {
                output.writeInt64(2, this.uid);
            }
            if (this.num != 0) {
                output.writeInt32(3, this.num);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.kid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.kid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.uid);
            }
            if (this.num != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.num);
            }
            return size;
        }

        @Override
        public GiftReceiveBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.kid = input.readInt64();
                        break;
                    case 16:
                        this.uid = input.readInt64();
                        break;
                    // Key 24 is field 3 with wire type 0.
                    case 24:
                        this.num = input.readInt32();
                        break;
                    default:
                        // Unknown keys are skipped and dropped here as in the parent; an end-group
                        // key stops the entry.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Decodes one entry on its own, outside any GiftSendBody, from a byte array that holds
         * only that entry's fields.
         */
        public static GiftReceiveBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new GiftReceiveBody(), data);
        }
    }
}
