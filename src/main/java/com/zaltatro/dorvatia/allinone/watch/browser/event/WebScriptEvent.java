package com.zaltatro.dorvatia.allinone.watch.browser.event;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A "javascript:" script for the room's web widgets to run.
 */
public class WebScriptEvent implements BaseMarker {
    private static final String JS_PREFIX = "javascript:";

    private final String script;

    public WebScriptEvent(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    /** Only a non-empty script in the "javascript:" form is run. */
    public boolean isValid() {
        return !TextUtils.isEmpty(script) && script.startsWith(JS_PREFIX);
    }
}
