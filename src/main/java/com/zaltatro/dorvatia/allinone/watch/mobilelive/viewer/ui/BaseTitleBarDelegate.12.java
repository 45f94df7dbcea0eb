package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.HotCountProtocol;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;
import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper.FansGroupAnimHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.FollowRemindEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.OcRankListEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RefreshHourRankEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.AnchorLevelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BeanOrGuardOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EventHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.KeyValueEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event.LikeStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcRankBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity.OcRankWrapDataEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.FollowClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.StarCardClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol.OcRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter.TitleBarRankAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.adapter.TitleBarRankPresenter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelperQueue;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelperTask;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.protocol.StarlightRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.startask.StarTaskEnterFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.json.JSONObject;

public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener, SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener {
    protected StarTaskEnterFrameLayout starTaskLayout;
    protected RecyclerView recyclerView;
    protected TitleBarRankAdapter titleBarAdapter;
    protected boolean animate;
    private View rootView;
    private RecyclerView.OnScrollListener scrollListener;
    private int mainRoomId;
    private int hotCount;
    private TitleBarViewHelper titleBarViewHelper;
    protected WeekStarTitleEntity weekStarTitle;
    private IntimacyAnimManager fansTeamAnim;
    private FansGroupAnimHelper fansGroupAnimHelper;  // 粉丝团动画
    private HourRankingInfo hourRankingInfo; // 当前小时榜信息
    private boolean hourRankingShown;
    private boolean titleBarReady;
    protected View contentView;
    protected TextView nameTextView;
    protected View panelView;
    protected AnimationRelactiveLayout animationLayout;
    protected TextView hotNumView;
    protected View contentView2;
    private String currentCountText = null;
    private int likeCountDisplay = 0;
    private boolean intimacyTimerActive = false;
    private long hotNumIntervalMs = 3000L;
    // 亲密度显示一段时间后恢复显示粉丝数或热度
    private Runnable resetBlockRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.intimacyTimerActive = false;
            BaseTitleBarDelegate.this.showFansOrIntimacyCount();
        }
    };
    private ViewerHelperQueue<ViewerHelperTask> helperQueue = new ViewerHelperQueue<>();
    private List<View> viewList = new ArrayList<>();
    protected TitleBarRankPresenter rankPresenter;
    private Runnable pendingRunnable;

    /**
     * 更新粉丝团
     */
    protected void updateIntimacyCount(long added, boolean animated) {
        this.setHotNumBlocked(false);
        if (isLikeStarVisible()) {
            return;
        }

        AppLog.debug("hot_num", "BaseTitleBarDelegate: updateIntimacyCount: ");
        if (LiveRoomInOneStaticCache.isFansTeamEnabled()) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: updateIntimacyCount: 1");
            if (hotNumView != null) {
                long amount;
                String eventName = "";
                // Integer.MIN_VALUE 时显示粉丝数
                if (added == -2147483648L) {
                    LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
                    if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                        this.d(roomInfo.getNormalRoomInfo().fansCount);
                    }
                } else if (LiveRoomInOneStaticCache.isShowMyIntimacy()) {
                    amount = LiveRoomInOneStaticCache.getFansTeamInfo() == null ? 0L : LiveRoomInOneStaticCache.getFansTeamInfo().intimacy;
                    AppLog.debug("new_fans", "BaseTitleBarDelegate: updateIntimacyCount: intimacy=" + amount);
                    if (amount <= 0) {
                        amount = 0;
                    }
                    if (amount > 0) {
                        this.setLikeStarText(FAConstant.getMyIntimacyLabel(), null);
                        hotNumView.setText(NumberFormatUtils.formatIntimacy(amount));
                    } else {
                        this.setLikeStarText(FAConstant.getMyIntimacyPlaceholder(), null);
                        hotNumView.setText("");
                    }
                    if (!hourRankingShown) {
                        hourRankingShown = true;
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_fansgroup_myintimacy_show.getKey(), eventName);
                    }
                } else {
                    if (!animated) {
                        amount = added <= 0 ? 0 : added;
                        this.setLikeStarText("", null);
                        hotNumView.setText(NumberFormatter.format(amount));
                    }
                }
            }
        }
    }

    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            BaseTitleBarDelegate owner = ownerRef != null ? ownerRef.get() : null;
            if (owner != null) {
                owner.requestStarTaskInfo();
            }
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dpToPx(activity, 3.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position <= 0) {

            } else {
                outRect.left = DisplayUtils.dpToPx(getContext2(), 3.0f);
            }
        }
    }

    private void onRoomCountCallback(long roomId, Object obj) {
        LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
        long checkRoomId = roomInfo != null && roomInfo.getNormalRoomInfo() != null ? roomInfo.getNormalRoomInfo().roomId : 0;
        if (checkRoomId == roomId) {
            forwardMessage(createMessageWithObject(13000, obj));
        } else {
            Log.d("BaseTitleBarDelegate", "the room has changed, pass this callback!");
        }
    }

    protected void loadRankList(long roomId, long finalRoomId) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            StarlightRankProtocol.request(this.getActivity7(), 0, roomId, new StarlightRankProtocol.Callback() {
                @Override
                public void onSuccess(int type, int count, List<RankVOListItemEntity> entityList) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (entityList != null) {
                        titleBarAdapter.setRankList(entityList);
                        showRankList();
                    }

                    onRoomCountCallback(finalRoomId, entityList);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    onRoomCountCallback(finalRoomId, (Object) null);
                }
            });
        }
    }

    protected void loadOcRankList(boolean firstLoad) {
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            return;
        }
        long channelRoomId = OfficialChannelHelper.getChannelInfo().getRoomId();
        OcRankProtocol.requestRank(channelRoomId, 1, new ObjectCallback() {
            @Override
            public void onSuccess(Object result) {
                onRankLoaded((OcRankWrapDataEntity) result);
            }

            public void onRankLoaded(OcRankWrapDataEntity entity) {
                if (!isActivityUnavailable() && entity != null) {
                    List<RankVOListItemEntity> entityList = new ArrayList<>();
                    for (OcRankItemEntity item : entity.rankList) {
                        if (item != null && item.userInfo != null) {
                            RankVOListItemEntity rank = new RankVOListItemEntity();
                            rank.coin = item.totalCoin;
                            rank.userLogo = item.userInfo.userLogo;
                            rank.kugouId = item.userInfo.kugouId;
                            rank.nickName = item.userInfo.nickName;
                            rank.userId = item.userInfo.userId;
                            rank.starLevel = item.userInfo.richLevel;
                            entityList.add(rank);
                        }
                    }
                    if (firstLoad) {
                        titleBarAdapter.setRankList(entityList);
                        onRoomCountCallback(channelRoomId, entityList);
                    } else {
                        titleBarAdapter.updateRankList(entityList);
                    }
                    showRankList();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (firstLoad) {
                    onRoomCountCallback(channelRoomId, null);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }


    protected void loadHotCount(long roomId) {
        new HotCountProtocol(getActivity7()).request((int) roomId, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (json != null) {
                    json.optInt("count");
                    int hotCount = json.optInt("hotCount");
                    int relationId = json.optInt("visited");
                    if (hotCount <= 0) {
                        hotCount = 1;
                    }
                    mainRoomId = relationId;
                    BaseTitleBarDelegate.this.hotCount = hotCount;
                    setHotValue(String.valueOf(BaseTitleBarDelegate.this.hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                hotCount = 1;
                setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                hotCount = 1;
                setHotValue(String.valueOf(hotCount), LiveRoomInOneStaticCache.isHotCountVisible());
            }
        });
    }

    public void onEventMainThread(KeyValueEvent event) {
        if (event != null && !TextUtils.isEmpty(event.key)) {
            fansTeamAnim.addTask(0, event.key, event.value);
        }
    }

    /**
     * 关注状态发生变化，更新UI
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            if ((LiveRoomInOneStaticCache.getStarKugouId() != event.kugouId)) {
                return;
            }
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && OfficialChannelHelper.isFollowDisabled()) {
                return;
            }

            LiveRoomInOneStaticCache.setFollowed(event.status == 1);
            this.updateFollowView(event.status == 1, true);
            EventBus2.getDefault().post(new FollowRefreshEvent());
        }
    }

    public void onEventMainThread(FollowStatusEntity entity) {
        if (entity != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            if ((LiveRoomInOneStaticCache.getStarUserId() != entity.getUserId())) {
                return;
            }
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && OfficialChannelHelper.isFollowDisabled()) {
                return;
            }

            LiveRoomInOneStaticCache.setSpecialFollowed(entity.isSpecialFollow());
        }
    }

    public void onEventMainThread(BeanOrGuardOpenEvent event) {
        AppLog.debug("new_fans", "BaseTitleBarDelegate: onEventMainThread: BeanOrGuardOpenEvent");
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isInFansTeam()) {
            fansGroupAnimHelper.increaseIntimacy();
        }
    }

    public void onEventMainThread(EventHelper event1) {
        if (event1 != null && !LiveRoomInOneStaticCache.isRoomReleased() && !isActivityUnavailable()) {
            this.updateFollowView(LiveRoomInOneStaticCache.isFollowed(), false);
        }
    }

    public void onEventMainThread(FollowRemindEvent event) {
        if (event == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isRoomReleased() || isActivityUnavailable()) {
            return;
        }
        if (animationLayout == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isFollowed()) {
            return;
        }


        if (event.dialog != null && event.dialog.isShowing()) {
            TextView tv = animationLayout.getTextView();
            if (tv == null || !(event.data instanceof StarFollowUserEntity)) {

            } else {
                tv.setText("");
                animationLayout.startAnim(1);
            }

        }
        TextView tv = animationLayout.getTextView();
        if (tv == null || !(event.data instanceof FollowRemindMsg)) {

        } else {
            tv.setText("");
            animationLayout.startAnim(1);
        }

    }


    public void onEventMainThread(OcRankListEvent noOcTeamRankEvent) {
        final int delayTime;
        if (noOcTeamRankEvent.rankList == null) {
            // 随机延迟后重新拉取榜单
            delayTime = new Random().nextInt(30000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOcRankList(false);
                }
            }, delayTime);
        } else if (titleBarAdapter != null) {
            List<RankVOListItemEntity> entityList = new ArrayList<>();
            for (OcRankBean ocRank : noOcTeamRankEvent.rankList) {
                RankVOListItemEntity oldRank = new RankVOListItemEntity();
                try {
                    oldRank.coin = Integer.parseInt(ocRank.totalCoin);
                } catch (Exception ignored) {
                }
                oldRank.userLogo = ocRank.userLogo;
                oldRank.kugouId = ocRank.kugouId;
                oldRank.nickName = ocRank.nickName;
                oldRank.userId = ocRank.userId;
                oldRank.starLevel = ocRank.starLevel;
                entityList.add(oldRank);
            }
            titleBarAdapter.updateRankList(entityList);
        }
    }

    public void showRankList() {
        this.showView(this.recyclerView);
    }

    public void onEventMainThread(FollowClickEvent followClickEvent) {
        this.followAnchor(false);
    }

    public void onEventMainThread(StarCardClickEvent starCardClickEvent) {
        onStarCardClick();
    }

    public void onEventMainThread(RefreshHourRankEvent refreshHourRankEvent) {
        if (refreshHourRankEvent == null || refreshHourRankEvent.ranking == null || isActivityUnavailable()) {
            return;
        }

        // 刷新小时榜
        if (this.hourRankingInfo == null || this.hourRankingInfo.rank != refreshHourRankEvent.ranking.rank) {
            applyHourRanking(refreshHourRankEvent.ranking, true, false);
        }
    }

    public void onEventMainThread(AnchorLevelEvent eventAnchorLevel) {
        if (eventAnchorLevel == null || isActivityUnavailable()) {
            return;
        }
        if(starTaskLayout.getVisibility() == View.VISIBLE) {
            return;
        }
    }

    public void onEventMainThread(LikeShowEvent event){
        if (event == null) {
            return;
        }
        if (isActivityUnavailable() || this.hotNumView == null) {
            return;
        }

        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }

        saveLikeCount(LiveRoomInOneStaticCache.getLikeCount() + 1L);
        updateLikeStarDisplay();
    }

    public void onEventMainThread(LikeStateEvent event) {
        if (event == null) {
            return;
        }
        if (isActivityUnavailable() || this.hotNumView == null) {
            return;
        }

        if (!LikeStarConfig.canShowLikeStar()) {
            return;
        }

        if (!LiveRoomInOneStaticCache.isLikeCountEnabled()) {
            setLikeCountPending(event.liking);
            return;
        }

        setLikeCountPending(false);

        if (event.liking) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: onEventMainThread: 点赞开始");
            this.switch2ShowLikeCount();
        } else {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: onEventMainThread: 点赞结束");
            if(LiveRoomInOneStaticCache.hasPendingIntimacy()) {
                this.setLikeStarVisible(false);
                this.switch2ShowIntimacy();
            }else{
                this.resumeShowFansOrIntimacy();
            }
        }
    }

    /**
     * 切换点赞显示
     */
    private void switch2ShowLikeCount() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowLikeCount: ");
        this.setLikeStarVisible(true);
        this.pauseFansTeamAnim();
        this.cancelIntimacyTimer();
        this.showLikeCount(LiveRoomInOneStaticCache.getLikeCount());
    }

    /**
     * 切换亲密度显示
     */
    protected void switch2ShowIntimacy() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowIntimacy: ");
        if (isLikeCountPending() || isLikeStarVisible()) {
            AppLog.debug("hot_num", "BaseTitleBarDelegate: switch2ShowIntimacy: 点赞数正在显示不切换到亲密度");
            return;
        }
        this.cancelIntimacyTimer();
        this.pauseFansTeamAnim();
        this.updateIntimacyCount(LiveRoomInOneStaticCache.getIntimacyCount(), animate);
        intimacyTimerActive = true;
        ThreadUtils.postDelayed(resetBlockRunnable, hotNumIntervalMs);
    }

    private void cancelIntimacyTimer() {
        if (intimacyTimerActive) {
            intimacyTimerActive = false;
            ThreadUtils.removeCallbacks(resetBlockRunnable);
        }
    }

    private void resumeShowFansOrIntimacy() {
        AppLog.debug("hot_num", "BaseTitleBarDelegate: resumeShowFansOrIntimacyCount: ");
        this.setLikeStarVisible(false);
        this.resumeFansTeamAnim();
        if (this.isHotNumBlocked()) {
            LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
            if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                this.updateHotNum(roomInfo.getNormalRoomInfo().fansCount, animate);
            }
        } else {
            this.updateIntimacyCount(LiveRoomInOneStaticCache.getIntimacyCount(), animate);
        }
    }

    private void showFansOrIntimacyCount() {
        this.resumeFansTeamAnim();
        if (this.isHotNumBlocked()) {
            LiveRoomInOneEnterRoomInfo roomInfo = LiveRoomInOneStaticCache.getEnterRoomInfo();
            if (roomInfo != null && roomInfo.getNormalRoomInfo() != null) {
                this.updateHotNum(roomInfo.getNormalRoomInfo().fansCount, animate);
            }
        } else {
            this.updateHotNum(LiveRoomInOneStaticCache.getHotNum(), animate);
        }
    }


    public static class FlipAnimation extends Animation {
        private View targetView;
        private final float fromDegrees;
        private final float toDegrees;
        private float pivotX, pivotY;
        private Camera camera;

        public FlipAnimation(View sourceView, float fromDeg, float toDeg) {
            fromDegrees = fromDeg;
            toDegrees = toDeg;
            targetView = sourceView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            pivotY = targetView.getHeight() / 2;
            pivotX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float time, Transformation transformation) {
            float fromDeg = fromDegrees;
            float degrees = fromDeg + ((toDegrees - fromDeg) * time);
            final float pivotX = this.pivotX;
            final float pivotY = this.pivotY;
            Camera camera = this.camera;

            final Matrix matrix = transformation.getMatrix();

            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }



    }

}
