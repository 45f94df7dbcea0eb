/*
 * Carries one auction notice as six strings and three 64-bit numbers, and converts it to and from
 * the protobuf wire format through the nano runtime. Serializing makes two passes with the same
 * field checks: computeSerializedSize measures the output, then writeTo emits fields 1 to 9 in
 * ascending order. Parsing goes through parseFrom, which fills a fresh instance via mergeFrom.
 * mergeFrom does not clear the instance first, so calling it on a used instance keeps every field
 * that the input lacks.
 */
package com.zaltatro.dorvatia.push.message.proto.limitgift;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Business ext of a limited-gift auction notice (type 28): the auction, the bids in star coins and
 * the notice's title, text and status.
 * There is no server schema in the tree: fields are numbered from 1 in the order of the
 * business ext they fill, and a field at its default value is not written.
 */
public final class LimitGiftMsg extends MessageNano {

    public String acitvityId;
    public String auctionId;
    public String productId;
    public String auctionName;
    public String bidTitle;
    public String contentBody;
    /**
     * Bid amounts are int64 varints; a zero bid is not written, so after parsing it reads the same
     * as a missing bid.
     */
    public long yourBidCoin;
    public long competitorBidCoin;
    /**
     * A plain 64-bit number that this class stores but does not interpret.
     */
    public long status;

    public LimitGiftMsg() {
        clear();
    }

    public LimitGiftMsg clear() {
        // Resets each string to "" and each number to 0, which are exactly the values writeTo
        // skips, so a freshly cleared message serializes to zero bytes.
        this.acitvityId = "";
        this.auctionId = "";
        this.productId = "";
        this.auctionName = "";
        this.bidTitle = "";
        this.contentBody = "";
        this.yourBidCoin = 0L;
        this.competitorBidCoin = 0L;
        this.status = 0L;
        // -1 forces the size to be recomputed on the next request after a reset.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.acitvityId != null && !this.acitvityId.equals("")) {
            output.writeString(1, this.acitvityId);
        }
        if (this.auctionId != null && !this.auctionId.equals("")) {
            output.writeString(2, this.auctionId);
        }
        if (this.productId != null && !this.productId.equals("")) {
            output.writeString(3, this.productId);
        }
        if (this.auctionName != null && !this.auctionName.equals("")) {
            output.writeString(4, this.auctionName);
        }
        if (this.bidTitle != null && !this.bidTitle.equals("")) {
            output.writeString(5, this.bidTitle);
        }
        if (this.contentBody != null && !this.contentBody.equals("")) {
            output.writeString(6, this.contentBody);
        }
        // Fields are written in ascending number order, although mergeFrom accepts them in any
        // order.
        if (this.yourBidCoin != 0) {
            output.writeInt64(7, this.yourBidCoin);
        }
        if (this.competitorBidCoin != 0) {
            output.writeInt64(8, this.competitorBidCoin);
        }
        if (this.status != 0) {
            output.writeInt64(9, this.status);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // These checks must match writeTo one for one, because MessageNano sizes its output buffer
        // from this result and a mismatch breaks serialization.
        if (this.acitvityId != null && !this.acitvityId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.acitvityId);
        }
        if (this.auctionId != null && !this.auctionId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.auctionId);
        }
        if (this.productId != null && !this.productId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, this.productId);
        }
        if (this.auctionName != null && !this.auctionName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, this.auctionName);
        }
        if (this.bidTitle != null && !this.bidTitle.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, this.bidTitle);
        }
        if (this.contentBody != null && !this.contentBody.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, this.contentBody);
        }
        // For example, computeInt64Size(7, 1000) is 1 tag byte + 2 varint bytes = 3, while a
        // negative bid takes 1 + 10 = 11.
        if (this.yourBidCoin != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, this.yourBidCoin);
        }
        if (this.competitorBidCoin != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(8, this.competitorBidCoin);
        }
        if (this.status != 0) {
            size += CodedOutputByteBufferNano.computeInt64Size(9, this.status);
        }
        return size;
    }

    @Override
    public LimitGiftMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // 10 is field 1 * 8 + wire type 2 (length-delimited), and 56 is 7 * 8 + 0 (varint); a
            // known field sent with an unexpected wire type, such as field 7 as a string (tag 58),
            // falls to default and is skipped.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.acitvityId = input.readString();
                    break;
                case 18:
                    this.auctionId = input.readString();
                    break;
                case 26:
                    this.productId = input.readString();
                    break;
                case 34:
                    this.auctionName = input.readString();
                    break;
                case 42:
                    this.bidTitle = input.readString();
                    break;
                case 50:
                    this.contentBody = input.readString();
                    break;
                case 56:
                    this.yourBidCoin = input.readInt64();
                    break;
                case 64:
                    this.competitorBidCoin = input.readInt64();
                    break;
                case 72:
                    this.status = input.readInt64();
                    break;
                default:
                    // Unmatched tags are skipped without being stored; a false return at an
                    // end-group tag ends the parse early.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static LimitGiftMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        // A new instance starts from cleared defaults, so any field missing from data reads as ""
        // or 0.
        return MessageNano.mergeFrom(new LimitGiftMsg(), data);
    }
}
