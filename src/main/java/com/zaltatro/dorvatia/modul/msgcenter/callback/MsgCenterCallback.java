package com.zaltatro.dorvatia.modul.msgcenter.callback;

/**
 * A page of the message centre whose content is kept clear of the host's top and bottom bars.
 */
public interface MsgCenterCallback {

    /** Top padding of the page's content; 0 lets the page derive it from the host's top bar. */
    void setTopPadding(int padding);

    /** Bottom padding of the page's content. */
    void setBottomPadding(int padding);
}
