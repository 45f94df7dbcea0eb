/*
 * Raw deflate blocks are left to a java.util.zip.Inflater made with nowrap; this class reads the
 * two-byte zlib header and four-byte trailer itself, moving through HEAD, BLOCKS, CHECK and DONE,
 * or to BAD on an error. Each call advances the ZStream's input and output indexes, counts and
 * totals, and returns 1 at the end, 0 after some progress, -5 when nothing could move, -3 on bad
 * data with strm.msg set and -2 on missing arrays. need and read carry a partly read header or
 * trailer over to the next call.
 */
package com.jcraft.jzlib;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflate side of a ZStream: decompresses the input of the stream into its output. With a zlib wrap the
 * header is checked first and the Adler-32 trailer is compared with the checksum of the output.
 */
final class Inflate {

    private static final int HEAD = 0;
    private static final int BLOCKS = 1;
    private static final int CHECK = 2;
    private static final int DONE = 3;
    private static final int BAD = 4;

    private final ZStream strm;
    private final Inflater inflater;
    private final boolean wrap;
    private int mode;
    private int need;      // header or trailer bytes still to read
    private long read;     // header or trailer bytes read so far

    Inflate(ZStream strm, boolean wrap) {
        this.strm = strm;
        this.wrap = wrap;
        this.inflater = new Inflater(true);
        // Without a wrap there is no header, so decoding starts at the blocks.
        this.mode = wrap ? HEAD : BLOCKS;
        this.need = 2;
        strm.istate = this;
        strm.adler.reset();
    }

    int inflate(int flush) {
        if (strm.next_out == null || (strm.next_in == null && strm.avail_in != 0)) {
            return -2;
        }
        // Tells 0 from -5: a call that consumed and produced nothing returns -5.
        boolean progress = false;
        while (true) {
            switch (mode) {
                case HEAD:
                    if (!readBytes()) {
                        return progress ? 0 : -5;
                    }
                    progress = true;
                    // read holds the two header bytes big-endian; for 0x789C the low nibble of
                    // 0x78 is method 8, and 30876 is 31 × 996, so the check passes.
                    int header = (int) read;
                    if (((header >> 8) & 0x0f) != 8) {
                        return bad("unknown compression method");
                    }
                    if (header % 31 != 0) {
                        return bad("incorrect header check");
                    }
                    // Bit 0x20 asks for a preset dictionary, which this class can't supply.
                    if ((header & 0x20) != 0) {
                        return bad("need dictionary");
                    }
                    mode = BLOCKS;
                    break;
                case BLOCKS:
                    if (strm.avail_out == 0) {
                        return progress ? 0 : -5;
                    }
                    int avail = strm.avail_in;
                    // The input is handed over again on each pass from the stream's current index;
                    // when next_in is null avail is 0 and an empty array is passed.
                    inflater.setInput(strm.next_in == null ? new byte[0] : strm.next_in, strm.next_in_index, avail);
                    int n;
                    try {
                        n = inflater.inflate(strm.next_out, strm.next_out_index, strm.avail_out);
                    } catch (DataFormatException ex) {
                        return bad(ex.getMessage());
                    }
                    // The Inflater's remaining count tells how much it took: 100 offered with 30
                    // left means 70 used.
                    int used = avail - inflater.getRemaining();
                    strm.next_in_index += used;
                    strm.avail_in -= used;
                    strm.total_in += used;
                    // The checksum covers the decompressed bytes, as the trailer holds the
                    // checksum of those.
                    if (wrap && n > 0) {
                        strm.adler.update(strm.next_out, strm.next_out_index, n);
                    }
                    strm.next_out_index += n;
                    strm.avail_out -= n;
                    strm.total_out += n;
                    if (n > 0 || used > 0) {
                        progress = true;
                    }
                    if (inflater.finished()) {
                        mode = wrap ? CHECK : DONE;
                        // need and read are reset for the four trailer bytes.
                        need = 4;
                        read = 0;
                        break;
                    }
                    if (inflater.needsDictionary()) {
                        return bad("need dictionary");
                    }
                    // No output and not finished means the input ran out, so the call ends here.
                    if (n == 0) {
                        return progress ? 0 : -5;
                    }
                    break;
                case CHECK:
                    if (!readBytes()) {
                        return progress ? 0 : -5;
                    }
                    progress = true;
                    if (read != strm.adler.getValue()) {
                        return bad("incorrect data check");
                    }
                    mode = DONE;
                    break;
                case DONE:
                    return 1;
                default:
                    // Covers BAD, so later calls keep returning -3 without touching the stream.
                    return -3;
            }
        }
    }

    // reads the still needed header or trailer bytes big-endian into read; false while input lacks
    private boolean readBytes() {
        while (need > 0) {
            if (strm.avail_in == 0) {
                return false;
            }
            read = (read << 8) | (strm.next_in[strm.next_in_index++] & 0xff);
            strm.avail_in--;
            strm.total_in++;
            need--;
        }
        return true;
    }

    private int bad(String msg) {
        mode = BAD;
        strm.msg = msg;
        return -3;
    }

    void end() {
        inflater.end();
        strm.istate = null;
    }
}
