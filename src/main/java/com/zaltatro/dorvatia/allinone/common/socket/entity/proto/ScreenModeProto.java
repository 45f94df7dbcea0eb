package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano body of the room socket's screen-mode command (410001): the screen orientation
 * the viewer watches in.
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like the message.ext
 * classes. Fields are numbered from 1 in the order ScreenModeRequest sets them (screen, then
 * cmd), and a field at its default value 0 is not written.
 */
public interface ScreenModeProto {

    /**
     * The screen mode of the viewer.
     */
    final class ScreenModeBody extends MessageNano {

        public int screen;
        public int cmd;

        public ScreenModeBody() {
            clear();
        }

        public ScreenModeBody clear() {
            this.screen = 0;
            this.cmd = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.screen != 0) {
                output.writeInt32(1, this.screen);
            }
            if (this.cmd != 0) {
                output.writeInt32(2, this.cmd);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.screen != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.screen);
            }
            if (this.cmd != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.cmd);
            }
            return size;
        }

        @Override
        public ScreenModeBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.screen = input.readInt32();
                        break;
                    case 16:
                        this.cmd = input.readInt32();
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
