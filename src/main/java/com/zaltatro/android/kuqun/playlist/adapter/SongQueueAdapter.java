/*
 * Binds a song queue to list rows: each KuqunMusicHolder becomes a row with an index, title,
 * singer and favourite icon, reused through a ViewHolder stored in the row's tag. selectedIndex
 * marks the current row. getView highlights that row and, outside the Dorvatia app, swaps its
 * index for a cover loaded by CoverLoader. updateItemState decides which of index, cover and
 * action image are visible, and playMode is read only there. The caller's click listener is
 * attached to each row's action image, with the row position as its tag.
 */
package com.zaltatro.android.kuqun.playlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.common.widget.ScaleAnimatorImageView;
import com.zaltatro.android.common.widget.StateHelper;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.widget.KuqunQueueSongView;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.widget.ItemListAdapter;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.image.cover.CoverLoader;
import com.zaltatro.framework.service.support.song.title.SongTitleParser;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import java.util.ArrayList;

/**
 * Adapter for the song queue. The selected row highlights its title and, outside the Dorvatia app,
 * shows the cover.
 */
public class SongQueueAdapter extends ItemListAdapter<KuqunMusicHolder> {
    private int selectedIndex = -1;
    private Context context;
    private CoverLoader coverLoader;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private int playMode;

    /**
     * Holds a row's child views, so a recycled row is rebound without repeating the findViewById
     * calls.
     */
    static class ViewHolder {
        View root;
        LinearLayout container;
        TextView indexText;
        TextView titleText;
        KuqunQueueSongView songView;
        CircleImageView coverImage;
        ScaleAnimatorImageView actionImage;

        void updateAction(boolean[] flags) {
            // Only flags[1] is read, so the array must hold at least two entries: true shows the
            // favourite state at full opacity, false the plain state at half opacity.
            boolean isFav = flags[1];
            if (isFav) {
                this.actionImage.setFav(true);
                this.actionImage.setAlpha(1.0F);
            } else {
                this.actionImage.setFav(false);
                this.actionImage.setAlpha(0.5F);
            }

        }
    }

    public SongQueueAdapter(Context context, KuqunMusicHolder[] files, CoverLoader coverLoader, View.OnClickListener itemClickListener) {
        super(files);
        this.context = context;
        this.coverLoader = coverLoader;
        this.itemClickListener = itemClickListener;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    @Override
    public long getItemId(int position) {
        KGMusicWrapper musicWrapper = this.getItem(position).getMusicWrapper();
        // Uses the mix id in the Dorvatia app and the file id elsewhere. Rows without a wrapper use
        // their position.
        return musicWrapper != null ? (long) (AppRuntime.isDorvatiaApp() ? musicWrapper.getMixId() : musicWrapper.getFileid()) : (long) position;
    }

    public int getSelectedIndex() {
        // A negative index, either the -1 default or one passed to setSelectedIndex, is replaced
        // by 0 on the first read, so the first row counts as current until a caller sets another.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

        return this.selectedIndex;
    }

    public KuqunMusicHolder[] getItems() {
        ArrayList<KuqunMusicHolder> items = this.getItemList();
        // An empty or missing list gives null rather than an empty array, so callers must check
        // for null; otherwise the items are copied in order into a new array.
        if (items != null && items.size() > 0) {
            KuqunMusicHolder[] arr = new KuqunMusicHolder[items.size()];
            items.toArray(arr);
            return arr;
        } else {
            return null;
        }
    }

    /** The songs of the queue the layout has chosen to show (the adapter's own list). */
    public ArrayList<KuqunMusicHolder> getSelectedSongs() {
        return this.getItemList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.kuqun_queue_item, (ViewGroup) null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.kuqun_item_root);
            holder.container = (LinearLayout) convertView.findViewById(R.id.kuqun_container);
            holder.indexText = (TextView) convertView.findViewById(R.id.kuqun_item_index);
            holder.coverImage = (CircleImageView) convertView.findViewById(R.id.kuqun_item_cover);
            holder.titleText = (TextView) convertView.findViewById(R.id.kuqun_item_title);
            holder.songView = (KuqunQueueSongView) convertView.findViewById(R.id.kuqun_item_singer);
            holder.actionImage = (ScaleAnimatorImageView) convertView.findViewById(R.id.kuqun_item_like);
            // The marquee is set once at inflation, since it belongs to the reused view and not to
            // any one song.
            holder.songView.setMarquee(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KuqunMusicHolder item = this.getItem(position);
        // Rows without a holder or a wrapper are returned without binding any field.
        if (item != null && item.getMusicWrapper() != null) {
            holder.indexText.setText(KuqunUtils.formatIndex(position));
            String name = item.getMusicWrapper().getDisplayName();
            String singer;
            String title;
            // In the Dorvatia app the display name is always split into singer at [0] and title at
            // [1]. Elsewhere, a wrapper not built from KGmusic whose inner file singer equals the
            // unknown-singer string keeps that string as singer and uses the track name as title;
            // every other row splits the display name.
            if (AppRuntime.isDorvatiaApp()) {
                String[] arr = SongTitleParser.splitArtistAndTitle(name);
                singer = arr[0];
                title = arr[1];
            } else if (!item.getMusicWrapper().isConstructFromKGmusic() && item.getMusicWrapper().getInnerKGfile().getSinger().equals(this.context.getResources().getString(R.string.fc_unknow_singer))) {
                singer = this.context.getResources().getString(R.string.fc_unknow_singer);
                title = item.getMusicWrapper().getInnerKGfile().getTrackName();
            } else {
                String[] arr = SongTitleParser.splitArtistAndTitle(name);
                singer = arr[0];
                title = arr[1];
            }

            // Both parts are trimmed, and a null part stays null.
            holder.titleText.setText(title == null ? null : title.trim());
            holder.songView.setText(singer == null ? null : singer.trim());
            // Songs with unauthorized playback get disabled text views only; isEnabled still
            // returns true, so the row stays clickable.
            holder.titleText.setEnabled(!item.getMusicWrapper().unauthorizedPlayback());
            holder.songView.setEnabled(!item.getMusicWrapper().unauthorizedPlayback());
            boolean[] flags = item.getFlags();
            holder.updateAction(flags);
            // The selection is cleared first because a recycled view may come from the previously
            // highlighted row.
            holder.songView.setSelected(false);
            holder.titleText.setSelected(false);
            if (position == this.getSelectedIndex()) {
                if (AppRuntime.isDorvatiaApp()) {
                    holder.songView.setSelected(true);
                    holder.titleText.setSelected(true);
                    this.updateItemState(holder, false);
                } else {
                    holder.titleText.setSelected(true);
                    // The cover is looked up by hash and display name. A null or recycled bitmap
                    // falls back to the placeholder drawable, so the row never draws a recycled
                    // bitmap.
                    Bitmap bitmap = this.coverLoader.loadCover(item.getMusicWrapper().getHashValue(), item.getMusicWrapper().getDisplayName(), new StateHelper.SlotHolder() {
                    });
                    if (bitmap != null && !bitmap.isRecycled()) {
                        holder.coverImage.setImageBitmap(bitmap);
                    } else {
                        holder.coverImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.kg_kuqun_music_live_normal));
                    }

                    this.updateItemState(holder, true);
                }
            } else {
                holder.songView.setSelected(false);
                holder.titleText.setSelected(false);
                holder.coverImage.setVisibility(View.GONE);
                // Clearing the bitmap drops any reference a recycled row still holds from an
                // earlier selected row.
                holder.coverImage.setImageBitmap(null);
                if (!AppRuntime.isDorvatiaApp()) {
                    ViewUtil.showViews(holder.indexText);
                    ViewUtil.hideViews(holder.coverImage);
                }

                this.updateItemState(holder, false);
            }

            // The position tag lets the shared click listener tell which row's action image was
            // tapped.
            holder.actionImage.setTag(position);
            holder.actionImage.setClickListener(this.itemClickListener);
        }

        return convertView;
    }

    // The current song shows its cover instead of its index
    private void updateItemState(ViewHolder holder, boolean isCurrent) {
        if (isCurrent) {
            // Both role branches show the action image, so outside the Dorvatia app it is visible
            // for every play mode; only the index and cover depend on isCurrent.
            if (KuQunRoles.isAnchor(this.playMode)) {
                ViewUtil.showViews(holder.actionImage);
            } else {
                ViewUtil.showViews(holder.actionImage);
            }

            ViewUtil.hideViews(holder.indexText);
            ViewUtil.showViews(holder.coverImage);
        } else {
            ViewUtil.hideViews(holder.coverImage);
            ViewUtil.showViews(holder.indexText);
            if (KuQunRoles.isAnchor(this.playMode)) {
                ViewUtil.showViews(holder.actionImage);
            } else {
                ViewUtil.showViews(holder.actionImage);
            }
        }

        if (AppRuntime.isDorvatiaApp()) {
            // Applied last, so in the Dorvatia app the action image is always hidden.
            ViewUtil.hideViews(holder.actionImage);
        }

    }

    public void setSelectedIndex(int idx) {
        // The index is only stored, with no change notification, so the caller must refresh the
        // list for the highlight to move.
        if (this.selectedIndex != idx) {
            this.selectedIndex = idx;
        }

    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row reports itself enabled, including rows whose playback is unauthorized.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
