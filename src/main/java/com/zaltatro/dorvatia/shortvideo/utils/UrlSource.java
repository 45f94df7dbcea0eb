package com.zaltatro.dorvatia.shortvideo.utils;

/**
 * URL 来源: which link of a short video is playing (numbered as the video's videoUrlType)
 */
public enum UrlSource {
    Blink(1),
    Ori(2),
    H265(3),
    Link(4);

    private final int src;

    UrlSource(int src) {
        this.src = src;
    }

    public int getSrc() {
        return src;
    }
}
