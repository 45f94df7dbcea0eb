package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.holder.SongOrderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SongOrderAdapter extends RecyclerView.Adapter {
    public final List<SongOrderEntity> songOrders = new ArrayList();
    public OrderActionListener actionListener;
    public ItemClickListener clickListener;
    private boolean isTeenager = false;

    public SongOrderAdapter(Context context, OrderActionListener orderActionListener) {
        this.actionListener = orderActionListener;
    }

    public void setTeenage(boolean z) {
        this.isTeenager = z;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return FooterViewHolder.createPlaceholder(viewGroup.getContext());
        }
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(this.isTeenager ? AppResources.LayoutRes.item_song_order_teenager : AppResources.LayoutRes.item_song_order, viewGroup, false);
        return new SongOrderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Context context = viewHolder.itemView.getContext();
        if (viewHolder instanceof SongOrderViewHolder) {
            SongOrderViewHolder songOrderViewHolder = (SongOrderViewHolder) viewHolder;
            songOrderViewHolder.setListener(this.actionListener);
            songOrderViewHolder.setCallback(this.clickListener);
            SongOrderEntity songOrderEntity = this.songOrders.get(i);
            if (songOrderEntity == null) {
                return;
            }
            songOrderEntity.position = i;
            ImageLoader.with2(context).buildRequest(ImageUrlUtils.normalizeUrl(songOrderEntity.albumCoverUrl)).placeholder(AppResources.DrawableRes.default_album_cover).into(songOrderViewHolder.coverView);
            if (songOrderViewHolder.nameView != null) {
                songOrderViewHolder.nameView.setText(String.valueOf(i + 1));
            }
            songOrderViewHolder.singerView.setText(songOrderEntity.songName);
            songOrderViewHolder.statusView.setVisibility(songOrderEntity.isOriginal == 1 ? View.VISIBLE : View.GONE);
            songOrderViewHolder.badgeView.setVisibility(songOrderEntity.isNew == 1 ? View.VISIBLE : View.GONE);
            songOrderViewHolder.countView.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isSongRewardDisabled()) {
                if (songOrderViewHolder.payView != null) {
                    songOrderViewHolder.payView.setVisibility(View.GONE);
                }
                if (songOrderEntity.wanted > 0) {
                    songOrderViewHolder.durationView.setVisibility(View.VISIBLE);
                    songOrderViewHolder.durationView.setText(songOrderEntity.wanted + "");
                } else {
                    songOrderViewHolder.durationView.setVisibility(View.GONE);
                }
            } else {
                songOrderViewHolder.durationView.setVisibility(View.GONE);
                songOrderViewHolder.payView.setVisibility(View.VISIBLE);
                songOrderViewHolder.payView.bindUsers(songOrderEntity.rewardUserList, songOrderEntity.wanted);
                songOrderViewHolder.countView.setVisibility(View.VISIBLE);
                songOrderViewHolder.countView.setText(songOrderEntity.rewardTotalCoin > 0
                        ? NumberFormatUtils.formatNumber((long) songOrderEntity.rewardTotalCoin) + ""
                        : songOrderViewHolder.countView.getResources().getString(AppResources.StringIds.no_reward_text));
            }
            songOrderViewHolder.actionLayout.setVisibility(View.VISIBLE);
            songOrderViewHolder.iconView.setVisibility(View.GONE);
            stopAnimation(songOrderViewHolder.iconView);
            if (songOrderEntity.orderState == SongOrderEntity.STATE_FINISH) {
                songOrderViewHolder.orderView.setEnabled(false);
                songOrderViewHolder.orderView.setAlpha(1.0f);
                songOrderViewHolder.orderView.setTextColor(context.getResources().getColor(AppResources.ColorIds.order_disabled_text));
                ViewBackgroundHelper.setBackground(songOrderViewHolder.orderView, null);
                songOrderViewHolder.orderView.setBackgroundResource(0);
                songOrderViewHolder.orderView.setText("");
            } else if (songOrderEntity.orderState == SongOrderEntity.STATE_SINGING) {
                songOrderViewHolder.orderView.setEnabled(false);
                songOrderViewHolder.orderView.setAlpha(1.0f);
                songOrderViewHolder.orderView.setTextColor(context.getResources().getColor(AppResources.ColorIds.order_disabled_text));
                songOrderViewHolder.orderView.setBackgroundResource(0);
                songOrderViewHolder.orderView.setText("");
                songOrderViewHolder.iconView.setVisibility(View.VISIBLE);
                startAnimation(songOrderViewHolder.iconView);
            } else if (songOrderEntity.hasOrder()) {
                songOrderViewHolder.orderView.setEnabled(true);
                songOrderViewHolder.orderView.setTextColor(context.getResources().getColor(AppResources.ColorIds.order_enabled_text));
                songOrderViewHolder.orderView.setBackgroundResource(AppResources.DrawableRes.bg_order_button);
                if (LiveRoomInOneStaticCache.isSongRewardDisabled()) {
                    songOrderViewHolder.orderView.setAlpha(0.3f);
                    songOrderViewHolder.orderView.setText("");
                } else {
                    songOrderViewHolder.orderView.setAlpha(1.0f);
                    songOrderViewHolder.orderView.setText("");
                }
            } else if (songOrderEntity.isLoginUserOrder() && "".equalsIgnoreCase(songOrderEntity.orderType)) {
                songOrderViewHolder.orderView.setEnabled(true);
                songOrderViewHolder.orderView.setTextColor(context.getResources().getColor(AppResources.ColorIds.order_enabled_text));
                songOrderViewHolder.orderView.setBackgroundResource(AppResources.DrawableRes.bg_order_button);
                if (!LiveRoomInOneStaticCache.isSongRewardDisabled()) {
                    songOrderViewHolder.orderView.setAlpha(1.0f);
                    songOrderViewHolder.orderView.setText("");
                }
            } else {
                songOrderViewHolder.orderView.setEnabled(true);
                songOrderViewHolder.orderView.setAlpha(1.0f);
                songOrderViewHolder.orderView.setTextColor(context.getResources().getColor(AppResources.ColorIds.order_enabled_text));
                songOrderViewHolder.orderView.setBackgroundResource(AppResources.DrawableRes.bg_order_button);
                if (LiveRoomInOneStaticCache.isSongRewardDisabled()) {
                    songOrderViewHolder.orderView.setText("");
                } else {
                    songOrderViewHolder.actionLayout.setVisibility(View.GONE);
                }
            }
            songOrderViewHolder.payView.setTag(songOrderEntity);
            songOrderViewHolder.orderView.setTag(songOrderEntity);
            if (!TextUtils.isEmpty(songOrderEntity.orderType)) {
                TextView tagView = songOrderViewHolder.payView.getMoreView();
                if (tagView != null) {
                    tagView.setText("");
                }
                if ("".equalsIgnoreCase(songOrderEntity.orderType)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
                    if (!this.isTeenager) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", -16776961)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    tagView.setText(spannableStringBuilder);
                } else if ("".equalsIgnoreCase(songOrderEntity.orderType)) {
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("");
                    if (!this.isTeenager) {
                        spannableStringBuilder2.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", -16776961)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    tagView.setText(spannableStringBuilder2);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        return i == this.songOrders.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (this.songOrders == null || this.songOrders.isEmpty()) {
            return 0;
        }
        boolean rewardDisabled = LiveRoomInOneStaticCache.isSongRewardDisabled();
        int size = this.songOrders.size();
        if (rewardDisabled) {
            return size;
        }
        // extra footer row when rewards are shown
        return size + 1;
    }

    public void replaceItems(List<SongOrderEntity> list) {
        this.songOrders.clear();
        if (list != null) {
            this.songOrders.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<SongOrderEntity> list) {
        if (list != null) {
            int size = this.songOrders.size();
            this.songOrders.addAll(list);
            notifyItemRangeInserted(size, list.size());
        }
    }

    private void startAnimation(ImageView imageView) {
        if (imageView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    private void stopAnimation(ImageView imageView) {
        if (imageView != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    public interface ItemClickListener {
        void onOrderClick(SongOrderEntity entity);
    }

    public interface OrderActionListener {
        void onOrderPrimary(SongOrderEntity entity);

        void onOrderSecondary(SongOrderEntity entity);
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public static FooterViewHolder createPlaceholder(Context context) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 88.0f)));
            return new FooterViewHolder(view);
        }

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
