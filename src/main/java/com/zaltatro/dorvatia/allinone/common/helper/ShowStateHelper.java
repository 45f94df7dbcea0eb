package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * Whether the live room's own content is shown, kept apart for the star's side and the viewer's
 * side: a web dialog over the room may hide it and shows it again when it closes.
 */
public class ShowStateHelper {

    private static final ShowStateHelper INSTANCE = new ShowStateHelper();

    private volatile boolean starShowing = true;
    private volatile boolean viewerShowing = true;

    public static ShowStateHelper getInstance() {
        return INSTANCE;
    }

    public void setShowState(boolean isStar, boolean showing) {
        if (isStar) {
            starShowing = showing;
        } else {
            viewerShowing = showing;
        }
    }

    public boolean isShowing(boolean isStar) {
        return isStar ? starShowing : viewerShowing;
    }
}
