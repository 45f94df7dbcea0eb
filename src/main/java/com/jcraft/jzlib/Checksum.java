package com.jcraft.jzlib;

/**
 * A running checksum over the bytes that pass through a stream.
 */
public interface Checksum {

    // adds len bytes of buf from off to the checksum
    void update(byte[] buf, int off, int len);

    // the checksum of all bytes added since the last reset
    long getValue();

    // starts over as if no byte had been added
    void reset();
}
