/*
 * Passes lyric requests to the IFAKrcProtocol that FactoryProvider supplies. The protocol is
 * fetched once, in the constructor, and every method afterwards uses that same instance.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;

/**
 * KRC 歌词请求协议的封装类
 *
 */
public class KrcProtocolProxy {
    private IFAKrcProtocol protocol;

    public KrcProtocolProxy() {
        // If the factory gives null, every method becomes a no-op and callbacks are never called.
        protocol = FactoryProvider.getInstance().getKrcProtocol();
    }

    public void requestKrc(String filename, long duration, String lyricId, IFAKrcProtocol.KrcCallback callback) {
        if (protocol != null) {
            // The lookup uses the file name, the duration and the lyric id.
            protocol.fetchLyrics(filename, duration, lyricId, callback);
        }
    }

    public void requestKrcWithExtra(String songName, long duration, String musicHash, String lyricId, IFAKrcProtocol.KrcCallback callback) {
        if (protocol != null) {
            // This form also takes a music hash and goes to fetchLyricsWithSuffix.
            protocol.fetchLyricsWithSuffix(songName, duration, musicHash, lyricId, callback);
        }
    }

    public void requestKrcFull(int sourceId, String singer, long artistId, String filename, String album, String songName, IFAKrcProtocol.KrcCallback callback) {
        if (protocol != null) {
            // This is the search form, using the source id, singer, artist id, album and song
            // name.
            protocol.searchLyrics(sourceId, singer, artistId, filename, album, songName, callback);
        }
    }

    public void cancel() {
        if (protocol != null) {
            // This cancels everything on the shared protocol, including requests made from other
            // methods of this proxy.
            protocol.cancelAll();
        }
    }
}
