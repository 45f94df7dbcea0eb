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

        public String pkId;

        public MusicPkEndBody() {
            clear();
        }

        public MusicPkEndBody clear() {
            this.pkId = "";
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.pkId != null && !this.pkId.equals("")) {
                output.writeString(1, this.pkId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.pkId != null && !this.pkId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.pkId);
            }
            return size;
        }

        @Override
        public MusicPkEndBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.pkId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MusicPkEndBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkEndBody(), data);
        }
    }

    /**
     * A user used the exclude-a-wrong-option kit.
     */
    final class MusicPkExcludeErrorBody extends MessageNano {

        public String nickName;
        public String userLogo;
        public String desc;
        public String picUrl;
        public String roundId;
        public String chatMsg;
        public int answerType;
        public String excludeOption;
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
            if (this.answerType != 0) {
                output.writeInt32(7, this.answerType);
            }
            if (this.excludeOption != null && !this.excludeOption.equals("")) {
                output.writeString(8, this.excludeOption);
            }
            if (this.excludeContentSeqList != null) {
                for (int element : this.excludeContentSeqList) {
                    output.writeInt32(9, element);
                }
            }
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
                    case 74: {
                        int limit = input.pushLimit(input.readRawVarint32());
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
                        input.popLimit(limit);
                        break;
                    }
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

        public static MusicPkExcludeErrorBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkExcludeErrorBody(), data);
        }
    }

    /**
     * A user used the reborn kit.
     */
    final class MusicPkRebornBody extends MessageNano {

        public String nickName;
        public String userLogo;
        public String desc;
        public String picUrl;
        public String roundId;
        public String chatMsg;
        public long starKugouId;
        public long serverTime;
        public int rebornStatus;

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

        public static MusicPkRebornBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkRebornBody(), data);
        }
    }

    /**
     * The anchor is reminded of the viewers' answer to a question.
     */
    final class MusicPkRemindAnswerBody extends MessageNano {

        public String questionId;
        public String roundId;
        public int answerType;
        public String userAnswer;
        public long remindCount;
        public long serverTime;
        public int remindType;
        public long userKugouId;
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

        public static MusicPkRemindAnswerBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkRemindAnswerBody(), data);
        }
    }

    /**
     * A user's call added to the anchor's call value, with the reward level now reached.
     */
    final class MusicPkSendCallBody extends MessageNano {

        public int addCallVaule;
        public MusicPkCallRewardProto.MusicPkCallRewardVoBody currentValue;
        public long kugouId;

        public MusicPkSendCallBody() {
            clear();
        }

        public MusicPkSendCallBody clear() {
            this.addCallVaule = 0;
            this.currentValue = null;
            this.kugouId = 0L;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.addCallVaule != 0) {
                output.writeInt32(1, this.addCallVaule);
            }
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

        public static MusicPkSendCallBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkSendCallBody(), data);
        }
    }

    /**
     * A kit was added to the anchor's PK, with the user who contributed it.
     */
    final class MusicPkKitAddBody extends MessageNano {

        public String pkId;
        public long starKugouId;
        public int kitType;
        public String name;
        public String chatMsg;
        public long serverTime;
        public int remainBuyCount;
        public int addType;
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

        public static MusicPkKitAddBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkKitAddBody(), data);
        }
    }

    /**
     * A user of a PK notice.
     */
    final class MusicPkUserBody extends MessageNano {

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

        public static MusicPkUserBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkUserBody(), data);
        }
    }

    /**
     * A kit was used in a round.
     */
    final class MusicPkUseKitBody extends MessageNano {

        public String roundId;
        public String chatMsg;
        public int type;
        public String name;
        public long starKugouId;
        public long serverTime;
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
                    case 56:
                        this.showTips = input.readBool();
                        break;
                    case 66:
                        this.nickName = input.readString();
                        break;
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

        public static MusicPkUseKitBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MusicPkUseKitBody(), data);
        }
    }
}
