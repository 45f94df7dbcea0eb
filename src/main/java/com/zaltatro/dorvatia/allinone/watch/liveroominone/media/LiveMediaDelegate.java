package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.view.View;

/**
 * The room's media side as the multi-mic layers see it: through it they reach the view the
 * stream plays in.
 */
public interface LiveMediaDelegate {

    /**
     * Null while no player is set up.
     */
    PlayerController getPlayerController();

    /**
     * The media side of a room host: its player view is the root view of the host's video
     * surface; no player controller while the host has no video surface.
     */
    static LiveMediaDelegate of(final LiveRoomHost host) {
        return new LiveMediaDelegate() {
            @Override
            public PlayerController getPlayerController() {
                if (host == null || host.getVideoSurface() == null) {
                    return null;
                }
                return new PlayerController() {
                    @Override
                    public PlayerHolder getPlayerHolder() {
                        return new PlayerHolder() {
                            @Override
                            public View getPlayerView() {
                                VideoSurfaceProvider surface = host.getVideoSurface();
                                return surface != null ? surface.getRootView() : null;
                            }
                        };
                    }
                };
            }
        };
    }

    interface PlayerController {
        PlayerHolder getPlayerHolder();
    }

    interface PlayerHolder {
        View getPlayerView();
    }
}
