/*
 * Shows song search results in a RecyclerView, mixing classification header rows with song rows
 * that each have a request button. Rows come from an internal list that updateSongs either
 * replaces or extends. Binding marks songs whose mix id appears in mixSongIds as already sung and
 * disables their button. Tapping an enabled button passes the row's entity, stored as the button's
 * tag during binding, to the ItemClickListener.
 */
package com.zaltatro.dorvatia.aisong;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;

import java.util.ArrayList;
import java.util.List;

public class SongSearchAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; updateSongs copies entries in rather than keeping the caller's list.
     */
    private List<MobileLiveSongEntity> songs = new ArrayList<>();
    /**
     * Ids compared as strings against each song's mix id; the reference is stored as given.
     */
    private ArrayList<String> mixSongIds;
    private ItemClickListener clickListener;
    private String keyword = "";

    public SongSearchAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for classification entries; any other value inflates a song
        // row.
        if (viewType == 0) {
            return new ClassificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_liveroom_song_search_classification_layout, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_ai_song_search_item_layout, parent, false);
            return new SongViewHolder(view);
        }
    }

    /**
     * Compares the decimal string of songId with each entry, so 123 matches "123" but not "0123".
     * A songId of 0, or a null or empty list, counts as not sung.
     */
    private boolean isSung(long songId) {
        if (mixSongIds != null && mixSongIds.size() > 0 && songId != 0) {
            for (String id : mixSongIds) {
                if (TextUtils.equals(id, songId + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {

        return songs.get(position).isSongClassification() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isNightMode = NightModeManager.getInstance().isNightMode();
        if (holder instanceof SongViewHolder) {
            SongViewHolder sh = (SongViewHolder) holder;
            if (position < songs.size()) {
                MobileLiveSongEntity songEntity = songs.get(position);
                sh.songName.setText(songEntity.getAiSongName());
                sh.singerName.setText(songEntity.getSingerName());
                // The click listener reads the entity back from this tag, so the tag is set on
                // every bind as holders are recycled.
                sh.requestButton.setTag(songEntity);
                boolean isSung = isSung(songEntity.getMixSongId());
                sh.requestButton.setEnabled(!isSung);
                sh.requestButton.setText(isSung ? "已唱" : "演唱");
                ImageLoader
                        .with2(sh.cover.getContext())
                        .buildRequest(songEntity.getAlbumUrl())
                        .defaultOptions()
                        .resize(DisplayUtils.dip2px(sh.cover.getContext(), 43.0F), DisplayUtils.dip2px(sh.cover.getContext(), 43.0F))
                        .into(sh.cover);
                // A skinned background wins; the bundled drawable is used when the skin does not
                // supply one.
                Drawable drawable = SkinResourceManager.getInstance(sh.cover.getContext()).getDrawable("fa_live_radio_station_song_cover");
                if (drawable != null) {
                    sh.cover.setBackground(drawable);
                } else {
                    sh.cover.setBackgroundResource(R.drawable.fa_radio_station_play_bg);
                }
            }
        } else if (holder instanceof ClassificationViewHolder) {
            ClassificationViewHolder dh = (ClassificationViewHolder) holder;
            if (position < songs.size()) {
                MobileLiveSongEntity songEntity = songs.get(position);
                dh.nameView.setText(songEntity.getSongClassification());
                // Text and background colors follow night mode, which is read again on each bind.
                dh.nameView.setTextColor(ContextCompat.getColor(dh.itemView.getContext(), isNightMode ? R.color.fa_white_20 : R.color.fa_black_50));
                dh.itemView.setBackgroundColor(ContextCompat.getColor(dh.itemView.getContext(), isNightMode ? R.color.fa_c_292929 : R.color.fa_cf8f8f8));
            }
        }
    }


    public static class ClassificationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public ClassificationViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.fa_song_search_classification_name);
        }
    }

    /**
     * Non-static so that the click handler can reach the adapter's clickListener.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        private TextView songName;
        private TextView singerName;
        private ImageView cover;
        private TextView requestButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            this.songName = (TextView) itemView.findViewById(R.id.fa_song_search_result_song_name);
            this.singerName = (TextView) itemView.findViewById(R.id.fa_song_search_result_singer_name);
            this.cover = (ImageView) itemView.findViewById(R.id.fa_ai_song_search_iv);
            this.requestButton = (TextView) itemView.findViewById(R.id.fa_song_search_result_request_btn);
            // The listener is set once per holder and reads the entity from the button's tag at
            // click time, so it stays correct for recycled rows.
            this.requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && v.getTag() instanceof MobileLiveSongEntity) {
                        // 演唱此歌
                        clickListener.onSongRequested((MobileLiveSongEntity) v.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Affects only rows bound from now on; no refresh is triggered here.
     */
    public void setMixSongIds(ArrayList<String> mixSongIds) {
        this.mixSongIds = mixSongIds;
    }

    /**
     * A refresh replaces all rows with a copy of songs (empty when null) and redraws everything.
     * Otherwise, nulls and entries already in the list are skipped and the rest are appended, with
     * the insert range starting at the old size. Example: with 10 rows, SongSearch's accumulated
     * 20-item list, whose first 10 are the same objects, adds 10 rows and notifies the range (10,
     * 10).
     */
    public void updateSongs(List<MobileLiveSongEntity> songs, boolean isRefresh) {
        if (isRefresh) {
            this.songs.clear();
            if (songs != null) {
                this.songs.addAll(songs);
            }
            notifyDataSetChanged();
        } else {
            List<MobileLiveSongEntity> mobileLiveSongEntities = new ArrayList<>();

            if (songs != null) {
                for (MobileLiveSongEntity songEntity : songs) {
                    if (songEntity != null && !this.songs.contains(songEntity)) {
                        mobileLiveSongEntities.add(songEntity);
                    }
                }
            }
            int preCount = this.songs.size();
            this.songs.addAll(mobileLiveSongEntities);
            notifyItemRangeInserted(preCount, mobileLiveSongEntities.size());
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface ItemClickListener {
        /**
         * 点歌回调事件
         *
         * @param entity 点击的歌曲实体类
         */
        void onSongRequested(MobileLiveSongEntity entity);
    }
}
