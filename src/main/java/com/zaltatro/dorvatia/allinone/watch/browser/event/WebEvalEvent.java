package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the web view whose owner has the given hash code to run a script, but only while it still
 * shows the given url.
 */
public class WebEvalEvent implements BaseMarker {
    public final int target;
    public final String url;
    public final String script;

    public WebEvalEvent(int target, String url, String script) {
        this.target = target;
        this.url = url;
        this.script = script;
    }
}
