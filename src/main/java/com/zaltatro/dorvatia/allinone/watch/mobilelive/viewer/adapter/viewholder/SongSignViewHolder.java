package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.UserSongPayView;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongSingedEntity;

public class SongSignViewHolder extends RecyclerView.ViewHolder {
    private boolean plain;
    private TextView coinView;
    private ImageView albumCover;
    private ImageView newBadge;
    private Context context;
    private TextView songNameView;
    private ImageView originalBadge;
    private TextView statusView;
    public UserSongPayView payView;

    public static SongSignViewHolder create(ViewGroup parent, boolean isPlain) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(isPlain ? ResourceIds.LayoutRes.song_singed_item_plain : ResourceIds.LayoutRes.song_singed_item, parent, false);
        return new SongSignViewHolder(itemView, isPlain);
    }

    private SongSignViewHolder(View itemView, boolean isPlain) {
        super(itemView);
        plain = isPlain;
        albumCover = (ImageView) itemView.findViewById(ResourceIds.IdRes.song_album_cover);
        songNameView = (TextView) itemView.findViewById(ResourceIds.IdRes.song_name);
        payView = (UserSongPayView) itemView.findViewById(ResourceIds.IdRes.song_pay_view);
        originalBadge = (ImageView) itemView.findViewById(ResourceIds.IdRes.song_original_tag);
        newBadge = (ImageView) itemView.findViewById(ResourceIds.IdRes.song_new_tag);
        statusView = (TextView) itemView.findViewById(ResourceIds.IdRes.song_status);
        coinView = (TextView) itemView.findViewById(ResourceIds.IdRes.song_reward_coin);
        context = itemView.getContext();
    }

    public void bindSong(SongSingedEntity song, boolean isAnimation) {
        if (song == null) {
            return;
        }
        ImageLoader.with2(context).buildRequest(ImageUrlUtils.getImageUrl(song.albumCoverUrl)).placeholder(ResourceIds.DrawableRes.song_album_cover_default).into(albumCover);
        songNameView.setText(song.songName);
        payView.setVisibility(View.VISIBLE);
        payView.bindUsers(song.rewardUserList, song.wanted);
        coinView.setText(song.rewardTotalCoin > 0 ? NumberFormatUtils.formatNumber((long) song.rewardTotalCoin) + "" : coinView.getResources().getString(ResourceIds.StringIds.song_no_reward_coin));
        payView.setTag(song);

        originalBadge.setVisibility(song.isOriginal == 1 ? View.VISIBLE : View.GONE);
        newBadge.setVisibility(song.isNew == 1 ? View.VISIBLE : View.GONE);
        setAnimationVisible(isAnimation);

        if(!TextUtils.isEmpty(song.orderType)){
            TextView tv = payView.getMoreView();
            if(null != tv){
                tv.setText("");
            }
            if("".equalsIgnoreCase(song.orderType)){
                SpannableStringBuilder style = new SpannableStringBuilder("");
                if (!plain) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("",0xFF0000FF));
                    style.setSpan(span,0,2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                tv.setText(style);
            }else if("".equalsIgnoreCase(song.orderType)){
                SpannableStringBuilder style = new SpannableStringBuilder("");
                if (!plain) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("",0xFF0000FF));
                    style.setSpan(span,0,2,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                tv.setText(style);
            }
        }
    }

    private void setAnimationVisible(boolean isAnimation) {
        if (statusView == null) {
            return;
        }
        if (isAnimation) {
            Drawable dra = statusView.getCompoundDrawables()[0];
            if (dra instanceof AnimationDrawable) {
                ((AnimationDrawable) dra).start();
            }
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }
}
