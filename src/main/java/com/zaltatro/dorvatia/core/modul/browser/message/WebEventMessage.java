/*
 * Immutable marker message with a numeric code and four string fields, each set once by the
 * constructor.
 */
package com.zaltatro.dorvatia.core.modul.browser.message;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class WebEventMessage implements BaseMarker {
    public final int code;
    public final String url;
    public final String content;
    public final String title;
    public final String extra;

    /**
     * The what argument is stored as code.
     */
    public WebEventMessage(int what, String url, String content, String title, String extra) {
        this.url = url;
        this.code = what;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }
}
