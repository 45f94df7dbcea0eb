package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy;

/**
 * Downloads the lyric (krc) of a sing PK song by its lyric id through the app's lyric protocol;
 * the callback gets the lyric bytes, their type and the lyric's offset.
 */
public class KrcDownloader {

    public interface KrcDownloadCallback extends IFAKrcProtocol.KrcCallback {
    }

    private final KrcProtocolProxy proxy = new KrcProtocolProxy();

    public void download(String krcId, KrcDownloadCallback callback) {
        proxy.requestKrcWithExtra("", 0L, "", krcId, callback);
    }
}
