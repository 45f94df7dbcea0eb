package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;

/**
 * Asks the page in front to open url in its common web dialog, with the given dialog params.
 * reqId ties the request to an IPC caller (0 when posted in-process). forceShow shows it even
 * where the page would hold it back (effects off, room state); forceLoad loads it even while the
 * receiving container is stopped. source is the caller's event code. In landscape a page with
 * deferInLandscape waits for portrait; replace swaps the page shown in an open dialog; extra is
 * handed to the dialog as it stands.
 */
public class GetCommonWebUrlEvent implements BaseMarker {
    public final String url;
    public final WebDialogParams params;
    public final int reqId;

    public boolean forceShow;
    public boolean forceLoad;
    public boolean showInDialog;
    public int source;
    public boolean deferInLandscape;
    public boolean replace;
    public String extra;
    /** The dialog's title; null keeps the page's own. */
    public String title;

    public GetCommonWebUrlEvent(String url, WebDialogParams params) {
        this(url, params, 0);
    }

    public GetCommonWebUrlEvent(String url, WebDialogParams params, int reqId) {
        this.url = url;
        this.params = params;
        this.reqId = reqId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isReplace() {
        return replace;
    }
}
