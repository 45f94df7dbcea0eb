package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.yinsuda.YinsudaManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SongSheetItemEntity;

public class SongSheetItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView authorView;
    public final ImageView loveView;
    public final ImageView playView;
    private final View loadingView;
    private final FxCornerTextView yinsudaView;
    private final TextView vipIconView;
    private final TextView goldIconView;
    private Drawable yinsudaDrawable;
    private Drawable yinsudaGrayDrawable;
    private int iconWidth;
    private int iconHeight;

    public SongSheetItemViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_songsheet_detail_item_view, parent, false));
        loveView = (ImageView) itemView.findViewById(R.id.fa_songsheet_item_love);
        playView = (ImageView) itemView.findViewById(R.id.fa_songsheet_item_play);
        nameView = (TextView) itemView.findViewById(R.id.fa_songsheet_item_name);
        authorView = (TextView) itemView.findViewById(R.id.fa_songsheet_item_author);
        loadingView = itemView.findViewById(R.id.fa_songsheet_item_loading);
        yinsudaView = (FxCornerTextView) itemView.findViewById(R.id.fx_tv_yinsuda);
        vipIconView = (TextView) itemView.findViewById(R.id.fa_song_vip_icon);
        goldIconView = (TextView) itemView.findViewById(R.id.fa_gold_song_icon);
        if (parent.getContext() != null && parent.getContext().getResources() != null) {
            if (iconWidth == 0) {
                iconWidth = DisplayUtils.dip2px(parent.getContext(), 8.5f);
            }
            if (iconHeight == 0) {
                iconHeight = DisplayUtils.dip2px(parent.getContext(), 9f);
            }
            yinsudaDrawable = parent.getContext().getResources().getDrawable(R.drawable.fa_yinsuda_icon);
            yinsudaDrawable.setBounds(0, 0, iconWidth, iconHeight);
            yinsudaGrayDrawable = parent.getContext().getResources().getDrawable(R.drawable.fa_yinsuda_icon_gray);
            yinsudaGrayDrawable.setBounds(0, 0, iconWidth, iconHeight);
        }

    }

    public void bind(SongSheetItemEntity songSheetItemEntity) {
        authorView.setText(songSheetItemEntity.singerName);
        nameView.setText(songSheetItemEntity.name);

        boolean selected = SongSheetManager.getInstance().isLoved(songSheetItemEntity.hash);
        loveView.setSelected(selected);

        // type 3 shows the VIP badge, type 0 dims the whole item
        int privilegeType = SongPrivilegeHelper.getPrivilegeType(songSheetItemEntity.privilege);
        if (privilegeType == 3) {
            vipIconView.setVisibility(View.VISIBLE);
        } else {
            vipIconView.setVisibility(View.GONE);
        }

        if (privilegeType == 0) {
            itemView.setAlpha(0.3f);
        } else {
            itemView.setAlpha(1f);
        }

        if (songSheetItemEntity.commercialRight == 1) {
            yinsudaView.setVisibility(View.VISIBLE);
            if (YinsudaManager.INSTANCE.getVipStatus() == 1) {
                yinsudaView.setTextColor(ColorUtils2.parseColor("", 0xFF0000FF));
                yinsudaView.setStrokeColor(ColorUtils2.parseColor("", 0xFF0000FF));
                if (yinsudaDrawable != null) {
                    yinsudaView.setCompoundDrawables(yinsudaDrawable, null, null, null);
                }
            } else {
                yinsudaView.setTextColor(ColorUtils2.parseColor("", 0xFF0000FF));
                yinsudaView.setStrokeColor(ColorUtils2.parseColor("", 0xFF0000FF));
                if (yinsudaGrayDrawable != null) {
                    yinsudaView.setCompoundDrawables(yinsudaGrayDrawable, null, null, null);
                }
            }
        } else {
            yinsudaView.setVisibility(View.GONE);
        }

        if (FAConstant.isStarGoldSongRankEnabled() && goldIconView != null) {
            if (songSheetItemEntity.goldSongTag == 1) {
                goldIconView.setVisibility(View.VISIBLE);
            } else {
                goldIconView.setVisibility(View.GONE);
            }
        }
    }

    public void refreshLoveState(SongSheetItemEntity songSheetItemEntity) {
        boolean selected = SongSheetManager.getInstance().isLoved(songSheetItemEntity.hash);
        loveView.setSelected(selected);
    }

    // state 1: loading, state 2: playing, anything else: idle
    public void setPlayState(int state) {
        if (state == 1) {
            loadingView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            playView.setVisibility(View.VISIBLE);
            if (state == 2) {
                playView.setImageResource(R.drawable.fx_song_list_icon_stop);
                int color = Color.parseColor("");
                nameView.setTextColor(color);
                authorView.setTextColor(color);
            } else {
                playView.setImageResource(R.drawable.fx_lr_icon_play);
                nameView.setTextColor(nameView.getResources().getColor(R.color.fa_c_101010));
                authorView.setTextColor(nameView.getResources().getColor(R.color.fa_c_888888));
            }
        }
    }
}
