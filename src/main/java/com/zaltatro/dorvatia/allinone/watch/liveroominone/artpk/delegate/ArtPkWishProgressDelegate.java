/*
 * Polls the wish progress of both PK sides while an art PK is linked, and draws each side's icon,
 * count text and progress bar. A link seen in onRoomModeChanged starts the loop: scheduleRefresh
 * posts refreshTask on a main-looper handler, and refreshTask calls requestWishProgress. Each
 * response callback then schedules the next run from the server's loopTime, falling back to 2
 * seconds. Responses are indexed by kugouId, and updateProgressUi picks out the own and rival
 * entries for updateCurrentSide and updateOtherSide. The loop stops when the link ends, on error
 * 20003, when the activity is unavailable, or when destroy or onDestroy2 removes the pending task.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkWishEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkWishProgressProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.SceneState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.utils.ViewUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 艺术pk期间请求进度数据协议 及设置ui
 */
public class ArtPkWishProgressDelegate extends ResettableMediaDelegate implements View.OnClickListener, LiveRoomModeListener {

    private View currentWishView;//许愿
    private ProgressBar currentProgress;
    private ImageView currentIcon;
    private TextView currentProgressText;
    private TextView starText;//星星标题
    private View otherWishView; //许愿（对方）
    private ProgressBar otherProgress;
    private ImageView otherIcon;
    private TextView otherProgressText;
    /**
     * Chooses the anchor-side sources (MobileLiveStaticCache, GlobalUser) or the viewer-side ones
     * (LiveRoomInOneStaticCache) for the PK info and the own kugouId.
     */
    private boolean isAnchor;
    /**
     * Bound to the main looper, so refreshTask runs on the main thread.
     */
    private Handler handler;
    /**
     * A single instance, so one removeCallbacks(refreshTask) call cancels every pending run.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestWishProgress();
        }
    };
    /**
     * True while a request is in flight. Each callback clears it first, so only one request runs
     * at a time even if several runs were posted.
     */
    private boolean requesting = false;
    /**
     * onClick reads its appId, and the failure callbacks read its loopTime. It stays null until
     * the first successful response.
     */
    private ArtPkWishEntity wishEntity;//缓存最新的 PK心愿进度数据实体

    public ArtPkWishProgressDelegate(Activity activity, LiveRoomHost host, boolean isAnchor) {
        super(activity, host);
        this.isAnchor = isAnchor;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindView(View parentView) {
        View root = parentView.findViewById(AppResources.ResourceIds.IdRes.artPkWishStub);
        // Once inflated, the stub is gone, so a later bind looks up the inflated layout by id.
        if (root instanceof ViewStub) {
            root = ((ViewStub) root).inflate();
        } else {
            root = parentView.findViewById(AppResources.ResourceIds.IdRes.artPkWishLayout);
        }
        view = root;
        initViews();
    }

    private void initViews() {
        currentProgress = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishCurrentProgress);
        currentIcon = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishCurrentIcon);
        currentProgressText = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishCurrentProgressText);
        starText = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishStarText);
        currentWishView = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishCurrent);
        currentWishView.setOnClickListener(this);
        otherWishView = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishOther);
        otherWishView.setOnClickListener(this);
        otherProgress = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishOtherProgress);
        otherIcon = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishOtherIcon);
        otherProgressText = view.findViewById(AppResources.ResourceIds.IdRes.artPkWishOtherProgressText);
    }

    @Override
    public void onClick(View view) {
        // Clicks refused by the 1000ms throttle are dropped.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        int id = view.getId();
        if (id == AppResources.ResourceIds.IdRes.artPkWishCurrent) {
            // Before the first successful response, a click on the own side does nothing.
            if (wishEntity != null) {
                if (isAnchor) {//主播端
                    SceneState state = new SceneState();
                    state.setAppId(wishEntity.appId);
                    //唤起微心愿
                    EventBus2.getDefault().post(state);
                    // The star click is counted only while the star prompt shows, which
                    // updateCurrentSide does when the anchor has no wish data.
                    if (starText != null && starText.getVisibility() == View.VISIBLE) {
                        StatisticsEvents.onEvent(activity, "fx_pk_talent_denerate_wishlist_icon_star_click");
                    }
                } else {//用户端
                    InviteCloseEvent event = new InviteCloseEvent(wishEntity.appId, 1, MPSceneType.LIVE_ROOM_ART);
                    EventBus2.getDefault().post(event);
                    StatisticsEvents.onEvent(activity, "fx_pk_wishlist_user_click", "1");
                }
            }
        } else if (id == AppResources.ResourceIds.IdRes.artPkWishOther) {
            // A click on the rival side only records a statistic, and only for viewers.
            if (!isAnchor) {//用户端
                StatisticsEvents.onEvent(activity, "fx_pk_wishlist_user_click", "2");
            }
        }
    }


    @Override
    public void onRoomModeChanged(LiveRoomMode roomMode) {
        if (LiveRoomStateHelper.isArtPkLinked(isAnchor)) {
            AppLog.info("ArtPkWishProgressDelegate", "onRoomModeChange and isArtLink");
            // The first request goes out after about 2 seconds, not at once. Each linked mode
            // change posts another run.
            scheduleRefresh(0);
            setContainerVisible(true);
        } else {
            setContainerVisible(false);
        }
    }

    private void setContainerVisible(boolean visible) {
        if (view != null) {
            // Re-checks the link, so visible=true cannot show the container after the link has
            // ended.
            if (LiveRoomStateHelper.isArtPkLinked(isAnchor) && visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onStateChanged(boolean isLand) {
        super.onStateChanged(isLand);
        AppLog.info("ArtPkWishProgressDelegate", "onOrientationChanged and isLand = " + isLand);
        // Landscape hides the container and portrait shows it only while linked. Polling is not
        // affected.
        setContainerVisible(!isLand);
    }


    @Override
    public void onDestroy2() {
        AppLog.info("ArtPkWishProgressDelegate", "call onViewReset");
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Hides the two wish entries themselves, so they stay hidden until a later response shows
        // them again.
        ViewUtils2.hide(currentWishView, otherWishView);
        setContainerVisible(false);
    }


    private void scheduleRefresh(int interval) {
        // Zero or negative, as with a missing loopTime, falls back to 2 seconds. A loopTime of 5
        // posts the run 5000ms later.
        if (interval <= 0) {
            interval = 2;
        }
        int delay = interval * 1000;
        handler.postDelayed(refreshTask, delay);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }


    //请求 PK心愿进度数据
    private void requestWishProgress() {
        // Returning without a reschedule is what ends the loop once the room is unlinked.
        if (!LiveRoomStateHelper.isArtPkLinked(isAnchor)) {
            return;
        }
        ArtPkInfo artPkInfo = isAnchor ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo == null) {
            // PK info not cached yet: retry in 2 seconds.
            scheduleRefresh(0);
            return;
        }
        //kugouId
        long selfKugou = isAnchor ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getKugouId2();

        long rivalId;
        boolean isMaster = artPkInfo.isMaster == 1;//是否为主队

        // The rival is whichever team this side is not on: a master takes the competitor's id, a
        // competitor takes the master's.
        if (isMaster) {//主队取客队的kugouId
            rivalId = artPkInfo.competitorKugouId;
        } else {//客队取主队的kugouId
            rivalId = artPkInfo.masterKugouId;
        }
        // Checked after the ids are computed. While a request is in flight, a posted run exits
        // without rescheduling and leaves the in-flight callback to continue the loop.
        if (requesting) {
            return;
        }

        requesting = true;
        AppLog.info("ArtPkWishProgressDelegate", " call  requestArtWishProgressData");
        new PkWishProgressProtocol(getActivity7()).requestWishProgress(selfKugou, rivalId, new PkBaseProtocol.EntityListener<ArtPkWishEntity>() {
            @Override
            public void onParsed(ArtPkWishEntity entity) {
                // Cleared before the activity check, so a later run can request again either way.
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity == null) {
                    // A null parse retries in 2 seconds and leaves the previous wishEntity in
                    // place.
                    scheduleRefresh(0);
                    return;
                }
                wishEntity = entity;
                Map<Long, ArtPkWishEntity.WishProgressEntity> progress = new HashMap<>();
                if (entity.progress != null && entity.progress.size() > 0) {
                    for (ArtPkWishEntity.WishProgressEntity p : entity.progress) {
                        // Entries that are null or have a non-positive kugouId are dropped. A
                        // repeated kugouId keeps the last entry.
                        if (p != null && p.kugouId > 0) {
                            progress.put(p.kugouId, p);
                        }
                    }
                }
                updateProgressUi(progress, entity.hideRival);
                // The server's loopTime sets the next interval.
                scheduleRefresh(entity.loopTime);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                if (errCode == 20003) {//该错误码下隐藏双方心愿入口，不再轮询
                    ViewUtils2.hide(currentWishView, otherWishView);
                } else {
                    // Reuses the last successful loopTime, or 2 seconds if there has been no
                    // success yet.
                    int loopTime = wishEntity != null ? wishEntity.loopTime : 0;
                    scheduleRefresh(loopTime);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // Like the other callbacks, this does not reschedule when the activity is
                // unavailable.
                requesting = false;
                if (isActivityUnavailable()) {
                    return;
                }
                int loopTime = wishEntity != null ? wishEntity.loopTime : 0;
                scheduleRefresh(loopTime);
            }
        });
    }


    private void updateProgressUi(Map<Long, ArtPkWishEntity.WishProgressEntity> progress,boolean hideRival) {
        if (progress == null) {
            return;
        }
        // Re-reads the PK info instead of taking ids from the caller. If the info is gone by now,
        // the UI is left unchanged.
        ArtPkInfo artPkInfo = isAnchor ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo == null) {
            return;
        }
        long selfKugou = isAnchor ? GlobalUser.getKugouId() : LiveRoomInOneStaticCache.getKugouId2();
        long rivalId;

        boolean isMaster = artPkInfo.isMaster == 1;//是否为主队
        if (isMaster) {//主队取客队的kugouId
            rivalId = artPkInfo.competitorKugouId;
        } else {//客队取主队的kugouId
            rivalId = artPkInfo.masterKugouId;
        }
        // A missing id yields null, which each side treats as having no wish data.
        ArtPkWishEntity.WishProgressEntity selfEntity = progress.get(selfKugou);
        updateCurrentSide(selfEntity);
        ArtPkWishEntity.WishProgressEntity rivalEntity = progress.get(rivalId);
        updateOtherSide(hideRival, rivalEntity);
    }

    private void updateOtherSide(boolean hideRival, ArtPkWishEntity.WishProgressEntity entity) {
        ArtPkWishEntity.Side side = null;
        // Only the first slide is drawn.
        if (entity != null && entity.slides != null && entity.slides.size() > 0 && entity.slides.get(0) != null) {
            side = entity.slides.get(0);
        }
        // Without a slide the icon, text and bar keep their old content; the visibility step below
        // hides the whole rival entry.
        if (side != null) {
            ViewUtils2.show(otherIcon, otherProgressText, otherProgress);
            ImageLoader.with2(getActivity7())
                    .buildRequest(side.mobileImage).placeholder(AppResources.ResourceIds.DrawableRes.artPkWishIconDefault).into(otherIcon);
            otherProgressText.setText(String.format("%s/%s", NumberFormatter.formatCountWanCompact(side.num), NumberFormatter.formatCountWanCompact(side.target)));
            if (side.target != 0) {
                // Float division: num 30 of target 40 gives 75; num 50 of 40 gives 125, capped to
                // 100. A zero target sets 0 instead of dividing.
                int percent = (int) (side.num * 100 / (side.target * 1.0f));
                if (percent > 100) {
                    percent = 100;
                }
                otherProgress.setProgress(percent);
            } else {
                otherProgress.setProgress(0);
            }
        }

        // The anchor sees the rival entry whenever data exists, ignoring hideRival. A viewer also
        // needs hideRival to be false.
        if (isAnchor) {//主播端
            ViewUtils2.setVisible(side != null, otherWishView);
        } else {
            boolean show = !hideRival && side != null;
            // The statistic fires only when the entry goes from hidden to shown, not on every
            // poll.
            if (otherWishView.getVisibility() != View.VISIBLE && show) {
                StatisticsEvents.onEvent(activity, "fx_pk_wishlist_user_show", "2");
                AppLog.info("ArtPkWishProgressDelegate", "updateOtherAnchorUi user other show create wish p2");
            }
            ViewUtils2.setVisible(show, otherWishView);
        }
    }

    private void updateCurrentSide(ArtPkWishEntity.WishProgressEntity entity) {
        if (entity == null) {
            // No own entry: the anchor gets the star prompt to create a wish and the viewer gets
            // nothing. The star statistic fires only on the prompt's first appearance.
            if (isAnchor && starText.getVisibility() != View.VISIBLE) {
                StatisticsEvents.onEvent(activity, "fx_pk_talent_denerate_wishlist_icon_star_show");
                AppLog.info("ArtPkWishProgressDelegate", "updateCurrrentAnchorUi star show create wish");
            }
            ViewUtils2.setVisible(isAnchor, currentWishView);
            ViewUtils2.setVisible(isAnchor, starText);
            ViewUtils2.hide(currentIcon, currentProgressText, currentProgress);
        } else {
            // With an own entry, the wish view shows for both roles, even before the slide is
            // checked.
            ViewUtils2.show(currentWishView);
            ArtPkWishEntity.Side currentside = null;
            if (entity.slides != null && entity.slides.size() > 0 && entity.slides.get(0) != null) {
                currentside = entity.slides.get(0);
            }
            if (currentside != null) {
                // The viewer statistic fires only when the progress text first becomes visible.
                if (!isAnchor && currentProgressText.getVisibility() != View.VISIBLE) {
                    StatisticsEvents.onEvent(activity, "fx_pk_wishlist_user_show", "1");
                    AppLog.info("ArtPkWishProgressDelegate", "updateCurrrentAnchorUi user current show wish  p1");
                }
                ViewUtils2.show(currentIcon, currentProgressText, currentProgress);
                // Real progress replaces the star prompt.
                ViewUtils2.hide(starText);
                ImageLoader.with2(getActivity7())
                        .buildRequest(currentside.mobileImage).placeholder(AppResources.ResourceIds.DrawableRes.artPkWishIconDefault).into(currentIcon);
                currentProgressText.setText(String.format("%s/%s", NumberFormatter.formatCountWanCompact(currentside.num), NumberFormatter.formatCountWanCompact(currentside.target)));
                if (currentside.target != 0) {
                    // Same formula as the rival side: 30 of 40 gives 75, and values above 100 are
                    // capped.
                    int percent = (int) (currentside.num * 100 / (currentside.target * 1.0f));
                    if (percent > 100) {
                        percent = 100;
                    }
                    currentProgress.setProgress(percent);
                } else {
                    currentProgress.setProgress(0);
                }
            } else {
                // An entry without a usable slide is handled like a missing entry.
                if (isAnchor && starText.getVisibility() != View.VISIBLE) {
                    StatisticsEvents.onEvent(activity, "fx_pk_talent_denerate_wishlist_icon_star_show");
                    AppLog.info("ArtPkWishProgressDelegate", "updateCurrrentAnchorUi star current show create wish");
                }
                ViewUtils2.setVisible(isAnchor, currentWishView);
                ViewUtils2.setVisible(isAnchor, starText);
                ViewUtils2.hide(currentIcon, currentProgressText, currentProgress);
            }

        }
    }
}
