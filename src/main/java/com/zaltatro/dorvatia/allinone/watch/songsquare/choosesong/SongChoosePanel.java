/*
 * Shows a bottom dialog in which the user picks a song from one of three lists, picks a reward
 * price, and reports the choice to a Listener. show builds the view and dialog only once, then
 * calls resetView on every showing. Tab and search clicks go through switchTab to refreshList,
 * which starts a request for the current tab and stamps it with requestSerial so that showSongs
 * keeps only the newest answer. The picked song, edit flag and price stay in fields until confirm
 * or cancel hands them to the listener. Dismissing clears them, and release cuts off pending
 * answers and drops the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongHotEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqSongHotProt;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqSongRecommendProt;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqSongSearchProt;

import java.util.ArrayList;
import java.util.List;

/**
 * The song chooser of the song square: hot, recommended and searched songs in one list, the
 * reward prices to pick from, and the listener that gets the chosen song and price. Subclasses
 * give the layout and what a reopened panel resets.
 */
public abstract class SongChoosePanel extends BaseViewerPanel implements View.OnClickListener {

    /**
     * onConfirm may receive a null song when nothing was picked. Both methods get the current
     * price, which is 0 when no price button was tapped.
     */
    public interface Listener {
        /**
         * @param byEdit true when the song was typed in rather than picked from the list
         */
        void onConfirm(SongEntity song, Boolean byEdit, String inputContent, int price);

        /**
         * Called before the panel hides itself on close or cancel, with the price picked so far.
         */
        void onCancel(int price);
    }

    /**
     * These are the values of currentTab; switchTab keeps TAB_SEARCH only while searchText is not
     * empty.
     */
    public static final int TAB_HOT = 0;
    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_SEARCH = 2;

    /**
     * Hot and search requests ask for page 1 of this size, and no later page is requested here.
     */
    private static final int PAGE_SIZE = 30;

    protected Listener listener;
    /** Whether a song may be typed in instead of picked. */
    protected boolean customEnabled;
    /**
     * The tip appears only when customEnabled is true and this text is not empty. It is read once,
     * when the view is built on the first show, so it must be set before then.
     */
    protected String tipText = "";
    /**
     * Prices offered as buttons; null, zero and negative entries are skipped. Like tipText, it is
     * read only when the view is built on the first show.
     */
    protected final List<Integer> priceList = new ArrayList<>();
    protected SongEntity selectedSong;
    /**
     * Reset to false, together with selectedSong, whenever the dialog is dismissed.
     */
    protected Boolean byEdit = false;
    /**
     * 0 means no price is picked. updatePriceSelection compares it with each price button's tag to
     * mark the selected button.
     */
    protected int selectedPrice;
    /**
     * Holds the trimmed search-box text taken when the search button is clicked, and the search
     * request sends it.
     */
    protected String searchText = "";
    protected int currentTab = TAB_HOT;

    private View contentView;
    private TextView hotTab;
    private TextView recommendTab;
    private EditText searchEdit;
    private LinearLayout priceLayout;
    /**
     * Backing list of songAdapter. refreshList empties it at once and showSongs refills it, and
     * each change is followed by notifyDataSetChanged so the ListView is told every time the size
     * changes.
     */
    private final List<SongEntity> songs = new ArrayList<>();
    private final SongListAdapter songAdapter = new SongListAdapter();
    /** Answers of a tab that is no longer shown are dropped. */
    private int requestSerial;

    /**
     * A listener is not required, because every call on it checks for null first.
     */
    public SongChoosePanel(Activity activity, Listener listener) {
        super(activity, null);
        this.listener = listener;
    }

    protected abstract int getLayoutId();

    /** The panel is opened again: its list and tab are brought back to their start. */
    protected abstract void resetView();

    @Override
    protected View getContentView() {
        return contentView;
    }

    protected void initView() {
        // Each view is looked up by id and checked for null before use, so a subclass layout may
        // leave out the tip, the list, the tabs, the search box or the price row.
        contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        hotTab = contentView.findViewById(R.id.song_choose_tab_hot);
        recommendTab = contentView.findViewById(R.id.song_choose_tab_recommend);
        searchEdit = contentView.findViewById(R.id.song_choose_search_edit);
        priceLayout = contentView.findViewById(R.id.song_choose_price_layout);
        TextView tipView = contentView.findViewById(R.id.song_choose_tip);
        ListView listView = contentView.findViewById(R.id.song_choose_list);
        if (tipView != null) {
            tipView.setText(tipText);
            tipView.setVisibility(customEnabled && !TextUtils.isEmpty(tipText) ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setAdapter(songAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores positions outside songs, such as a click that arrives after a
                    // refresh has emptied the list.
                    if (position >= 0 && position < songs.size()) {
                        onSongSelected(false, songs.get(position));
                    }
                }
            });
        }
        setClick(hotTab);
        setClick(recommendTab);
        setClick(contentView.findViewById(R.id.song_choose_search_button));
        // The close, custom confirm and cancel ids come from ResourceIds.IdRes rather than R.id,
        // and onClick compares against the same constants.
        setClick(contentView.findViewById(ResourceIds.IdRes.song_choose_close));
        setClick(contentView.findViewById(ResourceIds.IdRes.song_choose_custom_confirm));
        setClick(contentView.findViewById(ResourceIds.IdRes.song_choose_custom_cancel));
        bindPrices();
    }

    private void setClick(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private void bindPrices() {
        if (priceLayout == null) {
            return;
        }
        priceLayout.removeAllViews();
        // Each valid price gets one equal-width button of width 0 and weight 1, so three prices
        // split the row into thirds. The price is stored as the button's tag for
        // updatePriceSelection.
        for (final Integer price : priceList) {
            if (price == null || price <= 0) {
                continue;
            }
            TextView item = new TextView(getActivity());
            // The label is the number followed by the currency unit text, e.g. 100 shows as
            // "100星币".
            item.setText(price + "星币");
            item.setGravity(Gravity.CENTER);
            item.setTag(price);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPrice = price;
                    updatePriceSelection();
                }
            });
            priceLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Marks the button of a price that was already selected before the row was rebuilt.
        updatePriceSelection();
    }

    private void updatePriceSelection() {
        if (priceLayout == null) {
            return;
        }
        for (int i = 0; i < priceLayout.getChildCount(); i++) {
            View child = priceLayout.getChildAt(i);
            // Compares the unboxed tag with selectedPrice. When selectedPrice is 0 no button is
            // marked, since zero prices never get a button.
            child.setSelected(child.getTag() instanceof Integer && (Integer) child.getTag() == selectedPrice);
        }
    }

    /** Builds the dialog on first use and opens the panel on its current tab. */
    @Override
    public void show() {
        // The view, the price buttons and the window are set up only while dialog is still null,
        // and later shows reuse them.
        if (dialog == null) {
            initView();
            Dialog built = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM, true, false);
            setupWindow(built);
        }
        // resetView runs before every showing, including the first, so a subclass can restore the
        // tab and list before the dialog appears.
        resetView();
        super.show();
    }

    /** Window settings of the panel's dialog beyond size and gravity. */
    protected void setupWindow(Dialog dialog) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.song_choose_tab_hot) {
            switchTab(TAB_HOT);
        } else if (id == R.id.song_choose_tab_recommend) {
            switchTab(TAB_RECOMMEND);
        } else if (id == R.id.song_choose_search_button) {
            // A search starts only for non-blank text. A blank or missing search box leaves the
            // tab as it was but still clears searchText.
            searchText = searchEdit != null ? searchEdit.getText().toString().trim() : "";
            if (!TextUtils.isEmpty(searchText)) {
                switchTab(TAB_SEARCH);
            }
        } else if (id == ResourceIds.IdRes.song_choose_custom_confirm) {
            if (listener != null) {
                // Hands over the current selection without hiding the panel, so closing it after
                // an order is left to the listener.
                listener.onConfirm(selectedSong, byEdit, "", selectedPrice);
            }
        } else if (id == ResourceIds.IdRes.song_choose_custom_cancel || id == ResourceIds.IdRes.song_choose_close) {
            // Cancel and close both notify the listener first and only then hide the panel.
            if (listener != null) {
                listener.onCancel(selectedPrice);
            }
            hide();
        }
    }

    protected void switchTab(int tab) {
        // An empty search falls back to hot. changed is true for a new tab and for any search, so
        // search to search always reloads with the new text. Hot to hot with songs present does
        // nothing, while an empty list, as after a failed request, reloads.
        if (tab == TAB_SEARCH && TextUtils.isEmpty(searchText)) {
            tab = TAB_HOT;
        }
        boolean changed = tab != currentTab || tab == TAB_SEARCH;
        currentTab = tab;
        if (hotTab != null) {
            hotTab.setSelected(tab == TAB_HOT);
        }
        if (recommendTab != null) {
            recommendTab.setSelected(tab == TAB_RECOMMEND);
        }
        if (changed || songs.isEmpty()) {
            refreshList();
        }
    }

    /** Loads the songs of the current tab into the list. */
    protected void refreshList() {
        // Raising the serial first makes any answer still pending for an earlier tab or search
        // stale. The list is then cleared and shown empty while the new request runs.
        final int serial = ++requestSerial;
        songs.clear();
        songAdapter.notifyDataSetChanged();
        if (currentTab == TAB_RECOMMEND) {
            new FxSqSongRecommendProt(getActivity()).getRecommendSongs(new FxSqRewardOrderProt.SongListCallback<SongRecommendEntity>() {
                @Override
                public void onSuccess(SongRecommendEntity obj) {
                    // A null result or a failure shows an empty list instead of keeping the older
                    // songs.
                    showSongs(serial, obj != null ? obj.list : null);
                }

                @Override
                public void onFail(int err_code, String err_msg) {
                    showSongs(serial, null);
                }
            });
        } else if (currentTab == TAB_SEARCH) {
            final FxSqSongSearchProt protocol = new FxSqSongSearchProt(getActivity());
            // Asks for page 1 of PAGE_SIZE and parses the raw JSON into found through the same
            // protocol object; a null body gives an empty list.
            protocol.search(searchText, 1, PAGE_SIZE, new NetworkCallbacks.SoaCallback<JsonElement>() {
                @Override
                public void handleData(JsonElement data) {
                    List<SongEntity> found = new ArrayList<>();
                    if (data != null) {
                        protocol.parseSongs(data.toString(), found);
                    }
                    showSongs(serial, found);
                }

                @Override
                public void onFail(Integer code, String msg) {
                    // A server failure and a network error both end in an empty list.
                    showSongs(serial, null);
                }

                @Override
                public void onNetworkError() {
                    showSongs(serial, null);
                }
            });
        } else {
            // Hot is also what loads for any currentTab value other than recommend or search.
            new FxSqSongHotProt(getActivity()).getHotSongs(1, PAGE_SIZE, new FxSqRewardOrderProt.SongListCallback<SongHotEntity>() {
                @Override
                public void onSuccess(SongHotEntity obj) {
                    showSongs(serial, obj != null ? obj.list : null);
                }

                @Override
                public void onFail(int err_code, String err_msg) {
                    showSongs(serial, null);
                }
            });
        }
    }

    private void showSongs(int serial, List<SongEntity> list) {
        // Drops an answer whose serial is older than the last request. For example, hot is
        // requested as 1 and then recommend as 2, so hot's late answer with 1 is ignored. Answers
        // are also dropped once the activity is unavailable or after release has raised the
        // serial.
        if (serial != requestSerial || isActivityUnavailable()) {
            return;
        }
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        songAdapter.notifyDataSetChanged();
    }

    /** A song was picked from the list (byEdit false) or typed in (byEdit true). */
    public void onSongSelected(Boolean byEdit, SongEntity entity) {
        this.byEdit = byEdit;
        this.selectedSong = entity;
        songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismiss() {
        // Clears the selection so a reopened panel starts with no song and no price; the list and
        // tab are left to resetView.
        super.onDismiss();
        selectedSong = null;
        byEdit = false;
        selectedPrice = 0;
        updatePriceSelection();
    }

    @Override
    public void release() {
        super.release();
        // Raising the serial makes every pending list answer fail the check in showSongs.
        requestSerial++;
        listener = null;
    }

    private class SongListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            SongEntity song = songs.get(position);
            TextView name = view.findViewById(android.R.id.text1);
            TextView singer = view.findViewById(android.R.id.text2);
            name.setText(song.songName);
            singer.setText(song.singerName);
            // A row is marked only when its song is the very object held in selectedSong; an equal
            // but separate entity marks no row.
            view.setSelected(song == selectedSong);
            return view;
        }
    }
}
