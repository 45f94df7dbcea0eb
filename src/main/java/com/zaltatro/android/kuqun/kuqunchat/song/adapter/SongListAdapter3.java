/*
 * Feeds a RecyclerView with song rows and, only while the loading state is set, one footer row
 * after them. Callers replace or append the song list and switch the footer state through the show
 * methods. Each change calls notifyDataSetChanged and, if a footer holder is cached, rebinds that
 * holder at once. Song rows show a cover, the singer and song names, and one of two action buttons
 * picked by mode. A tapped button carries its row position in the view tag, and the shared click
 * listener turns that position back into a song for the order or delete callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states. The state starts at 0, and clear() resets it to 0, which matches none of
     * these. Like the failed, empty and no-more states, 0 leaves the footer out of the item count.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_EMPTY = 3;
    private final int STATE_NO_MORE = 4;
    private Context context;
    /**
     * Footer holder from the last onCreateViewHolder call for the footer type. It is kept so
     * notifyStateChanged can update it without waiting for a rebind, and it is set to null when
     * that holder is recycled.
     */
    private FooterViewHolder footerHolder;
    private int state = 0;
    /**
     * Picks the action button: 1 shows the primary button, and any other value shows the secondary
     * button.
     */
    private int mode;
    private List<YsKtvBaseSongInfo> songs = new ArrayList<>();
    private Drawable placeholder;
    private OnSongActionListener actionListener;

    /**
     * Ignores taps while LoginChecker.canOperate() is false. It reads the position stored by
     * onBindViewHolder and checks it against the current list, because the list may have been
     * cleared or replaced since the row was bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!LoginChecker.canOperate()){
                return;
            }
            if (v.getId() == KuqunResources.IdRes.song_primary_action) {
                int position = (int) v.getTag();
                if (position < 0 || position >= songs.size()) {
                    return;
                }
                YsKtvBaseSongInfo songInfo = songs.get(position);
                if (songInfo != null && actionListener != null) {
                    actionListener.onOrderClicked(songInfo);
                }
            } else if (v.getId() == KuqunResources.IdRes.song_secondary_action) {
                int position = (int) v.getTag();
                if (position < 0 || position >= songs.size()) {
                    return;
                }
                YsKtvBaseSongInfo songInfo = songs.get(position);
                if (songInfo != null && actionListener != null) {
                    actionListener.onDeleteClicked(songInfo);
                }
            }
        }
    };

    public SongListAdapter3(Context context, OnSongActionListener actionListener) {
        this.context = context;
        int dp = SystemUtils.dpToPx(5.0F);
        this.placeholder = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.song_cover_placeholder, dp);
        this.actionListener = actionListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Empties the list and drops the state to 0, so getItemCount returns 0 and no footer is shown.
     */
    public void clear() {
        songs.clear();
        state = 0;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, leaving the rows unchanged and sending no notification. An empty
     * list clears the rows.
     */
    public void setSongs(List<YsKtvBaseSongInfo> songs) {
        if (songs != null) {
            this.songs.clear();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends more songs. notifyDataSetChanged runs even when the new list is null or empty.
     */
    public void addSongs(List<YsKtvBaseSongInfo> songs) {
        if (ListUtils.isNotEmpty(songs)) {
            this.songs.addAll(songs);
        }
        notifyDataSetChanged();
    }

    public void showError() {
        state = STATE_FAILED;
        notifyStateChanged();
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void showLoading() {
        state = STATE_LOADING;
        notifyStateChanged();
    }

    public void showEmpty() {
        state = STATE_EMPTY;
        notifyStateChanged();
    }

    public void showNoMore() {
        state = STATE_NO_MORE;
        notifyStateChanged();
    }

    /**
     * Updates the cached footer right away, then notifies so that the item count is recomputed.
     * The count depends on state, so this adds or removes the footer row.
     */
    private void notifyStateChanged() {
        if (footerHolder != null) {
            footerHolder.bindState(state);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the last song. With 10 songs, position 10 is type 1. That
        // position exists only while loading, when getItemCount returns 11 instead of 10.
        if (position == songs.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getSongCount() {
        return songs.size();
    }

    @Override
    public int getItemCount() {
        return songs.size() + (state == STATE_LOADING ? 1 : 0);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the cached footer so notifyStateChanged stops updating a holder the RecyclerView
        // has taken back. The footer's next bind calls bindState anyway.
        if (holder instanceof FooterViewHolder) {
            footerHolder = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            SongViewHolder songHolder = (SongViewHolder) holder;
            if (position < 0 || position >= this.songs.size()) {
                return;
            }
            YsKtvBaseSongInfo songInfo = this.songs.get(position);
            if (songInfo != null) {
                ImageLoader.with2(context)
                        .buildRequest(songInfo.getAlbumURL())
                        .roundCorner(SystemUtils.dpToPx(5.0F))
                        .placeholder(placeholder)
                        .into(songHolder.coverView);
                songHolder.singerNameView.setText(songInfo.getSingerName());
                songHolder.songNameView.setText(songInfo.getSongName());
                // Both buttons' visibility is set on every bind because holders are reused across
                // rows. The tag goes only on the visible button, so the listener reads the
                // position of the row now shown.
                if (mode == 1) {
                    songHolder.primaryAction.setVisibility(View.VISIBLE);
                    songHolder.secondaryAction.setVisibility(View.GONE);
                    songHolder.primaryAction.setTag(position);
                    songHolder.primaryAction.setOnClickListener(clickListener);
                    // The primary button gets a solid background in the theme background color
                    // with corner radius 11.
                    LevelStyleHelper.setBackgroundCompat(songHolder.primaryAction, createCornerDrawable(11));
                } else {
                    songHolder.primaryAction.setVisibility(View.GONE);
                    songHolder.secondaryAction.setVisibility(View.VISIBLE);
                    songHolder.secondaryAction.setTag(position);
                    songHolder.secondaryAction.setOnClickListener(clickListener);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindState(state);
        }
    }

    private Drawable createCornerDrawable(float radius) {
        return LevelStyleHelper.createSolidDrawable(KuQunThemeColors.getBackgroundColor(context), radius);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for the footer position. The new footer holder is
        // cached so later state changes reach it directly.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.song_list_footer, parent, false);
            footerHolder = new FooterViewHolder(view);
            return footerHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.song_list_item, parent, false);
            return new SongViewHolder(view);
        }
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView songNameView;
        private TextView singerNameView;
        private TextView primaryAction;
        private ImageView secondaryAction;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(KuqunResources.IdRes.song_cover);
            songNameView = itemView.findViewById(KuqunResources.IdRes.song_name);
            singerNameView = itemView.findViewById(KuqunResources.IdRes.singer_name);
            primaryAction = itemView.findViewById(KuqunResources.IdRes.song_primary_action);
            secondaryAction = itemView.findViewById(KuqunResources.IdRes.song_secondary_action);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        private TextView hintView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(KuqunResources.IdRes.footer_loading);
            hintView = itemView.findViewById(KuqunResources.IdRes.footer_hint);
        }

        /**
         * Only the loading state shows the spinner and the hint text. Every other state hides
         * both.
         */
        public void bindState(int state) {
            if (state == STATE_LOADING) {
                loadingView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("上滑加载更多内容");
            } else {
                loadingView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnSongActionListener {
        void onOrderClicked(YsKtvBaseSongInfo songInfo);

        void onDeleteClicked(YsKtvBaseSongInfo songInfo);
    }
}
