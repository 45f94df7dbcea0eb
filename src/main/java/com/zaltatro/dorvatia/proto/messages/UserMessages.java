package com.zaltatro.dorvatia.proto.messages;

public interface UserMessages {
    final class UserInfo2 extends com.google.protobuf.nano.MessageNano {
        public int status;

        /**
         * user id
         */
        public long userId;

        /**
         * room id
         */
        public long roomId;

        /**
         * nickname
         */
        public java.lang.String nickname;

        /**
         * avatar url
         */
        public java.lang.String avatarUrl;

        public UserInfo2() {
            clear();
        }

        public UserInfo2 clear() {
            status = 0;
            userId = 0L;
            roomId = 0L;
            nickname = "";
            avatarUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (status != 0) {
                output.writeInt32(1, status);
            }
            if (userId != 0L) {
                output.writeInt64(2, userId);
            }
            if (roomId != 0L) {
                output.writeInt64(3, roomId);
            }
            if (!nickname.equals("")) {
                output.writeString(4, nickname);
            }
            if (!avatarUrl.equals("")) {
                output.writeString(5, avatarUrl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (status != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, status);
            }
            if (userId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt64Size(2, userId);
            }
            if (roomId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt64Size(3, roomId);
            }
            if (!nickname.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(4, nickname);
            }
            if (!avatarUrl.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, avatarUrl);
            }
            return size;
        }

        @Override
        public UserInfo2 mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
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
                        status = input.readInt32();
                        break;
                    }
                    case 16: {
                        userId = input.readInt64();
                        break;
                    }
                    case 24: {
                        roomId = input.readInt64();
                        break;
                    }
                    case 34: {
                        nickname = input.readString();
                        break;
                    }
                    case 42: {
                        avatarUrl = input.readString();
                        break;
                    }
                }
            }
        }



        public static UserInfo2 parseFrom(byte[] data)
                throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new UserInfo2(), data);
        }
    }
}
