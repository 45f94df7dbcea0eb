package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.browser.h5.entity.CodedPayload;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelManager;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间顶部标题栏基类，负责小时榜入口、热度显示、关注按钮等逻辑。
 */
public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener,
        UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener
{

    protected TextView countView;
    protected View contentView;
    protected View backgroundView;
    protected TextView disparityText;
    protected FxCornerTextView hotValueView;
    protected TitleBarAdapter titleBarAdapter;
    protected boolean animate;
    private View rootView;
    private int anchorMode;
    private FlipAnimation flipAnimation;
    private int mainRoomId;
    private int hotCount;
    private UploadVideoCoverTask bannerController;
    private TitleBarStarDelegate starDelegate;
    private MakeVideoCoverClipFirstFrameTask giftAnimView;
    private TitleBarFansDelegate fansDelegate;
    private TitleBarNoticeDelegate noticeDelegate;
    private TitleBarTipDelegate tipDelegate;
    protected WeekStarTitleEntity weekStarTitle;
    private RankController rankHelper;
    private FollowGuideDelegate followGuideDelegate;
    private int headlineState;
    /** 左侧主卡：当前 / 备用 */
    private CardAnimHolder cardLeft;
    private CardAnimHolder cardHolder;
    private CornerCardHolder bannerHolder;
    protected View titleLayout;
    protected TextView nameText;
    protected View footerView;
    protected AnimationRelactiveLayout animationLayout;
    protected View bannerView;
    protected View divider;
    protected FansEntranceLayout fansEntranceLayout;
    protected TextView hotNumView;
    private boolean animating = false;
    boolean pendingRefresh = false;
    private boolean isPaused = false;
    private int rankNumber = 0;
    private int likeCountDisplay = 0;
    private boolean hotNumBlocked = false;
    private boolean bannerExpanding = false;
    int clickTimes = 0;
    protected TitleBarBinder titleBar;

    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            // The delegate is held weakly, so a queued run does not keep it alive. If it has been
            // collected, the run does nothing.
            WeakReference<BaseTitleBarDelegate> ref = this.ownerRef;
            if (ref != null) {
                BaseTitleBarDelegate owner = ref.get();
                if (owner != null) {
                    owner.requestStarTaskInfo();
                }
            }
        }
    }

    private void showCardWithFade() {
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        // Landscape rooms fade the card in, and other rooms slide it in.
        if (LiveRoomInOneStaticCache.isLandscapeRoom()) {
            this.cardHolder.fadeInAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
        }
        // Removing earlier messages of kind 2 restarts the 5000 ms timer instead of stacking a
        // second one.
        this.handler.removeMessages(2);
        this.handler.sendEmptyMessageDelayed(2, 5000);
        swapCardHolders();
    }

    private void showCardWithSlide(){
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        if (LiveRoomInOneStaticCache.isLandscapeRoom()) {
            this.cardHolder.fadeInAnimator.start();
            this.cardLeft.fadeOutAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
            this.cardLeft.slideOutAnimator.start();
        }
        this.handler.sendEmptyMessageDelayed(4, 200);
        swapCardHolders();
    }

    private void showCardWithBanner() {
        this.headlineState = 1;
        this.cardHolder.rootView.setVisibility(View.VISIBLE);
        if (LiveRoomInOneStaticCache.isLandscapeRoom()) {
            this.cardHolder.fadeInAnimator.start();
        } else {
            this.cardHolder.slideInAnimator.start();
        }
        this.bannerHolder.scaleOutAnimator.start();
        this.handler.sendEmptyMessageDelayed(4, 200);
        swapCardHolders();
    }

    private void collapseBanner() {
        // This returns without changes when either holder has not been set up.
        if (this.cardLeft == null || this.bannerHolder == null) {
            return;
        }
        this.headlineState = 2;
        this.cardLeft.rootView.setVisibility(View.GONE);
        this.cardLeft.scanView.stopScan();
        ViewGroup.LayoutParams lp2 = this.bannerHolder.rootView.getLayoutParams();
        // The banner's width is restored to widthPx before it scales back in.
        lp2.width = this.bannerHolder.widthPx;
        this.bannerHolder.rootView.setLayoutParams(lp2);
        this.bannerHolder.expandState = 1;
        this.bannerHolder.scaleInAnimator.start();
    }

    private void swapCardHolders() {
        // cardHolder is the card being brought in and cardLeft the one currently shown. The show
        // methods start their animations before swapping, so afterwards cardLeft is the visible
        // card.
        CardAnimHolder tmp = this.cardHolder;
        this.cardHolder = this.cardLeft;
        this.cardLeft = tmp;
    }

    private void enterHeadlineRoom(HeadlineEntity cardInfo) {
        // The current room's details are read from the static cache before the host activity is
        // finished. They are passed on as the "last room" for the new entry.
        long lastRoomId = LiveRoomInOneStaticCache.getRoomId();
        long lastRoomKugouId = LiveRoomInOneStaticCache.getKugouId();
        boolean lastIsMobile = LiveRoomInOneStaticCache.getRoomType() == LiveRoomType.MOBILE;
        String nickName = LiveRoomInOneStaticCache.getNickName();
        String avatar = LiveRoomInOneStaticCache.getUserLogo();
        // In an official channel room, the channel's name and picture are passed as the last
        // room's nickname and avatar.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            nickName = OfficialChannelManager.getChannelInfo().getChannelName();
            avatar = OfficialChannelManager.getChannelInfo().getChannelPicture();
        }
        this.getHostActivity().finish();

        MobileLiveRoomListEntity mobileLiveRoomListEntity = LiveRoomEntityFactory.create(cardInfo.starKugouId, cardInfo.roomId, "", cardInfo.getName);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(mobileLiveRoomListEntity).setRefer(1101)
                .setLiveRoomType(cardInfo.roomType == 2).setLastRoomId(lastRoomId).setLastRoomKugouId(lastRoomKugouId)
                .setLastRoomType(lastIsMobile ? LiveRoomType.MOBILE : LiveRoomType.PC).setLastRoomNickName(nickName)
                .setLastRoomAvatar(avatar)
                .setFAKeySource(Source.KAN_HEADLINE).setGiftId(cardInfo.giftId).setFAKeySource(CoreProvider.isDorvatiaMode() ? Source.KAN_HEADLINE : Source.FX_APP_ROOM_HEADLINE)
                .enter(getHostActivity());
    }

    private void updateRankList(List<RankVOListItemEntity> rankList) {
        if (this.titleBarAdapter != null) {
            this.titleBarAdapter.setRankList(rankList);
            this.sendDelegateMessage(this.createMessageWithObject(13001, rankList));
        }
    }

    private void handleHotCountMessage(String message) {
        try {
            JSONObject data = (new JSONObject(message)).optJSONObject("content").optJSONObject("data");
            if (data != null) {
                int count = data.optInt("count");
                data.optInt("login");
                int hot = data.optInt("hot");
                int visited = data.optInt("visited");
                // The "count" field goes to the fans count, "visited" to mainRoomId and "hot" to
                // the displayed hot value.
                LiveRoomInOneStaticCache.setFansCount(count);
                this.mainRoomId = visited;
                this.hotCount = hot;
                if (this.hotValueView != null) {
                    // post queues the update on the view's thread. The runnable reads hotCount
                    // when it runs, so a newer message arriving first is the value shown.
                    this.hotValueView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BaseTitleBarDelegate.this.hotValueView != null) {
                                BaseTitleBarDelegate.this.setLikeStarText(String.valueOf(BaseTitleBarDelegate.this.hotCount), LiveRoomInOneStaticCache.getLikeStarDrawable());
                            }

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    final Runnable countUpTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.pendingCount++;
            BaseTitleBarDelegate.this.refreshRankText();
        }
    };

    /** 小时榜差距提示：从左侧弹入，停留后再收回 */
    private void startHourDisparityShow() {
        // When all these conditions hold, the hour-rank disparity entrance is not shown.
        if (!FAConstant.isRankEntranceOfflineShowEnabled()
                && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && LiveRoomInOneStaticCache.getRadioStationInfo() == null
                && !LiveRoomInOneStaticCache.isPkOpen()
                && this.animate) {
            AppLog.debug("title_rank", "BaseTitleBarDelegate: startHourDisparityShow: 离线不展示小时榜相关入口");
            return;
        }
        // A busy or pending rank helper cancels the show and clears any deferred flip request.
        if (this.rankHelper != null && (this.rankHelper.isBusy() || this.rankHelper.isPending())) {
            this.pendingRefresh = false;
            this.animating = false;
            return;
        }
        this.anchorMode = this.disparityText.getWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.disparityText.getLayoutParams();
        // A negative left margin equal to the measured width parks the text just off the left
        // edge. The slide-in translation then has to cover that width plus the gap.
        layoutParams.leftMargin = -this.anchorMode;
        this.disparityText.setLayoutParams(layoutParams);
        // The 10dp gap is converted once and then reused.
        if (this.clickTimes == 0) {
            this.clickTimes = DisplayUtils.dpToPx(this.activity, 10.0F);
        }

        // The text slides in by width plus gap, overshoots and settles one gap to the right of the
        // edge. With width 120px and 10dp at density 3 (30px), translationX becomes 150px. It
        // shows only once the animation starts.
        this.disparityText.animate().translationX(this.anchorMode + this.clickTimes).setInterpolator(new OvershootInterpolator()).setDuration(1000L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                BaseTitleBarDelegate.this.disparityText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // This return trip sets an absolute translationX of -(width + gap), so it ends a
                // full slide past the hidden start. With width 120px and gap 30px it travels from
                // 150 to -150 after a 3000 ms pause. The next show slides back to +150 from there.
                BaseTitleBarDelegate.this.disparityText.animate().translationX(-BaseTitleBarDelegate.this.anchorMode - BaseTitleBarDelegate.this.clickTimes).setDuration(2000L).setStartDelay(3000L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        BaseTitleBarDelegate.this.disparityText.setVisibility(View.INVISIBLE);
                        BaseTitleBarDelegate.this.animating = false;
                        // A flip requested while this text was on screen was deferred through
                        // pendingRefresh. It runs here once the text has gone.
                        if (BaseTitleBarDelegate.this.pendingRefresh) {
                            BaseTitleBarDelegate.this.pendingRefresh = false;
                            BaseTitleBarDelegate.this.startFlipAnimation();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void startFlipAnimation() {
        // While the disparity text is animating the flip is not started. It is recorded in
        // pendingRefresh and run when that animation ends.
        if (this.animating) {
            this.pendingRefresh = true;
        } else {
            // A busy or hidden rank helper cancels the flip and clears both the pause flag and any
            // deferred request.
            if (this.rankHelper != null && (this.rankHelper.isBusy() || this.rankHelper.isHidden())) {
                this.pendingRefresh = false;
                this.animating = false;
                this.isPaused = false;
                return;
            }

            this.isPaused = true;
            // The flip animation is created once, from 0 to 180 degrees, and reused.
            if (this.flipAnimation == null) {
                this.flipAnimation = this.createFlipAnimation(0.0F, 180.0F);
            }
            // The card only flips when there is a week-star rank of 1 or more, or a positive hour
            // rank. The background is removed during the flip and restored to transparent in
            // cycleTask.
            if ((this.weekStarTitle != null && this.weekStarTitle.getRank() >= 1) || this.rankNumber > 0) {
                if (this.backgroundView != null) {
                    this.backgroundView.setBackground(null);
                }
                this.contentView.startAnimation(this.flipAnimation);
            }
            // countUpTask runs at 250 ms and cycleTask at 500 ms. Both are scheduled even when no
            // flip was started.
            this.handler.postDelayed(this.countUpTask, 250L);
            this.handler.postDelayed(this.cycleTask, 500L);

        }
    }

    final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.isPaused = false;
            // cycleTask and the disparity animation hand off through pendingRefresh, so each runs
            // the other when it was requested mid-cycle.
            if (BaseTitleBarDelegate.this.pendingRefresh) {
                BaseTitleBarDelegate.this.pendingRefresh = false;
                BaseTitleBarDelegate.this.startHourDisparityShow();
            }

            // After each cycle the auto-hide is scheduled 20 s later.
            BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 20000L);
            if (BaseTitleBarDelegate.this.backgroundView != null) {
                BaseTitleBarDelegate.this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    };

    protected void updateFollowState(boolean isFollow, boolean hasAnimation) {
        if (this.animationLayout != null) {
            // The tag is 0 when followed and 1 when not, on both views.
            this.animationLayout.setTag(isFollow ? 0 : 1);
            this.bannerView.setTag(isFollow ? 0 : 1);
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                // In official channel rooms the title bar follow state is updated only under these
                // conditions. The 10009 event is posted either way.
                if ((!LiveRoomInOneStaticCache.isFollowGuideEnabled() || LiveRoomInOneStaticCache.getChannelRoomId() <= 0L || LiveRoomInOneStaticCache.getChannelRoomId() == LiveRoomInOneStaticCache.getUserId()) && (!LiveRoomInOneStaticCache.hasChannelOwner() || OfficialChannelManager.getChannelUserId() == LiveRoomInOneStaticCache.getUserId())) {
                    this.titleBar.setFollowed(isFollow);
                    if (GlobalUser.isLoggedIn() && !isFollow) {
                        this.updateLayoutForFollow(false);
                    }
                }

                FxEventBus.getDefault().post(new CodedPayload(10009, isFollow));
            } else {
                boolean showFollowGuideEntrance = FAConstant.isLiveTopIconDoufenEnabled() && !LiveRoomInOneStaticCache.isPkRoomActive() && LiveSwitchConfig.isNotInLive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && LiveRoomInOneStaticCache.isRichRankGiftShown();
                // A hidden follow control overrides every other reason to show the follow guide
                // entrance.
                if (LiveRoomInOneStaticCache.isFollowHidden()) {
                    showFollowGuideEntrance = false;
                }
                AppLog.debug("follow_state", "updateFollowState:followed:" + isFollow);

                if (isFollow) {
                    this.animationLayout.resetAnimation();
                    if (LiveRoomStateHelper.isNormalRoom() && LiveRoomInOneStaticCache.isRichRankGiftShown() && !LiveRoomInOneStaticCache.isFollowHidden()) {
                        this.divider.setVisibility(View.GONE);
                        if (!LiveRoomInOneStaticCache.isPkRoomActive() && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                            if (this.ensureFansEntranceView()) {
                                this.fansEntranceLayout.setVisibility(View.VISIBLE);
                                this.fansEntranceLayout.setFollowIcon(true);
                                // Without intimacy info the level shown is 0.
                                if (LiveRoomInOneStaticCache.getIntimacyInfo() != null) {
                                    this.fansEntranceLayout.setIntimacyLevel(LiveRoomInOneStaticCache.getIntimacyInfo().intimacyLevel);
                                } else {
                                    this.fansEntranceLayout.setIntimacyLevel(0);
                                }
                            }
                            if (this.animationLayout != null && hasAnimation && !this.stopped) {
                                this.animationLayout.showWithAnimation();
                                this.followGuideDelegate.setGuideEntryShown(false);
                                // Right padding is 5dp while something stays visible beside the
                                // footer, and 10dp when rootView is gone.
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                            } else {
                                this.animationLayout.setVisibility(View.GONE);
                                this.bannerView.setVisibility(View.GONE);
                                this.rootView.setVisibility(View.VISIBLE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                            }
                        } else {
                            this.animationLayout.setVisibility(View.GONE);
                            this.bannerView.setVisibility(View.GONE);
                            this.rootView.setVisibility(View.GONE);
                            if (this.fansEntranceLayout != null) {
                                this.fansEntranceLayout.setVisibility(View.GONE);
                            }

                            this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 10.0F), 0);
                        }
                    } else {
                        if (this.fansEntranceLayout != null) {
                            this.fansEntranceLayout.setVisibility(View.GONE);
                        }

                        if (!showFollowGuideEntrance || this.animationLayout == null || !hasAnimation || this.stopped) {
                            this.animationLayout.setVisibility(View.GONE);
                            this.bannerView.setVisibility(View.GONE);
                            if (showFollowGuideEntrance) {
                                this.rootView.setVisibility(View.VISIBLE);
                                this.divider.setVisibility(View.VISIBLE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                                StatisticsEvents.onEvent(this.divider.getContext(), FAStatisticsKey.fx_doufen_followentry_show.getKey(), StatisticsEvents.getLiveRoomParams());
                            } else {
                                this.rootView.setVisibility(View.GONE);
                                this.divider.setVisibility(View.GONE);
                                this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 10.0F), 0);
                            }
                        } else {
                            this.divider.setVisibility(View.VISIBLE);
                            this.animationLayout.showWithAnimation();
                            this.followGuideDelegate.setGuideEntryShown(true);
                            this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                        }
                    }
                } else {
                    if (LiveRoomInOneStaticCache.isFollowHidden()) {
                        this.rootView.setVisibility(View.GONE);
                        this.divider.setVisibility(View.GONE);
                        this.animationLayout.setVisibility(View.GONE);

                    } else {
                        // INVISIBLE keeps the space of rootView and the divider while the layout
                        // animates out. A hidden follow control uses GONE instead.
                        this.rootView.setVisibility(View.INVISIBLE);
                        this.divider.setVisibility(View.INVISIBLE);
                        this.animationLayout.setVisibility(View.VISIBLE);
                    }
                    AppLog.debug("follow_state", "updateFollowState:setVisibility");
                    this.animationLayout.hideWithAnimation();
                    this.footerView.setPadding(0, 0, DisplayUtils.dpToPx(this.getContext(), 5.0F), 0);
                }

                if (GlobalUser.isLoggedIn() && !isFollow) {
                    this.updateLayoutForFollow(false);
                }

                this.refreshFollowText();
            }

        }
    }

    /** 粉丝团入口可能仍在 ViewStub 中，首次使用时才加载 */
    private boolean ensureFansEntranceView() {
        if (this.fansEntranceLayout != null) {
            return true;
        } else if (this.view == null) {
            return false;
        } else {
            View entrance = this.view.findViewById(R.id.fans_entrance);
            // The first lookup may return the ViewStub. Inflating it replaces the stub in the
            // hierarchy, so later calls reuse the cached field.
            if (entrance instanceof ViewStub) {
                this.fansEntranceLayout = (FansEntranceLayout) ((ViewStub) entrance).inflate();
            } else {
                this.fansEntranceLayout = (FansEntranceLayout) this.view.findViewById(R.id.fans_entrance);
            }

            if (this.fansEntranceLayout != null) {
                this.fansEntranceLayout.setOnClickListener(this);
                this.fansEntranceLayout.setCompact(false);
                return true;
            } else {
                return false;
            }
        }
    }

    protected void updateFansCount(int nums, boolean isOpenHideFans) {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateFansCount: ");

        // The fans count is written only when the count is not locked. It also needs animate set
        // or the count not hidden, and either isOpenHideFans or no delay flag.
        if (this.animate || !LiveRoomInOneStaticCache.isFansCountHidden()) {
            if (!LiveRoomInOneStaticCache.isFansCountLocked()) {
                if (isOpenHideFans || !LiveRoomInOneStaticCache.isFansCountDelayed()) {
                    this.updateFansCountInner(nums);
                }

            }
        }
    }

    protected void updateFansCountInner(int count) {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateFansCountInner: ");

        this.setFansCountMode(true);
        // The fans count is only shown when the hot number is not displayable and not blocked.
        if (!this.isHotNumDisplayable() && !this.hotNumBlocked) {
            if (this.hotNumView != null) {
                // Negative counts are shown as 0.
                if (count <= 0) {
                    count = 0;
                }

                this.hotNumView.setText(NumberFormatUtils.formatCount(count));
                this.setLikeStarText("粉丝: ", null);
            }
        }
    }

    protected void updateIntimacyCountIfEnabled(long userId, boolean isAnchor) {
        // This runs only while the fans count is delayed and not locked.
        if (LiveRoomInOneStaticCache.isFansCountDelayed() && !LiveRoomInOneStaticCache.isFansCountLocked()) {
            this.updateIntimacyCount(userId, isAnchor);
        }

    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingItemDecoration() {
            this.spacing = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.activity, 3.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item except the first gets a 3dp left offset, which puts a gap between items.
            // Position 0 and views without a layout position get none.
            boolean notFirst = parent.getChildLayoutPosition(view) > 0;
            if (notFirst) {
                outRect.left = DisplayUtils.dpToPx(BaseTitleBarDelegate.this.getContext(), 3.0F);
            }

        }
    }


    /** 以 View 中心为轴绕 X 轴翻转的动画 */
    public static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private View targetView;
        private float pivotY;
        private float pivotX;
        private Camera camera;

        public FlipAnimation(View targetView, float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.targetView = targetView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // A new Camera is created on every initialize, so a reused animation does not carry
            // state from its last run.
            this.camera = new Camera();
            // The pivots come from the target view's current size. Integer division happens before
            // the cast, so a 45px height gives a pivot of 22.
            this.pivotY = (float) (this.targetView.getHeight() / 2);
            this.pivotX = (float) (this.targetView.getWidth() / 2);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // This interpolates linearly between the two angles. For 0 to 180 it is 90 at the
            // midpoint, where the view is edge-on.
            float degrees = this.fromDegrees + (this.toDegrees - this.fromDegrees) * interpolatedTime;
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera cam = this.camera;
            Matrix matrix = transformation.getMatrix();
            cam.save();
            // This rotates about the horizontal X axis, so the view flips top over bottom.
            cam.rotateX(degrees);
            cam.getMatrix(matrix);
            cam.restore();
            // Translating to the origin first and back afterwards makes the camera rotation turn
            // around the view's centre instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
