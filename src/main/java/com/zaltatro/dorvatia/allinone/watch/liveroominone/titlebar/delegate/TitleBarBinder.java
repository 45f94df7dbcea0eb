package com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * Keeps the title bar state of a live room (live state, title, background, user mode, opening
 * time shown, follow state, singer mode, star info hidden, enabled) and applies it to the title bar view it is bound to: the
 * view is enabled or not, and carries the title as its content description.
 */
public class TitleBarBinder {

    private final Activity activity;
    private final LiveRoomHost host;
    private View titleView;
    private boolean enabled = true;
    private int livingState;
    private String title;
    private String backgroundUrl;
    private boolean userMode;
    private boolean showOpenTime;
    private boolean followed;
    private boolean singerMode;
    private boolean starInfoHidden;

    public TitleBarBinder(Activity activity, LiveRoomHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void bindView(View parent) {
        this.titleView = parent;
        refresh();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public void update(int livingState, String title, String backgroundUrl, boolean isUserMode, boolean showOpenTime) {
        this.livingState = livingState;
        this.title = title;
        this.backgroundUrl = backgroundUrl;
        this.userMode = isUserMode;
        this.showOpenTime = showOpenTime;
        refresh();
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        refresh();
    }

    public void setSingerMode(boolean singerMode) {
        this.singerMode = singerMode;
        refresh();
    }

    public boolean isSingerMode() {
        return singerMode;
    }

    /** The star's info (the title) is no longer shown, as in an official channel. */
    public void hideStarInfo() {
        this.starInfoHidden = true;
        refresh();
    }

    /** Applies the kept state to the bound view, while the activity is still there. */
    public void refresh() {
        View v = titleView;
        if (v == null || activity == null || activity.isFinishing()) {
            return;
        }
        v.setEnabled(enabled);
        v.setContentDescription(starInfoHidden ? null : title);
        v.setSelected(followed);
    }

    /** Back to the state of a room not yet known. */
    public void reset() {
        livingState = 0;
        title = null;
        backgroundUrl = null;
        userMode = false;
        showOpenTime = false;
        followed = false;
        singerMode = false;
        starInfoHidden = false;
        refresh();
    }

    public void release() {
        titleView = null;
    }
}
