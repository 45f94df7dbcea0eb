/*
 * Holds the tank game state as two protobuf-nano messages, the outer game body and the nested tank
 * detail, and converts them to and from the wire format. Classes declared in an interface are
 * implicitly public and static, so each one is built without an outer instance and
 * TankGameInfoProto serves only as a namespace. parseFrom on either class clears a new instance
 * and hands the bytes to mergeFrom. writeTo and computeSerializedSize must test the same fields in
 * the same order, because the outer body writes the detail as field 5 behind the detail's computed
 * size.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the tank game state (cmd 400112).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface TankGameInfoProto {

    /**
     * The game's time, PK and user, with the tank when there is one.
     */
    final class TankGameInfoBody extends MessageNano {

        public long systime;
        public long pkId;
        public long timeAt;
        public long kgId;
        /**
         * Null means there is no tank, and writeTo then omits field 5 entirely; a present detail
         * whose values are all zero still costs two bytes, tag 42 and length 0.
         */
        public TankDetailInfoBody tankInfo;

        public TankGameInfoBody() {
            clear();
        }

        public TankGameInfoBody clear() {
            this.systime = 0L;
            this.pkId = 0L;
            this.timeAt = 0L;
            this.kgId = 0L;
            this.tankInfo = null;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Zero values are skipped, so a body holding only pkId 5 serializes to two bytes: tag
            // 16, then 5.
            if (this.systime != 0) {
                output.writeInt64(1, this.systime);
            }
            if (this.pkId != 0) {
                output.writeInt64(2, this.pkId);
            }
            if (this.timeAt != 0) {
                output.writeInt64(3, this.timeAt);
            }
            if (this.kgId != 0) {
                output.writeInt64(4, this.kgId);
            }
            if (this.tankInfo != null) {
                output.writeMessage(5, this.tankInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must match writeTo; the detail's size added here is the same one writeMessage writes
            // as field 5's length prefix, so any mismatch misframes the bytes that follow.
            int size = super.computeSerializedSize();
            if (this.systime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, this.systime);
            }
            if (this.pkId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.pkId);
            }
            if (this.timeAt != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.timeAt);
            }
            if (this.kgId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.kgId);
            }
            if (this.tankInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.tankInfo);
            }
            return size;
        }

        @Override
        public TankGameInfoBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // 8, 16, 24 and 32 are fields 1 to 4 as varints (number*8+0); 42 is field 5
                // length-delimited (5*8+2); 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.systime = input.readInt64();
                        break;
                    case 16:
                        this.pkId = input.readInt64();
                        break;
                    case 24:
                        this.timeAt = input.readInt64();
                        break;
                    case 32:
                        this.kgId = input.readInt64();
                        break;
                    case 42:
                        // A repeated field 5 merges into the detail already present rather than
                        // replacing it, so a second record that carries only force keeps the
                        // earlier x and y.
                        if (this.tankInfo == null) {
                            this.tankInfo = new TankDetailInfoBody();
                        }
                        input.readMessage(this.tankInfo);
                        break;
                    default:
                        // An unknown field is skipped with its value; a false return, on an
                        // end-group tag, stops parsing with the fields read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TankGameInfoBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TankGameInfoBody(), data);
        }
    }

    /**
     * Where the tank is, how it and its gun are turned and the shot's force.
     */
    final class TankDetailInfoBody extends MessageNano {

        /**
         * All seven values are signed int32s, and this code places no range on the coordinates or
         * angles.
         */
        public int tankId;
        public int x;
        public int y;
        public int tankAngle;
        public int gunAngle;
        public int horizontal;
        public int force;

        public TankDetailInfoBody() {
            clear();
        }

        public TankDetailInfoBody clear() {
            this.tankId = 0;
            this.x = 0;
            this.y = 0;
            this.tankAngle = 0;
            this.gunAngle = 0;
            this.horizontal = 0;
            this.force = 0;
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in order 1 to 7 with zeros skipped; a negative value such as gunAngle
            // -30 is sign-extended to a ten-byte varint, eleven bytes with its tag.
            if (this.tankId != 0) {
                output.writeInt32(1, this.tankId);
            }
            if (this.x != 0) {
                output.writeInt32(2, this.x);
            }
            if (this.y != 0) {
                output.writeInt32(3, this.y);
            }
            if (this.tankAngle != 0) {
                output.writeInt32(4, this.tankAngle);
            }
            if (this.gunAngle != 0) {
                output.writeInt32(5, this.gunAngle);
            }
            if (this.horizontal != 0) {
                output.writeInt32(6, this.horizontal);
            }
            if (this.force != 0) {
                output.writeInt32(7, this.force);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each condition mirrors writeTo, so the size the parent uses as this detail's length
            // prefix matches the bytes actually written.
            int size = super.computeSerializedSize();
            if (this.tankId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.tankId);
            }
            if (this.x != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.x);
            }
            if (this.y != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.y);
            }
            if (this.tankAngle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.tankAngle);
            }
            if (this.gunAngle != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.gunAngle);
            }
            if (this.horizontal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.horizontal);
            }
            if (this.force != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.force);
            }
            return size;
        }

        @Override
        public TankDetailInfoBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags step by 8 because field n as a varint has tag n*8, so 8 is tankId (field 1)
                // and 56 is force (field 7); a repeated field keeps its last value.
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.tankId = input.readInt32();
                        break;
                    case 16:
                        this.x = input.readInt32();
                        break;
                    case 24:
                        this.y = input.readInt32();
                        break;
                    case 32:
                        this.tankAngle = input.readInt32();
                        break;
                    case 40:
                        this.gunAngle = input.readInt32();
                        break;
                    case 48:
                        this.horizontal = input.readInt32();
                        break;
                    case 56:
                        this.force = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TankDetailInfoBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a detail on its own, outside a game body; fields missing from data stay 0.
            return MessageNano.mergeFrom(new TankDetailInfoBody(), data);
        }
    }
}
