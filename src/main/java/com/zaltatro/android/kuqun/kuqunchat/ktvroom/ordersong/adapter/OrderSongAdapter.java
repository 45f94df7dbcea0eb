/*
 * Shows a list of songs with an optional trailing footer row that reports loading, failure, end of
 * list or a load-more prompt. setSongs replaces the songs, appendSongs adds to them and clearSongs
 * empties them. Each footer setter stores a state and calls refreshFooter, which either inserts
 * the footer row or updates the footer holder it keeps. The footer exists only while footerState
 * is above zero and always sits at index songs.size() with view type 1. Each song row shows cover,
 * singer and title, plus an order button that is disabled once OrderSongManager already holds that
 * song's id. Tapping an enabled button passes a login check and then hands the song to
 * OnSongClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class OrderSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnSongClickListener listener;
    private Context context;
    private Drawable placeholder;

    /**
     * Footer states; footerState 0, the value it starts with and returns to in clearSongs, means
     * no footer row at all.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_END = 3;
    private final int STATE_LOAD_MORE = 4;

    /**
     * Any positive value adds one extra row in getItemCount, so the footer state also controls the
     * row count.
     */
    private int footerState = 0;
    /** Whether the list has been told of the footer row since the footer was last cleared. */
    private boolean footerShown;
    /**
     * The footer holder most recently created, or null after it has been recycled; refreshFooter
     * writes into it directly instead of notifying the list.
     */
    private FooterViewHolder footerHolder;

    public OrderSongAdapter(Context context, OnSongClickListener listener) {
        this.context = context;
        // The same 8 dp radius is used for the placeholder and for rounding each loaded cover.
        int radius = SystemUtils.dpToPx(8.0F);
        placeholder = LevelStyleHelper.getContextDrawable(context, R.drawable.ku_action_song_holder, radius);
        this.listener = listener;
    }

    private List<YsKtvBaseSongInfo> songs = new ArrayList<>();

    /**
     * Resetting footerState and footerShown together means the next footer setter inserts a fresh
     * footer row rather than updating one that no longer exists.
     */
    public void clearSongs() {
        songs.clear();
        footerState = 0;
        footerShown = false;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; an empty list clears the songs. The footer state is kept in both
     * cases.
     */
    public void setSongs(List<YsKtvBaseSongInfo> songList) {
        if (songList != null) {
            songs.clear();
            songs.addAll(songList);
            notifyDataSetChanged();
        }
    }

    /**
     * The list is notified even when nothing was added, so every row, including the footer, is
     * bound again.
     */
    public void appendSongs(List<YsKtvBaseSongInfo> songsList) {
        if (ListUtils.isNotEmpty(songsList)) {
            this.songs.addAll(songsList);
        }
        notifyDataSetChanged();
    }

    public void setFooterFailed() {
        footerState = STATE_FAILED;
        refreshFooter();
    }

    public void setFooterLoading() {
        footerState = STATE_LOADING;
        refreshFooter();
    }

    public void setFooterEnd() {
        footerState = STATE_END;
        refreshFooter();
    }

    public void setFooterLoadMore() {
        footerState = STATE_LOAD_MORE;
        refreshFooter();
    }

    /**
     * A footer that was absent is inserted as a new row. Otherwise only the footer holder
     * currently kept is touched; if there is none, the new state is applied when the footer is
     * next bound in onBindViewHolder.
     */
    private void refreshFooter() {
        if (!footerShown) {
            footerShown = true;
            // The footer's index is the song count, so with 20 songs the footer goes in at index
            // 20, matching getItemViewType.
            notifyItemInserted(songs.size());
        } else if (footerHolder != null) {
            footerHolder.bindState(footerState);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This index is reached only while a footer exists, because getItemCount otherwise ends at
        // songs.size() - 1.
        if (position == songs.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * The count leaves out the footer; bindState uses it for its visibility threshold.
     */
    public int getSongCount() {
        return songs.size();
    }

    @Override
    public int getItemCount() {
        return songs.size() + (footerState > 0 ? 1 : 0);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the reference stops refreshFooter from writing into a recycled view; the
        // current state is applied when the footer is bound again.
        if (holder instanceof FooterViewHolder) {
            footerHolder = null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ku_view_ktv_song_list_footer, parent, false);
            // Kept so that later footer state changes can update this view in place.
            footerHolder = new FooterViewHolder(view);
            return footerHolder;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.ku_view_ktv_song_list_item, parent, false);
        return new SongViewHolder(view);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        View progressView;
        TextView hintView;


        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.ktv_song_list_footer_loading);
            hintView = (TextView) itemView.findViewById(R.id.ktv_song_list_footer_hint);
        }

        /**
         * STATE_LOADING shows only the progress view. Every other state hides it and sets the
         * hint: the end text for STATE_END, the load-more prompt for STATE_LOAD_MORE, and the
         * failure text for STATE_FAILED or any other value.
         */
        public void bindState(int state) {
            if (state == STATE_LOADING) {
                progressView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                if (state == STATE_END) {
                    hintView.setText("亲，到底了哦~");
                } else if (state == STATE_LOAD_MORE) {
                    hintView.setText("上拉加载更多");
                } else {
                    hintView.setText("加载失败");
                }
                // With fewer than six songs the hint stays hidden. For example, 5 songs in
                // STATE_END give a blank footer, while 6 songs show the end text.
                hintView.setVisibility(getSongCount() < 6 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            // Only view type 0 creates a SongViewHolder, so position here is always below
            // songs.size() and indexes songs directly.
            YsKtvBaseSongInfo song = songs.get(position);
            if (song != null) {
                ImageLoader.with(context).load(song.getAlbumURL())
                        .round(SystemUtils.dpToPx(8.0F))
                        .placeholder(placeholder)
                        .into(songViewHolder.coverView);
                songViewHolder.artistView.setText(song.getSingerName());
                songViewHolder.titleView.setText(song.getSongName());
                // The tag carries the row index to the shared itemClickListener. A null song skips
                // all of this, so the holder keeps whatever it showed before.
                songViewHolder.actionButton.setTag(position);
                songViewHolder.actionButton.setOnClickListener(itemClickListener);
                //已点扫描对比
                if (OrderSongManager.getInstance().containsSong(song.getSongId())) {
                    // Both branches set enabled, alpha and text, because a recycled holder may
                    // still carry the other look.
                    songViewHolder.actionButton.setEnabled(false);
                    songViewHolder.actionButton.setAlpha(0.3f);
                    songViewHolder.actionButton.setText("已点");
                } else {
                    songViewHolder.actionButton.setAlpha(1f);
                    songViewHolder.actionButton.setEnabled(true);
                    songViewHolder.actionButton.setText("点歌");
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindState(footerState);
        }
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView artistView;
        private TextView titleView;
        private TextView actionButton;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.ktv_song_item_cover);
            titleView = (TextView) itemView.findViewById(R.id.ktv_song_item_name);
            artistView = (TextView) itemView.findViewById(R.id.ktv_song_item_singer);
            actionButton = (TextView) itemView.findViewById(R.id.ktv_song_item_order);
        }
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            // The index is the one stored at the last bind, used to read the song back from songs.
            int position = (int) v.getTag();
            YsKtvBaseSongInfo song = songs.get(position);
            if (song != null && listener != null) {
                listener.onSongClick(song);
            }
        }
    };

    /**
     * Receives the song whose order button was tapped, after the login check has passed.
     */
    public interface OnSongClickListener {
        void onSongClick(YsKtvBaseSongInfo song);
    }


}
