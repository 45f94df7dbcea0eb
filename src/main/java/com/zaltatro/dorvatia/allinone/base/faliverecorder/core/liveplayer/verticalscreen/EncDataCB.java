package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

/**
 * Receives what EncodeAndSend's encoder produces: each encoded buffer with its length,
 * presentation time and key-frame flag, or the encoder's error code.
 */
public interface EncDataCB {
    void onEncBuf(byte[] data, int len, long pts, boolean isKey);

    void onEncErr(int nErr);
}
