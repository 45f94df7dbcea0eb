package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity;

import java.io.Serializable;

/**
 * A call from the game side into the page of the game container, passed between processes. Either
 * raw JS that the page runs as is, or data for the callback of a command: by name when callback is
 * set, otherwise with the keepCallback flag.
 */
public class JSCallbackEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int cmd;
    public String jsData;
    /** Name of the page's callback; empty selects the flag-based callback. */
    public String callback;
    /** Whether the page keeps the callback for further answers. */
    public boolean keepCallback;
    /** jsData is a script to run as is. */
    public boolean rawJs;

    public JSCallbackEntity(int cmd, String jsData, String callback) {
        this.cmd = cmd;
        this.jsData = jsData;
        this.callback = callback;
    }

    public JSCallbackEntity(int cmd, String jsData, boolean keepCallback) {
        this.cmd = cmd;
        this.jsData = jsData;
        this.keepCallback = keepCallback;
    }

    public JSCallbackEntity(boolean rawJs, String jsData) {
        this.rawJs = rawJs;
        this.jsData = jsData;
    }
}
