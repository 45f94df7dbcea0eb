package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetPlayQueue;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.SongQueueUpdateEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SongPlayHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarSongSheetListDelegate;

/**
 * The song sheet tab of the star's song list panel: the star's song sheets (StarSongSheetListDelegate
 * in view mode) on a page of the panel. It loads them when the page is shown to the user and the
 * panel is open, and again on refresh.
 */
public class SongSheetView {

    /** Told when the tab enters or leaves its edit state (the panel then masks its other parts). */
    public interface OnEditStateListener {
        void onEditStateChanged(boolean editStatus);
    }

    private final Activity activity;
    private final boolean starMode;
    private StarSongSheetListDelegate sheetDelegate;
    private View view;
    private OnEditStateListener editStateListener;
    private boolean userVisible;
    private boolean showing;

    public SongSheetView(Activity activity, boolean starMode) {
        this.activity = activity;
        this.starMode = starMode;
    }

    /** Builds the sheet list for the host on the first call. */
    public void setViewerHelper(LiveViewerHelper helper) {
        if (sheetDelegate == null) {
            sheetDelegate = new StarSongSheetListDelegate(activity, helper);
            sheetDelegate.setViewMode(true);
        }
    }

    public void setEditStateListener(OnEditStateListener listener) {
        editStateListener = listener;
    }

    public View getView() {
        if (view == null && sheetDelegate != null) {
            view = sheetDelegate.prepareView();
        }
        return view;
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;
        if (sheetDelegate != null) {
            sheetDelegate.setTipEnabled(visible && showing);
        }
    }

    /** The panel opened or closed. */
    public void setShowing(boolean showing) {
        this.showing = showing;
        onVisibleChanged();
    }

    /** Whether the user sees the tab changed: the sheets are loaded again when it comes into view. */
    public void onVisibleChanged() {
        if (sheetDelegate != null) {
            sheetDelegate.setTipEnabled(userVisible && showing);
        }
        if (userVisible && showing) {
            refresh(false);
        }
    }

    /** Loads the sheets again; without force only while the tab is in view. */
    public void refresh(boolean force) {
        if (sheetDelegate == null || view == null) {
            return;
        }
        if (force || (userVisible && showing)) {
            sheetDelegate.refresh();
        }
    }

    /** The search over the tab closed: the tab leaves its edit state and shows the sheets as they are now. */
    public void onSearchClosed() {
        if (editStateListener != null) {
            editStateListener.onEditStateChanged(false);
        }
        refresh(false);
    }

    /** Puts a song into the star's play queue (downloaded first). */
    public void addSong(String songName, String hash, String singerName, long songId, int albumId) {
        SongPlayHelper.addSong(activity, songName, hash, singerName, 0, songId, albumId, false, 0, 0);
        EventBus2.getDefault().post(new SongQueueUpdateEvent(SongSheetPlayQueue.ADD_SONG));
    }

    public void destroy() {
        if (sheetDelegate != null) {
            sheetDelegate.destroy();
            sheetDelegate = null;
        }
        view = null;
    }
}
