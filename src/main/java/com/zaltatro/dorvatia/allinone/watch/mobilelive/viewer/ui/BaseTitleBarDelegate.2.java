package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.view.PatImageView;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftShowTypeResolver;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardEntranceView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.condition.ConditionRepoManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TitleBarRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

import java.lang.ref.WeakReference;
import java.util.Random;

/*
 * Base delegate for the viewer title bar and header views: binds them, sets their visibility,
 * shows the gift week-star tips, and holds the nested helpers for item spacing, deferred
 * refresh and the flip animation.
 */
public abstract class BaseTitleBarDelegate
        extends ResettableMediaDelegate
        implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener
{
    protected TitleBarBinder titleBar;
    protected StarTaskEnterFrameLayout starTaskLayout;

    protected FxCornerTextView cornerTextView;
    boolean pendingRefresh = false;
    protected boolean isCompact = false;
    private String cachedFansText = null;
    private boolean followBusy;
    protected View rankView;
    private View popupView;
    protected View audienceEntryView;
    protected View liveHeaderView;
    protected TextView countText;
    protected TextView disparityText;
    protected View giftEntryView;

    private View containerView;

    private View rootView;
    protected View mainHeaderView;

    private boolean likeStarRequested;
    protected View backgroundView;
    protected RelativeLayout backgroundLayout;
    protected PatImageView avatarImage;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView fansText;
    protected RelativeLayout bottomLayout;
    protected View carouselEntranceView;
    protected View bottomBar;

    private int anchorMode;
    private View anchorView2;

    protected final GuardEntranceView guardPanel;
    protected View contentView;
    protected MarqueeTextView headlineText;

    private boolean contentReady;

    protected View footerView;
    private PopupBuilder mainPopup;
    private RelativeLayout giftLayout;
    TextView countdownText;
    private Runnable deferredRunnable;
    protected WeekStarTitleEntity weekStarTitle;
    private Runnable dismissTipsTask = new Runnable() {
        @Override
        public void run() {
            if (mainPopup != null) {
                mainPopup.dismiss();
                mainPopup = null;
            }
        }
    };

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dpToPx(activity, 3);


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position > 0) {

                outRect.left = DisplayUtils.dpToPx(getContext2(), 3);
            }
        }
    }

    public void playGiftFromIntent(Activity activity) {
        if (activity == null || activity.getIntent() == null || !activity.getIntent().hasExtra("KEY_PLAY_GIFT_ID"))
            return;
        int giftId = activity.getIntent().getIntExtra("KEY_PLAY_GIFT_ID", 0);

        boolean isMp3 = false;
        if (giftId > 0) {
            isMp3 = GiftShowTypeResolver.hasMp4Animation(giftId);
        }
        boolean hasResource = false;
        if (isMp3) {
            hasResource = AnimationDownloadManager.getInstance().hasResource(giftId);
        }
        if (hasResource)
            forwardMessage(createMessageWithObject(888, new GiftDto.GiftDtoBuilder(giftId, 1).build()));
    }

    @Override
    public void bindView(View view) {
        liveHeaderView = view.findViewById(R.id.live_header);
        carouselEntranceView = view.findViewById(R.id.carousel_entrance);
        popupView = view.findViewById(R.id.rank_entry);
        this.anchorView2 = view;

        giftLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        containerView = view;
        super.bindView(anchorView2);
        liveHeaderView.setVisibility(View.VISIBLE);
        if (ViewerFeatureSwitch.isZoomAllowed()) {

            View bottomBarContainer = view.findViewById(R.id.bottom_bar_container);
            if (bottomBarContainer != null) {
                if (bottomBarContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBarContainer.getLayoutParams();
                    layoutParams.height = LiveRoomInOneStaticCache.getBottomBarHeight();
                    bottomBarContainer.setLayoutParams(layoutParams);
                }
            }

            bottomBar = view.findViewById(R.id.bottom_bar);
            if (bottomBar != null) {
                bottomBar.setVisibility(LiveRoomInOneStaticCache.isCarouselEntranceShown() ? View.VISIBLE : View.GONE);
            }
        }
        saveViewState(liveHeaderView);
        initView(anchorView2);
        applyHotValueStyle();
        bindSlideStates();
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_carousel_entrance_show.getKey());
        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_liveroom_contribution_entrance_show.getKey());
        if (FAConstant.isStarTaskEnabled()) {
            if (!LiveRoomInOneStaticCache.isRoomInfoLoaded()) {
                requestStarTaskInfo();
            } else {
                ConditionRepo repo = new ConditionRepo("repo_id_get_star_task_info", deferredRunnable, "fragment_get_room_info_suceess");
                ConditionRepoManager.INSTANCE.add(repo);
            }
            long dayStart = TimeUtils.getDayStart(System.currentTimeMillis()) + 24 * 60 * 60 * 1000l;
            long delay = dayStart - System.currentTimeMillis();
            Random random = new Random();// 随机延迟，避免请求集中在同一时间点
            int nextInt = (random.nextInt(60) + 1) * 1000;
            delay += nextInt;
            handler.postDelayed(deferredRunnable, delay);
        }
        if (LiveRoomInOneStaticCache.isContributionShown()) {
            loadKucySpark();
        } else {
            if (giftEntryView != null) {
                giftEntryView.setVisibility(View.INVISIBLE);
            }
        }
        queryLikeStarCount();


        startCountdown();
        LiveRoomInOneStaticCache.setLoaded(true);
        applyCompactLayout();
        refreshAnchorVisibility();
        showWeekStarTips();
        refreshRoomNickname();
    }

    /**
     * 刷新房间昵称（从 roomListEntity 获取最新数据）
     */
    private void refreshRoomNickname() {
        ILiveRoomListEntity roomListEntity = LiveRoomInOneStaticCache.getRoomListEntity();
        if (roomListEntity == null) {
            return;
        }


        MobileLiveRoomListItemEntity currentEntity = roomListEntity.getCurrent();
        if (currentEntity == null) {
            return;
        }


        long cacheRoomId = LiveRoomInOneStaticCache.getRoomId();
        if (cacheRoomId != currentEntity.getRoomId()) {
            return;
        }

        String roomList_nickName = currentEntity.getNickName();

        if (!TextUtils.isEmpty(roomList_nickName)) {

            headlineText.setText(roomList_nickName);
        }
        if (!LiveRoomInOneStaticCache.isPkMode() && !LiveRoomInOneStaticCache.isPlaybackRoom()) {
            LiveRoomInOneStaticCache.isHorizontalMode();
        }
    }

    private void showWeekStarTips() {
        if (LiveRoomStateHelper.isRoomSpecialMode() || LiveRoomStateHelper.isPlayerModeOn() || LiveRoomInOneStaticCache.isEntryHidden())
            return;
        if (!FAConstant.isGiftWeekGalleryOpen()) return;
        boolean hasShow = (boolean) SpUtils.getValue(getActivity7(), "key_show_gift_week_grally_tips", false);
        if (hasShow) return;

        int padding = DisplayUtils.dpToPx(getActivity7(), 5);
        int padding2 = DisplayUtils.dpToPx(getActivity7(), 10);
        EasyTipsViewV2 easyTips = new EasyTipsViewV2(getActivity7(), 0xB0000000, 0, 0.5f, padding2, padding, padding2, padding2);

        easyTips.setText("礼物周展馆上线啦，每周冲榜有好礼哦！");
        easyTips.setTextSize(12);
        easyTips.setTextColor(ColorUtils2.parseColorOrDefault("", Color.WHITE));
        final View anchor = findView(anchorView2, R.id.gift_week_entry);
        final LayoutWaiter waiter = new LayoutWaiter();
        waiter.register(easyTips, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waiter.unregister();
                if (anchor == null)
                    return;
                int tipsWidth = easyTips.getMeasuredWidth();


                int[] location = new int[2];
                anchor.getLocationInWindow(location);

                float arrowPosition = (anchor.getMeasuredWidth() / 2f) / tipsWidth;


                easyTips.setArrowPosition(arrowPosition);
            }
        });
        mainPopup = (PopupBuilder) PopupBuilder.create(getActivity7())
                .setContentView(easyTips).setTouchable(true).setFocusable(true)
                .setOutsideTouchable(false).build();
        mainPopup.show(anchor, 2, 3);
        handler.postDelayed(dismissTipsTask, 5000);
        SpUtils.putValue(getActivity7(), "key_show_gift_week_grally_tips", true);
    }

    @Override
    public void onTimeTick(long tick) {
        isCompact = LiveRoomInOneStaticCache.isPkMode() && FAConstant.isKugouLiveShowHot();
        SocketManager.subscribe(tick, true, this, new int[0]);
    }

    private static class WeakDelegateRunnable implements Runnable {

        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<BaseTitleBarDelegate>(owner);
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

    public void refreshHeaderVisibility() {
        if (liveHeaderView == null)
            return;
        if (LiveRoomInOneStaticCache.isEntryHidden()) {
            liveHeaderView.setVisibility(View.INVISIBLE);
        } else {
            showView(liveHeaderView);
            showView(bottomLayout);
        }
    }

    public void refreshViewState() {
        if (view == null)
            return;
        if (!contentReady) {
            updateByRoomMode(false);
            releaseResources();
            if (LiveRoomInOneStaticCache.isHorizontalMode()) {
                loadHeadlineAndShow();
            }
        }
        if (isCompact) {
            backgroundLayout.setVisibility(View.GONE);
            cornerTextView.setVisibility(View.VISIBLE);
        } else {
            backgroundLayout.setVisibility(View.VISIBLE);
            cornerTextView.setVisibility(View.GONE);
        }
        cachedFansText = null;
        fansText.setVisibility(View.GONE);

        if (!LiveRoomInOneStaticCache.isHorizontalMode()) {
            audienceEntryView.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            if (LiveRoomStateHelper.isFeatureDisabled()) {
                guardPanel.setEntranceVisible(false);
            }
            if (LiveRoomInOneStaticCache.isPkMode()) {
                mainHeaderView.setVisibility(View.GONE);
            }
        } else {
            guardPanel.setEntranceVisible(false);
            mainHeaderView.setVisibility(View.GONE);
        }

        if (fansEntranceLayout != null) {
            fansEntranceLayout.setVisible(false);

        }
        updateWeekStarEntry();
    }

    public void updateWeekStarEntry() {
        if (popupView != null) {
            if (LiveRoomInOneStaticCache.isRankEntryEnabled() && !LiveRoomInOneStaticCache.isRankHidden()) {
                popupView.setVisibility(View.VISIBLE);
            } else {
                popupView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleBarEnabled(boolean enabled) {
        if (titleBar != null) {
            titleBar.setEnabled(enabled);
        }
    }

    public void updateTitleBar(int livingState, String title, String backgroundUrl, boolean isUserMode, boolean showOpenTime) {
        if (titleBar != null) {
            titleBar.update(livingState, title, backgroundUrl, isUserMode, showOpenTime);
        }
    }

    public void onEventMainThread(TitleBarRefreshEvent event) {
        refreshTitleBar();
    }

    public void refreshTitleBar() {
        if (titleBar != null) {
            titleBar.refresh();
        }
    }

    protected void markInitialized() {
        contentReady = true;
    }

    protected void setTipsShown(boolean shown) {
        followBusy = shown;
    }

    protected boolean getTipsShown() {
        return followBusy;
    }

    protected void setPanelExpanded(boolean expanded) {
        likeStarRequested = expanded;
    }

    protected boolean getPanelExpanded() {
        return likeStarRequested;
    }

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
            targetView = view;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            pivotY = targetView.getHeight() / 2;
            pivotX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = pivotX;
            final float centerY = pivotY;
            final Camera camera = this.camera;
            final Matrix matrix = transformation.getMatrix();
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

}
