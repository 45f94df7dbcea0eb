package com.zaltatro.dorvatia.mobilelive.viewer.entity;

/**
 * A download address and the code of the entrance that asked for it, as message 999 and
 * ViewerState carry it to the page that starts the download.
 */
public class StringConfig {
    public String url;
    /** The entrance code; empty when the sender gives none. */
    public String source;

    public StringConfig(String url) {
        this(url, "");
    }

    public StringConfig(String url, String source) {
        this.url = url;
        this.source = source;
    }
}
