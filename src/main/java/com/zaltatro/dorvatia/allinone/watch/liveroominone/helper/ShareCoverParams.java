package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * What a share card's cover is made from: the url of the cover picture.
 */
public class ShareCoverParams {

    private final String coverUrl;

    public ShareCoverParams(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
