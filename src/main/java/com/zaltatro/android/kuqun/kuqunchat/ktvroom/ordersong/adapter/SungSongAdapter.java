/*
 * Binds previously sung songs to RecyclerView rows showing the singer's avatar, names, a relative
 * sing time, a score badge and an order button. setSongs replaces the adapter's whole list and
 * refreshes. Each bind stores the row position as a tag on the avatar and on the button so that
 * the two shared click listeners can look the song up again. Avatar taps report the entry through
 * onSungSongSelected and button taps through onBaseSongSelected, and both are dropped unless
 * LoginChecker.check passes. The button is disabled when OrderSongManager already holds the song
 * id.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.content.Context;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSungSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.TimeFormatter;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.util.UrlUtil;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class SungSongAdapter extends RecyclerView.Adapter<SungSongAdapter.SungSongViewHolder> {

    /**
     * Receives the two kinds of tap; either handler gets the bound YsKtvSungSongInfo.
     */
    public interface SongActionListener {
        void onBaseSongSelected(YsKtvBaseSongInfo songInfo);

        void onSungSongSelected(YsKtvSungSongInfo songInfo);
    }

    /**
     * Used both to inflate rows and as the image loader's context.
     */
    private Context context;
    /**
     * The adapter's own list. setSongs copies entries into it, so later changes to the caller's
     * list do not show until setSongs is called again.
     */
    private List<YsKtvSungSongInfo> songs = new ArrayList<>();
    private SongActionListener listener;

    private Drawable placeholder;

    public SungSongAdapter(Context context, SongActionListener listener) {
        this.context = context;

        // 10 dp converted to pixels and passed as padding for the default avatar drawable.
        int padding = SystemUtils.dpToPx(10.0F);
        placeholder = LevelStyleHelper.getContextDrawable(context, KuqunResources.DrawableRes.ktv_default_avatar,padding);

        this.listener = listener;
    }

    public void setSongs(List<YsKtvSungSongInfo> songInfoList) {
        // Null input keeps the current rows and skips the refresh, while an empty list clears all
        // rows.
        if (songInfoList != null) {
            songs.clear();
            songs.addAll(songInfoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public SungSongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    public SungSongViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.ktv_sung_song_item, parent, false);
        return new SungSongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SungSongViewHolder holder, int position) {
        bindSong(holder, position);
    }

    public void bindSong(SungSongViewHolder holder, int position) {
        YsKtvSungSongInfo songInfo = songs.get(position);
        // A null entry binds nothing.
        if (songInfo != null) {
            // The logo URL is normalized, then asked for its 100x100 variant. The placeholder
            // shows while the circle-cropped image loads.
            String imageUrl = ImageUrlHelper.resizeUrl(UrlUtil.normalize(songInfo.getUserLogo()), "100x100");
            ImageLoader.with2(context)
                    .load(imageUrl)
                    .circleCrop()
                    .placeholder(placeholder)
                    .into(holder.cover);
            holder.singerName.setText(songInfo.getSingerName());
            holder.songName.setText(songInfo.getSongName());
            holder.nickname.setText(songInfo.getNickname());

            // The position tag is read back by itemClickListener to find the song.
            holder.cover.setTag(position);
            holder.cover.setOnClickListener(itemClickListener);

            holder.scoreIcon.setImageResource(getScoreIcon(songInfo.getAvgScore()));
            holder.scoreIcon.setVisibility(View.VISIBLE);

            holder.orderButton.setTag(position);
            holder.orderButton.setOnClickListener(orderClickListener);
            // The ordered state is checked only at bind time, so a row reflects a later order only
            // after it is bound again.
            if (OrderSongManager.getInstance().containsSong(songInfo.getSongId())) {
                holder.orderButton.setEnabled(false);
                holder.orderButton.setAlpha(0.30f);
                holder.orderButton.setText("已点");
            } else {
                // Alpha, enabled state and label are all reset because a recycled holder may
                // arrive from a disabled row.
                holder.orderButton.setAlpha(1);
                holder.orderButton.setEnabled(true);
                holder.orderButton.setText("点歌");
            }

            holder.singTime.setText(TimeFormatter.formatRelativeTime(songInfo.getSingTime()));
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    private View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.check()) {
                return;
            }

            // The tag is the Integer set in bindSong, unboxed here.
            int position = (int) v.getTag();
            YsKtvSungSongInfo songInfo = songs.get(position);
            // A missing listener or a null entry makes the tap do nothing.
            if (songInfo != null && listener != null) {
                listener.onBaseSongSelected(songInfo);
            }
        }
    };

    /**
     * Maps an average score to a badge. A score of 49 or less gives below_50, 50–69 gives
     * 50_to_69, 70–79 gives 70_to_79, 80–89 gives 80_to_89, and 90–94 gives 90_to_94. Anything
     * else keeps the 95_plus default. For example, 94 passes 94 <= 94.9 and gives 90_to_94, while
     * 95 fails every branch and gives 95_plus. Negative scores fall into below_50.
     */
    private int getScoreIcon(int score) {
        int icon = KuqunResources.DrawableRes.ktv_score_95_plus;
        if (((float) score) <= 49) {
            icon = KuqunResources.DrawableRes.ktv_score_below_50;
        } else if (((float) score) > 49 && ((float) score) <= 69) {
            icon = KuqunResources.DrawableRes.ktv_score_50_to_69;
        } else if (((float) score) > 69 && ((float) score) <= 79) {
            icon = KuqunResources.DrawableRes.ktv_score_70_to_79;
        } else if (((float) score) > 79 && ((float) score) <= 89) {
            icon = KuqunResources.DrawableRes.ktv_score_80_to_89;
        } else if (((float) score) > 89 && ((float) score) <= 94.9F) {
            icon = KuqunResources.DrawableRes.ktv_score_90_to_94;
        }
        return icon;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.check()) {
                return;
            }

            int position = (int) v.getTag();
            YsKtvSungSongInfo songInfo = songs.get(position);
            if (songInfo != null && listener != null) {
                listener.onSungSongSelected(songInfo);
            }
        }
    };

    /**
     * Caches the row's child views once per holder; the outer adapter reads these private fields
     * directly.
     */
    public static class SungSongViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView singerName;
        private TextView songName;
        private TextView nickname;
        private TextView singTime;
        private TextView orderButton;
        private ImageView scoreIcon;

        public SungSongViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_avatar);
            songName = (TextView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_song_name);
            singerName = (TextView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_singer_name);
            nickname = (TextView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_nickname);
            singTime = (TextView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_time);
            orderButton = (TextView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_order_btn);

            scoreIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.ktv_sung_score);
        }
    }

}
