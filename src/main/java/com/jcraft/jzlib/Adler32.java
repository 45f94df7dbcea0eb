package com.jcraft.jzlib;

/**
 * Adler-32 checksum, the one a zlib stream carries in its trailer.
 */
public final class Adler32 implements Checksum {

    // largest prime smaller than 65536
    private static final int BASE = 65521;
    // largest n such that 255n(n+1)/2 + (n+1)(BASE-1) fits in 32 bits
    private static final int NMAX = 5552;

    private long s1 = 1L;
    private long s2 = 0L;

    @Override
    public void update(byte[] buf, int off, int len) {
        while (len > 0) {
            int k = len < NMAX ? len : NMAX;
            len -= k;
            while (k-- > 0) {
                s1 += buf[off++] & 0xff;
                s2 += s1;
            }
            s1 %= BASE;
            s2 %= BASE;
        }
    }

    @Override
    public long getValue() {
        return (s2 << 16) | s1;
    }

    @Override
    public void reset() {
        s1 = 1L;
        s2 = 0L;
    }
}
