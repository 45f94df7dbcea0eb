/*
 * Builds a search input and a result list inside the star's song panel, then hands a tapped song
 * to the click listener. The input's search action passes the trimmed keyword to a
 * SongSearchManager, and this object receives the results through the manager's SearchListener
 * callbacks. The songs field and the adapter rows are kept in step by showSongs, so a row position
 * picks the matching song. A page with clear false is added after the shown songs, while no result
 * or an error empties the list. attachView must run before the input or the list exist.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.SongSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The song search of the star's song list panel: an input in the panel's search bar and the found
 * songs below it; a tap on a song hands it to the listener.
 */
public class StarSongSearchDelegate extends LiveViewerBaseDelegate implements SongSearchManager.SearchListener {

    public interface OnSongClickListener {
        void onSongClick(MobileLiveSongEntity entity);
    }

    /**
     * The manager reports back through this object's callbacks; the link is set in the constructor
     * and cleared in onDestroy.
     */
    private final SongSearchManager searchManager = new SongSearchManager();
    /**
     * Songs in the same order as the adapter's rows, so a row position indexes the song handed
     * out; changed only through showSongs.
     */
    private final List<MobileLiveSongEntity> songs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private ListView resultList;
    private Dialog dialog;
    private OnSongClickListener songClickListener;

    public StarSongSearchDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        searchManager.setListener(this);
    }

    /** Puts the input into the panel's search bar and the result list into its result area. */
    @Override
    public void attachView(View root) {
        super.attachView(root);
        ViewGroup searchLayout = (ViewGroup) root.findViewById(R.id.fa_song_search_layout);
        ViewGroup resultLayout = (ViewGroup) root.findViewById(R.id.fa_rl_song_search_result_layout);
        // The input check makes a second attachView add nothing. With either container missing
        // nothing is built, and showSearch and hideSearch then skip the input.
        if (searchLayout == null || resultLayout == null || input != null) {
            return;
        }
        input = new EditText(root.getContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action starts a search, not only the search key. A blank entry
                // trims to empty and search drops it.
                search(v.getText().toString().trim());
                return true;
            }
        });
        searchLayout.addView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        resultList = new ListView(root.getContext());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check skips a tap whenever the rows and songs differ in length.
                if (songClickListener != null && position < songs.size()) {
                    songClickListener.onSongClick(songs.get(position));
                }
            }
        });
        resultLayout.addView(resultList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The panel's dialog: the keyboard goes with it when the search closes. */
    public void attachDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setOnSongClickListener(OnSongClickListener listener) {
        songClickListener = listener;
    }

    public void showSearch() {
        if (input != null) {
            input.requestFocus();
        }
    }

    public void hideSearch() {
        if (input != null) {
            input.setText("");
            input.clearFocus();
        }
        // Empties both the songs and the rows.
        showSongs(new ArrayList<MobileLiveSongEntity>());
        // The keyboard is hidden only when a dialog with a window has been attached.
        if (dialog != null && dialog.getWindow() != null) {
            DisplayUtils.hideSoftInput(getActivity(), dialog.getWindow().getDecorView());
        }
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Nothing shows until onSongs, onNoResult or onError comes back.
        searchManager.search(getContext(), keyword, 0, false, new ListPageBase.PageRequest(true, 1, 10), true);
    }

    private void showSongs(List<MobileLiveSongEntity> list) {
        // Songs are replaced even before attachView has built the adapter. Those songs get rows
        // only at the next showSongs call.
        songs.clear();
        songs.addAll(list);
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (MobileLiveSongEntity song : songs) {
            adapter.add(song.getSongName() + " - " + song.getSingerName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongs(List<MobileLiveSongEntity> list, String keyword, boolean clear, long point) {
        if (isHostInvalid() || list == null) {
            return;
        }
        // With clear false the page is appended. The copy keeps the shown songs, because showSongs
        // clears songs before adding the list it is given. For example, 10 shown songs plus a page
        // of 10 give 20 rows.
        if (!clear) {
            List<MobileLiveSongEntity> all = new ArrayList<>(songs);
            all.addAll(list);
            list = all;
        }
        showSongs(list);
    }

    @Override
    public void onNoResult() {
        // An empty search also empties the list, so old results do not stay under a new keyword.
        if (!isHostInvalid()) {
            showSongs(new ArrayList<MobileLiveSongEntity>());
        }
    }

    @Override
    public void onError() {
        if (!isHostInvalid()) {
            showSongs(new ArrayList<MobileLiveSongEntity>());
        }
    }

    // Hints and tips belong to the full search page; this search shows songs only.
    @Override
    public void onHints(List<SongSearchAndHistoryEntity> hints) {
    }

    @Override
    public void onPcTips(PcSongListSearchTipEntity entity) {
    }

    @Override
    public void onTips(SongListSearchTipsEntity entity) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unhooking the manager stops late results from reaching this delegate; the added views
        // stay in place.
        searchManager.setListener(null);
        songClickListener = null;
        dialog = null;
    }
}
