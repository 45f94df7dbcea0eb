package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarValue;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HeadlineScanAnimView;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        com.zaltatro.dorvatia.allinone.common.socket.callback.SocketListener, com.zaltatro.dorvatia.allinone.common.socket.callback.SocketMessageListener,
        ReadyCallback, IndexCallback,
        ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {
    protected TextView guardCountText;
    protected TextView disparityText;
    private View titleRootView;
    private HourRankAreaView bannerController;
    private HourRankTopView countryRankPanel;
    protected RelativeLayout bottomLayout;
    protected WeekStarTitleEntity weekStarTitle;
    private IntimacyAnimManager fansTeamAnim;
    private View bottomBarView;
    private View hiddenView;
    private ImageView headlineBadgeImage;
    private View anchorView2;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout.LayoutParams layoutParams;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private ImageView backgroundImage;
    protected View contentView2;
    protected View footerView;
    protected TextView fansText;
    protected View bannerView;
    protected View divider;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView hotNumView;
    private boolean isPaused = false;
    private List<View> animatedViews = new ArrayList<>();
    boolean clickLocked = false;
    private List<Animator> showAnimators = new ArrayList<>();
    private List<Animator> hideAnimators = new ArrayList<>();

    protected void removeAnimatedView(View view) {
        // Null or unregistered views are ignored, so calling this twice for the same view is
        // harmless.
        if (animatedViews != null && view != null && animatedViews.contains(view)) {
            animatedViews.remove(view);
        }
    }

    /**
     * Does nothing unless the hide-all-on-keyboard switch is on. The duration only reaches the two
     * rank panels; the views in animatedViews always use 200ms to show and 500ms to hide.
     */
    public void setHiddenState(boolean isHidden, int duration) {
        boolean supported = FAConstant.isHideAllWhenPopKeyboard();
        if (!supported) return;
        // clickLocked always mirrors the current hidden state, so it is true exactly while the
        // views are hidden or fading out.
        clickLocked = isHidden;
        if (isHidden) {
            fadeAnimatedViews(false);
        } else {
            fadeAnimatedViews(true);
        }
        if (bannerController != null) {
            bannerController.updateHiddenState(isHidden, duration);
        }
        if (countryRankPanel != null) {
            countryRankPanel.updateHiddenState(isHidden, duration);
        }
    }

    private void fadeAnimatedViews(boolean visible) {
        fadeViews(animatedViews, visible);
    }

    private void fadeViews(final List<View> views, boolean visible) {
        if (visible) {
            // Both animator sets are built once, on their first use, from the views in the list at
            // that moment. Later calls reuse them, so views added or removed afterwards are not
            // faded, though the start and end listeners still walk the list as it is when they
            // run.
            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
                showAnimatorSet.setDuration(200);
                showAnimators.clear();
                for (View v : views) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
                    showAnimators.add(a);
                }
                showAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (View v : views) {
                            // the bottom bar and the badge view stay hidden where the room layout keeps them hidden
                            if (!(LiveRoomInOneStaticCache.isMultiMicRoom() || LiveRoomInOneStaticCache.isPartyRoom())
                                    || !LiveRoomInOneStaticCache.isBottomBarFolded() || v == null || v != bottomBarView) {
                                // The view in hiddenView is shown only while the badge is enabled;
                                // every other non-null view is made visible.
                                if (v == null || v != hiddenView  || ViewerBadgeHelper.isBadgeEnabled()) {
                                    if (v != null) {
                                        v.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
                showAnimatorSet.playTogether(showAnimators);
            }

            // Ending the hide set first fires its end listener, which makes every view INVISIBLE;
            // the show set's start listener then makes them visible again. In the reverse order
            // the late hide callback would undo the show.
            if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
                hideAnimatorSet.end();
            }
            showAnimatorSet.start();
        } else {
            if (hideAnimatorSet == null) {
                hideAnimatorSet = new AnimatorSet();
                hideAnimatorSet.setDuration(500);
                hideAnimators.clear();
                for (View v : views) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
                    hideAnimators.add(a);
                }
                hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (View v : views) {
                            // INVISIBLE rather than GONE keeps each view's layout space, so the
                            // layout does not jump when the keyboard closes and the views fade
                            // back in.
                            v.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                hideAnimatorSet.playTogether(hideAnimators);
            }

            // Ending a running show set here lets its start-time visibility changes settle before
            // the 500ms fade-out begins, so the two sets never animate alpha at the same time.
            if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
                showAnimatorSet.end();
            }
            hideAnimatorSet.start();
        }
    }

    protected void refreshBackground(int state) {
        if (LiveRoomStateHelper.isNormalRoom()) {
            if (fansEntranceLayout != null) {
                fansEntranceLayout.updateStyle(true);
            }
        } else {
            // Outside normal rooms the divider style has a fixed priority: highlight first, then
            // the default style for state 2, then night or default.
            if (divider == null) return;
            if (LiveRoomInOneStaticCache.useHighlightDivider()) {
                divider.setBackgroundResource(AppResources.DrawableRes.title_divider_special);
            } else if (state == 2) {
                divider.setBackgroundResource(AppResources.DrawableRes.title_divider_default);
            } else {
                if (NightModeManager.getInstance().isNightMode()) {
                    divider.setBackgroundResource(AppResources.DrawableRes.title_divider_night);
                } else {
                    divider.setBackgroundResource(AppResources.DrawableRes.title_divider_default);
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // The loading background is released only once its animation has stopped; nulling
        // loadingAnimation makes this happen once.
        if (backgroundImage != null && loadingAnimation != null && !loadingAnimation.isRunning()) {
            // setBackground exists from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                backgroundImage.setBackground(null);
            } else {
                backgroundImage.setBackgroundDrawable(null);
            }
            loadingAnimation = null;
        }
    }

    private Class<? extends Activity> getActivityClass() {
        // Null when the delegate has no activity.
        return this.activity != null ? this.activity.getClass() : null;
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.activity, 3.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // The first item gets no left offset, so 3dp gaps sit only between items, e.g. 6px
            // each at density 2.0.
            if (position > 0) {
                outRect.left = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.getContext2(), 3.0f);
            }
        }
    }

    public void onLoginStateChanged() {
        AppLog.debug("new_fans", "BaseTitleBarDelegate: onLoginStateChanged: ");
        // A login change restarts the fans team animation through its delayed start.
        if (this.fansTeamAnim != null) {
            this.fansTeamAnim.startDelay();
        }
    }

    /**
     * The theme is applied again when the gift panel shows, and only while the activity is still
     * usable.
     */
    public void onEventMainThread(GiftPanelShowEvent event) {
        if (event != null) {
            if (!isActivityUnavailable()) {
                applyThemeBackground(anchorView2);
            }
        }
    }

    protected void applyThemeBackground(View container) {
        if (container == null) return;
        View leftArrow = container.findViewById(AppResources.IdRes.headline_arrow_left);
        View rightArrow = container.findViewById(AppResources.IdRes.headline_arrow_right);
        // Rooms that pass the rank gate use the kumao backgrounds for the label and both arrows;
        // all others use the default ones.
        if (KuMaoRoomRankGate.canShowRankEntry()) {
            if (disparityText != null) {
                disparityText.setBackgroundResource(AppResources.DrawableRes.disparity_bg_kumao);
            }
            if (leftArrow != null) {
                leftArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_kumao);
            }
            if (rightArrow != null) {
                rightArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_kumao);
            }
        } else {
            if (disparityText != null) {
                disparityText.setBackgroundResource(AppResources.DrawableRes.disparity_bg_default);
                // With the badge or feature switch on, the resource set just above is replaced by
                // a solid rounded drawable whose colour follows the dark style. A 50dp radius
                // fully rounds the ends for any height up to 100dp.
                if (ViewerBadgeHelper.isBadgeEnabled() || ViewerFeatureSwitch.isEnabled()) {
                    int bgColor = ContextCompat.getColor(getContext2(), AppResources.ColorIds.disparity_bg_color);
                    if (NightModeManager.getInstance().isDarkStyle()) {
                        bgColor = ContextCompat.getColor(getContext2(), AppResources.ColorIds.disparity_bg_color_dark);
                    }
                    Drawable bg = DrawableBuilder2.create().setSolidColor(bgColor).setCornerRadius((float) DisplayUtils.dpToPx(getContext2(), 50.0f)).build();
                    disparityText.setBackground(bg);
                }
            }
            if (leftArrow != null) {
                leftArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_default);
            }
            if (rightArrow != null) {
                rightArrow.setBackgroundResource(AppResources.DrawableRes.headline_arrow_bg_default);
            }
        }
    }

    public static boolean handleRacingCarClick(final Activity activity, HeadlineEntity data, boolean isOwner) {
        // Returns false only when data is not a RacingCarHint. Every hint returns true, even when
        // its click type or fields lead to no action.
        if (data == null || !(data instanceof RacingCarHint)) {
            return false;
        }
        final RacingCarHint hint = (RacingCarHint) data;
        if (hint.clickType == 0 && !isOwner) {
            // A jump is offered only for a positive roomId that differs from
            // LiveRoomStateHelper.getRoomType(); the prompt shows getName, or the id when the name
            // is empty.
            if (hint.roomId > 0 && hint.roomId != LiveRoomStateHelper.getRoomType()) {
                String roomName = hint.getName;
                DialogUtils3.showConfirmDialog(activity, "是否前往 " + (TextUtils.isEmpty(roomName) ? String.valueOf(hint.roomId) : roomName) + " 直播间？", "马上前往", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // Any exception from building the entry or routing is swallowed; by then
                        // the dialog is already dismissed.
                        try {
                            MobileLiveRoomListEntity newEntity = LiveRoomEntityFactory.create(0L, hint.roomId, "", "");
                            // The current room's details are read from the static cache before the
                            // activity finishes and are handed to the router as the "last room"
                            // for the new entry.
                            long kugouId = LiveRoomInOneStaticCache.getKugouId2();
                            long roomId = LiveRoomInOneStaticCache.getRoomId3();
                            LiveRoomType roomType = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                            String userName = LiveRoomInOneStaticCache.getNickName();
                            String userLogo = LiveRoomInOneStaticCache.getUserLogo();
                            // In an official channel room, the channel's name and picture replace
                            // the viewer-facing nickname and avatar.
                            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                                userName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                userLogo = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                            }
                            activity.finish();
                            FALiveRoomRouter.obtain()
                                    .setLastRoomKugouId(kugouId).setLastRoomId(roomId)
                                    .setLastRoomType(roomType).setLastRoomNickName(userName)
                                    .setLastRoomAvatar(userLogo).setLiveRoomListEntity(newEntity).enter(activity);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (hint.clickType == 1 && !TextUtils.isEmpty(hint.pageUrl)) {
            String webUrl = hint.pageUrl;
            if (hint.params) {
                // The parameters are appended with "?" or "&" depending on whether a query already
                // exists, e.g. "/page" becomes "/page?roomId=5&starKugouId=9" and "/page?a=1"
                // becomes "/page?a=1&roomId=5&starKugouId=9".
                webUrl += webUrl.contains("?") ? "&" : "?";
                webUrl += "roomId=" + LiveRoomStateHelper.getRoomType();
                webUrl += "&starKugouId=" + LiveRoomStateHelper.getRoomId();
            }
            DorvatiaRouter.showBrowserPage(activity, webUrl);
        } else if (hint.clickType == 2 && !TextUtils.isEmpty(hint.pageUrl)) {
            String webUrl = hint.pageUrl;
            if (hint.params) {
                webUrl += webUrl.contains("?") ? "&" : "?";
                webUrl += "roomId=" + LiveRoomStateHelper.getRoomType();
                webUrl += "&starKugouId=" + LiveRoomStateHelper.getRoomId();
            }
            WebDialogParams params = WebDialogParams.parseParamsByUrl(webUrl, false);
            // Click type 2 opens the page as a web dialog through an event, while type 1 opens a
            // full browser page.
            params.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(webUrl, params));
        }
        return true;
    }

    public void onEventMainThread(FlagEvent event) {
        if (bottomLayout == null) {
            return;
        }
        // The bottom layout is hidden only when the flag is set in landscape; any other
        // combination shows it again.
        if (event.getFlag() && LiveRoomInOneStaticCache.isLandscapeMode()) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(StarValue event) {
        // Negative values are ignored, so a zero is still shown and formatted.
        if (event != null && event.getValue() >= 0 && !isActivityUnavailable() && this.hotNumView != null) {
            this.hotNumView.setText(NumberFormatUtils.formatCount(event.getValue()));
            Drawable drawable = getResources2().getDrawable(AppResources.DrawableRes.star_value_icon);
            // The icon is tinted only outside dark style; in dark style it keeps its own colours.
            if (!NightModeManager.getInstance().isDarkStyle()) {
                drawable.setTint(ContextCompat.getColor(getContext2(), AppResources.ColorIds.star_value_icon_tint));
            }
            setLikeStarText("本场星星值", drawable);
        }
    }

    protected abstract void onTitleChanged(String title);

    protected abstract void onRoomIdChanged(long roomId);

    protected abstract void onStarRoomChanged(long starRoomId, long roomId);

    public abstract void refreshData();

    public abstract void onModeChanged(int state);

    @Override
    public void onReady() {
    }

    protected abstract int getLayoutId();

    protected abstract void releaseResources();

    protected abstract void onPanelHide();

    protected abstract void hideHeadline();

    @Override
    protected boolean isMemoryManaged() {
        return true;
    }

    protected void onAfterInit() {
    }

    /**
     * Holds the views and animators of one headline card, found once from its root view.
     */
    static class CardAnimHolder {
        AnimatorSet fadeOutAnimator;
        AnimatorSet fadeInAnimator;
        AnimatorSet slideOutAnimator;
        View rootView;
        TextView titleText;
        TextView subtitleText;
        TextView tagText;
        TextView priceText;
        TextView badgeText;
        TextView descText;
        TextView countText;
        ImageView avatarImage;
        ImageView iconImage;
        ImageView statusImage;
        ImageView flagImage;
        ImageView arrowImage;
        ImageView markImage;
        HeadlineScanAnimView scanView;
        AnimatorSet slideInAnimator;

        CardAnimHolder(View root) {
            this.rootView = root;
            this.titleText = (TextView) root.findViewById(AppResources.IdRes.headline_name);
            this.priceText = (TextView) root.findViewById(AppResources.IdRes.headline_price);
            this.subtitleText = (TextView) root.findViewById(AppResources.IdRes.headline_subtitle);
            this.tagText = (TextView) root.findViewById(AppResources.IdRes.headline_tag);
            this.countText = (TextView) root.findViewById(AppResources.IdRes.headline_count);
            this.avatarImage = (ImageView) root.findViewById(AppResources.IdRes.headline_avatar);
            this.iconImage = (ImageView) root.findViewById(AppResources.IdRes.headline_icon);
            this.badgeText = (TextView) root.findViewById(AppResources.IdRes.headline_badge);
            this.descText = (TextView) root.findViewById(AppResources.IdRes.headline_desc);
            this.arrowImage = (ImageView) root.findViewById(AppResources.IdRes.headline_arrow);
            this.statusImage = (ImageView) root.findViewById(AppResources.IdRes.headline_status);
            this.flagImage = (ImageView) root.findViewById(AppResources.IdRes.headline_flag);
            this.markImage = (ImageView) root.findViewById(AppResources.IdRes.headline_mark);
            this.scanView = (HeadlineScanAnimView) root.findViewById(AppResources.IdRes.headline_scan_view);
            // The layout must contain headline_scan_view; the scan is set to 1s with a 1s delay.
            this.scanView.setScanDuration(1000L);
            this.scanView.setScanDelay(1000L);
        }

        /**
         * Restores the default text colours, arrow, status icon and hidden badge after a styled
         * headline; all these views must exist in the layout.
         */
        public void resetStyle() {
            if (this.rootView == null) return;
            Resources res = this.rootView.getResources();
            this.descText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.titleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.tagText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.arrowImage.setImageResource(AppResources.DrawableRes.headline_card_arrow);
            this.statusImage.setImageResource(AppResources.DrawableRes.headline_card_status);
            this.badgeText.setVisibility(View.GONE);
            this.arrowImage.clearColorFilter();
        }

        public void setHalfWidth(boolean isHalf) {
            if (this.rootView == null) return;
            ViewGroup.LayoutParams params = this.rootView.getLayoutParams();
            if (params != null) {
                if (isHalf) {
                    // Half the screen width, e.g. 1080px gives 540px; -1 below is MATCH_PARENT.
                    // Nothing changes until the root has layout params.
                    params.width = (int) (DisplayUtils.getScreenWidth(this.rootView.getContext()) * 0.5f);
                } else {
                    params.width = -1;
                }
                this.rootView.setLayoutParams(params);
            }
        }
    }

    static class CornerCardHolder {
        AnimatorSet scaleInAnimator;
        AnimatorSet scaleOutAnimator;
        View closeView;
        View iconContainer;
        ImageView logoImage;
        ImageView bgImage;
        TextView nameText;
        TextView titleText;
        TextView subtitleText;
        TextView tagText;
        ImageView iconImage;
        ImageView arrowImage;
        ImageView hintImage;
        HeadlineScanAnimView scanView;
        View rootView;
        View textContainer;
        int widthPx;
        int heightPx;
        int topPx;
        int bottomPx;
        int startX;
        int endX;
        boolean isAnimating;
        boolean isExpanded;
        /**
         * The expand state starts at 1.
         */
        int expandState = 1;

        CornerCardHolder(View root) {
            this.rootView = root;
            this.iconContainer = root.findViewById(AppResources.IdRes.corner_icon_container);
            this.textContainer = root.findViewById(AppResources.IdRes.corner_text_container);
            this.closeView = root.findViewById(AppResources.IdRes.corner_close);
            this.logoImage = (ImageView) root.findViewById(AppResources.IdRes.corner_logo);
            this.bgImage = (ImageView) root.findViewById(AppResources.IdRes.corner_bg);
            this.nameText = (TextView) root.findViewById(AppResources.IdRes.headline_name);
            this.titleText = (TextView) root.findViewById(AppResources.IdRes.corner_title);
            this.subtitleText = (TextView) root.findViewById(AppResources.IdRes.corner_subtitle);
            this.iconImage = (ImageView) root.findViewById(AppResources.IdRes.headline_icon);
            this.arrowImage = (ImageView) root.findViewById(AppResources.IdRes.corner_arrow);
            this.tagText = (TextView) root.findViewById(AppResources.IdRes.corner_tag);
            this.hintImage = (ImageView) root.findViewById(AppResources.IdRes.corner_hint);
            this.scanView = (HeadlineScanAnimView) root.findViewById(AppResources.IdRes.headline_scan_view);
            this.scanView.setScanDuration(1000L);
            // The corner card scans for 1s after a 19s delay, far less often than the headline
            // card.
            this.scanView.setScanDelay(19000L);
        }

        public void applyTextColors() {
            if (this.rootView == null) return;
            Resources res = this.rootView.getResources();
            this.titleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
            this.subtitleText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_secondary));
            this.nameText.setTextColor(res.getColor(AppResources.ColorIds.headline_text_primary));
        }
    }

    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private View targetView;
        private Camera camera;
        private float pivotX;
        private float pivotY;

        public FlipAnimation(View view, float from, float to) {
            this.fromDegrees = from;
            this.toDegrees = to;
            this.targetView = view;
        }

        @Override
        public void initialize(int w, int h, int parentW, int parentH) {
            super.initialize(w, h, parentW, parentH);
            this.camera = new Camera();
            // The pivot uses integer division of the view size taken when the animation starts,
            // e.g. a height of 101 gives a pivot of 50.
            this.pivotY = (float) (this.targetView.getHeight() / 2);
            this.pivotX = (float) (this.targetView.getWidth() / 2);
        }

        @Override
        protected void applyTransformation(float progress, Transformation transformation) {
            // Linear interpolation of the angle, e.g. from 0 to 90 at progress 0.5 gives 45
            // degrees.
            float current = this.fromDegrees + (this.toDegrees - this.fromDegrees) * progress;
            float cx = this.pivotX;
            float cy = this.pivotY;
            Camera cam = this.camera;
            Matrix matrix = transformation.getMatrix();
            // save and restore keep each frame's rotation from piling onto the camera, so every
            // frame starts from the unrotated state.
            cam.save();
            cam.rotateX(current);
            cam.getMatrix(matrix);
            cam.restore();
            // The pre and post translations move the view centre to the origin, rotate about the X
            // axis there and move it back, so the flip pivots on the centre line and not the top
            // edge.
            matrix.preTranslate(-cx, -cy);
            matrix.postTranslate(cx, cy);
        }
    }

    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        /**
         * Only a weak reference is held, so a posted runnable does not keep the delegate alive;
         * once it is collected, run does nothing.
         */
        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            if (this.ownerRef != null) {
                BaseTitleBarDelegate delegate = this.ownerRef.get();
                if (delegate != null) {
                    delegate.requestStarTaskInfo();
                }
            }
        }
    }
}
