package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.BigBroadCastHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.CeremonyHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.OrderSongTextHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {
    private View rootView;
    private PopupBuilder popup;
    protected WeekStarTitleEntity weekStarTitle;
    protected View contentView2;
    protected View footerView;
    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float pivotX;
        private float pivotY;
        private Camera camera;
        private View targetView;
        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = view;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            pivotY = targetView.getHeight() / 2;
            pivotX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            float degrees = (fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime));
            final float pivotX = this.pivotX;
            final float pivotY = this.pivotY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }

    private void bindHeadline(CardAnimHolder cardAnimHolder, HeadlineEntity notice, boolean isAuto) {
        boolean isTopHeadline = TopHeadLineConfig.getInstance().isEnabled();
        cardAnimHolder.countText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cardAnimHolder.resetStyle();
        if (notice instanceof GiftsHintEntity) {
            GiftsHintEntity entity = (GiftsHintEntity) notice;
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.VISIBLE);
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),getLevelIconUrl(entity))).defaultImage(AppResources.ResourceIds.DrawableRes.headline_gift_default).into(cardAnimHolder.avatarImage);
            long num = entity.num;
            if (FAConstant.isHeadlineDoubleHit()) {
                num = (notice instanceof ComboGiftsHintEntity) ? (((ComboGiftsHintEntity) notice).giftNum * ((ComboGiftsHintEntity) notice).comboSum) : entity.num;
            }
            if (num <= 0) {
                cardAnimHolder.descText.setText("");
            } else {
                cardAnimHolder.descText.setText(num + "");
            }
            if (isTopHeadline) { //如果是顶头条直接用推送过来的topnum的数字
                String text = NumberFormatter.formatIntCount(notice.topNum) + "";
                SpannableString sp = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = null;
                foregroundColorSpan = new ForegroundColorSpan(ColorUtils2.parseColorOrDefault("", 0xffffff00));
                sp.setSpan(foregroundColorSpan, 0, text.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                sp.setSpan(boldSpan, 0, text.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                cardAnimHolder.descText.setText(sp);
            }
            if (FAConstant.isTouTiaoFilterPuYu() && entity.puyu == 1) {
                cardAnimHolder.countText.setText(entity.giftName);
            } else {
                cardAnimHolder.countText.setText(entity.getName);
            }
            cardAnimHolder.subtitleText.setText(entity.sentName);
            if (FAConstant.isTouTiaoFilterPuYu() && entity.puyu == 1) {
                cardAnimHolder.tagText.setText("");
            } else {
                cardAnimHolder.tagText.setText((num == 1 ? "" : "") + "");
            }
            //根据顶头条的推送过来配置的文字信息
            if (isTopHeadline) {
                cardAnimHolder.tagText.setText("");
            }
            if (notice instanceof BigBroadCastHintEntity) {
                cardAnimHolder.flagImage.setVisibility(View.VISIBLE);
                cardAnimHolder.markImage.setVisibility(View.VISIBLE);
                BigBroadCastHintEntity bigEntity = (BigBroadCastHintEntity) entity;
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bigEntity.mobileConfig.startColor, bigEntity.mobileConfig.endColor});
                drawable.setCornerRadius(DisplayUtils.dpToPx(getActivity7(), 10F));
                cardAnimHolder.rootView.setBackgroundDrawable(drawable);
                ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),bigEntity.mobileConfig.leftIcon)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_broadcast_icon_default).into(cardAnimHolder.flagImage);
                ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),bigEntity.mobileConfig.rightIcon)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_broadcast_icon_default).into(cardAnimHolder.markImage);
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_special.getKey() : FAStatisticsKey.fx_headline_show_special.getKey());
            } else if (notice instanceof CeremonyHintEntity){
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_ceremony_bg));
                cardAnimHolder.descText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.titleText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.tagText.setTextColor(getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_ceremony_text));
                cardAnimHolder.arrowImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_arrow);
                cardAnimHolder.statusImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_ceremony_status);
            } else if (notice instanceof SixStarHIntEntity){
                AppLog.debug("six_star_headline", "BaseTitleBarDelegate: bindFullHeadlineData: 六星礼物头条");
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
                cardAnimHolder.avatarImage.setVisibility(View.GONE);
                cardAnimHolder.iconImage.setVisibility(View.GONE);
                cardAnimHolder.badgeText.setVisibility(View.VISIBLE);
                cardAnimHolder.badgeText.setText(entity.giftName);
            } else if (notice instanceof RacingCarHint) {
                cardAnimHolder.priceText.setVisibility(View.VISIBLE);
                cardAnimHolder.tagText.setText("在飙车中获得" + entity.num + StringUtils2.safeText(entity.giftName));
                cardAnimHolder.subtitleText.setText(StringUtils2.safeText(entity.getName));
                cardAnimHolder.countText.setVisibility(View.GONE);
                cardAnimHolder.badgeText.setVisibility(View.GONE);
                cardAnimHolder.descText.setVisibility(View.GONE);
                cardAnimHolder.avatarImage.setVisibility(View.GONE);
                cardAnimHolder.iconImage.setVisibility(View.GONE);
            } else {
                cardAnimHolder.flagImage.setVisibility(View.GONE);
                cardAnimHolder.markImage.setVisibility(View.GONE);
                cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_gift.getKey() : FAStatisticsKey.fx_headline_show_gift.getKey());
            }
            if(notice instanceof AlbumGiftsHintEntity){
                cardAnimHolder.iconImage.setVisibility(View.VISIBLE);
            } else {
                cardAnimHolder.iconImage.setVisibility(View.GONE);
            }
        } else if (notice instanceof StarSongHintEntity || notice instanceof OrderSongHintEntity) {
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            if (notice instanceof StarSongHintEntity) {
                StarSongHintEntity entity = (StarSongHintEntity) notice;
                cardAnimHolder.subtitleText.setText(entity.userNickName);
                cardAnimHolder.tagText.setText(entity.coin + "星币点了一首歌");
                if (isTopHeadline) { //顶头条相关更改
                    cardAnimHolder.tagText.setText("");
                    cardAnimHolder.descText.setText(NumberFormatter.formatIntCount(notice.topNum) + "");
                    cardAnimHolder.descText.setVisibility(View.VISIBLE);
                }
                StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_song.getKey() : FAStatisticsKey.fx_headline_show_song.getKey());
            } else if (notice instanceof OrderSongHintEntity) {
                OrderSongHintEntity entity = (OrderSongHintEntity) notice;
                cardAnimHolder.subtitleText.setVisibility(View.GONE);
                cardAnimHolder.tagText.setText(OrderSongTextHelper.buildHeadlineText(entity));

                String paramStr = ParamBuilder.create().put("", entity.starKugouId).put("", entity.userKugouId).put("songHash", entity.hash).toEscapedJson();
                StatisticsEvents.onEvent(getActivity7(),
                        "fx_4968_headline_show_ordersong",
                        isAuto ? "2" : "1",
                        paramStr);
            }
            cardAnimHolder.avatarImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_song_icon);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_song_bg));
        } else if (notice instanceof GuardHintEntity) { //守护
            GuardHintEntity entity = (GuardHintEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(entity.sentName);
            cardAnimHolder.tagText.setText("");
            cardAnimHolder.descText.setText(entity.days + "");
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),entity.giftImg)).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
            StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_guard.getKey() : FAStatisticsKey.fx_headline_show_guard.getKey());
        } else if (notice instanceof StarTeamEntity) {
            StarTeamEntity entity = (StarTeamEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(entity.sentName);
            StringBuilder sb = new StringBuilder();
            if (entity.renewals) {
                sb.append("");
            } else {
                sb.append("");
            }
            sb.append("");
            if (!TextUtils.isEmpty(entity.starTeamLevelName)) {
                sb.append(entity.starTeamLevelName);
            }
            cardAnimHolder.tagText.setText(sb);
            cardAnimHolder.descText.setText(entity.month + "");
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),entity.starTeamLevelIcon)).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
        } else if (notice instanceof AlbumWeekHintEntity) { //周专辑头条

            AlbumWeekHintEntity entity = (AlbumWeekHintEntity) notice;
            cardAnimHolder.priceText.setVisibility(View.VISIBLE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.subtitleText.setText(notice.getName);
            SpannableStringBuilder sb = new SpannableStringBuilder("本周专辑销量 突破" + formatNumber(entity.albumLevelNum) + "");

            sb.setSpan(new ForegroundColorSpan(getActivity7().getResources().getColor(AppResources.ResourceIds.ColorIds.headline_album_highlight)), 7, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            sb.setSpan(boldSpan, 7, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            Drawable colord = new ColorDrawable(getActivity7().getResources().getColor(AppResources.ResourceIds.ColorIds.headline_album_dot));
            colord.setBounds(0, 0, DisplayUtils.dpToPx(getActivity7(),5F), DisplayUtils.dpToPx(getActivity7(),5F));
            sb.setSpan(new ImageSpan(colord, DynamicDrawableSpan.ALIGN_BOTTOM), 6, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cardAnimHolder.tagText.setText(sb);

            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),fillSizePlaceholder(entity.albumLevelLogo, 64))).into(cardAnimHolder.avatarImage);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_gift_bg));
            StatisticsEvents.onEvent(getActivity7(), isAuto ? FAStatisticsKey.fx_headline_kick_album.getKey() : FAStatisticsKey.fx_headline_show_album.getKey());
        } else if (notice instanceof RewardHintEntity) {
            RewardHintEntity rewardHintEntity = (RewardHintEntity) notice;
            cardAnimHolder.tagText.setVisibility(View.VISIBLE);
            cardAnimHolder.avatarImage.setVisibility(View.VISIBLE);
            cardAnimHolder.subtitleText.setVisibility(View.VISIBLE);
            cardAnimHolder.priceText.setVisibility(View.GONE);
            cardAnimHolder.countText.setVisibility(View.GONE);
            cardAnimHolder.descText.setVisibility(View.GONE);
            cardAnimHolder.flagImage.setVisibility(View.GONE);
            cardAnimHolder.markImage.setVisibility(View.GONE);
            ImageLoader.with2(getActivity7()).buildRequest(ImageUrlUtils.resolveUrl(getActivity7(),rewardHintEntity.giftImg)).defaultImage(AppResources.ResourceIds.DrawableRes.headline_gift_default).into(cardAnimHolder.avatarImage);
            cardAnimHolder.subtitleText.setText(rewardHintEntity.sentName);
            String topChar = isTopHeadline ? "" : "";
            String coinStr = isTopHeadline ? NumberFormatter.formatIntCount(rewardHintEntity.topNum) : String.valueOf(rewardHintEntity.coin);
            if (notice instanceof RoomDanceHintEntity) {
                cardAnimHolder.tagText.setText(String.format("", coinStr, topChar));
            } else if (notice instanceof RewardDanceHintEntity) {
                cardAnimHolder.tagText.setText(String.format("", coinStr, topChar));
            } else if (notice instanceof RewardChallengeHintEntity) {
                cardAnimHolder.tagText.setText(String.format("花%s%s请主播完成挑战", coinStr, topChar));
            } else {
                cardAnimHolder.tagText.setText("");
            }

            int titleTextColor = getResources2().getColor(AppResources.ResourceIds.ColorIds.headline_reward_title);
            cardAnimHolder.titleText.setTextColor(titleTextColor);
            cardAnimHolder.arrowImage.setImageResource(AppResources.ResourceIds.DrawableRes.headline_arrow);
            cardAnimHolder.arrowImage.setColorFilter(titleTextColor);
            cardAnimHolder.rootView.setBackgroundResource(useFixedHeadlineBackground() ? AppResources.ResourceIds.DrawableRes.headline_fixed_bg : ResourceImageHelper.pickKumaoIcon(AppResources.ResourceIds.DrawableRes.headline_song_bg));
        }
    }

    private String formatNumber(int n) {
        if (n >= 990000) {
            return "";
        } else if (n >= 10000) {
            return (n / 10000) + "";
        } else if (n >= 1000) {
            return (n / 1000) + "";
        } else {
            return "";
        }
    }


    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            ownerRef = new WeakReference<BaseTitleBarDelegate>(owner);
        }

        @Override
        public void run() {
            if (ownerRef != null) {
                BaseTitleBarDelegate delegate = ownerRef.get();
                if (delegate != null) {
                    delegate.requestStarTaskInfo();
                }
            }
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dpToPx(activity, 3F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position > 0) {
                // 只在非第一个项目设置间距
                outRect.left = DisplayUtils.dpToPx(getContext2(), 3f);
            }
        }
    }

}
