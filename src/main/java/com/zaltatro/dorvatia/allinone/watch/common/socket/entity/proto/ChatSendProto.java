/*
 * Encodes the body of an outgoing room chat message as a protobuf-nano message. ChatSendBody holds
 * eleven scalar fields. writeTo emits each one that is set, computeSerializedSize counts the same
 * ones so the library can size the buffer first, and mergeFrom reads them back by wire tag.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano body of the room socket's chat command (501).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like the message.ext
 * classes. Fields are numbered from 1 in the order ChatMessageRequest sets them, and a field at
 * its default value (0 or "") is not written.
 */
public interface ChatSendProto {

    /**
     * A chat message sent to the room.
     */
    final class ChatSendBody extends MessageNano {

        /**
         * Field 1. The field numbers in writeTo and mergeFrom run 1 to 11 in declaration order,
         * and each varint field's tag is its number times eight.
         */
        public int cmd;
        public int isSecret;
        public long receiverUserId;
        public long receiverKugouId;
        /**
         * Field 5. This field and the other Strings may be null: writeTo and computeSerializedSize
         * then skip them as if they were empty.
         */
        public String chatMsg;
        public long seq;
        public String kidSign;
        public int protoVersion;
        public int nonce;
        public String sign;
        public int signUrl;

        /**
         * clear leaves every String as "" rather than null, so a fresh body writes nothing until
         * fields are set.
         */
        public ChatSendBody() {
            clear();
        }

        /**
         * Resets all eleven fields, marks the cached size stale with -1, and returns this for
         * chaining.
         */
        public ChatSendBody clear() {
            this.cmd = 0;
            this.isSecret = 0;
            this.receiverUserId = 0L;
            this.receiverKugouId = 0L;
            this.chatMsg = "";
            this.seq = 0L;
            this.kidSign = "";
            this.protoVersion = 0;
            this.nonce = 0;
            this.sign = "";
            this.signUrl = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.cmd != 0) {
                output.writeInt32(1, this.cmd);
            }
            if (this.isSecret != 0) {
                output.writeInt32(2, this.isSecret);
            }
            if (this.receiverUserId != 0L) {
                output.writeInt64(3, this.receiverUserId);
            }
            if (this.receiverKugouId != 0L) {
                output.writeInt64(4, this.receiverKugouId);
            }
            // A null or empty chatMsg is left out. For example, "hi" would cost tag byte 42, one
            // length byte and two data bytes.
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                output.writeString(5, this.chatMsg);
            }
            // seq goes out through writeInt64 as field 6. A seq of 0 is never sent, so the
            // receiver cannot tell it from an absent seq.
            if (this.seq != 0L) {
                output.writeInt64(6, this.seq);
            }
            if (this.kidSign != null && !this.kidSign.equals("")) {
                output.writeString(7, this.kidSign);
            }
            if (this.protoVersion != 0) {
                output.writeInt32(8, this.protoVersion);
            }
            if (this.nonce != 0) {
                output.writeInt32(9, this.nonce);
            }
            // sign is field 10, written with tag byte 82 only when it is non-null and non-empty.
            if (this.sign != null && !this.sign.equals("")) {
                output.writeString(10, this.sign);
            }
            if (this.signUrl != 0) {
                output.writeInt32(11, this.signUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must apply the same null and empty checks as writeTo. Otherwise the sized buffer and
            // the written bytes differ, and serialization fails.
            int size = super.computeSerializedSize();
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.cmd);
            }
            if (this.isSecret != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.isSecret);
            }
            if (this.receiverUserId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.receiverUserId);
            }
            if (this.receiverKugouId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.receiverKugouId);
            }
            if (this.chatMsg != null && !this.chatMsg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.chatMsg);
            }
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(6, this.seq);
            }
            if (this.kidSign != null && !this.kidSign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.kidSign);
            }
            if (this.protoVersion != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.protoVersion);
            }
            if (this.nonce != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(9, this.nonce);
            }
            if (this.sign != null && !this.sign.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.sign);
            }
            if (this.signUrl != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, this.signUrl);
            }
            return size;
        }

        @Override
        public ChatSendBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until readTag returns 0, and skips any tag that is not one of the eleven.
            // Fields missing from the input keep their current values, because mergeFrom does not
            // clear first.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.cmd = input.readInt32();
                        break;
                    case 16:
                        this.isSecret = input.readInt32();
                        break;
                    case 24:
                        this.receiverUserId = input.readInt64();
                        break;
                    case 32:
                        this.receiverKugouId = input.readInt64();
                        break;
                    case 42:
                        this.chatMsg = input.readString();
                        break;
                    case 48:
                        this.seq = input.readInt64();
                        break;
                    case 58:
                        this.kidSign = input.readString();
                        break;
                    case 64:
                        this.protoVersion = input.readInt32();
                        break;
                    case 72:
                        this.nonce = input.readInt32();
                        break;
                    case 82:
                        this.sign = input.readString();
                        break;
                    // 88 is field 11 as a varint (11 shifted left by 3).
                    case 88:
                        this.signUrl = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
