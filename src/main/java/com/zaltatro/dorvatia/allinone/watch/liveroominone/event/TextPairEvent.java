/*
 * Holds a title and a subtitle; each getter turns a null into an empty string, so readers never
 * receive null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextPairEvent implements BaseMarker {

    /**
     * Both are stored as given, null included; only the getters substitute.
     */
    private String title;
    private String subtitle;

    public TextPairEvent(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return this.title == null ? "" : this.title;
    }

    public String getSubtitle() {
        return this.subtitle == null ? "" : this.subtitle;
    }
}
