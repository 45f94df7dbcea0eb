// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoMediaPlayerFileReader).
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

/**
 * ZegoMediaPlayer calls only open and close.
 */
public interface ZegoMediaPlayerFileReader {

    ByteBuffer read(int count, int i);

    int open(String s, int i);

    long getSize(int i);

    long seek(long offset, int whence, int i);

    void close(int i);
}
