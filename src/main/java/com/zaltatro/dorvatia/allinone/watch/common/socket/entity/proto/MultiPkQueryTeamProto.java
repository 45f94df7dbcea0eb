package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the multi PK team query (cmd 400703).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface MultiPkQueryTeamProto {

    /**
     * The state of the team query.
     */
    final class MultiPkQueryTeamBody extends MessageNano {

        public int queryStatus;

        public MultiPkQueryTeamBody() {
            clear();
        }

        public MultiPkQueryTeamBody clear() {
            this.queryStatus = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.queryStatus != 0) {
                output.writeInt32(1, this.queryStatus);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.queryStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.queryStatus);
            }
            return size;
        }

        @Override
        public MultiPkQueryTeamBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.queryStatus = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MultiPkQueryTeamBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new MultiPkQueryTeamBody(), data);
        }
    }
}
