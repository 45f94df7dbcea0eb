/*
 * Adapts MusicFileHelper to the native player's file-reader interface, so a player can read a song
 * through the helper rather than opening the path itself. setMusicInfo must be called before the
 * player opens the file, because open ignores its own arguments and initialises the helper from
 * the stored base value and path.
 */
package com.zaltatro.dorvatia.mic.zego;

import com.zaltatro.dorvatia.mic.MusicFileHelper;
import com.zego.zegoavkit2.ZegoMediaPlayerFileReader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ZegoMusicFileReader implements ZegoMediaPlayerFileReader {
    private long mStreamBasePtr;
    private String mPath;
    private String mHash;
    private MusicFileHelper musicFileHelper = new MusicFileHelper();

    void setMusicInfo(long streamBasePtr, String path, String hash) {
        mStreamBasePtr = streamBasePtr;
        mPath = path;
        mHash = hash;
    }

    @Override
    public int open(String s, int i) {
        // Reinitialised on every open, which matches close releasing the helper.
        musicFileHelper.init(mStreamBasePtr, mPath);
        return musicFileHelper.open();
    }

    @Override
    public void close(int i) {
        musicFileHelper.close();
        musicFileHelper.release();
    }

    @Override
    public ByteBuffer read(int count, int i) {
        byte[] buffer = new byte[count];
        int readCount = musicFileHelper.read(buffer, count);
        // Zero or a negative count returns null instead of an empty buffer.
        if (readCount > 0) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(readCount);
            byteBuffer.put(buffer, 0, readCount) ;
            ((Buffer) byteBuffer).flip();
            return byteBuffer;
        }
        return null;
    }

    @Override
    public long seek(long offset, int whence, int i) {
        return musicFileHelper.seek(offset, whence);
    }

    @Override
    public long getSize(int i) {
        return musicFileHelper.size();
    }
}
