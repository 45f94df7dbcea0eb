/*
 * Encodes and decodes two protobuf-nano messages: a reward level with a name, three long values
 * and two ints on fields 1 to 6, and an empty notice with no fields. Each is built directly or
 * through parseFrom, which runs mergeFrom on a new instance. Writing uses computeSerializedSize
 * and writeTo, which apply the same default checks so the length and the bytes agree. A field at
 * its default is left off the wire and reads back as that default, so a reader cannot tell 0 from
 * absent.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano messages of the music PK call rewards (cmds 401001 and 401002).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order the notices' constructors take
 * them, and a field at its default value (0, "" or empty) is not written.
 */
public interface MusicPkCallRewardProto {

    /**
     * The call reward level reached: its title, the next and total values, the current value, price and
whether more levels follow.
     */
    final class MusicPkCallRewardVoBody extends MessageNano {

        /**
         * Both null and the empty default are skipped on write.
         */
        public String kitName;
        public long nextValue;
        public long totalValue;
        public long currentValue;
        public int coin;
        /**
         * This is written only when nonzero, and any nonzero value survives a round trip
         * unchanged.
         */
        public int hasMore;

        public MusicPkCallRewardVoBody() {
            clear();
        }

        public MusicPkCallRewardVoBody clear() {
            this.kitName = "";
            this.nextValue = 0L;
            this.totalValue = 0L;
            this.currentValue = 0L;
            this.coin = 0;
            this.hasMore = 0;
            // -1 forces the size to be recomputed after fields change, instead of reusing a stale
            // cache.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.kitName != null && !this.kitName.equals("")) {
                output.writeString(1, this.kitName);
            }
            // Longs are sent as int64 varints: 300 takes the tag 16 plus two bytes, three in all,
            // while a negative value takes ten.
            if (this.nextValue != 0) {
                output.writeInt64(2, this.nextValue);
            }
            if (this.totalValue != 0) {
                output.writeInt64(3, this.totalValue);
            }
            if (this.currentValue != 0) {
                output.writeInt64(4, this.currentValue);
            }
            if (this.coin != 0) {
                output.writeInt32(5, this.coin);
            }
            if (this.hasMore != 0) {
                output.writeInt32(6, this.hasMore);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This has to stay in step with writeTo. With all defaults the size is 0, and kitName
            // "ab" alone gives one tag byte, one length byte and two character bytes, four in all.
            int size = super.computeSerializedSize();
            if (this.kitName != null && !this.kitName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.kitName);
            }
            if (this.nextValue != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.nextValue);
            }
            if (this.totalValue != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.totalValue);
            }
            if (this.currentValue != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, this.currentValue);
            }
            if (this.coin != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.coin);
            }
            if (this.hasMore != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.hasMore);
            }
            return size;
        }

        @Override
        public MusicPkCallRewardVoBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number times eight plus the wire type: 10 is field 1 as a
                // string, 16 to 48 in steps of eight are fields 2 to 6 as varints, and 0 means the
                // input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.kitName = input.readString();
                        break;
                    case 16:
                        this.nextValue = input.readInt64();
                        break;
                    case 24:
                        this.totalValue = input.readInt64();
                        break;
                    case 32:
                        // If a field number repeats, the last value read is kept.
                        this.currentValue = input.readInt64();
                        break;
                    case 40:
                        this.coin = input.readInt32();
                        break;
                    case 48:
                        this.hasMore = input.readInt32();
                        break;
                    default:
                        // Fields not listed here are skipped and not kept, and a false result ends
                        // the loop early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MusicPkCallRewardVoBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Wrapping a new body keeps earlier values out; bad bytes throw
            // InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new MusicPkCallRewardVoBody(), data);
        }
    }

    /**
     * The call reward notice; its consumers read no field of it.
     */
    final class MusicPkCallRewardBody extends MessageNano {


        public MusicPkCallRewardBody() {
            clear();
        }

        /**
         * With no fields, clearing only resets the cached size.
         */
        public MusicPkCallRewardBody clear() {
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Nothing of its own is written, so a body serializes to zero bytes.
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public MusicPkCallRewardBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Every tag except 0 is skipped, so any fields a sender includes are read past and
            // discarded.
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

        public static MusicPkCallRewardBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Any well-formed input, including an empty array, yields an empty body.
            return MessageNano.mergeFrom(new MusicPkCallRewardBody(), data);
        }
    }
}
