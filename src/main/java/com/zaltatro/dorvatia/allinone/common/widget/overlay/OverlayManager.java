package com.zaltatro.dorvatia.allinone.common.widget.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Holds at most one overlay (an OverlayView with a caller-chosen show type) and keeps it laid over
 * the activity in front. BaseActivity attaches itself when it gains focus and detaches when it
 * stops, so a showing overlay follows the user from page to page. getShowType() is -1 while no
 * overlay is set.
 */
public class OverlayManager {

    private static volatile OverlayManager instance;

    private WeakReference<Activity> hostRef;
    private View overlay;
    private int showType = -1;
    private boolean showing;

    private OverlayManager() {
    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            synchronized (OverlayManager.class) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the activity the host; a showing overlay moves onto it.
     */
    public void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        hostRef = new WeakReference<>(activity);
        if (showing) {
            addToHost();
        }
    }

    /**
     * Takes the overlay off the activity if it is the host; the overlay stays set and shows
     * again on the next activity that attaches.
     */
    public void detach(Activity activity) {
        Activity host = hostRef == null ? null : hostRef.get();
        if (host == null || host == activity) {
            removeFromParent();
            hostRef = null;
        }
    }

    /**
     * Sets the overlay to show next; one that is already showing is replaced.
     */
    public void setOverlay(View view, int type) {
        if (showing) {
            removeFromParent();
        }
        overlay = view;
        showType = type;
        if (showing) {
            addToHost();
        }
    }

    public void show() {
        if (overlay == null) {
            return;
        }
        showing = true;
        addToHost();
    }

    public void dismiss() {
        removeFromParent();
        overlay = null;
        showType = -1;
        showing = false;
    }

    public boolean isShowing() {
        return showing && overlay != null;
    }

    public int getShowType() {
        return showType;
    }

    /** The overlay set last, or null while none is set. */
    public View getOverlay() {
        return overlay;
    }

    private void addToHost() {
        Activity host = hostRef == null ? null : hostRef.get();
        if (host == null || overlay == null || host.isFinishing()) {
            return;
        }
        ViewGroup content = host.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (overlay.getParent() == content) {
            return;
        }
        removeFromParent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(overlay, params);
    }

    private void removeFromParent() {
        if (overlay == null) {
            return;
        }
        ViewParent parent = overlay.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(overlay);
        }
    }
}
