package com.zaltatro.dorvatia.proto.messages;

public interface StatMessages {
    final class StatRequest extends com.google.protobuf.nano.MessageNano {
        public int code;

        public int pageSize;

        public long startTime;

        public long endTime;

        public StatRequest() {
            clear();
        }

        public StatRequest clear() {
            code = 0;
            pageSize = 0;
            startTime = 0L;
        endTime = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (code != 0) {
                output.writeInt32(1, code);
            }
            if (pageSize != 0) {
                output.writeInt32(2, pageSize);
            }
            if (startTime != 0L) {
                output.writeInt64(3, startTime);
        }

            if (endTime != 0L) {
                output.writeInt64(4, endTime);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(1, code);
            }
            if (pageSize != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt32Size(2, pageSize);
            }

            if (startTime != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt64Size(3, startTime);
        }

            if (endTime != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeInt64Size(4, endTime);
            }

            return size;
        }

        @Override
        public StatRequest mergeFrom(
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
                        code = input.readInt32();
                        break;
                    }
                    case 16: {
                        pageSize = input.readInt32();
                        break;
                    }
                    case 24: {
                        startTime = input.readInt64();
                        break;
                    }
                    case 32: {
                        endTime = input.readInt64();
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
