/*
 * Each page gets its own ListVideoPlayController wrapped in a Controller. That controller still
 * competes for the one static player, so a preview starting here stops any other page's preview.
 * Controller holds four enable flags, and applyEnabled folds them into the player's play-enabled
 * state on every change. Targets pass the type filter in setTarget before being bound. Most other
 * calls forward straight to the wrapped player.
 */
package com.zaltatro.dorvatia.modul.playlist;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the list preview player that a list page asks the host for (createListVideoPlayController):
 * a ListVideoPlayController2 that drives a ListVideoPlayController of the page's activity. The
 * type names the kind of list the page is (1 the "me" page, 3 the play square); a list that
 * declares another kind (PlaylistItemProvider.getPlaylistType) is not taken as the target.
 * Previews play only while auto play is on, the page and its list are visible and its window has
 * the focus.
 */
public final class ListVideoPlayControllerFactory {

    private ListVideoPlayControllerFactory() {
    }

    public static ListVideoPlayController2 create(Context context, int type) {
        // With a non-Activity context the player gets a null activity, and its canPlay is then
        // always false, so that controller never plays.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return new Controller(new ListVideoPlayController(activity), type);
    }

    private static class Controller implements ListVideoPlayController2 {

        private final ListVideoPlayController player;
        private final int type;
        private PlaylistPage page;
        private PlaylistItemProvider target;
        /**
         * All flags start true, so play is enabled until the host reports otherwise.
         */
        private boolean autoPlay = true;
        private boolean visible = true;
        private boolean playlistVisible = true;
        private boolean windowFocus = true;

        Controller(ListVideoPlayController player, int type) {
            this.player = player;
            this.type = type;
        }

        @Override
        public void bindRecyclerView(RecyclerView recyclerView) {
            player.attachRecyclerView(recyclerView);
        }

        @Override
        public void attachPage(PlaylistPage page) {
            this.page = page;
            // Only a page that also provides items becomes the target. Any other page is kept just
            // for the identity test in isCurrentTarget.
            if (page instanceof PlaylistItemProvider) {
                setTarget((PlaylistItemProvider) page);
            }
        }

        @Override
        public void attachDelegate(PlaylistItemProvider provider) {
            setTarget(provider);
        }

        @Override
        public void setTarget(PlaylistItemProvider target) {
            // A null target passes and unbinds the list, stopping its preview, and type 0 passes
            // for any controller. For example, a type-3 controller handed a provider of type 1
            // returns here, and its previous target stays bound.
            if (target != null && target.getPlaylistType() != 0 && target.getPlaylistType() != type) {
                return;
            }
            this.target = target;
            // bindListPage does nothing for the already bound page; for any other page it stops
            // the old preview and tries to start one on the new page.
            player.bindListPage(target);
        }

        @Override
        public boolean isCurrentTarget(PlaylistItemProvider target) {
            // && binds tighter than ||, so this is true for the bound target, or for the attached
            // page when its type is 0 or this controller's type.
            return target != null && (target == this.target || target == page
                    && (target.getPlaylistType() == 0 || target.getPlaylistType() == type));
        }

        @Override
        public boolean isActiveProvider(PlaylistItemProvider provider) {
            // True only while this controller owns the shared player and has a current card.
            return isCurrentTarget(provider) && player.isPlaying();
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            applyEnabled();
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
            applyEnabled();
        }

        @Override
        public void setPlaylistVisible(boolean visible) {
            this.playlistVisible = visible;
            applyEnabled();
        }

        @Override
        public void setWindowFocus(boolean hasFocus) {
            this.windowFocus = hasFocus;
            applyEnabled();
        }

        private void applyEnabled() {
            // A single false flag disables play. Losing window focus stops the preview outright
            // rather than pausing it, and regaining focus chooses a card anew through startPlay.
            boolean enabled = autoPlay && visible && playlistVisible && windowFocus;
            player.setPlayEnabled(enabled);
            if (enabled) {
                player.startPlay();
            }
        }

        @Override
        public void startPlay() {
            player.startPlay();
        }

        @Override
        public void stopPlay() {
            player.stopPlay();
        }

        @Override
        public void resetPlay() {
            player.resetPlay();
        }

        @Override
        public void pausePlay() {
            player.pausePlay();
        }

        @Override
        public void resumePlay() {
            player.resumePlay();
        }

        @Override
        public void pause() {
            // Sets the player's paused flag, which is separate from the four enable flags here, so
            // resume restarts play only when those flags also allow it.
            player.pausePlay();
        }

        @Override
        public void resume() {
            player.resumePlay();
        }

        /** Stops the preview that plays anywhere in the app, this page's or another's. */
        @Override
        public void stopAll() {
            // getPlayingRoomId is 0 when nothing plays, and the static stopPlay ignores 0, so this
            // does nothing then.
            ListVideoPlayController.stopPlay(ListVideoPlayController.getPlayingRoomId());
        }

        @Override
        public void release() {
            // Stops this page's preview and detaches its scroll listeners. The shared MediaPlayer
            // is only reset, not released.
            player.releasePlayer();
            target = null;
            page = null;
        }

        @Override
        public boolean isPlaying(long roomId) {
            // Same result as isPlayingRoom; room id 0 always gives false.
            return player.isPlayingRoom(roomId);
        }

        @Override
        public boolean isPlayingRoom(long roomId) {
            return player.isPlayingRoom(roomId);
        }

        @Override
        public boolean hasPlayingItem() {
            return player.isPlaying();
        }
    }
}
