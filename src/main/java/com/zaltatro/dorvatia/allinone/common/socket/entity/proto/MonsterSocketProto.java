/*
 * Encodes and decodes one protobuf-nano message with a game name, a numeric user id, a count and a
 * list of ints on fields 1 to 4. Callers build a body directly or get one from parseFrom, which
 * runs mergeFrom over a fresh instance. Serializing uses computeSerializedSize for the length and
 * writeTo for the bytes, and both must test the same conditions so the size matches what is
 * written. The list is written with one tag per element, but it is read in both the unpacked and
 * the packed form.
 */
package com.zaltatro.dorvatia.allinone.common.socket.entity.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Protobuf-nano message of the monster game notice (cmd 302315).
 * <p>
 * There is no server schema in the tree: the encoding is the plainest one, like EnterRoomProto and
 * the message.ext classes. Fields are numbered from 1 in the order LiveRoomSocketConverter reads them,
 * and a field at its default value (0, "" or empty) is not written.
 */
public interface MonsterSocketProto {

    /**
     * The game, the user and the monsters they got.
     */
    final class MonsterSocketBody extends MessageNano {

        public String gameName;
        public long kugouId;
        public int count;
        /**
         * clear never leaves this null, but writeTo and mergeFrom still treat null as an empty
         * list.
         */
        public int[] monsterList;

        public MonsterSocketBody() {
            // Sets every field to its default, so a new body is empty and serializes to zero
            // bytes.
            clear();
        }

        public MonsterSocketBody clear() {
            this.gameName = "";
            this.kugouId = 0L;
            this.count = 0;
            this.monsterList = WireFormatNano.EMPTY_INT_ARRAY;
            // -1 marks the size as unknown, so MessageNano recomputes it on the next getCachedSize
            // instead of reusing a stale value.
            this.cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Skips null as well as the empty default, so an empty name is not put on the wire and
            // reads back as empty.
            if (this.gameName != null && !this.gameName.equals("")) {
                output.writeString(1, this.gameName);
            }
            if (this.kugouId != 0) {
                output.writeInt64(2, this.kugouId);
            }
            // A negative count is still written, taking ten bytes, because int32 varints are
            // sign-extended.
            if (this.count != 0) {
                output.writeInt32(3, this.count);
            }
            // Unpacked: each element gets its own tag 32, so [3, 7] becomes the bytes 32 3 32 7,
            // four in all.
            if (this.monsterList != null) {
                for (int element : this.monsterList) {
                    output.writeInt32(4, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must mirror writeTo field by field, or the declared size will disagree with the
            // bytes written.
            int size = super.computeSerializedSize();
            if (this.gameName != null && !this.gameName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.gameName);
            }
            if (this.kugouId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.kugouId);
            }
            if (this.count != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.count);
            }
            if (this.monsterList != null) {
                for (int element : this.monsterList) {
                    size += CodedOutputByteBufferNano.computeInt32Size(4, element);
                }
            }
            return size;
        }

        @Override
        public MonsterSocketBody mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is the field number times eight plus the wire type: 10 is field 1
                // length-delimited, 16, 24 and 32 are fields 2 to 4 as varints, and 34 is field 4
                // packed. readTag gives 0 at the end of the input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Scalar fields are overwritten, so if a tag repeats, the last value is
                        // kept.
                        this.gameName = input.readString();
                        break;
                    case 16:
                        this.kugouId = input.readInt64();
                        break;
                    case 24:
                        this.count = input.readInt32();
                        break;
                    case 32: {
                        int value = input.readInt32();
                        // Values are appended rather than replaced, so merging into a body that
                        // already holds a list extends it. Each element copies the whole array
                        // into one that is a single slot larger.
                        int length = this.monsterList == null ? 0 : this.monsterList.length;
                        int[] grown = new int[length + 1];
                        if (length > 0) {
                            System.arraycopy(this.monsterList, 0, grown, 0, length);
                        }
                        grown[length] = value;
                        this.monsterList = grown;
                        break;
                    }
                    case 34: {
                        // The varint is the byte length of the packed run, and pushLimit stops
                        // reads at its end. For example, 34 2 3 7 yields 3 and 7; popLimit then
                        // restores the outer limit.
                        int limit = input.pushLimit(input.readRawVarint32());
                        while (input.getBytesUntilLimit() > 0) {
                            int value = input.readInt32();
                            int length = this.monsterList == null ? 0 : this.monsterList.length;
                            int[] grown = new int[length + 1];
                            if (length > 0) {
                                System.arraycopy(this.monsterList, 0, grown, 0, length);
                            }
                            grown[length] = value;
                            this.monsterList = grown;
                        }
                        input.popLimit(limit);
                        break;
                    }
                    default:
                        // Unknown fields are skipped and not kept, and a false result, as for an
                        // end-group tag, ends the parse early.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static MonsterSocketBody parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Starting from a fresh body means no earlier list is appended to; malformed bytes
            // raise InvalidProtocolBufferNanoException.
            return MessageNano.mergeFrom(new MonsterSocketBody(), data);
        }
    }
}
