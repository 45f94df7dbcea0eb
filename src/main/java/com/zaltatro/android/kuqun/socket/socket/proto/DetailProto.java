package com.zaltatro.android.kuqun.socket.socket.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the detail part (field 15) of SocketProto.PacketMessage.
 * <p>
 * There is no server schema in the tree and no code reads a detail field, so the message keeps
 * none: its fields are skipped when a packet is parsed.
 */
public interface DetailProto {

    /**
     * The detail part of a packet.
     */
    final class DetailMessage extends MessageNano {


        public DetailMessage() {
            clear();
        }

        public DetailMessage clear() {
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
        public DetailMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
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

        public static DetailMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new DetailMessage(), data);
        }
    }
}
