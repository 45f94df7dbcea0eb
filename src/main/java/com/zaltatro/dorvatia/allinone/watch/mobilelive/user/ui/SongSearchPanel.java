package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.SongSearchManager;

import java.util.List;

/**
 * The song search panel of the star (music search v3): searches a keyword and offers the found
 * songs to pick one; when nothing is found the listener's action is asked for instead.
 */
public class SongSearchPanel extends LiveViewerBaseDelegate implements SongSearchManager.SearchListener {

    public interface OnSongSelectListener {
        void onSongSelected(MobileLiveSongEntity entity);

        /** Nothing was found: the host offers its own way to go on. */
        void onAction();
    }

    private final SongSearchManager searchManager = new SongSearchManager();
    private OnSongSelectListener listener;
    private AlertDialog resultDialog;
    private boolean showResult;

    public SongSearchPanel(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        searchManager.setListener(this);
    }

    public void setOnSongSelectListener(OnSongSelectListener listener) {
        this.listener = listener;
    }

    /** Searches keyword; show tells whether the found songs are offered to pick. */
    public void search(String keyword, boolean show) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        showResult = show;
        searchManager.search(getContext(), keyword, 0, false, new ListPageBase.PageRequest(true, 1, 10), true);
    }

    /** A search asked for from elsewhere in the room (extra: where it came from). */
    public void handleSearchEvent(String keyword, String extra, boolean show) {
        search(keyword, show);
    }

    @Override
    public void onSongs(final List<MobileLiveSongEntity> songs, String keyword, boolean clear, long point) {
        if (isHostInvalid() || !showResult || songs == null) {
            return;
        }
        if (songs.isEmpty()) {
            onNoResult();
            return;
        }
        String[] names = new String[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            names[i] = songs.get(i).getSongName() + " - " + songs.get(i).getSingerName();
        }
        dismissResult();
        resultDialog = new AlertDialog.Builder(getActivity())
                .setTitle(keyword)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSongSelected(songs.get(which));
                        }
                    }
                })
                .create();
        resultDialog.show();
    }

    @Override
    public void onNoResult() {
        if (!isHostInvalid() && showResult && listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void onError() {
        dismissResult();
    }

    // Hints and tips belong to the full search page; this panel offers songs only.
    @Override
    public void onHints(List<SongSearchAndHistoryEntity> hints) {
    }

    @Override
    public void onPcTips(PcSongListSearchTipEntity entity) {
    }

    @Override
    public void onTips(SongListSearchTipsEntity entity) {
    }

    private void dismissResult() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissResult();
        searchManager.setListener(null);
        listener = null;
    }
}
