/*
 * Defines one protobuf-nano message for a reward change: two strings, two int32 values and a
 * repeated int32 list. writeTo and computeSerializedSize walk the fields in the same order and
 * skip the same defaults, so the size MessageNano caches matches the bytes written. mergeFrom
 * reads the fields back by wire tag, and parseFrom runs it on a fresh instance. clear resets every
 * field and the constructor calls it, so a new body starts at the defaults that writeTo leaves
 * out.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the reward update notice (cmd 303901).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface RewardUpdateProto {

    /**
     * A reward of a user changed.
     */
    final class RewardUpdateBody extends MessageNano {

        public String kugouId;
        public String rewardId;
        public int rewardType;
        public int msgType;
        /**
         * clear sets this to the library's shared empty array. mergeFrom never writes into the
         * current array; it swaps in a copy one element longer, so the shared empty array is left
         * untouched.
         */
        public int[] tabIds;

        public RewardUpdateBody() {
            clear();
        }

        public RewardUpdateBody clear() {
            this.kugouId = "";
            this.rewardId = "";
            this.rewardType = 0;
            this.msgType = 0;
            this.tabIds = WireFormatNano.EMPTY_INT_ARRAY;
            // -1 marks the cached serialized size as not yet computed, so the next size query
            // measures the reset fields instead of reusing an older total.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.kugouId != null && !this.kugouId.equals("")) {
                output.writeString(1, this.kugouId);
            }
            if (this.rewardId != null && !this.rewardId.equals("")) {
                output.writeString(2, this.rewardId);
            }
            if (this.rewardType != 0) {
                output.writeInt32(3, this.rewardType);
            }
            if (this.msgType != 0) {
                output.writeInt32(4, this.msgType);
            }
            // Each element gets its own tag-5 varint entry, zeros included, so the list is written
            // unpacked; mergeFrom reads this form under tag 40.
            if (this.tabIds != null) {
                for (int element : this.tabIds) {
                    output.writeInt32(5, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: tabIds {1, 2} with every other field at its default measures 4 bytes, one
            // tag byte (40) and one varint byte for each element.
            int size = super.computeSerializedSize();
            if (this.kugouId != null && !this.kugouId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.kugouId);
            }
            if (this.rewardId != null && !this.rewardId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.rewardId);
            }
            if (this.rewardType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.rewardType);
            }
            if (this.msgType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.msgType);
            }
            if (this.tabIds != null) {
                for (int element : this.tabIds) {
                    size += CodedOutputByteBufferNano.computeInt32Size(5, element);
                }
            }
            return size;
        }

        @Override
        public RewardUpdateBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 once the input is used up, which is the normal way out of
                    // the loop.
                    case 0:
                        return this;
                    case 10:
                        this.kugouId = input.readString();
                        break;
                    case 18:
                        this.rewardId = input.readString();
                        break;
                    case 24:
                        this.rewardType = input.readInt32();
                        break;
                    case 32:
                        this.msgType = input.readInt32();
                        break;
                    // Tag 40 is field 5 as a varint (5 << 3 | 0), carrying one unpacked element.
                    // The value is appended to the current list, so mergeFrom on a body that
                    // already holds values keeps them: tabIds {7} plus a value 9 gives {7, 9}.
                    case 40: {
                        int value = input.readInt32();
                        int length = this.tabIds == null ? 0 : this.tabIds.length;
                        int[] grown = new int[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.tabIds, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.tabIds = grown;
                        break;
                    }
                    // Tag 42 is field 5 length-delimited (5 << 3 | 2), the packed form: a byte
                    // length, then varints read until that limit is used up. popLimit then
                    // restores the outer limit so later fields still parse.
                    case 42: {
                        int limit = input.pushLimit(input.readRawVarint32());
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            int length = this.tabIds == null ? 0 : this.tabIds.length;
                            int[] grown = new int[length + 1];
                            if (length > 0) {
                                System.arraycopy(this.tabIds, 0, grown, 0, length);
                            }
                            grown[length] = value;
                            this.tabIds = grown;
                        }
                        input.popLimit(limit);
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

        public static RewardUpdateBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new RewardUpdateBody(), data);
        }
    }
}
