/*
 * Contract for a live-room view: show, hide, full-screen, visibility and mute control, plus
 * container, overlay and placeholder views.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.view.View;

public interface LiveRoomViewProvider {
    void show();

    void hide();

    View getContainerView();

    void setFullScreen(boolean fullScreen);

    void setVisibility2(int visibility);

    void setMuted(boolean muted);

    View getOverlayView();

    View getPlaceholderView();
}
