/*
 * Feeds a RecyclerView with a song list that may start with an empty-state header row and end with
 * a load-more footer row. When the header is on, positions shift by one, so binding subtracts it
 * to reach the song and stores that song index on each row's action button for the shared click
 * listener. The footer row appears whenever any footer state has been set, and a featured flag
 * switches both the button label and the header message. Tapping the button reports the song to
 * OnSongClickListener after a login check.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Drawable albumDrawable;

    private final int STATE_LOADING = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_THE_END = 3;
    private final int STATE_IDLE = 4;

    /**
     * 0 means no footer row; any of the four states adds one row after the songs.
     */
    private int footerState = 0;
    /**
     * Last footer holder created, so updateFooter can rebind it; cleared when recycled.
     */
    private FooterViewHolder footerHolder;
    /**
     * Off by default and reset by clear; setHeaderVisible itself does not redraw, so the shift
     * shows on the next notify.
     */
    private boolean hasHeader = false;
    /**
     * Switches the action label and header text; it takes effect only on the next bind.
     */
    private boolean featuredMode;


    private List<YsOrderSongInfo> songs = new ArrayList<YsOrderSongInfo>();

    public interface OnSongClickListener {
        void onSongClick(YsOrderSongInfo song);
    }

    private OnSongClickListener listener;

    public void setFeatured(boolean featured) {
        featuredMode = featured;
    }

    public void setHeaderVisible(boolean isVisible) {
        hasHeader = isVisible;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    /**
     * The placeholder cover uses a 10 dp value and is built once for all rows.
     */
    public SongListAdapter(Context context, OnSongClickListener songClickListener) {
        this.context = context;
        int cornerPx = SystemUtils.dpToPx(10.0F);
        albumDrawable = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.default_song_cover, cornerPx);
        listener = songClickListener;
    }


    /**
     * Unlike OrderSongAdapter's clear, this also turns the header off.
     */
    public void clear() {
        songs.clear();
        footerState = 0;
        hasHeader = false;
        notifyDataSetChanged();
    }


    /**
     * A null list is ignored; otherwise contents are copied in, so later changes to the argument
     * do not reach the adapter.
     */
    public void setSongs(List<YsOrderSongInfo> list) {
        if (list != null) {
            songs.clear();
            songs.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Here updateFooter only rebinds the stored holder, so each show method also notifies to add
     * or refresh the footer row.
     */
    public void showError() {
        footerState = STATE_ERROR;
        updateFooter();
        notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        return footerState == STATE_LOADING;
    }

    public void showLoadingMore() {
        footerState = STATE_LOADING;
        updateFooter();
        notifyDataSetChanged();
    }

    public void showTheEnd() {
        footerState = STATE_THE_END;
        updateFooter();
        notifyDataSetChanged();
    }

    public void showIdle() {
        footerState = STATE_IDLE;
        updateFooter();
        notifyDataSetChanged();
    }

    public int getSongCount() {
        return songs.size();
    }

    private void updateFooter() {
        if (footerHolder != null) {
            footerHolder.bindState(footerState);
        }
    }

    // 2: empty-list header at the top, 1: load-more footer after the songs, 0: song row.
    @Override
    public int getItemViewType(int position) {
        // With a header and 3 songs, position 0 is the header, 1 to 3 are songs and 4 is the
        // footer; without a header, 0 to 2 are songs and 3 is the footer.
        if (hasHeader && position == 0) {
            return 2;
        } else if (!hasHeader && position == songs.size() || hasHeader && position == songs.size() + 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 songs, a footer state set and the header on give 5 rows; with footerState
        // 0 and no header just 3.
        return songs.size() + (footerState != 0 ? 1 : 0) + (hasHeader ? 1 : 0);
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Dropping the reference keeps updateFooter from binding an off-screen holder.
        super.onViewRecycled(holder);
        if (holder instanceof FooterViewHolder) {
            footerHolder = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.load_more_footer, viewGroup, false);
            // Each new footer holder replaces the stored one.
            footerHolder = new FooterViewHolder(view);
            return footerHolder;
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.song_list_empty_header, viewGroup, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.song_list_item, viewGroup, false);
            return new SongViewHolder(view);
        }

    }


    /**
     * Builds a new solid drawable in the theme background color on each call, so every bound
     * button gets its own instance.
     */
    private Drawable createRoundDrawable(float radius) {
        return LevelStyleHelper.createSolidDrawable(KuQunThemeColors.getBackgroundColor(context), radius);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SongViewHolder) {
            SongViewHolder itemHolder = (SongViewHolder) viewHolder;
            // Undo the header shift: with the header on, adapter position 1 is song 0.
            int realPosition = hasHeader ? i - 1 : i;
            YsOrderSongInfo song = songs.get(realPosition);

            // A null song leaves the recycled row's old content in place.
            if (song != null) {
                ImageLoader.with2(context).load(song.getAlbumURL())
                        .cornerRadius(SystemUtils.dpToPx(8.0F))
                        .placeholder(albumDrawable)
                        .into(itemHolder.cover);
                // The index shown counts from the song list, so the header does not bump the
                // numbering.
                itemHolder.indexText.setText(KuqunUtils.formatIndex(realPosition));
                itemHolder.singerText.setText(song.getSingerName());
                itemHolder.songNameText.setText(song.getSongName());
                // Storing the song index rather than the adapter position lets the click listener
                // read songs directly without knowing about the header.
                itemHolder.actionButton.setTag(realPosition);
                itemHolder.actionButton.setOnClickListener(itemClickListener);

                // The count line shows only when the song was sung at least once, e.g. 3 puts 3
                // into the text; at 0 it is hidden and blanked.
                itemHolder.countText.setVisibility(song.singTimes > 0 ? View.VISIBLE : View.GONE);
                itemHolder.countText.setText(song.singTimes > 0 ? "唱过" + song.singTimes + "次" : "");

                if (featuredMode) {
                    itemHolder.actionButton.setText("演唱");
                } else {
                    itemHolder.actionButton.setText("点唱");
                }
                LevelStyleHelper.setBackgroundCompat(itemHolder.actionButton, createRoundDrawable(11.0F));

            }
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footViewHolder = (FooterViewHolder) viewHolder;
            footViewHolder.bindState(footerState);
        } else if (viewHolder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
            // The header message depends on featuredMode.
            emptyViewHolder.emptyText.setText(featuredMode ? "当前没有主打歌，立即添加吧～" : "主播当前暂未设置歌单，看看其他推荐歌曲吧～");
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.checkLogin()) {
                return;
            }
            // The tag holds the song's index in the list.
            int position = ((int) v.getTag());
            // The tag's index is used on songs directly; a null entry or missing listener drops
            // the tap.
            YsOrderSongInfo song = songs.get(position);
            if (song != null && listener != null) {
                listener.onSongClick(song);

            }
        }
    };

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private ImageView cover;
        private TextView songNameText;
        private TextView singerText;
        private TextView actionButton;
        private TextView countText;

        public SongViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_list_index);
            cover = (ImageView) itemView.findViewById(KuqunResources.IdRes.song_list_cover);
            songNameText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_list_name);
            singerText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_list_singer);
            actionButton = (TextView) itemView.findViewById(KuqunResources.IdRes.song_list_action);
            countText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_list_sing_times);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView statusText;
        private View progressView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(KuqunResources.IdRes.footer_progress);
            statusText = (TextView) itemView.findViewById(KuqunResources.IdRes.footer_status_text);
        }

        /**
         * Loading shows spinner and text; otherwise the spinner hides, a message is picked with
         * the initial 0 and STATE_ERROR sharing the last branch, and the final visibility call
         * shows the text only with 6 or more songs.
         */
        public void bindState(int state) {
            if (state == STATE_LOADING) {
                progressView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("上滑加载更多内容");
            } else {
                progressView.setVisibility(View.GONE);

                statusText.setVisibility(View.VISIBLE);
                if (state == STATE_THE_END) {
                    statusText.setText("亲，到底了哦~");

                } else if (state == STATE_IDLE) {
                    statusText.setText("上拉加载更多");
                } else {
                    statusText.setText("加载失败");
                }
                // Short lists hide the footer text.
                statusText.setVisibility(getSongCount() < 6 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Holds the tip text shown in the empty-state header row.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(KuqunResources.IdRes.empty_tip_text);
        }
    }


}
