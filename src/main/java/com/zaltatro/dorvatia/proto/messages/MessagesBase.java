/*
 * Defines one nano protobuf message with two int32 fields, numbered 1 and 2, which clear() resets
 * to zero. writeTo and computeSerializedSize both skip zero fields, so an all-zero message encodes
 * to no bytes at all. mergeFrom reads tags until the input runs out. When a field repeats, the
 * last value wins, and unknown fields are skipped and not kept.
 */
package com.zaltatro.dorvatia.proto.messages;

public interface MessagesBase {
    /**
     * The answer to a voice tool invite (private 1v1 chat, message type 43): how the invited user
     * answered (answerType) and who answered (userId).
     */
    final class StatRequest extends com.google.protobuf.nano.MessageNano {
        public int answerType;

        public int userId;

        public StatRequest() {
            clear();
        }

        public StatRequest clear() {
            answerType = 0;
            userId = 0;
            // Setting cachedSize to -1 marks the size as unknown, so the next size query
            // recomputes it instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (answerType != 0) {
                output.writeInt32(1, answerType);
            }
            if (userId != 0) {
                output.writeInt32(2, userId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // These tests must match writeTo exactly, or the length prefix written for this
            // message inside another one would not match its bytes. A negative int32 is
            // sign-extended to a ten-byte varint, so answerType = -1 costs 1 tag byte + 10 = 11
            // bytes.
            if (answerType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, answerType);
            }
            if (userId != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, userId);
            }
            return size;
        }

        @Override
        public StatRequest mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                // A tag is the field number shifted left three bits plus the wire type, so 8 is
                // field 1 and 16 is field 2, both varints. A tag of 0 means the input is used up.
                // Putting the default branch first does not change which case matches.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(
                                input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        answerType = input.readInt32();
                        break;
                    }
                    case 16: {
                        userId = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static StatRequest parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new StatRequest(), data);
        }
    }
}
