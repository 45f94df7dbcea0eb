/*
 * Feeds a RecyclerView with one of two histories: search keywords followed by a "clear history"
 * row, or song entries whose matching keyword is coloured. The mode field picks which list
 * getItemCount, getItemViewType and onBindViewHolder read. addKeywords and setKeywords switch to
 * mode 0, and addSongHistory switches to mode 1; the list not in use is kept but not displayed.
 * Binding stores each row's String or entity in the item view's tag. The view holders' click
 * listeners read that tag back and forward it to the SearchHistoryListener.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Invoked from the view holders' click listeners; when the adapter's listener is null, clicks
     * are ignored.
     */
    public interface SearchHistoryListener {

        /**
         * 清除历史记录
         */
        void onClearHistory();

        /**
         * 点击搜索词
         * @param keyword
         */
        void onKeywordClick(String keyword);

        /**
         * 点击歌曲
         * @param data
         */
        void onSongClick(SongSearchAndHistoryEntity data);
    }

    private List<String> keywords = new ArrayList<>(); // 搜索词
    private List<SongSearchAndHistoryEntity> songHistory = new ArrayList<>(); // 歌曲数据
    /**
     * Only the list selected here is counted and bound; switching modes never merges the two
     * lists.
     */
    private int mode = 0; // 0：搜索词，1：歌曲数据

    private SearchHistoryListener listener;
    private boolean altHighlight;//高亮关键词时是否使用备用颜色

    public void setAltHighlight(boolean altHighlight) {
        this.altHighlight = altHighlight;
    }

    public SearchHistoryAdapter(SearchHistoryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Keyword rows (0) and song rows (1) share one inflated layout; any other type, which in
        // practice is 2 for the clear row, gets a TextView built in code.
        if (viewType == 0 || viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_search_history_item, parent, false);
            return new SongViewHolder(itemView);
        }
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(14);
        textView.setText("清空历史");
        // Full width; the height is fixed at 40dp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(parent.getContext(), 40.0f));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return new ClearHistoryViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            if (mode == 0) {
                // The bounds check skips the text and tag but still sets the icon. The String tag
                // is what the click handler reads in mode 0.
                if (position < keywords.size()) {
                    String text = keywords.get(position);
                    songViewHolder.title.setText(text);
                    holder.itemView.setTag(text);
                }
                songViewHolder.icon.setImageResource(R.drawable.search_history_icon);
            } else {
                if (position < songHistory.size()) {
                    SongSearchAndHistoryEntity data = songHistory.get(position);
                    highlightKeyword(songViewHolder.title, data.songName, data.keyword);
                    // The entity goes into the tag so a click can hand the whole entry to
                    // onSongClick.
                    holder.itemView.setTag(data);
                }
                songViewHolder.icon.setImageResource(R.drawable.song_search_icon);
            }
        } else if (holder instanceof ClearHistoryViewHolder) {
            ((ClearHistoryViewHolder) holder).clearView.setTextColor(FASkinResource.getInstance().getTextColor("1"));
        }
    }

    @Override
    public int getItemCount() {
        // With 3 keywords this returns 4: positions 0 to 2 are keywords and position 3 is the
        // clear row. An empty list returns 0, so a clear row never appears on its own.
        if (mode == 0) {
            if (keywords.size() == 0) {
                return 0;
            }
            return keywords.size() + 1;
        }
        // Song mode has no extra row.
        return songHistory.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 0) {
            // The position just past the last keyword is the trailing clear row.
            if (position == keywords.size()) {
                // 表示清空历史
                return 2;
            }
            return 0;
        }
        return 1;
    }

    /**
     * Highlights only the first occurrence, and only if the content contains the keyword entirely
     * in lower case or entirely in upper case; the match is case-sensitive. Example: content "abc
     * DEF" with keyword "def" fails the lower-case test, then matches "DEF", so "DEF" is coloured.
     * With keyword "Def" and content "abc Def", neither form matches and the text stays plain.
     */
    private void highlightKeyword(TextView textView, String content, String keyword) {
        if (content == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            textView.setText(content);
        } else {
            String realKeyword = null;
            boolean valid = false;
            if (content.contains(keyword.toLowerCase())) {
                valid = true;
                realKeyword = keyword.toLowerCase();
            } else if (content.contains(keyword.toUpperCase())) {
                valid = true;
                realKeyword = keyword.toUpperCase();
            }
            if (valid) {
                String highlightColor;
                // The pink setting takes priority. Next, the main app uses altHighlight to choose
                // between two colours. The partner and sister apps fall to the last colour.
                if (FactoryProvider.usePinkHighlight()) {
                    highlightColor = "FF407C";
                } else if (!AppRuntime.isPartnerApp() && !AppRuntime.isSisterApp()) {
                    highlightColor = altHighlight ? "E73978" : "00D2BB";
                } else {
                    highlightColor = "CB83F7";
                }
                // Each piece is HTML-encoded before the match is wrapped in a font tag, so
                // characters such as '<' in a song name display literally and are not parsed as
                // markup.
                textView.setText(Html.fromHtml(TextUtils.htmlEncode(content.substring(0, content.indexOf(realKeyword))) +
                        "<font color='#" + highlightColor + "'>" + TextUtils.htmlEncode(realKeyword) + "</font>" +
                        TextUtils.htmlEncode(content.substring(content.indexOf(realKeyword) + realKeyword.length()))));
            } else {
                textView.setText(content);
            }
        }
    }

    /**
     * Appends to the existing keywords unless removeAll is set, and duplicates are not filtered. A
     * null list still switches to mode 0 and redraws.
     */
    public void addKeywords(List<String> newKeywords, boolean removeAll) {
        if (removeAll) {
            keywords.clear();
        }
        if (newKeywords != null) {
            keywords.addAll(newKeywords);
        }
        this.mode = 0;
        notifyDataSetChanged();
    }

    public void addSongHistory(List<SongSearchAndHistoryEntity> newData, boolean removeAll) {
        if (removeAll) {
            songHistory.clear();
        }
        if (newData != null) {
            songHistory.addAll(newData);
        }
        this.mode = 1;
        notifyDataSetChanged();
    }

    /**
     * Also clears the song history. A null list keeps the old keywords while still switching to
     * mode 0.
     */
    public void setKeywords(List<String> keywords) {
        this.mode = 0;
        this.songHistory.clear();
        if (keywords != null) {
            this.keywords.clear();
            this.keywords.addAll(keywords);
        }
        notifyDataSetChanged();
    }

    private class SongViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        public SongViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.search_history_item_icon);
            title = itemView.findViewById(R.id.search_history_item_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The mode is read at click time, so a String tag only reaches onKeywordClick
                    // while the adapter shows keywords; any entity tag goes to onSongClick.
                    if (mode == 0 && (v.getTag() instanceof String)) {
                        String keyword = (String) v.getTag();
                        listener.onKeywordClick(keyword);
                    } else if (v.getTag() instanceof SongSearchAndHistoryEntity) {
                        listener.onSongClick((SongSearchAndHistoryEntity) v.getTag());
                    }
                }
            });
        }
    }

    private class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView clearView;

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
            // The item view is the TextView built in onCreateViewHolder, so the cast holds.
            clearView = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearHistory();
                    }
                }
            });
        }
    }
}
