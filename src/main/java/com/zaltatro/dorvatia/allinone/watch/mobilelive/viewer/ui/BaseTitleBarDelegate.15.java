package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomRateRequest;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomTabEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.LikeStarState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;

import java.lang.ref.WeakReference;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, HourRankAreaView.ViewerAdListener, HeadlineGiftNotice.OnHideListener {
    /**
     * Static, so it is shared by every delegate. It is the amount added to and removed from the
     * header's top margin.
     */
    public static int panelCount;
    protected TitleBarAdapter titleBarAdapter;
    protected TitleBarBinder titleBar;
    protected View contentView;
    protected View containerView;
    protected View footerView;
    private RelativeLayout.LayoutParams layoutParams;
    protected View rankView;
    protected TextView fansText;
    protected TextView countView;
    protected TextView followText;
    protected MarqueeTextView headlineText;
    protected FxCornerTextView cornerText;
    protected RelativeLayout backgroundLayout;
    protected boolean isCompact = false;
    private View rootView;
    private View hiddenView;
    protected View carouselEntranceView;
    protected View floatingPanel;
    private ImageView bottomIcon;
    private HourRankAreaView bannerController;
    private HourRankTopView countryRankPanel;
    private LiveTipView carGiftAnimView;
    private HeadlineGiftNotice giftAnimView;
    private FansTeamView ceremonyAnimView;
    protected final GuardEntranceView guardPanel;
    protected View liveHeaderView;
    protected WeekStarTitleEntity weekStarTitle;
    private LayoutConfig headlineView;
    private ImageView coverImage;
    private RelativeLayout leftLayout;
    private ImageView headlineBadgeImage;
    private boolean hasPendingHide = false;

    private final LikeStarState eventHelper = new LikeStarState();
    private RankController rankHelper;
    private int anchorMode;
    private RoomRateRequest rateRequest;
    private RoomRateRequest.RateInfo rateInfo;
    private int selectedRating;
    private Dialog dialog;
    private int hotCount;
    private ImageView backgroundImage;
    private HeadlineEntity pendingHeadline;
    private CardAnimHolder cardLeft;
    int clickCount = 0;
    private boolean bottomBarMoved;
    private int pendingCount;
    private boolean hourRankingShown;
    private RecyclerView.ItemDecoration itemDecoration;
    final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            onAutoHide();
        }
    };
    final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Resumes the cycle, applies a headline refresh deferred during the pause, and re-arms
            // auto-hide for 20 seconds.
            isPaused = false;
            if (pendingRefresh) {
                pendingRefresh = false;
                refreshHeadline();
            }
            // autoHideTask runs onAutoHide when this timer fires.
            handler.postDelayed(autoHideTask, 20000);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(0);
            }
        }
    };

    @Override
    public void onStateChanged(boolean mIsOrientation) {
        RelativeLayout.LayoutParams layoutParams;
        if (titleBarAdapter != null) {
            titleBarAdapter.notifyDataSetChanged();
        }
        if (mIsOrientation) {
            layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                // Landscape saves the header's current top margin before zeroing it, and the
                // portrait branch puts this saved value back. Entering landscape twice without a
                // portrait call in between would save 0.
                statusBarHeight = layoutParams.topMargin;
                int i2 = layoutParams.leftMargin;
                int i3 = layoutParams.rightMargin;
                int i4 = layoutParams.bottomMargin;
                layoutParams.setMargins(i2, 0, i3, i4);
                liveHeaderView.setLayoutParams(layoutParams);
            }
            // Landscape always wraps the headline. Portrait uses either wrap or a fixed 60 dp
            // width.
            headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!LiveRoomInOneStaticCache.isCustomTitleBarTheme()) {
                applyColorScheme(AppResources.color.title_landscape_primary, AppResources.color.title_landscape_text,
                        AppResources.color.title_landscape_secondary, AppResources.color.title_landscape_primary,
                        AppResources.color.title_landscape_accent);
            } else if (this.isCompact) {
                cornerText.applyColor(getActivity().getResources().getColor(AppResources.color.corner_landscape_background));
            } else {
                backgroundLayout.setBackgroundResource(AppResources.drawable.title_landscape_background);
            }
            shrinkBottomBar();
            resetTimers();
            // In landscape the content is hidden unless one of the three cover modes is active.
            // Portrait always shows it again.
            if (contentView != null && !LiveRoomInOneStaticCache.isCoverModeRoom()) {
                if (!LiveRoomInOneStaticCache.isCoverModeStream()) {
                    if (!LiveRoomInOneStaticCache.isCoverModeLive()) {
                        contentView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            updatePanelLayout();
            countView.setTextColor(activity.getResources().getColor(AppResources.color.title_landscape_text));
            if (bannerController != null) {
                bannerController.onEnterLandscape();
            }
            if (countryRankPanel != null) {
                countryRankPanel.onEnterLandscape();
            }
            if (carGiftAnimView != null) {
                carGiftAnimView.onEnterLandscape();
            }
            if (this.giftAnimView != null) {
                this.giftAnimView.onEnterLandscape();
            }
            if (this.ceremonyAnimView != null) {
                this.ceremonyAnimView.onEnterLandscape();
            }
        } else {
            layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = statusBarHeight;
                liveHeaderView.setLayoutParams(layoutParams);
            }
            if (LiveRoomInOneStaticCache.isHeadlineWrapContent()) {
                headlineText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                headlineText.getLayoutParams().width = DisplayUtils.dip2px(getActivity(), 60);
            }
            if (!LiveRoomInOneStaticCache.isCustomTitleBarTheme()) {
                resetColorScheme(true);
            } else if (this.isCompact) {
                cornerText.applyColor(getActivity().getResources().getColor(AppResources.color.corner_portrait_background));
            } else {
                backgroundLayout.setBackgroundResource(AppResources.drawable.title_portrait_background);
            }
            expandBottomBar();
            resetPollCount();
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            updateBottomBar(false);
            restorePanelLayout();
            countView.setTextColor(activity.getResources().getColor(AppResources.color.title_portrait_text));
            if (bannerController != null) {
                bannerController.onEnterPortrait();
            }
            if (countryRankPanel != null) {
                countryRankPanel.onEnterPortrait();
            }
        }
        setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isDarkTheme());
        if (mIsOrientation) {

            // The guard entrance is hidden in landscape unless a cover mode is on. Cover modes
            // instead shift the left-side views right.
            if (!LiveRoomInOneStaticCache.isCoverModeRoom()) {
                if (!LiveRoomInOneStaticCache.isCoverModeStream()) {
                    if (!LiveRoomInOneStaticCache.isCoverModeLive()) {
                        guardPanel.setEntranceVisible(false);
                    }
                }
            }
            if (LiveRoomInOneStaticCache.isCoverModeRoom() || LiveRoomInOneStaticCache.isCoverModeStream() || LiveRoomInOneStaticCache.isCoverModeLive()) {
                applyLeftMarginLayout(true);
            }
        } else {
            // Portrait only ever turns the entrance on. It is never hidden here, so a hidden state
            // set elsewhere persists.
            if (LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isGuardEntranceHidden()) {
                guardPanel.setEntranceVisible(true);
            }
            applyLeftMarginLayout(false);
        }
        updateRoomStyle(LiveRoomInOneStaticCache.getRoomStyle());
        updateWeekStarEntry();
        // The hidden view is cleared in landscape. Portrait re-evaluates it through
        // refreshAnchorVisibility.
        if (mIsOrientation) {
            if (this.hiddenView != null) {
                this.hiddenView.setVisibility(View.GONE);
            }
        } else {
            refreshAnchorVisibility();
            updateRoomInfoViews();
        }
        if (this.headlineView != null) {
            this.headlineView.onOrientationChanged();
        }
    }
    protected void addTitleBarTopMargin() {
        if (liveHeaderView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                AppLog.debug("xyz", "BaseTitleBarDelegate: addTitleBarTopMargin: before: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                // Grows the saved margin by the shared panelCount, e.g. topMargin 48 with
                // panelCount 20 gives 68. In overlay mode only the saved value changes and the
                // header keeps its current margin.
                this.statusBarHeight = layoutParams.topMargin + panelCount;
                AppLog.debug("xyz", "BaseTitleBarDelegate: addTitleBarTopMargin: after: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                if (!LiveRoomInOneStaticCache.isOverlayMode()) {
                    layoutParams.topMargin = this.statusBarHeight;
                    this.liveHeaderView.setLayoutParams(layoutParams);
                    if (ViewerFeatureSwitch.isZoomAllowed()) {
                        FxEventBus.getDefault().post(new RoomTabEvent(panelCount));
                    }
                }
            }
        }
    }

    protected void recoverTitleBarTopMargin() {
        if (liveHeaderView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveHeaderView.getLayoutParams();
            if (layoutParams != null) {
                AppLog.debug("xyz", "BaseTitleBarDelegate: recoverTitleBarTopMargin: before: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                // Exact inverse of addTitleBarTopMargin. The pair must be called in balance, or
                // the saved margin drifts by panelCount each time.
                this.statusBarHeight = layoutParams.topMargin - panelCount;
                AppLog.debug("xyz", "BaseTitleBarDelegate: recoverTitleBarTopMargin: after: topMargin=" + layoutParams.topMargin + " ,tempTopMargin=" + statusBarHeight);
                if (!LiveRoomInOneStaticCache.isOverlayMode()) {
                    layoutParams.topMargin = this.statusBarHeight;
                    this.liveHeaderView.setLayoutParams(layoutParams);
                    if (ViewerFeatureSwitch.isZoomAllowed()) {
                        // Listeners get the negative offset so they can undo the +panelCount sent
                        // by addTitleBarTopMargin.
                        FxEventBus.getDefault().post(new RoomTabEvent(-panelCount));
                    }
                }
            }
        }
    }

    /**
     * true shifts the left-side views right for the cover image: 25 dp for the left layout and
     * rank view, 35 dp for fans and carousel. false removes the shift, leaving fans and carousel
     * 10 dp in.
     */
    private void applyLeftMarginLayout(boolean isOrientation) {
        if (isOrientation) {
            coverImage.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 25);
            ((RelativeLayout.LayoutParams) rankView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 25);
            ((RelativeLayout.LayoutParams) fansText.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 35);
            if (ViewerFeatureSwitch.isZoomAllowed() && carouselEntranceView != null) {
                // The carousel's parent layout can differ, so the margin is set only when its
                // params are RelativeLayout ones.
                if (carouselEntranceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) carouselEntranceView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 35);
                }
            }
        } else {
            coverImage.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 0);
            ((RelativeLayout.LayoutParams) rankView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 0);
            ((RelativeLayout.LayoutParams) fansText.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 10);
            if (ViewerFeatureSwitch.isZoomAllowed() && carouselEntranceView != null) {
                if (carouselEntranceView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) carouselEntranceView.getLayoutParams()).leftMargin = DisplayUtils.dip2px(getActivity(), 10);
                }
            }
        }
    }

    /**
     * Does nothing without a floating panel. Landscape moves it only in overlay mode, while
     * portrait always restores it.
     */
    public void updateBottomBar(boolean isOrientation) {
        if (floatingPanel != null) {
            if (isOrientation) {
                if (LiveRoomInOneStaticCache.isOverlayMode()) {
                    moveToOverlay();
                }
            } else {
                restorePanel();
            }
        }
    }

    public static class FlipAnimation extends Animation {
        private float pivotX;
        private float pivotY;
        private final float fromDegrees;
        private final float toDegrees;
        private Camera camera;
        private View targetView;

        public FlipAnimation(View targetView, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = targetView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Pivot comes from the target view's size when the animation starts, not from the
            // width and height passed in. Integer division truncates, e.g. a height of 101 gives a
            // pivot of 50.
            this.pivotY = targetView.getHeight() / 2;
            this.pivotX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear sweep between the two angles, e.g. 0 to 90 at interpolatedTime 0.5 gives 45
            // degrees.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            float centerX = pivotX;
            float centerY = pivotY;
            Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            // save/restore keeps the camera's rotation from building up across frames. Each frame
            // starts again from fromDegrees.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Rotation is applied about the view's centre instead of its top-left corner: move the
            // centre to the origin, rotate, then move it back.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
    @Override
    public void onIndexChanged(int index) {
        String hotText = String.valueOf(hotCount);
        // Index 2 is drawn with the dark style, as is night mode.
        setHotValue(hotText, index == 2 || NightModeManager.getInstance().isNightMode());

        if (pendingCount >= 2) {
            // Consumes two pending units at a time, e.g. 3 becomes 1. A value of 0 or 1 is left
            // unchanged.
            pendingCount -= 2;
        }

        // False only when exactly one unit is left and simplify mode is off.
        boolean hasMessage = pendingCount != 1 || ViewerBadgeHelper.isSimplifyEnabled();

        // The follow tip is shown only while the rank panel is collapsed and not animating.
        // Otherwise it is hidden, but only when simplify or zoom is enabled.
        if (contentView != null && followText != null && headlineBadgeImage != null
                && rankHelper != null && !rankHelper.isExpanded() && !rankHelper.isAnimating() && hasMessage) {
            showFollowTip();
        } else if (ViewerBadgeHelper.isSimplifyEnabled() || ViewerFeatureSwitch.isZoomAllowed()) {
            hideFollowTip();
        }

        updateWeekStarEntry();
        updateToggleIcons();
    }


    public void loadRateInfo(long roomId) {
        if (FAConstant.isRoomQuestionVoteEnabled() && GlobalUser.isLogin()) {
            // The request object is created lazily and reused for later rooms.
            if (rateRequest == null) {
                rateRequest = new RoomRateRequest(getActivity());
            }

            rateRequest.requestRateInfo(GlobalUser.getUserId(), roomId, new RoomRateRequest.RateInfoCallback() {
                @Override
                public void onResult(RoomRateRequest.RateInfo rateInfo) {
                    // A null result keeps the previous rateInfo.
                    if (rateInfo != null) {
                        BaseTitleBarDelegate.this.rateInfo = rateInfo;
                    }
                }
            });
        }
    }

    public void submitRating(boolean selectAll) {
        if (!GlobalUser.isLogin()) {
            return;
        }

        // Nothing is sent and no toast is shown until loadRateInfo has produced a result.
        if (rateRequest != null && rateInfo != null) {
            rateRequest.submitRate(GlobalUser.getUserId(), selectAll, selectedRating, rateInfo.id, null);
            FxToast.show((Context) getActivity(), "感谢您的反馈");
        }
    }

    public boolean showRateDialog() {
        // Only status 1 offers the dialog. A false return means nothing was shown.
        if (rateInfo == null || rateInfo.status != 1) {
            return false;
        }

        if (LiveRoomInOneStaticCache.isRateDialogDisabled()) {
            return false;
        }

        // The dialog is built once and reused, so the title and listeners are bound to the
        // rateInfo present when it was first built.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), AppResources.style.rate_dialog_theme);

            View view = LayoutInflater.from(getActivity())
                    .inflate(AppResources.layout.rate_dialog, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window
                        .getAttributes();
                params.width = DisplayUtils.dip2px(getActivity(),
                        275);
                window.setAttributes(params);
            }

            final RatingBar starLayout = (RatingBar) view.findViewById(AppResources.id.rate_rating_bar);
            final View submitButton = view.findViewById(AppResources.id.rate_submit);
            final View cancelButton = view.findViewById(AppResources.id.rate_cancel);
            TextView mainTitle = (TextView) view.findViewById(AppResources.id.rate_title);
            final TextView tipTitle = (TextView) view.findViewById(AppResources.id.rate_tip);
            mainTitle.setText(rateInfo.title);

            // The dialog can only be closed through its own two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal also backs out of the activity, so both cancel and submit
                    // leave the screen.
                    getActivity().onBackPressed();
                }
            });

            starLayout
                    .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar,
                                                    float rating, boolean fromUser) {
                            submitButton
                                    .setEnabled(rating > 0);

                            if (rateInfo != null) {
                                // The float rating is truncated, e.g. 3.5 becomes 3. tips must
                                // hold at least as many entries as the bar has stars, because
                                // index rating-1 is read.
                                selectedRating = (int) rating;

                                // A zero rating clears the tip. The submit button is also disabled
                                // for it above.
                                if (selectedRating < 1) {
                                    tipTitle.setText("");
                                } else {
                                    tipTitle.setText(rateInfo.tips[selectedRating - 1]);
                                }
                            }
                        }
                    });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Cancel still reports a rating, with selectAll false. Submit sends true.
                    submitRating(false);
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    submitRating(true);
                }
            });
        }

        // Avoids a second show() while the dialog is already up.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        return true;
    }
    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Returns false, and schedules nothing, when no handler is attached.
        return handler != null && handler.postDelayed(runnable, delayMillis);
    }
    @Override
    public void removeCallbacks(Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
    @Override
    public void onHidden() {
        // Called when the headline gift notice finishes hiding, so a new hide may be requested.
        hasPendingHide = false;
    }

    public GuardEntranceView getGuardWidget() {
        return guardPanel;
    }

    /**
     * Holds the delegate weakly so a queued post does not keep it alive. It does nothing once the
     * delegate has been collected.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            ownerRef = new WeakReference<>(owner);
        }
        @Override

        public void run() {
            if (ownerRef != null) {
                BaseTitleBarDelegate owner = ownerRef.get();
                if (owner != null) {
                    owner.requestStarTaskInfo();
                }
            }
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public SpacingItemDecoration() {
            space = DisplayUtils.dip2px(activity, 3F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int itemPosition = parent.getChildLayoutPosition(view);
            // The first item gets no left gap. Each later item gets 3 dp, spacing items only
            // between one another.
            if (itemPosition > 0) {
                outRect.left = DisplayUtils.dip2px(getContext(), 3F);
            }
        }
    }
    /**
     * Saved top margin of the header, used to restore it after landscape and as the base for the
     * panelCount adjustments.
     */
    int statusBarHeight = 0;
}
