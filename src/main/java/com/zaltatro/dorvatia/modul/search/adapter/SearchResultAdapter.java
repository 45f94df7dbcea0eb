/*
 * Builds the search page's list as a flat list of rows: each row holds a type, its entity, its
 * shown text and a title action. refreshSections rebuilds the rows from the data that the setters
 * keep. setHistoryList, setLiveCount, refreshAnchors, setSuggestions and clearSuggestions rebuild
 * the rows at once; the other setters only store, so their data shows on the next rebuild. Binding
 * turns each row into views built in code and sends taps to the page's HistoryListener or opens a
 * room, while the recommended rooms sit in a nested list owned by RecommendSection. After each
 * rebuild the HintListener hears whether suggestions show and where the recommendation row is. The
 * preview-play methods pick visible live cards by adapter position.
 */
package com.zaltatro.dorvatia.modul.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.HotSearchWordEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFunctionEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The search page's list under the keyword box. With no typed text it shows the home sections
 * (history, hot stars, topics, dynamics and the recommended rooms); with typed text the
 * suggestions for it (matching history keywords and stars). View types: 3 a dynamic (video),
 * 8 a live star, 10 a topic; the page reports each section's exposure by these.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The page hears the history rows and the section actions. */
    public interface HistoryListener {
        /**
         * Receives a history keyword, a suggested word or a topic's content, each taken from the
         * tapped row's text.
         */
        void onCategoryTextClicked(CharSequence text);

        /**
         * Receives the history row's shown text, which is the keyword as stored.
         */
        void onHistoryDelete(CharSequence keyword);

        void onHistoryClear();

        void onHistoryMore();
    }

    /** The page hears where the recommendation section stands and whether suggestions show. */
    public interface HintListener {
        /**
         * Receives the adapter position of the recommendation row, or -1 when the current rows
         * hold none.
         */
        void setHintPosition(int position);

        /**
         * True while a non-empty suggestion keyword is set, that is, while the rows are
         * suggestions rather than the home sections.
         */
        void setSuppressSearch(boolean suppressSearch);
    }

    /**
     * Each value is both a row type and the view type handed to RecyclerView, so holders are
     * reused only among rows of the same value.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_SUGGEST_WORD = 5;
    public static final int TYPE_SUGGEST_STAR = 6;
    public static final int TYPE_LIVE = 8;
    public static final int TYPE_TOPIC = 10;
    public static final int TYPE_RECOMMEND = 13;

    /** Section titles whose action is "clear" (history) or "more" (recommendations). */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_CLEAR = 1;
    private static final int ACTION_MORE = 2;

    /**
     * One list row. For live, star, topic and video rows, data is the entity. For history and
     * suggested-word rows, data is the keyword. Title and recommendation rows carry null data, and
     * only title rows use an action other than ACTION_NONE.
     */
    private static class Row {
        final int type;
        final Object data;
        final String text;
        final int action;

        Row(int type, Object data, String text, int action) {
            this.type = type;
            this.data = data;
            this.text = text;
            this.action = action;
        }
    }

    /**
     * The recommended rooms' section: a list of its own inside one row of this list.
     */
    public class RecommendSection {
        /**
         * Created once with the section and never replaced, so rooms set on it survive every
         * rebuild of the outer rows.
         */
        private final RecommendAdapter adapter;
        private RecyclerView recyclerView;
        private View endView;
        private boolean endVisible;

        RecommendSection(Activity activity) {
            adapter = new RecommendAdapter(activity);
        }

        /**
         * A new layout manager and the adapter are attached only when the holder's list differs
         * from the last one seen. Rebinding the same holder therefore keeps the nested list's
         * state. The end view always follows the latest holder, so setVisible reaches the shown
         * one.
         */
        void bind(RowHolder holder) {
            if (recyclerView != holder.list) {
                recyclerView = holder.list;
                recyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                recyclerView.setAdapter(adapter);
            }
            endView = holder.action;
            endView.setVisibility(endVisible ? View.VISIBLE : View.GONE);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public RecommendAdapter getAdapter() {
            return adapter;
        }

        /** Shows the section's end ("nothing more") under the rooms. */
        public void setVisible(boolean visible) {
            // The flag is kept even with no end view yet, and bind applies it once the
            // recommendation row is first drawn.
            endVisible = visible;
            if (endView != null) {
                endView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /** True while the section holds no room. */
        public boolean isEmptyState() {
            return adapter.getItemCount() == 0;
        }

        /** The section's title, which its exposure is reported under. */
        public String getKeyword() {
            // Returns the title set through setRecommendTitle, or an empty string when none is
            // set; it does not use the default title that the row falls back to.
            return recommendTitle != null ? recommendTitle.title : "";
        }
    }

    /**
     * Replaced wholesale by refreshSections; every position-based method reads it, so positions
     * hold only until the next rebuild.
     */
    private final List<Row> rows = new ArrayList<>();
    private final RecommendSection recommendSection;
    private HistoryListener historyListener;
    private HintListener hintListener;
    private boolean newPlayerMode;
    private int jumpSource;
    private int liveCount;

    private List<String> historyList = new ArrayList<>();
    private List<HotSearchWordEntity> hotWords = new ArrayList<>();
    private List<SearchFunctionEntity> functions = new ArrayList<>();
    /**
     * Kept free of null entries and of repeated kugou ids by updateAnchors, so the live rows need
     * no null check.
     */
    private final List<CategoryAnchorInfo> anchors = new ArrayList<>();
    private CategoryTitle anchorTitle;
    private List<TopicItemEntity> topics = new ArrayList<>();
    private List<DynamicsDetailEntity.DynamicsItem> dynamics = new ArrayList<>();
    private CategoryTitle recommendTitle;

    /**
     * A non-empty value switches refreshSections to the suggestion rows; null or an empty string
     * shows the home sections.
     */
    private String suggestKeyword;
    private List<String> suggestWords = new ArrayList<>();
    private List<StarEntity> suggestStars = new ArrayList<>();
    /**
     * The card asked for by playHolder; getRandomPlayableItems prefers it while it stays among the
     * visible playable holders.
     */
    private RecyclerView.ViewHolder manualHolder;

    public SearchResultAdapter(Activity activity) {
        this.recommendSection = new RecommendSection(activity);
    }

    public void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void setHintListener(HintListener listener) {
        this.hintListener = listener;
    }

    public void setNewPlayerMode(boolean newPlayerMode) {
        this.newPlayerMode = newPlayerMode;
    }

    public void setJumpSource(int jumpSource) {
        this.jumpSource = jumpSource;
    }

    public void setHistoryList(List<String> list) {
        // A null list becomes an empty one so refreshSections can call isEmpty without a check.
        historyList = list != null ? list : new ArrayList<String>();
        refreshSections();
    }

    /** Kept for the hot word section; the entity carries no text to show yet. */
    public void setHotWords(List<HotSearchWordEntity> list) {
        hotWords = list != null ? list : new ArrayList<HotSearchWordEntity>();
    }

    /** Kept for the function section; the entity carries no text to show yet. */
    public void setFunctions(List<SearchFunctionEntity> list) {
        functions = list != null ? list : new ArrayList<SearchFunctionEntity>();
    }

    public void setAnchors(List<CategoryAnchorInfo> list) {
        // Clearing first makes this a full replace, while updateAnchors alone only appends.
        anchors.clear();
        updateAnchors(list);
    }

    /** Adds the anchors (a next page) that the list does not hold yet. */
    public void updateAnchors(List<CategoryAnchorInfo> list) {
        // A null page leaves the list unchanged.
        if (list == null) {
            return;
        }
        for (CategoryAnchorInfo info : list) {
            // An id is checked against everything added so far, including earlier entries of this
            // same page. A page that repeats an id therefore adds it once, and entries already
            // held keep their place.
            if (info != null && !containsAnchor(info.getKugouId())) {
                anchors.add(info);
            }
        }
    }

    /**
     * A linear scan, so adding m anchors to n held costs about n times m comparisons.
     */
    private boolean containsAnchor(long kugouId) {
        for (CategoryAnchorInfo info : anchors) {
            if (info.getKugouId() == kugouId) {
                return true;
            }
        }
        return false;
    }

    public void setAnchorTitle(CategoryTitle title) {
        this.anchorTitle = title;
    }

    /**
     * Sets the same field as setAnchorTitle; a paged title replaces the first page's title.
     */
    public void setPagedAnchorTitle(CategoryTitle title) {
        this.anchorTitle = title;
    }

    /** The number of rooms live now, shown beside the hot stars' title. */
    public void setLiveCount(int count) {
        this.liveCount = count;
        refreshSections();
    }

    public void refreshAnchors() {
        refreshSections();
    }

    public void setTopics(List<TopicItemEntity> list) {
        topics = list != null ? list : new ArrayList<TopicItemEntity>();
    }

    public void setDynamics(List<DynamicsDetailEntity.DynamicsItem> list) {
        dynamics = list != null ? list : new ArrayList<DynamicsDetailEntity.DynamicsItem>();
    }

    /** The section shows this list itself: rooms the page appends to it show once notified. */
    public void setRecommendList(List<RecommendListUiEntity> list) {
        // The rows only show this section once refreshSections sees the nested adapter holding at
        // least one room.
        recommendSection.adapter.setData(list);
    }

    public void setRecommendTitle(CategoryTitle title) {
        this.recommendTitle = title;
    }

    public RecommendSection getRecommendSection() {
        return recommendSection;
    }

    public void setSuggestions(String keyword, List<String> words, List<StarEntity> stars) {
        suggestKeyword = keyword;
        // Null lists become empty ones; keyword, words and stars are replaced together, so an
        // older search never mixes with a newer one.
        suggestWords = words != null ? words : new ArrayList<String>();
        suggestStars = stars != null ? stars : new ArrayList<StarEntity>();
        refreshSections();
    }

    public void clearSuggestions() {
        suggestKeyword = null;
        suggestWords = new ArrayList<>();
        suggestStars = new ArrayList<>();
        refreshSections();
    }

    /** The number of suggestion rows shown (0 on the home sections). */
    public int getHintCount() {
        // Counts over the current rows, so the result reflects the last rebuild, not the lists
        // just passed to setSuggestions.
        int count = 0;
        for (Row row : rows) {
            if (row.type == TYPE_SUGGEST_WORD || row.type == TYPE_SUGGEST_STAR) {
                count++;
            }
        }
        return count;
    }

    /** Rebuilds the rows from the data held and redraws the list. */
    public void refreshSections() {
        rows.clear();
        // Typed text and the home sections never show together: the suggestion branch adds no
        // title rows and no home rows.
        boolean suggesting = !TextUtils.isEmpty(suggestKeyword);
        if (suggesting) {
            for (String word : suggestWords) {
                // Words are added without a null check; a null word is later drawn as empty text
                // by onBindViewHolder.
                rows.add(new Row(TYPE_SUGGEST_WORD, word, word, ACTION_NONE));
            }
            for (StarEntity star : suggestStars) {
                if (star != null) {
                    rows.add(new Row(TYPE_SUGGEST_STAR, star, star.nickname, ACTION_NONE));
                }
            }
        } else {
            if (!historyList.isEmpty()) {
                // Only the history title carries ACTION_CLEAR, which the bind step turns into the
                // clear link.
                rows.add(new Row(TYPE_TITLE, null, "搜索历史", ACTION_CLEAR));
                for (String keyword : historyList) {
                    rows.add(new Row(TYPE_HISTORY, keyword, keyword, ACTION_NONE));
                }
            }
            if (!anchors.isEmpty()) {
                String title = anchorTitle != null && !TextUtils.isEmpty(anchorTitle.title) ? anchorTitle.title : "热门主播";
                // The live count is appended only when positive: a title T with a count of 5
                // becomes "T (5)", and a count of 0 leaves T as it is.
                rows.add(new Row(TYPE_TITLE, null, liveCount > 0 ? title + " (" + liveCount + ")" : title, ACTION_NONE));
                for (CategoryAnchorInfo info : anchors) {
                    rows.add(new Row(TYPE_LIVE, info, info.getNickName(), ACTION_NONE));
                }
            }
            if (!topics.isEmpty()) {
                rows.add(new Row(TYPE_TITLE, null, "热门话题", ACTION_NONE));
                for (TopicItemEntity topic : topics) {
                    if (topic != null) {
                        rows.add(new Row(TYPE_TOPIC, topic, topic.getContent(), ACTION_NONE));
                    }
                }
            }
            if (!dynamics.isEmpty()) {
                rows.add(new Row(TYPE_TITLE, null, "精彩视频", ACTION_NONE));
                for (DynamicsDetailEntity.DynamicsItem item : dynamics) {
                    if (item != null) {
                        rows.add(new Row(TYPE_VIDEO, item, item.contentTitle, ACTION_NONE));
                    }
                }
            }
            // The title and the recommendation row are added together and only when the nested
            // adapter already holds rooms, so an empty section draws nothing.
            if (recommendSection.adapter.getItemCount() > 0) {
                String title = recommendTitle != null && !TextUtils.isEmpty(recommendTitle.title) ? recommendTitle.title : "推荐直播";
                rows.add(new Row(TYPE_TITLE, null, title, ACTION_MORE));
                rows.add(new Row(TYPE_RECOMMEND, null, null, ACTION_NONE));
            }
        }
        if (hintListener != null) {
            hintListener.setSuppressSearch(suggesting);
            // At most one recommendation row is added, so the loop finds its index or leaves -1.
            // For example, two history keywords and the rooms give title 0, keywords 1 and 2,
            // title 3 and the recommendation row 4, so 4 is reported.
            int recommendPosition = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).type == TYPE_RECOMMEND) {
                    recommendPosition = i;
                }
            }
            hintListener.setHintPosition(recommendPosition);
        }
        // Rows are replaced wholesale, so there is no finer change to report; every visible holder
        // is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, which is what lets onCreateViewHolder build each
        // layout from the type alone.
        return rows.get(position).type;
    }

    /** A row's views: its text and its action (clear / more / delete / the section's end). */
    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Null for the recommendation row, which has no text line; every other type sets it.
         */
        final TextView text;
        final TextView action;
        /**
         * Set only for the recommendation row, whose nested list RecommendSection binds.
         */
        final RecyclerView list;

        RowHolder(View itemView, TextView text, TextView action, RecyclerView list) {
            super(itemView);
            this.text = text;
            this.action = action;
            this.list = list;
        }
    }

    /**
     * The size is in sp, because the one-argument setTextSize uses scaled pixels.
     */
    private TextView newText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The padding is 12dp in pixels. Rows use five sixths of it above and below, in integer
        // maths: a pad of 36px gives 30px.
        int pad = DisplayUtils.dip2px(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView action = newText(context, 13, 0xFF999999);
        // The recommendation row stacks the nested list over the centred end text, which reuses
        // the action view and starts visible until bind applies the section's flag.
        if (viewType == TYPE_RECOMMEND) {
            root.setOrientation(LinearLayout.VERTICAL);
            RecyclerView list = new RecyclerView(context);
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            action.setText("没有更多了");
            action.setGravity(Gravity.CENTER);
            action.setPadding(pad, pad, pad, pad);
            root.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(root, null, action, list);
        }
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad * 5 / 6, pad, pad * 5 / 6);
        TextView text = newText(context, viewType == TYPE_TITLE ? 15 : 14, 0xFF333333);
        if (viewType == TYPE_TITLE) {
            // The page finds the first section title by this id for its sticky title.
            text.setId(R.id.search_section_title);
        }
        // A weight of 1 with zero width lets the text take all space the action view leaves, so a
        // long line is cut rather than pushing the action off the row.
        root.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(root, text, action, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Row row = rows.get(position);
        // The cast holds because onCreateViewHolder returns a RowHolder for every view type.
        RowHolder rowHolder = (RowHolder) holder;
        View itemView = holder.itemView;
        if (row.type == TYPE_RECOMMEND) {
            // The recommendation row needs no per-row data; the section binds its own adapter and
            // end view.
            recommendSection.bind(rowHolder);
            return;
        }
        if (row.type == TYPE_TITLE) {
            rowHolder.text.setText(row.text);
            TextView action = rowHolder.action;
            // Visibility and listener are reset on each bind, because a recycled title holder may
            // still carry the clear or more listener of another title.
            action.setVisibility(row.action == ACTION_NONE ? View.GONE : View.VISIBLE);
            action.setText(row.action == ACTION_CLEAR ? "清空" : "更多");
            // The row is captured as bound; a rebuild rebinds all holders, so the listener never
            // outlives its row's data.
            action.setOnClickListener(row.action == ACTION_NONE ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyListener == null) {
                        return;
                    }
                    if (row.action == ACTION_CLEAR) {
                        historyListener.onHistoryClear();
                    } else {
                        historyListener.onHistoryMore();
                    }
                }
            });
            return;
        }
        // A null text (a null suggested word, or a nickname or content the entity lacked) is drawn
        // as empty text.
        rowHolder.text.setText(row.text != null ? row.text : "");
        TextView delete = rowHolder.action;
        delete.setText("×");
        // Only history rows show the delete mark; other types hide it and drop any listener left
        // over from a recycled history holder.
        delete.setVisibility(row.type == TYPE_HISTORY ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(row.type != TYPE_HISTORY ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyListener != null) {
                    historyListener.onHistoryDelete(row.text);
                }
            }
        });
        // Every non-title row gets a click listener, which replaces the one left on a recycled
        // holder; rows with nothing to do end up doing nothing in onRowClicked.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(v, row);
            }
        });
    }

    /**
     * Video and title rows fall through every branch. A live or star tap that the throttle refuses
     * also falls through, because the type test in the later branches fails.
     */
    private void onRowClicked(View v, Row row) {
        if (row.type == TYPE_HISTORY || row.type == TYPE_SUGGEST_WORD) {
            if (historyListener != null) {
                historyListener.onCategoryTextClicked(row.text);
            }
        } else if (row.type == TYPE_LIVE && ClickThrottle.tryAcquire1000ms()) {
            CategoryAnchorInfo info = (CategoryAnchorInfo) row.data;
            // A live row's data is always a CategoryAnchorInfo, so the cast holds; the room opens
            // with its id and nickname.
            RecommendAdapter.enterRoom(v.getContext(), info.getRoomId(), info.getNickName());
        } else if (row.type == TYPE_SUGGEST_STAR && ClickThrottle.tryAcquire1000ms()) {
            StarEntity star = (StarEntity) row.data;
            RecommendAdapter.enterRoom(v.getContext(), star.roomId, star.nickname);
        } else if (row.type == TYPE_TOPIC && historyListener != null) {
            historyListener.onCategoryTextClicked(row.text);
        }
    }

    // ---- list preview play: the visible live cards whose view can play a room ----

    /** The visible holders of live cards that can play. */
    public List<RecyclerView.ViewHolder> getPlayableHolders(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        // Both ends come from the layout manager and are NO_POSITION (-1) when nothing is laid
        // out, so the start is clamped to 0 and the loop then runs no times.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int position = Math.max(first, 0); position <= last && position < rows.size(); position++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            // A card counts only if its row is live, its view is a PlaylistItemView and that view
            // is not reported as out of centre; a holder not laid out yet gives null and is
            // skipped.
            if (holder != null && rows.get(position).type == TYPE_LIVE && holder.itemView instanceof PlaylistItemView
                    && !((PlaylistItemView) holder.itemView).isOutOfCenter()) {
                holders.add(holder);
            }
        }
        return holders;
    }

    private PlaylistItemInfo toPlaylistItem(RecyclerView.ViewHolder holder) {
        // The adapter position is read again because the rows may have been rebuilt since the
        // holder was found; a stale or non-anchor position yields null.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= rows.size() || !(rows.get(position).data instanceof CategoryAnchorInfo)) {
            return null;
        }
        CategoryAnchorInfo anchor = (CategoryAnchorInfo) rows.get(position).data;
        PlaylistItemInfo info = new PlaylistItemInfo();
        // A room living on PC gets live type 1 and any other gets 2.
        info.liveType = anchor.isLivingPc() ? 1 : 2;
        info.roomId = anchor.getRoomId();
        info.itemView = (PlaylistItemView) holder.itemView;
        info.position = position;
        info.sourceType = jumpSource;
        return info;
    }

    public List<PlaylistItemInfo> getPlayableItems(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        List<PlaylistItemInfo> items = new ArrayList<>();
        // Holders whose row is no longer an anchor drop out, so the result can be shorter than the
        // visible playable holders.
        for (RecyclerView.ViewHolder holder : getPlayableHolders(recyclerView, layoutManager)) {
            PlaylistItemInfo info = toPlaylistItem(holder);
            if (info != null) {
                items.add(info);
            }
        }
        return items;
    }

    /**
     * One card to play: the playing one (or the one asked for by playHolder) while it is still
     * visible, else a random visible one.
     */
    public List<PlaylistItemInfo> getRandomPlayableItems(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                                         RecyclerView.ViewHolder playing) {
        List<RecyclerView.ViewHolder> holders = getPlayableHolders(recyclerView, layoutManager);
        List<PlaylistItemInfo> items = new ArrayList<>();
        if (holders.isEmpty()) {
            return items;
        }
        // Neither list holds null, so a null manualHolder or playing never matches. A fresh Random
        // picks among the visible cards only when neither the requested nor the playing card is
        // visible; the result is one item, or none if the chosen holder's position went stale.
        RecyclerView.ViewHolder chosen = holders.contains(manualHolder) ? manualHolder
                : holders.contains(playing) ? playing : holders.get(new Random().nextInt(holders.size()));
        PlaylistItemInfo info = toPlaylistItem(chosen);
        if (info != null) {
            items.add(info);
        }
        return items;
    }

    public boolean canPlayCurrent(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        return !getPlayableHolders(recyclerView, layoutManager).isEmpty();
    }

    public boolean isOutOfScreen(RecyclerView.ViewHolder holder) {
        // A holder that is null or no longer bound to a position counts as off screen, so the
        // caller can stop its preview.
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return true;
        }
        View view = holder.itemView;
        // A detached view (no parent) or a card reported as out of centre both count as off
        // screen.
        return view.getParent() == null || (view instanceof PlaylistItemView && ((PlaylistItemView) view).isOutOfCenter());
    }

    /** In the new player mode the first card is played by hand when the typed text changes. */
    public boolean needManualPlay() {
        // Manual play is asked for only in new player mode and only while at least one live row
        // exists.
        return newPlayerMode && getFirstLivePosition() >= 0;
    }

    /** The position of the first live card, -1 when there is none. */
    public int getFirstLivePosition() {
        // Scans the current rows, so in suggestion mode, which has no live rows, it returns -1.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).type == TYPE_LIVE) {
                return i;
            }
        }
        return -1;
    }

    /** Asks that this card be the one played next. */
    public void playHolder(RecyclerView.ViewHolder holder) {
        // The holder stays set until the next call; getRandomPlayableItems uses it only while it
        // remains among the visible playable holders.
        manualHolder = holder;
    }
}
