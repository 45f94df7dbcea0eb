package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ResourceImageHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, ViewerAdDelegate.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener {
    private View containerView;
    private PopupBuilder popup;
    protected View titleView;
    protected View contentView;
    protected WeekStarTitleEntity weekStarTitle;
    private CornerCardHolder headlineHolder;

    private void bindHeadline(CornerCardHolder holder, HeadlineEntity entity, int slideDistance) {
        boolean assistMode = TopHeadLineConfig.getInstance().isAssistMode();
        // reset runs before anything else, so every setter below takes precedence over it for this
        // entity.
        holder.reset();
        if (GlobalUser.isHeadlineDetailEnabled()) {
            DrawableBuilder drawableBuilder = new DrawableBuilder();
            int cornerRadius = DisplayUtils.dip2px(getHostActivity(), 10.0f);
            // Only the top-right and bottom-right corners are rounded (10dp), leaving the left
            // edge square.
            drawableBuilder.setCornerRadii(0, cornerRadius, cornerRadius, 0);
            // setBackground exists from API 16. Older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.nameText.setBackground(drawableBuilder.setColor(858783744).build());
            } else {
                holder.nameText.setBackgroundDrawable(drawableBuilder.setColor(858783744).build());
            }
            // Album-week entries show the close view and hide the text block. Both images request
            // a 64-size variant.
            if (entity instanceof AlbumWeekHintEntity) {
                AlbumWeekHintEntity albumWeekHintEntity = (AlbumWeekHintEntity) entity;
                holder.closeView.setVisibility(0);
                holder.textContainer.setVisibility(8);
                ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), fillSizePlaceholder(albumWeekHintEntity.mobileImg, 64))).into(holder.arrowImage);
                holder.tagText.setText("破" + formatNumber(albumWeekHintEntity.albumLevelNum));
                ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), fillSizePlaceholder(albumWeekHintEntity.albumLevelLogo, 64))).into(holder.hintImage);
            } else {
                // Every non-album entry starts with the text block, logo, background image and
                // title visible. Each type below then hides what it does not use.
                holder.closeView.setVisibility(8);
                holder.textContainer.setVisibility(0);
                holder.logoImage.setVisibility(0);
                holder.bgImage.setVisibility(0);
                holder.titleText.setVisibility(0);
                ImageLoader.with(getHostActivity()).load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getHostActivity(), entity.userAvatar), "45x45")).placeholder(R.drawable.fa_default_avatar).circle().into(holder.logoImage);
                // The gift level icon is preferred over the gift image, with a placeholder until
                // it loads.
                if (entity instanceof GiftsHintEntity) {
                    GiftsHintEntity giftsHintEntity = (GiftsHintEntity) entity;
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), getLevelIconUrl(giftsHintEntity))).placeholder(R.drawable.service_live_egg_head_zt_pic1).into(holder.bgImage);
                    holder.subtitleText.setVisibility(0);
                    // For combo gifts with the combo-count switch on, the shown count is giftNum ×
                    // comboSum (10 × 3 shows 30). Every other gift uses num.
                    long giftCount = (!FAConstant.isComboGiftNumEnabled() || !(entity instanceof ComboGiftsHintEntity)) ? giftsHintEntity.num : ((ComboGiftsHintEntity) entity).giftNum * ((ComboGiftsHintEntity) entity).comboSum;
                    // A zero or negative count leaves the subtitle empty instead of showing "x0".
                    if (giftCount <= 0) {
                        holder.subtitleText.setText("");
                    } else if (entity instanceof RacingCarHint) {
                        holder.subtitleText.setText(formatHotNum(giftCount));
                    } else {
                        holder.subtitleText.setText("x" + formatLikeCount(giftCount));
                    }
                    // Assist mode blanks the subtitle after formatting, whatever the count.
                    if (assistMode) {
                        holder.subtitleText.setText("");
                    }
                    // Racing-car hints get their own verb. Other gifts read "送出", or "助力" in
                    // assist mode.
                    if (entity instanceof RacingCarHint) {
                        holder.titleText.setText("飙车获");
                    } else {
                        holder.titleText.setText("送出");
                        if (assistMode) {
                            holder.titleText.setText("助力");
                        }
                    }
                    // The extra icon appears only for album gifts.
                    if (entity instanceof AlbumGiftsHintEntity) {
                        holder.iconImage.setVisibility(0);
                    } else {
                        holder.iconImage.setVisibility(8);
                    }
                } else if ((entity instanceof StarSongHintEntity) || (entity instanceof OrderSongHintEntity)) {
                    holder.titleText.setText("点了首歌");
                    holder.subtitleText.setVisibility(8);
                    holder.bgImage.setImageResource(R.drawable.mlw_fan);
                } else if (entity instanceof GuardHintEntity) {
                    GuardHintEntity guardHintEntity = (GuardHintEntity) entity;
                    holder.titleText.setText("开通了守护");
                    holder.subtitleText.setVisibility(8);
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), guardHintEntity.giftImg)).into(holder.bgImage);
                } else if (entity instanceof StarTeamEntity) {
                    StarTeamEntity starTeamEntity = (StarTeamEntity) entity;
                    StringBuilder sb = new StringBuilder();
                    if (starTeamEntity.renewals) {
                        sb.append("续费");
                    } else {
                        sb.append("开通");
                    }
                    sb.append("了星际战队");
                    // The level name is appended only when present, so the text still reads
                    // correctly without it.
                    if (!TextUtils.isEmpty(starTeamEntity.starTeamLevelName)) {
                        sb.append(starTeamEntity.starTeamLevelName);
                    }
                    holder.titleText.setText(sb);
                    holder.subtitleText.setVisibility(8);
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), starTeamEntity.starTeamLevelIcon)).into(holder.bgImage);
                } else if (entity instanceof RewardHintEntity) {
                    RewardHintEntity rewardHintEntity = (RewardHintEntity) entity;
                    ImageLoader.with(getHostActivity()).load(ImageUrlUtils.getFullUrl(getHostActivity(), rewardHintEntity.giftImg)).placeholder(R.drawable.service_live_egg_head_zt_pic1).into(holder.bgImage);
                    holder.subtitleText.setVisibility(8);
                    if (entity instanceof RoomDanceHintEntity) {
                        holder.titleText.setText("点舞");
                    } else if (entity instanceof RewardDanceHintEntity) {
                        holder.titleText.setText("悬赏点舞");
                    } else if (entity instanceof RewardChallengeHintEntity) {
                        holder.titleText.setText(String.format("挑战 - %s", rewardHintEntity.giftName));
                    } else {
                        holder.titleText.setText("");
                    }
                }
            }
            this.headlineHolder.nameText.setText("180s");
            holder.isExpanded = true;
        } else {
            holder.logoImage.setVisibility(8);
            holder.bgImage.setVisibility(8);
            holder.titleText.setVisibility(0);
            holder.subtitleText.setVisibility(8);
            // Album-week and racing-car entries title with getName. All others use sentName.
            if ((entity instanceof AlbumWeekHintEntity) || (entity instanceof RacingCarHint)) {
                holder.titleText.setText(entity.getName);
            } else {
                holder.titleText.setText(entity.sentName);
            }
            holder.titleText.setTextColor(getHostActivity().getResources().getColor(R.color.fa_color_ffffff));
            this.headlineHolder.nameText.setText("占领头条180s");
            holder.isExpanded = false;
        }
        // Cleared for every entity here. Only the six-star branch below sets it back to true.
        holder.isAnimating = false;
        // The background is chosen after the content, so per-type colours here take precedence
        // over the white title colour set in the collapsed branch.
        if (entity instanceof GiftsHintEntity) {
            if (entity instanceof BigBroadCastHintEntity) {
                BigBroadCastHintEntity bigBroadCastHintEntity = (BigBroadCastHintEntity) entity;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{bigBroadCastHintEntity.mobileConfig.startColor, bigBroadCastHintEntity.mobileConfig.endColor});
                gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getHostActivity(), 10.0f));
                holder.rootView.setBackgroundDrawable(gradientDrawable);
            } else if (entity instanceof CeremonyHintEntity) {
                holder.rootView.setBackgroundResource(ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_ceremony));
                holder.titleText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
                holder.subtitleText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
                holder.nameText.setTextColor(getHostResources().getColor(R.color.fa_color_f47b00));
            } else if (entity instanceof SixStarHIntEntity) {
                AppLog.debug("six_star_headline", "BaseTitleBarDelegate: bindMiniHeadlineData: 六星礼物头条");
                holder.isAnimating = true;
                holder.closeView.setVisibility(8);
                holder.logoImage.setVisibility(0);
                ImageLoader.with(getHostActivity()).load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getHostActivity(), entity.userAvatar), "45x45")).placeholder(R.drawable.fa_default_avatar).circle().into(holder.logoImage);
                holder.titleText.setVisibility(8);
                holder.iconImage.setVisibility(8);
                holder.bgImage.setVisibility(8);
                holder.subtitleText.setVisibility(8);
                this.headlineHolder.nameText.setText("占领头条180s");
                // When isCustomBackground is true, the custom drawable is used as is. Otherwise
                // the default goes through pickKumaoIcon.
                holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
            } else {
                holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
            }
        } else if ((entity instanceof StarSongHintEntity) || (entity instanceof OrderSongHintEntity) || (entity instanceof RewardHintEntity)) {
            holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_song) : R.drawable.fa_headline_bg_custom);
        } else {
            holder.rootView.setBackgroundResource(!isCustomBackground() ? ResourceImageHelper.pickKumaoIcon(R.drawable.fa_headline_bg_default) : R.drawable.fa_headline_bg_custom);
        }
        // Measures the content after every text and visibility change above, so this must stay
        // after them. Width is capped at the screen width (AT_MOST) and height is left
        // unconstrained (UNSPECIFIED). The measured width is then fixed on both the root and the
        // icon container.
        holder.iconContainer.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth((Context) getHostActivity()), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredWidth = holder.iconContainer.getMeasuredWidth();
        holder.rootView.getLayoutParams().width = measuredWidth;
        holder.iconContainer.getLayoutParams().width = measuredWidth;
        holder.nameText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int nameWidth = holder.nameText.getMeasuredWidth();
        holder.nameText.getLayoutParams().width = nameWidth;
        int horizontalMargin = DisplayUtils.dip2px(getHostActivity(), 20.0f);
        int widthOffset = DisplayUtils.dip2px(getHostActivity(), 3.5f);
        // With the room layout flag on, a positive slideDistance from the caller wins. Otherwise
        // the card slides its own width plus a 20dp margin (200px + 40px = 240px at density 2).
        // With the flag off, the argument is ignored and the distance is the screen width minus
        // 20dp.
        if (LiveRoomInOneStaticCache.isRoomLayoutEnabled()) {
            if (slideDistance > 0) {
                holder.slideDistance = slideDistance;
            } else {
                holder.slideDistance = horizontalMargin + measuredWidth;
            }
        } else {
            holder.slideDistance = DisplayUtils.getScreenWidth((Context) getHostActivity()) - horizontalMargin;
        }
        // The card may vary by 3.5dp either side of its content width. For example, with a 200px
        // content width at density 2, min is 193px and max is 207px. The start values keep a copy
        // of these bounds.
        holder.minWidth = measuredWidth - widthOffset;
        holder.startMinWidth = holder.minWidth;
        holder.maxWidth = measuredWidth + widthOffset;
        holder.startMaxWidth = holder.maxWidth;
        holder.contentWidth = measuredWidth;
        applyBackgroundAlpha(holder.rootView);
    }

    /**
     * Only applies when simplify or zoom is on, and returns early when there is no view or
     * background. mutate() keeps the alpha change from reaching other views that share the same
     * drawable state.
     */
    private void applyBackgroundAlpha(View view) {
        if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
            if (view == null || view.getBackground() == null) {
                return;
            }
            Drawable background = view.getBackground();
            if (background != null) {
                background.mutate();
                // Drawable alpha is read in the 0–255 range.
                background.setAlpha(ViewerBadgeHelper.getDefaultPlateWidth());
            }
        }
    }

    /**
     * Prefers the level icon. It falls back to mobileImg when levelIcon is null or empty.
     */
    public static String getLevelIconUrl(GiftsHintEntity giftsHintEntity) {
        return TextUtils.isEmpty(giftsHintEntity.levelIcon) ? giftsHintEntity.mobileImg : giftsHintEntity.levelIcon;
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dip2px(BaseTitleBarDelegate.this.activity, 3.0f);

        @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Position 0 gets no offset, so the 3dp gap only appears between items. An unlaid-out
            // child (position -1) also gets none.
            if (recyclerView.getChildLayoutPosition(view) > 0) {
                rect.left = DisplayUtils.dip2px(BaseTitleBarDelegate.this.getHostContext(), 3.0f);
            }
        }
    }

    /**
     * Flips a view around its horizontal axis, pivoting on the view's centre.
     */
    public static class FlipAnimation extends Animation {
        private Camera camera;
        private final float fromDegrees;
        private final float toDegrees;
        private View view;
        private float centerX;
        private float centerY;

        public FlipAnimation(View view, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.view = view;
        }

        @Override // android.view.animation.Animation
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The centre is taken from the view's size when the animation starts, using integer
            // division (height 45 gives 22). A view resized afterwards keeps the old pivot.
            this.centerY = this.view.getHeight() / 2;
            this.centerX = this.view.getWidth() / 2;
        }

        @Override // android.view.animation.Animation
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float x = this.centerX;
            float y = this.centerY;
            float from = this.fromDegrees;
            // Linear interpolation between the two angles: 0 to 90 degrees at time 0.5 gives 45.
            float degrees = from + ((this.toDegrees - from) * interpolatedTime);
            Camera camera = this.camera;
            Matrix matrix = transformation.getMatrix();
            // save/restore stop the rotation from building up on the shared Camera across frames.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // Camera rotates about the origin. Shifting by -centre before and +centre after moves
            // the pivot to the view's middle.
            matrix.preTranslate(-x, -y);
            matrix.postTranslate(x, y);
        }
    }

    /**
     * Holds the delegate weakly, so a pending post does not keep it alive. If the delegate has
     * been collected, run does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> delegateRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate baseTitleBarDelegate) {
            this.delegateRef = new WeakReference<>(baseTitleBarDelegate);
        }

        @Override // java.lang.Runnable
        public void run() {
            WeakReference<BaseTitleBarDelegate> weakReference = this.delegateRef;
            if (weakReference != null) {
                BaseTitleBarDelegate baseTitleBarDelegate = weakReference.get();
                if (baseTitleBarDelegate != null) {
                    baseTitleBarDelegate.requestStarTaskInfo();
                }
            }
        }
    }
}
