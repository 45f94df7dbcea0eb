package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * Keeps whether pop-ups may show, separately for the star (anchor) side and the viewer side,
 * as set by the web pages that take over the screen.
 */
public class PopupStateHelper {

    private static volatile PopupStateHelper instance;

    private volatile boolean starPopupEnabled = true;
    private volatile boolean viewerPopupEnabled = true;

    public static PopupStateHelper getInstance() {
        if (instance == null) {
            synchronized (PopupStateHelper.class) {
                if (instance == null) {
                    instance = new PopupStateHelper();
                }
            }
        }
        return instance;
    }

    public void setPopupEnabled(boolean isStar, boolean enabled) {
        if (isStar) {
            starPopupEnabled = enabled;
        } else {
            viewerPopupEnabled = enabled;
        }
    }
}
