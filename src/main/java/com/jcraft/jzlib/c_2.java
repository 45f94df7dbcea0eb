package com.jcraft.jzlib;

/**
 * A running checksum over the bytes that pass through a stream.
 */
public interface c_2 {

    // adds len bytes of buf from off to the checksum
    void a(byte[] buf, int off, int len);

    // the checksum of all bytes added since the last reset
    long b();

    // starts over as if no byte had been added
    void c();
}
