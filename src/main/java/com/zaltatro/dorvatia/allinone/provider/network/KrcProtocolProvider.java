package com.zaltatro.dorvatia.allinone.provider.network;

import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.core.protocol.KrcProtocol;

/**
 * The lyric protocol that the factory hands out: each call goes to the app's KrcProtocol, which
 * sends the request and hands the lyric to the callback.
 */
public class KrcProtocolProvider implements IFAKrcProtocol {

    private final KrcProtocol protocol = new KrcProtocol();

    @Override
    public void cancelAll() {
        protocol.release();
    }

    @Override
    public void downloadKrc(long songId, String keyword, long duration, String hash, KrcCallback callback) {
        protocol.requestLyricBySong(songId, keyword, duration, hash, callback);
    }

    @Override
    public void fetchLyrics(String keyword, long duration, String hash, KrcCallback callback) {
        protocol.requestLyric(keyword, duration, hash, callback);
    }

    @Override
    public void fetchLyricsWithSuffix(String keyword, long duration, String hash, String krcId, KrcCallback callback) {
        protocol.requestLyricWithHint(keyword, duration, hash, krcId, callback);
    }

    @Override
    public void searchLyrics(int dataFrom, String keyword, long duration, String hash, String krcId, String songId, KrcCallback callback) {
        protocol.requestLyricWithSource(dataFrom, keyword, duration, hash, krcId, songId, callback);
    }
}
