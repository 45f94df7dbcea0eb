package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of a common room socket body, handed on undecoded by the room processor.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the code reads them, and a field
 * at its default value (0, "" or empty) is not written.
 */
public interface CommonMsgProto {

    /**
     * A common body; the room processor passes it on as it is.
     */
    final class CommonMsgBody extends MessageNano {


        public CommonMsgBody() {
            clear();
        }

        public CommonMsgBody clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public CommonMsgBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static CommonMsgBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CommonMsgBody(), data);
        }
    }
}
