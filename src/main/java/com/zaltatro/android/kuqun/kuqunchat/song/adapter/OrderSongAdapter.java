/*
 * Feeds a RecyclerView with a list of ordered songs plus an optional load-more footer, and
 * supports a selection mode in which row taps toggle checkboxes. The songs and the selected subset
 * are kept as two lists, and selecting, clearing, editing and deleting update them and then redraw
 * everything with notifyDataSetChanged. A row's delete button passes its song to the
 * OnSongRemoveListener after a login check; the adapter does not remove the row itself there. The
 * footer state drives both the item count and the footer's text, and the most recently created
 * footer holder is kept so state changes can rebind it directly.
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
import com.zaltatro.android.kuqun.kuqunchat.song.delegate.YsDeleteSongDlgDelegate;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.view.OrderSongCheckbox;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class OrderSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Drawable albumDrawable;

    /**
     * Footer states; 0, the initial value and the value clear restores, means no state has been
     * set.
     */
    private final int STATE_LOADING = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_THE_END = 3;
    private final int STATE_IDLE = 4;

    /**
     * Only STATE_LOADING makes getItemCount add the footer row.
     */
    private int footerState = 0;
    /**
     * Last footer holder created, kept so updateFooter can rebind it; cleared when that holder is
     * recycled.
     */
    private FooterViewHolder footerHolder;

    private ArrayList<YsOrderSongInfo> songs = new ArrayList<>();
    /**
     * Songs picked in selection mode; contains and remove on this list rely on YsOrderSongInfo
     * equality.
     */
    private List<YsOrderSongInfo> selectedSongs = new ArrayList<>();
    private OnCountChangedListener countListener;
    private boolean selectionMode = false;
    private YsDeleteSongDlgDelegate deleteDialogDelegate;
    private OnSongRemoveListener deleteListener;

    public void setCountListener(OnCountChangedListener onCountChangedListener) {
        this.countListener = onCountChangedListener;
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }


    /**
     * Selecting copies every current song, replacing earlier picks; either way the listener gets
     * the new size, e.g. with 12 songs select true gives onCountChanged(12) and false gives 0.
     */
    public void selectAll(boolean select) {
        if (select) {
            selectedSongs.clear();
            selectedSongs.addAll(songs);
        } else {
            selectedSongs.clear();
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedSongs.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Resets songs, selection and footer state to their initial values; selection mode and
     * listeners are kept.
     */
    public void clear() {
        songs.clear();
        selectedSongs.clear();
        footerState = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so caller changes show up after the next notify.
     */
    public ArrayList<YsOrderSongInfo> getSongs() {
        return songs;
    }

    /**
     * Removes the first entry equal to the song; null is ignored, and a song not in the list
     * changes nothing but the redraw.
     */
    public void removeSong(YsOrderSongInfo song) {
        if (song != null) {
            songs.remove(song);
            notifyDataSetChanged();
        }
    }


    /**
     * A null list is ignored and keeps the current songs; otherwise the contents are copied in, so
     * later changes to the argument do not reach the adapter.
     */
    public void setSongs(List<YsOrderSongInfo> list) {
        if (list != null) {
            songs.clear();
            songs.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void showError() {
        footerState = STATE_ERROR;
        updateFooter();
    }

    public boolean isLoadingMore() {
        return footerState == STATE_LOADING;
    }

    public void showLoadingMore() {
        footerState = STATE_LOADING;
        updateFooter();
    }

    public void showTheEnd() {
        footerState = STATE_THE_END;
        updateFooter();
    }

    public void showIdle() {
        footerState = STATE_IDLE;
        updateFooter();
    }

    /**
     * Switching mode either way drops all selections, so every checkbox redraws unchecked.
     */
    public void setEditMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedSongs.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers can keep or change it while the adapter's own selection moves on.
     */
    public List<YsOrderSongInfo> getSelectedSongs() {
        List<YsOrderSongInfo> result = new ArrayList<>();
        result.addAll(selectedSongs);
        return result;
    }

    /**
     * Only songs is modified inside the loop, so iterating selectedSongs at the same time is
     * allowed; the selection is emptied afterwards.
     */
    public void deleteSelected() {

        for (YsOrderSongInfo song : selectedSongs) {
            songs.remove(song);
        }
        selectedSongs.clear();
        notifyDataSetChanged();

    }

    public interface OnSongRemoveListener {
        void onSongRemove(YsOrderSongInfo song);
    }

    /**
     * The placeholder cover is built once with an 8 dp value and reused for every row.
     */
    public OrderSongAdapter(Context context, YsDeleteSongDlgDelegate deleteDialogDelegate, OnSongRemoveListener deleteListener) {
        this.context = context;
        this.deleteDialogDelegate = deleteDialogDelegate;
        int diameterPx = SystemUtils.dpToPx(8.0F);
        this.deleteListener = deleteListener;
        albumDrawable = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.default_song_cover, diameterPx);
    }

    /**
     * Rebinds the kept holder at once, then redraws so getItemCount's footer row can appear or
     * disappear.
     */
    private void updateFooter() {
        if (footerHolder != null) {
            footerHolder.bindState(footerState);
        }
        notifyDataSetChanged();
    }

    // The row after the last song is the load-more footer.
    @Override
    public int getItemViewType(int position) {
        // With 5 songs, positions 0 to 4 are song rows (type 0) and position 5 is the footer (type
        // 1), matching onCreateViewHolder.
        if (position == songs.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getSongCount() {
        return songs.size();
    }

    // The footer row only exists while more songs are loading.
    @Override
    public int getItemCount() {
        // For example, 5 songs while loading gives 6 rows; in any other footer state it gives 5.
        if (footerState == STATE_LOADING) {
            return songs.size() + 1;
        } else {
            return songs.size();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the reference keeps updateFooter from binding a holder that is off screen.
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
        } else {
            View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.order_song_item, viewGroup, false);
            return new OrderSongViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof OrderSongViewHolder) {
            // Position maps straight to songs since there is no header row; a null entry leaves
            // the recycled row's old content in place.
            YsOrderSongInfo song = songs.get(i);
            if (song == null) {
                return;
            }
            OrderSongViewHolder itemHolder = (OrderSongViewHolder) viewHolder;

            itemHolder.indexText.setText(KuqunUtils.formatIndex(i));

            ImageLoader.with2(context)
                    .load(song.getAlbumURL())
                    .cornerRadius(SystemUtils.dpToPx(5.0F))
                    .placeholder(albumDrawable)
                    .into(itemHolder.cover);

            itemHolder.songNameText.setText(song.getSongName());
            itemHolder.singerText.setText(song.getSingerName());
            // The song rides on the button's tag so the shared itemClickListener knows which song
            // to report.
            itemHolder.deleteButton.setOnClickListener(itemClickListener);
            itemHolder.deleteButton.setTag(song);

            // Selection mode shows the checkbox and hides the delete button; otherwise the
            // reverse.
            itemHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            itemHolder.checkBox.setChecked(selectedSongs.contains(song));
            itemHolder.deleteButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

            // A new listener is attached on each bind, capturing this holder and song; outside
            // selection mode a row tap does nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (selectionMode) {
                        // The checkbox flips first, then the selection list is made to agree with
                        // its new state; the contains checks keep duplicates out and skip removing
                        // absent songs.
                        itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                        if (itemHolder.checkBox.isChecked() && !selectedSongs.contains(song)) {
                            selectedSongs.add(song);
                        } else if (!itemHolder.checkBox.isChecked() && selectedSongs.contains(song)) {
                            selectedSongs.remove(song);
                        }
                        if (countListener != null) {
                            countListener.onCountChanged(selectedSongs.size());
                        }
                    }
                }
            });


        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footViewHolder = (FooterViewHolder) viewHolder;
            footViewHolder.bindState(footerState);
        }
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A failed login check drops the tap without reporting a removal.
            if (!LoginChecker.checkLogin()) {
                return;
            }
            // Acts only on the delete button id with a song in its tag; what removal means is left
            // to the listener.
            if (v.getId() == KuqunResources.IdRes.song_delete_button && v.getTag() instanceof YsOrderSongInfo) {
                YsOrderSongInfo orderSongInfo = (YsOrderSongInfo) v.getTag();
                if (orderSongInfo != null && deleteListener != null) {
                    deleteListener.onSongRemove(orderSongInfo);

                }

            }
        }
    };

    private static class OrderSongViewHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public ImageView cover;
        public TextView songNameText;
        public TextView singerText;
        public ImageView deleteButton;
        public OrderSongCheckbox checkBox;

        public OrderSongViewHolder(View itemView) {
            super(itemView);
            checkBox = (OrderSongCheckbox) itemView.findViewById(KuqunResources.IdRes.song_checkbox);
            indexText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_index);
            cover = (ImageView) itemView.findViewById(KuqunResources.IdRes.song_cover);
            songNameText = (TextView) itemView.findViewById(KuqunResources.IdRes.song_name);
            singerText = (TextView) itemView.findViewById(KuqunResources.IdRes.singer_name);
            deleteButton = (ImageView) itemView.findViewById(KuqunResources.IdRes.song_delete_button);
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
         * Loading shows the spinner and text; every other state hides the spinner and picks a
         * message, with the initial 0 and STATE_ERROR sharing the last branch, and the text then
         * stays visible only with 6 or more songs.
         */
        public void bindState(int state) {
            if (state == STATE_LOADING) {
                progressView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("上滑加载更多内容");
            } else {
                progressView.setVisibility(View.GONE);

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


}
