/*
 * Holds share details (title, subtitle, url, cover and tag) set through setters, and can copy
 * itself.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ShareInfoEvent implements BaseMarker, Cloneable {
    private String cover = "";
    private String subtitle = "";
    private String tag = "";
    private String title = "";
    private String url = "";

    /**
     * Delegates to copy, so it returns null instead of throwing when copying fails.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Object.clone copies the fields one by one, so the copy shares the same String values.
     * super.clone succeeds because this class implements Cloneable.
     */
    public ShareInfoEvent copy() {
        try {
            return (ShareInfoEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
