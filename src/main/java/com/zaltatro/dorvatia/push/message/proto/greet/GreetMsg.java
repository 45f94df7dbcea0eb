/*
 * Holds a greet's eleven fields and converts them to and from protobuf bytes with the nano
 * runtime. The constructor's clear() sets the defaults, mergeFrom dispatches on each tag until the
 * input ends, and writeTo and computeSerializedSize test the same conditions field by field.
 * distance is the one floating-point field and is encoded as a fixed eight-byte double rather than
 * a varint.
 */
package com.zaltatro.dorvatia.push.message.proto.greet;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a greet from another user (type 117): its status, the group it comes from, the
 * greeting user's name, picture, gender, age, constellation, city, distance in km and occupation,
 * and the greet's tip.
 * There is no server schema in the tree: fields are numbered from 1 in the order of the
 * business ext they fill, and a field at its default value is not written.
 */
public final class GreetMsg extends MessageNano {

    /**
     * Int32 varint under field 1, tag 8. A status of 0 is not sent, so it reads back the same as
     * an absent status.
     */
    public int status;
    public long groupId;
    public String nickname;
    public String userLogo;
    public int gender;
    public int age;
    public String constellation;
    public String city;
    /**
     * Field 9 with wire type 1 (fixed 64-bit). When written it always takes eight value bytes,
     * whatever its magnitude.
     */
    public double distance;
    public String occupation;
    public String tips;

    public GreetMsg() {
        clear();
    }

    /**
     * Resets every field, including distance to +0.0, which writeTo skips. cachedSize goes to -1
     * so the next size request recomputes it.
     */
    public GreetMsg clear() {
        this.status = 0;
        this.groupId = 0L;
        this.nickname = "";
        this.userLogo = "";
        this.gender = 0;
        this.age = 0;
        this.constellation = "";
        this.city = "";
        this.distance = 0D;
        this.occupation = "";
        this.tips = "";
        this.cachedSize = -1;
        return this;
    }

    /**
     * Writes the non-default fields in ascending field number. A string is skipped when null or
     * empty.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.status != 0) {
            output.writeInt32(1, this.status);
        }
        if (this.groupId != 0) {
            output.writeInt64(2, this.groupId);
        }
        if (this.nickname != null && !this.nickname.equals("")) {
            output.writeString(3, this.nickname);
        }
        if (this.userLogo != null && !this.userLogo.equals("")) {
            output.writeString(4, this.userLogo);
        }
        if (this.gender != 0) {
            output.writeInt32(5, this.gender);
        }
        if (this.age != 0) {
            output.writeInt32(6, this.age);
        }
        if (this.constellation != null && !this.constellation.equals("")) {
            output.writeString(7, this.constellation);
        }
        if (this.city != null && !this.city.equals("")) {
            output.writeString(8, this.city);
        }
        // Compares bit patterns instead of using !=. So -0.0, which == would treat as equal to 0,
        // is written, taking 9 bytes: tag 73 plus eight value bytes. Only +0.0 is skipped.
        if (Double.doubleToLongBits(this.distance) != Double.doubleToLongBits(0D)) {
            output.writeDouble(9, this.distance);
        }
        if (this.occupation != null && !this.occupation.equals("")) {
            output.writeString(10, this.occupation);
        }
        if (this.tips != null && !this.tips.equals("")) {
            output.writeString(11, this.tips);
        }
        super.writeTo(output);
    }

    /**
     * Repeats writeTo's tests field by field. Changing one method without the other makes the
     * cached size disagree with the output.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.status != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
        }
        if (this.groupId != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.groupId);
        }
        if (this.nickname != null && !this.nickname.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.nickname);
        }
        if (this.userLogo != null && !this.userLogo.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.userLogo);
        }
        if (this.gender != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.gender);
        }
        if (this.age != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.age);
        }
        if (this.constellation != null && !this.constellation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(7, this.constellation);
        }
        if (this.city != null && !this.city.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(8, this.city);
        }
        // Uses the same bit test as writeTo. computeDoubleSize returns 9 here: one tag byte plus
        // eight value bytes.
        if (Double.doubleToLongBits(this.distance) != Double.doubleToLongBits(0D)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(9, this.distance);
        }
        if (this.occupation != null && !this.occupation.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(10, this.occupation);
        }
        if (this.tips != null && !this.tips.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(11, this.tips);
        }
        return size;
    }

    /**
     * Overwrites each recognised field as its tag arrives; fields missing from the input keep
     * their current values.
     */
    @Override
    public GreetMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.status = input.readInt32();
                    break;
                case 16:
                    this.groupId = input.readInt64();
                    break;
                case 26:
                    this.nickname = input.readString();
                    break;
                case 34:
                    this.userLogo = input.readString();
                    break;
                case 40:
                    this.gender = input.readInt32();
                    break;
                case 48:
                    this.age = input.readInt32();
                    break;
                case 58:
                    this.constellation = input.readString();
                    break;
                case 66:
                    this.city = input.readString();
                    break;
                // Field 9 with wire type 1: 9 << 3 | 1 = 73. A distance sent as a varint would
                // carry tag 72 and be skipped by the default branch.
                case 73:
                    this.distance = input.readDouble();
                    break;
                case 82:
                    this.occupation = input.readString();
                    break;
                case 90:
                    this.tips = input.readString();
                    break;
                // Skips and discards unknown fields. A false return, which comes on an end-group
                // tag, ends the message.
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Parses into a new instance, so any field missing from data keeps its default, with distance
     * at +0.0.
     */
    public static GreetMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new GreetMsg(), data);
    }
}
