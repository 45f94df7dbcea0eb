package com.zaltatro.dorvatia.common.rcv.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The result an H5 verify page sends for a risk-control wash (also passed between processes by WebIPCUtil): from names the page's source tag, data the verify data and extra the common-verify json.
 */
public class RcvH5WashedEvent implements BaseMarker {
    public final boolean success;
    public final String data;
    public final String from;
    public final String extra;
    public final boolean cancel;

    public RcvH5WashedEvent(boolean success, String data, String from, String extra, boolean cancel) {
        this.success = success;
        this.data = data;
        this.from = from;
        this.extra = extra;
        this.cancel = cancel;
    }

    @Override
    public String toString() {
        return "RcvH5WashedEvent{" + "success=" + success + ", from=" + from + ", cancel=" + cancel + ", data=" + data + "}";
    }
}
