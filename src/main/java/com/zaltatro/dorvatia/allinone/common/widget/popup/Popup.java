package com.zaltatro.dorvatia.allinone.common.widget.popup;

import android.view.View;

/**
 * A shown popup as its listeners see it (PopupBuilder is one): once the popup is on screen, the
 * show listener learns where its content stands, x and y on the screen, and its size.
 */
public abstract class Popup {

    public interface PopupShowListener {
        void onPopupShow(Popup popup, int x, int y, int width, int height);
    }

    private PopupShowListener showListener;

    public Popup setOnShowListener(PopupShowListener listener) {
        this.showListener = listener;
        return this;
    }

    /** Tells the show listener, after the content's next layout, where the content stands. */
    protected void notifyShown(final View contentView) {
        if (showListener == null || contentView == null) {
            return;
        }
        contentView.post(new Runnable() {
            @Override
            public void run() {
                PopupShowListener listener = showListener;
                if (listener == null) {
                    return;
                }
                int[] location = new int[2];
                contentView.getLocationOnScreen(location);
                listener.onPopupShow(Popup.this, location[0], location[1], contentView.getWidth(), contentView.getHeight());
            }
        });
    }
}
