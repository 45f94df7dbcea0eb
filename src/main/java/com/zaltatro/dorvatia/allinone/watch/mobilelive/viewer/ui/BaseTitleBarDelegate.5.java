package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.analytics.ActivityTracker;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ReportHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.FansEntranceLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.strong.StrongAnimManager;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.gift.statistics.GiftStatHelper;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.ArtPkStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.statistics.KucyStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;
import com.zaltatro.dorvatia.allinone.watch.startask.entity.NewStarTaskEntity;

import java.lang.ref.WeakReference;

/**
 * Title bar delegate for the mobile live viewer. It routes title bar clicks to follow, rank, star
 * task, fans group and exit actions, mostly by forwarding room messages.
 */
public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate
        implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback,
        IndexCallback, ControlListener, UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener {

    protected View contentView2;
    protected TextView countView;
    protected TextView guardCountText;
    protected FansEntranceLayout fansEntranceLayout;
    protected RecyclerView recyclerView;
    protected View footerView;
    protected AnimationRelactiveLayout animationLayout;
    protected WeekStarTitleEntity weekStarTitle;
    protected StarTaskEnterFrameLayout starTaskLayout;
    private HourRankingInfo hourRankingInfo;
    protected com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder titleBar;
    private View rootView;
    private boolean animating = false;
    private boolean isPaused = false;
    private boolean followBusy;
    private boolean followPending;
    private RelativeLayout.LayoutParams layoutParams;
    private RankController rankHelper;
    private CornerCardHolder bannerHolder;

    private int rankNumber = 0;
    private int pendingCount;
    boolean clickLocked = false;
    int displayState = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This gate runs before any id is examined, so a blocked click is dropped for every
        // control below.
        if (isOperationBlocked()) {
            return;
        }
        if (id == R.id.bAO || id == R.id.axt || id == R.id.bAE) {
            if (ClickThrottle.tryAcquire1000ms()) {
                onStarCardClick();
            }
        } else if (id == R.id.bCT) {
            if (ClickThrottle.tryAcquire1000ms()) {
                if (FAConstant.isNewUserBlockEnabled()) {
                    // With the new-user block on, the follow goes through RelationHelper first,
                    // and followAnchor runs only from its onDone callback.
                    if (GlobalUser.isLoggedIn()) {
                        RelationHelper.getInstance().followUser(getActivity7(),
                                LiveRoomInOneStaticCache.getKugouId2(), new RelationHelper.ActionCallback() {
                                    @Override
                                    public void onDone() {
                                        followAnchor(false);

                                        // The first-charge query is sent after every follow
                                        // attempt from this button, whichever path ran.
                                        FirstChargePlanController.getInstance().sendQueryEvent(2);
                                    }
                                });

                    } else {
                        AppFacade.startLoginDialogWithEntrance(getActivity7(), 3);
                        ChannelStatHelper.reportChannelStatFail("lefttop_fl",
                                LiveRoomInOneStaticCache.getUserId());
                    }
                } else {
                    followAnchor(false);

                    FirstChargePlanController.getInstance().sendQueryEvent(2);
                }
            }
        } else if (id == R.id.bzM) {
            FxToast.show(getActivity7(), R.string.fT, Toast.LENGTH_SHORT);
        } else if (id == R.id.aul || id == R.id.bjN) {
            // A click while the rank list is loading is ignored, which avoids switching mid-load.
            if (rankHelper == null || !rankHelper.isRankLoading()) {
                switchRankTab();
            }
        } else if (id == R.id.bjR) {
            // On tab index 2 this click calls setRankTab and reports the last-top event instead of
            // cycling tabs. Elsewhere it cycles only when rank data exists.
            if (rankHelper.getTabIndex() == 2) {
                rankHelper.setRankTab(false, true);
                BiStatistics.onEvent(FAStatisticsKey.fx_liveroom_rank_hour_lasttop_click.getKey(), null, null,
                        ArtPkStatistics.getCommonParams());
            } else if (rankHelper.hasRankData()) {
                switchRankTab();
            }
        } else if (id == R.id.bjP) {
            StatisticsEvents.onEvent(activity, "fx3_liveroom_hour_rank_user_disparity_click", null, null, ArtPkStatistics.getCommonParams());
            Message msg = createMessageWithObject(5001, 0);
            msg.arg1 = (hourRankingInfo != null && hourRankingInfo.isShowingCountryRank()) ? 1 : 0;
            forwardMessage(msg);
        } else if (id == R.id.aha) {
            // Logged-out users only get the keyboard hidden; the entry message and the click stat
            // are skipped.
            if (!GlobalUser.isLoggedIn()) {
                hideKeyboard();
                return;
            }
            forwardMessage(createMessage(400006));
            KucyStatistics.onEvent(KucyStatistics.ENTRY_CLICK);
        } else if (id == R.id.axr) {
            // 该控件点击不做处理
        } else if (id == R.id.ajG) {
            // While clickLocked is set, this exit button does nothing, not even hiding the
            // keyboard.
            if (clickLocked) return;
            DisplayUtils.hideSoftInput(getActivity7());
            forwardMessage(createMessage(3401));
            if (LiveRoomInOneStaticCache.isAuthorRoom()) {
                ActivityTracker.onEvent(getActivity7(), "fx_offline_exit");
            }
        } else if (id == R.id.ajH) {
            if (clickLocked) return;
            DisplayUtils.hideSoftInput(getActivity7());
            FloatingLiveEventHelper.onEventExitRoom("4");
            // Leaves through the activity's normal back handling after recording the exit source
            // "4".
            getActivity7().onBackPressed();
        } else if (id == R.id.bCW) {
            //点击星状任务进入任务详情页
            if (LiveRoomInOneStaticCache.isFullscreenMode()) {
                // In fullscreen mode message 456 is forwarded before the task page opens.
                forwardMessage(createMessageWithObject(456, false));
            }
            if (FAConstant.isStarTaskEnabled()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The config URL falls back to a built-in page when empty. Version-1 tasks
                        // switch to the v2 key, which has its own fallback.
                        String configValue = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("html.dorvatia.starlight_challenge", "show.html.mfanxing.starlight_challenge"));
                        if (TextUtils.isEmpty(configValue)) {
                            configValue = "https://live.example/cterm/starlight_challenge/m/views/index.html";
                        }
                        NewStarTaskEntity newStarTaskEntity = starTaskLayout != null ? starTaskLayout.getTaskEntity() : null;
                        if (newStarTaskEntity != null && newStarTaskEntity.version == 1) {
                            configValue = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("show.html.dorvatia.starlight_challenge_v2"));
                            if (TextUtils.isEmpty(configValue)) {
                                configValue = "https://mlive.example/cterm/starlight_challenge/m/views/indexv2.html";
                            }
                        }
                        WebDialogParams defaultParams = WebDialogParams.getDefaultParams(getContext2(), LiveRoomInOneStaticCache.isFullscreenMode());
                        defaultParams.gravity = Gravity.BOTTOM;
                        // The dialog is 90% of screen height, e.g. 2000 px gives 1800 px, anchored
                        // to the bottom with no overlay dimming.
                        defaultParams.height = (int) (DisplayUtils.getScreenHeight(getContext2()) * 0.9f);
                        defaultParams.overlay = 0f;
                        defaultParams.display = 1;
                        EventBus2.getInstance().post(new GetCommonWebUrlEvent(configValue, defaultParams));

                    }
                });
            } else {
                forwardMessage(createMessage(5205));
            }
            StatisticsEvents.onEvent(getActivity7(), "fx_startask_room_entrance_click", null, null, ArtPkStatistics.getCommonParams());
        } else if (id == R.id.cx) {
            if (ClickThrottle.tryAcquire1000ms()) {
                if (LiveRoomInOneStaticCache.isFullscreenMode()) {
                    forwardMessage(createMessageWithObject(12000, false));
                    if (LiveRoomInOneStaticCache.isStatisticsEnabled()) {
                        ArtPkStatistics.reportFullscreen("1");
                    }
                }
            }
        } else if (id == R.id.avS || id == R.id.bzJ) {
            ReportHelper.reportRoomTitleClick(getContext2(),
                    LiveRoomStateHelper.getRoomId(),
                    LiveRoomStateHelper.getRoomTitle());
        } else if (id == R.id.bzL || id == R.id.AI) {
            // The follow-entry click is counted before the intercept and fans-group checks, so it
            // is recorded even when those return early.
            StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx_doufen_followentry_click.getKey(),
                    null, null, ArtPkStatistics.getCommonParams(), StatisticsEvents.getLiveRoomParams());
            if (ConstantConfig.getInstance().checkInterceptDialog(getActivity7(), getResources2().getString(R.string.nS))) {
                return;
            }
            if (!LiveRoomInOneStaticCache.isFansGroupEnabled()) {
                return;
            }
            // Normal rooms open the fans team page. Other rooms show a toast in fullscreen and
            // open the guard page otherwise.
            if (LiveRoomStateHelper.isNormalRoom()) {
                if (LiveRoomInOneStaticCache.isFullscreenMode()) {
                    forwardMessage(createMessageWithObject(456, false));
                }
                StatisticsEvents.onEvent(activity, "fx_fansgroup_homepagentry_click",
                        "3", null, ArtPkStatistics.getCommonParams(), GiftStatHelper.getGiftParams());
                FansTeamHelper.openFansTeam(getContext2(),
                        LiveRoomStateHelper.getRoomType(),
                        LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getUserKugouId(),
                        LiveRoomStateHelper.getRoomTitle(),
                        true,
                        false,
                        "3");
            } else if (LiveRoomInOneStaticCache.isFullscreenMode()) {
                FxToast.show((Context) getActivity7(), R.string.ds, Toast.LENGTH_SHORT);
            } else {
                GuardJumpHepler.openGuard(activity, "2");
            }
        }
    }

    /**
     * Short-circuit order matters: the 300 ms throttle is only consulted when the rank area is on,
     * and it is consulted before the channel-room check. So in a non-channel room the throttle
     * still runs but never blocks.
     */
    private boolean isOperationBlocked() {
        return LiveRoomInOneStaticCache.isRankAreaOn() && !ClickThrottle.tryAcquireSecondary300ms() && LiveRoomInOneStaticCache.isChannelRoom();
    }

    private void followAnchor(boolean isDirectLoginFollow) {
        if (animationLayout == null) {
            return;
        }

        FxFollowBiP3Entity fxFollowBiP3Entity = new FxFollowBiP3Entity(LiveRoomInOneStaticCache.getUserId());
        fxFollowBiP3Entity.setKugou_id(LiveRoomInOneStaticCache.getKugouId2());

        // The channel stat is sent before the login check, so it is recorded even when the user
        // must log in first.
        ChannelStatHelper.reportChannelStat("lefttop_fl", isDirectLoginFollow, fxFollowBiP3Entity);

        if (!GlobalUser.isLoggedIn()) {
            AppFacade.startLoginDialogWithEntrance(getActivity7(), 3);
            ChannelStatHelper.reportChannelStatFail("lefttop_fl",
                    LiveRoomInOneStaticCache.getUserId());
            return;
        }

        if (LiveRoomInOneStaticCache.isRoomForbidden()) {
            forwardMessage(createMessage(1200));
            return;
        }

        // While a follow request is marked busy, further clicks are ignored after the login and
        // ban checks.
        if (followBusy) {
            return;
        }

        FollowParamP3Extend p3Extend = new FollowParamP3Extend();
        FollowParam followParam = new FollowParam();
        followParam.setSource("lefttop_fl");
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(p3Extend));
        followParam.setAutoFollow(isDirectLoginFollow);
        followParam.setFxFollowBiP3Entity(fxFollowBiP3Entity);
        followParam.setKugouId(LiveRoomInOneStaticCache.getKugouId2());
        followParam.setRoomId(LiveRoomInOneStaticCache.getRoomId3());
        followParam.setOfficialRoom(LiveRoomInOneStaticCache.isOfficialRoom());
        followParam.setLiving(LiveRoomInOneStaticCache.isLiving());

        // When the button reads "回关" (follow back), a different toast text is set on the request.
        if (animationLayout.getButton() != null && TextUtils.equals(animationLayout.getButton().getText(), "回关")) {
            followParam.setToastText(getContext2().getResources().getString(R.string.fI));
        }

        // 未设置标签时按未关注处理
        int stateFollow;
        // A missing tag counts as not followed (1). Tag 0 opens the unfollow confirmation. Any
        // other Integer does nothing. A tag that is not an Integer fails the cast.
        if (animationLayout.getTag() == null) {
            stateFollow = 1;
        } else {
            stateFollow = (Integer) animationLayout.getTag();
        }

        if (stateFollow == 1) {
            FollowHelper.follow(getActivity7(), LiveRoomInOneStaticCache.getUserId(), true, String.valueOf(1), followParam);
            StatisticsEvents.onEvent(activity, "fx3_full_liveroom_top_follow_click", "",
                    String.valueOf(System.currentTimeMillis() - StrongAnimManager.lastShowTime < 10000L ? 1 : 0),
                    ArtPkStatistics.getCommonParams(), LiveRoomInOneStaticCache.getLiveSource());
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_follor_click", null, null, ArtPkStatistics.getCommonParams(), LiveRoomInOneStaticCache.getLiveSource());
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_follow_btn_click_follow",
                    LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2(),
                    null, ArtPkStatistics.getCommonParams());
            if (LiveRoomInOneStaticCache.isAuthorRoom()) {
                RoomHelper.setRoomFollowStatus(1, LiveRoomInOneStaticCache.getKugouId2());
            }

            if (LiveRoomInOneStaticCache.isEnterRoomFollowSelect()) {
                String tags = GlobalUser.getUserIdString() + "," + LiveRoomInOneStaticCache.getKugouId2();
                StatisticsEvents.onEvent(activity, "fx_select_enterroom_follow1", tags, null, ArtPkStatistics.getCommonParams());
            }

        } else if (stateFollow == 0) {
            // The positive button keeps the follow and only closes the dialog. The negative button
            // ("不再关注") is the one that unfollows.
            DialogUtils3.showTwoButtonDialog(activity, "真的不想关注我了吗？", "继续关注", "不再关注", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // Reuses the followParam built above, so the unfollow carries the same source
                    // and room fields as a follow.
                    FollowHelper.unfollow(activity, LiveRoomInOneStaticCache.getUserId(), true, String.valueOf(1), followParam);
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx2_mobile_live_room_viewer_unfollow_btn_click.getKey(), null, null, ArtPkStatistics.getCommonParams());
                    StatisticsEvents.onEvent(activity, "fx3_mobile_live_follow_btn_click_unfollow",
                            LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2(),
                            null, ArtPkStatistics.getCommonParams());
                }
            });
        }
    }

    /**
     * 切换排行榜
     */
    private void switchRankTab() {
        String statPostext = "hour";
        // pendingCount picks the board: 0 hour, 1 week, 2 goldenMelody. Any other value forwards
        // nothing but still reports "hour" below.
        switch (pendingCount) {
            case 0:
                statPostext = "hour";
                StatisticsEvents.onEvent(activity, FAStatisticsKey.FX_LIVEROOM_HOUR_RANK_USER_RANK_CLICK.getKey());
                Message msg = createMessageWithObject(5001, 0);
                // arg1 is 1 only when the hour ranking is currently showing the country board.
                msg.arg1 = (hourRankingInfo != null && hourRankingInfo.isShowingCountryRank()) ? 1 : 0;
                forwardMessage(msg);
                break;
            case 1:
                statPostext = "week";
                forwardMessage(createMessageWithObject(5001, 1));
                break;
            case 2:
                statPostext = "goldenMelody";
                forwardMessage(createMessageWithObject(5001, 2));
                break;
        }
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_liveroom_carousel_entrance_click.getKey(), statPostext, null, ArtPkStatistics.getCommonParams());
    }

    /**
     * 弱引用持有宿主，宿主仍在时执行其延迟任务
     */
    private static class WeakRefRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ref;

        public WeakRefRunnable(BaseTitleBarDelegate delegate) {
            ref = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            WeakReference<BaseTitleBarDelegate> reference = ref;
            if (reference != null) {
                BaseTitleBarDelegate delegate = reference.get();
                if (delegate != null) {
                    delegate.runPendingTask();
                }
            }
        }
    }

    /**
     * Flips a view about its horizontal centre line; the rotation range is fixed when the
     * animation is built.
     */
    public static class FlipAnimation extends Animation {

        private final float fromDegrees;
        private final float toDegrees;
        private Camera camera;
        private float pivotY;
        private float pivotX;
        private View targetView;

        public FlipAnimation(View targetView, float from, float to) {
            fromDegrees = from;
            toDegrees = to;
            this.targetView = targetView;
        }

        /**
         * Pivots come from targetView's own size, not from the width and height passed in, and use
         * integer division, so a 101 px tall view pivots at 50.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            pivotY = targetView.getHeight() / 2;
            pivotX = targetView.getWidth() / 2;
        }

        /**
         * Angle moves linearly from fromDegrees to toDegrees; for 0 to 90 at interpolatedTime 0.5
         * it is 45 degrees.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            final float fromDegrees = this.fromDegrees;
            float degrees = fromDegrees
                    + ((toDegrees - fromDegrees) * interpolatedTime);
            final float pivotX = this.pivotX;
            final float pivotY = this.pivotY;
            final Camera camera = this.camera;
            final Matrix matrix = t.getMatrix();
            // save and restore keep the rotation from building up on the shared Camera across
            // frames.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting by minus the pivot before and plus the pivot after makes the X-axis flip
            // turn about the view's centre instead of its top-left corner.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dipToPx(activity, 3.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            //这里是偏移量

            if (parent.getChildLayoutPosition(view) > 0) {
                //除第一个外都设置左边距
                outRect.left = DisplayUtils.dipToPx(getContext2(), 3.0F);
            }
        }
    }
}
