package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomHeadlineRequest;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoRoomRankGate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySparkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucySparkApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.util.KucyNumberFormat;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.titlebar.delegate.TitleBarBinder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ControlListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CenteredImageSpan;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyRank;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.GoldenMelodyRankApi;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.HourRankRequest;
import com.zaltatro.dorvatia.allinone.watch.starlight.proto.WeekStarTitleRequest;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Abstract title-bar delegate for the viewer room. It loads the hour rank, week star, golden
 * melody rank, headline and spark count, and shows them in one text that rotates between slots.
 */
public abstract class BaseTitleBarDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        SocketListener, SocketMessageListener, ReadyCallback, IndexCallback, ControlListener, UploadVideoCoverTask.ViewerAdListener, MakeVideoCoverClipFirstFrameTask.GiftListener {
    protected TitleBarBinder titleBar;
    private ImageView backgroundImage;
    protected RelativeLayout backgroundLayout;
    private RankController rankHelper;
    int clickCount = 0;
    /**
     * Set when an auto refresh comes due while paused, so the refresh runnable is not posted then.
     */
    boolean pendingRefresh = false;
    /**
     * True once refreshRunnable has been scheduled. Auto refreshes check it so they do not post
     * the runnable a second time.
     */
    private boolean animating = false;
    private boolean isPaused = false;
    int statusBarHeight = 0;
    protected RecyclerView recyclerView;
    private List<Animator> showAnimators = new ArrayList<>();
    protected FxCornerTextView cornerText;
    protected View contentView;
    protected View footerView;
    private View bannerView;
    private PopupBuilder popup;
    private HourRankingInfo hourRankingInfo;
    private boolean weekStarShowReported;
    protected RelativeLayout containerLayout;
    protected TextView followText;
    protected TextView disparityText;
    private Dialog dialog;
    private int rankNumber = 0;
    protected WeekStarTitleEntity weekStarTitle;
    /**
     * Index of the rotating title-bar slot: 0 is the hour rank, 1 the week star, 2 the golden
     * melody rank. refreshRankText wraps it by subtracting cardCount.
     */
    private int pendingCount;
    /**
     * True while a golden melody request is in flight. Every outcome clears it, so at most one
     * request runs at a time.
     */
    private boolean followPending;
    private boolean hotNumBlocked = false;
    HeadlineEntity currentHeadline;
    private HeadlineEntity pendingHeadline;
    /**
     * Goes from HEADLINE_STATE_NONE to HEADLINE_STATE_FINAL once a queried headline is shown.
     * After that, later query results are ignored.
     */
    private int headlineState;
    protected TextView guardCountText;
    protected View giftEntryView;
    private CornerCardHolder bannerHolder;

    /**
     * 头条相关常量
     */
    private static final int HEADLINE_STATE_NONE = 0;
    private static final int HEADLINE_STATE_FINAL = 2;

    /**
     * 标题栏轮播的条目数
     */
    private static final int cardCount = 3;

    protected View rootView;

    protected View giftView;
    private boolean contentReady;

    final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.onAutoHideTimer();
        }
    };

    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseTitleBarDelegate.this.onRefreshTimer();
        }
    };

    /**
     * Holds the delegate weakly, so a posted instance does not keep it alive. If the delegate has
     * been collected, run does nothing.
     */
    private static class WeakDelegateRunnable implements Runnable {
        private final WeakReference<BaseTitleBarDelegate> ownerRef;

        public WeakDelegateRunnable(BaseTitleBarDelegate owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            WeakReference<BaseTitleBarDelegate> ref = this.ownerRef;
            if (ref != null) {
                BaseTitleBarDelegate owner = ref.get();
                if (owner != null) {
                    owner.requestStarTaskInfo();
                }
            }
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = DisplayUtils.dip2px(activity, 3.0f);

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // The first child gets no left offset, so the 3dp gap appears only between items.
            if (parent.getChildLayoutPosition(view) > 0) {
                rect.left = DisplayUtils.dip2px(getContext2(), 3.0f);
            }
        }
    }

    /**
     * Rotates the view around the X axis between two angles, pivoting on its center.
     */
    public static class FlipAnimation extends Animation {
        private final float toDegrees;
        private final float fromDegrees;
        private float pivotX;
        private float pivotY;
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
            // The pivot is read from the view's size when the animation initializes, so the view
            // must already be laid out. Its integer halves are stored as floats.
            camera = new Camera();
            pivotY = targetView.getHeight() / 2;
            pivotX = targetView.getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // Linear in interpolatedTime. For example, from 0 to 90 degrees at time 0.5 gives 45
            // degrees.
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

            final float pivotX = this.pivotX;
            final float pivotY = this.pivotY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            // save and restore keep each frame's rotation from adding to the previous frame's
            // camera state.
            camera.save();
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the origin to the center before the rotation and back after it makes the flip
            // turn about the view's center, not its top edge.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }

    protected void loadGoldenMelodyRank() {
        if (!FAConstant.isGoldSongRankEnabled()) {
            return;
        }

        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        if (LiveRoomInOneStaticCache.isRankBlocked()) {
            return;
        }

        if (this.followPending) {
            return;
        }

        followPending = true;

        // The room id is captured so a response that arrives after a room switch is dropped. The
        // in-flight flag is still cleared in that case.
        long roomId = LiveRoomStateHelper.getRoomId();
        GoldenMelodyRankApi.INSTANCE.loadStarHourRank(activity, new ResponseCallback<GoldenMelodyRank>() {
            @Override
            public void onSuccess(GoldenMelodyRank rank) {
                if (roomId != LiveRoomStateHelper.getRoomId() || isActivityUnavailable() || rank == null) {
                    followPending = false;
                    return;
                }
                followPending = false;
                rankNumber = rank.getRank();
                refreshRankText();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                followPending = false;
            }

            @Override
            public void onNetworkError() {
                followPending = false;
            }
        });
    }

    /**
     * Only the first headline result is shown, while headlineState is NONE. In an AR live room,
     * only a headline marked arLive with isArLiveTop == 1 qualifies.
     */
    private void loadHeadlineAndShow() {
        TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
            @Override
            public void onResult(boolean isShowArLive) {
                if (isActivityUnavailable()) {
                    return;
                }
                new RoomHeadlineRequest(getActivity2()).query(isShowArLive ? 1 : 0, LiveRoomInOneStaticCache.getRoomId3(),
                        new RoomHeadlineRequest.HeadlineQueryCallback() {
                            @Override
                            public void onError(int errorCode, String errorMessage, Throwable throwable) {
                            }

                            @Override
                            public void onHeadlineResult(String jsonResult) {
                                if (isActivityUnavailable()) {
                                    return;
                                }
                                HeadlineEntity headline = parseHeadlineEntity(jsonResult);
                                if (headline != null && headlineState == HEADLINE_STATE_NONE) {
                                    if (isArLiveRoom()) {
                                        if (headline.arLive && headline.isArLiveTop == 1) {
                                            currentHeadline = headline;
                                            bindHeadline(bannerHolder, headline, -1);
                                            showHeadlineImmediately();
                                            headlineState = HEADLINE_STATE_FINAL;
                                            handler.sendEmptyMessage(3);
                                        }
                                    } else {
                                        currentHeadline = headline;
                                        bindHeadline(bannerHolder, headline, -1);
                                        showHeadlineImmediately();
                                        headlineState = HEADLINE_STATE_FINAL;
                                        handler.sendEmptyMessage(3);
                                    }
                                }
                            }
                        });
            }
        });
    }


    /**
     * Skipped while a PK or clan PK is running. Failures are silently ignored.
     */
    protected void loadNotMoneyHeadline() {
        if (!FAConstant.isNonmoneyHeadlineEnabled()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isPkRunning() || LiveRoomInOneStaticCache.isClanPkRunning()) {
            return;
        }
        HttpClientFactory.newDefaultClient().url("https://service.example/platform/template/headline/query").
                param("roomId", LiveRoomStateHelper.getRoomType()).
                param("roomType", getRoomTypeSlot()).
                param("liveType", LiveRoomInOneStaticCache.getLiveType()).
                configKey(new FxConfigKey("api.fx.platform.template_headline_query", "")).
                execute(new ResponseCallback<NotMoneyHeadlineEntity>() {
                    @Override
                    public void onSuccess(NotMoneyHeadlineEntity data) {
                        if (data != null) {
                            showHeadline(data, true);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * On the first load, the headline query starts whatever the outcome. If the request fails and
     * this is not an auto refresh, autoHideTask is still scheduled for 27 seconds later.
     */
    public void loadHourRanking(final long roomId, final boolean isAutoRefresh, final boolean isFirstLoad, final boolean forceUpdate) {
        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        new HourRankRequest(getActivityClass(), activity, KuMaoRoomRankGate.canShowRankEntry()).request("" + roomId, new ObjectCallback<HourRankingInfo>() {
            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isAutoRefresh) {
                    BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 27000L);
                }
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!isAutoRefresh) {
                    BaseTitleBarDelegate.this.handler.postDelayed(BaseTitleBarDelegate.this.autoHideTask, 27000L);
                }
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isActivityUnavailable()) {
                    return;
                }
                // Runs after any outcome. The rank dialog opens only when the dance flag is on and
                // the cached rank value is negative.
                if (FAConstant.isHourlyRankDanceOn() && LiveRoomInOneStaticCache.getRankValue() < 0) {
                    showRankDialog();
                }
            }

            @Override
            public void onSuccess(HourRankingInfo rankingInfo) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A result with the same rank as the stored one changes nothing unless forceUpdate
                // is set.
                if (hourRankingInfo != null && hourRankingInfo.rank == rankingInfo.rank && !forceUpdate) {
                    return;
                }
                applyHourRanking(rankingInfo, isAutoRefresh, isFirstLoad);
                if (isFirstLoad) {
                    loadHeadlineAndShow();
                }
            }
        });
    }

    /**
     * Stores the ranking, caches a real area, refreshes the text, and schedules the hide and
     * rotation timers.
     */
    private void applyHourRanking(HourRankingInfo rankingInfo, boolean isAutoRefresh, boolean isFirstLoad) {
        if (rankingInfo == null) {
            return;
        }
        // With entrance state 1, the new data is merged into the existing entity rather than
        // replacing it.
        if (this.hourRankingInfo != null && rankingInfo.curHourEntranceState() == 1) {
            this.hourRankingInfo.setCommonEntity(rankingInfo);
        } else {
            this.hourRankingInfo = rankingInfo;
        }
        if (followText == null) {
            return;
        }
        // Only a positive area id with a non-empty name other than "全国" is cached as the room's
        // area.
        if (this.hourRankingInfo.areaId > 0 && (!TextUtils.isEmpty(this.hourRankingInfo.areaName)) && (!TextUtils.equals(this.hourRankingInfo.areaName, "全国"))) {

            LiveRoomInOneStaticCache.setAreaId(this.hourRankingInfo.areaId);
            LiveRoomInOneStaticCache.setAreaName(this.hourRankingInfo.areaName);
        }
        refreshRankEntry(isFirstLoad);
        refreshRankText();
        if (!isAutoRefresh && rankHelper != null
                && rankHelper.getState() == 0) {
            handler.postDelayed(autoHideTask, 27000L);
        }
        // Rotation starts only above rank 1 and when rankHelper is not in state 1. A manual load
        // waits 5 seconds. An auto refresh waits 1 second, and only if no rotation is scheduled
        // yet.
        if (rankingInfo.rank > 1 && (rankHelper == null
                || rankHelper.getState() != 1)) {
            if (!isAutoRefresh) {
                this.animating = true;
                handler.postDelayed(this.refreshRunnable, 5000L);
            } else if (!animating) {
                this.animating = true;
                // animating stays true here, so later auto refreshes do not schedule again.
                // pendingRefresh records that a run is owed.
                if (isPaused) {
                    this.pendingRefresh = true;
                    return;
                }
                handler.postDelayed(this.refreshRunnable, 1000L);
            }
        }
    }

    /**
     * Failures are only logged, and the previous weekStarTitle stays in place. A successful result
     * is stored even if it is null.
     */
    protected void loadWeekStarTitle() {

        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }

        new WeekStarTitleRequest(activity).requestUserRankFirst(LiveRoomInOneStaticCache.getKugouId2(), new ObjectCallback<WeekStarTitleEntity>() {
            @Override
            public void onNetworkError() {
                Log.d("BaseTitleBarDelegate", "onNetworkError: ");
            }

            @Override
            public void onSuccess(WeekStarTitleEntity entity) {
                weekStarTitle = entity;
                refreshRankText();
            }

            @Override
            public void onFail(Integer code, String message) {
                Log.d("BaseTitleBarDelegate", "onFail: ");
            }
        });
    }

    /**
     * In a Kucy room the entry always shows, with "0" when the info is missing or the count is
     * negative. Outside one, and on any failure, the entry is hidden with INVISIBLE, which keeps
     * its layout space.
     */
    public void loadKucySpark() {
        KucySparkApi.requestSpark(LiveRoomInOneStaticCache.getRoomId3(), new ObjectCallback<KucySparkInfo>() {
            @Override
            public void onSuccess(KucySparkInfo info) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (LiveRoomInOneStaticCache.isKucyRoom() && info != null && info.sparkNum >= 0) {
                    giftEntryView.setVisibility(View.VISIBLE);
                    guardCountText.setText(KucyNumberFormat.format(info.sparkNum));
                } else if (LiveRoomInOneStaticCache.isKucyRoom()) {
                    giftEntryView.setVisibility(View.VISIBLE);
                    guardCountText.setText("0");
                } else {
                    giftEntryView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(Integer code, String err) {
                if (isActivityUnavailable()) {
                    return;
                }
                giftEntryView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                giftEntryView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Writes the current slot into followText. The last-hour top-ten text overrides every slot. A
     * fixed hour rank forces slot 0.
     */
    protected final void refreshRankText() {
        if (LiveRoomInOneStaticCache.isRoomRestricted()) {
            return;
        }
        if (isActivityUnavailable()) {
            return;
        }
        if (followText == null) {
            return;
        }
        if (rankHelper != null) {
            if (rankHelper.isLastHourTopTen()) {
                followText.setText("上小时榜前10名");
                hideRankBadge();
                return;
            }
            if (rankHelper.isHourRankFixed()) {
                pendingCount = 0;
            }
        }
        // Wraps the slot index. For example, 3 becomes 0.
        if (pendingCount >= cardCount) {
            pendingCount -= cardCount;
        }
        // Slot 0 never advances the index, so skipping empty slots recurses at most twice. For
        // example, slot 1 with no week star goes to 2, and with rankNumber 0 it goes to 3, which
        // wraps to 0.
        if (pendingCount == 0) {
            if (hourRankingInfo == null) {
                return;
            }
            followText.setText(hourRankingInfo.getRankingContent(KuMaoRoomRankGate.canShowRankEntry()));
            if (!rankHelper.isHourRankFixed()) {
                showRankNumber();
            } else {
                hideRankBadge();
            }
            if (hourRankingInfo.rank > 1) {
                disparityText.setText(hourRankingInfo.getDisparity(KuMaoRoomRankGate.canShowRankEntry()));
            }
        } else if (pendingCount == 1) {
            // A week star rank below 1 counts as no data, so the slot is skipped.
            if (weekStarTitle == null || weekStarTitle.getRank() < 1) {
                pendingCount++;
                refreshRankText();
                return;
            }
            ImageLoader.with2(getActivity2()).buildRequest(weekStarTitle.getGiftImg()).
                    into(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap result) {
                            // The image arrives asynchronously, so the room and helper state are
                            // checked again here.
                            if (isActivityUnavailable()) {
                                return;
                            }
                            Drawable imgProtrait = new BitmapDrawable(result);
                            int measureHeight = DisplayUtils.dip2px(activity, 18.0f);
                            // Scales the image to 18dp high and keeps its aspect ratio. For
                            // example, a 36x18 bitmap on a screen where 18dp is 54px gets bounds
                            // 108x54.
                            imgProtrait.setBounds(0, 0, measureHeight * imgProtrait.getIntrinsicWidth() / imgProtrait.getIntrinsicHeight(), measureHeight);
                            CenteredImageSpan span = new CenteredImageSpan(imgProtrait);
                            // A single space carries the image span, and the rank text follows it.
                            SpannableString ss = new SpannableString(" ");
                            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ss);
                            spannableStringBuilder.append(new SpannableStringBuilder(
                                    (FAConstant.isWeekSpokesRankEnabled() ? " 周星榜TOP" : " 周星墙TOP") + (weekStarTitle == null ? "" : weekStarTitle.getRank())
                            ));
                            if (rankHelper != null) {
                                if (rankHelper.isHourRankFixed()) {
                                    followText.setText(hourRankingInfo.getRankingContent());
                                    hideRankBadge();
                                } else if (rankHelper.isLastHourTopTen()) {
                                    followText.setText("上小时榜前10名");
                                    hideRankBadge();
                                    return;
                                }
                            }
                            followText.setText(spannableStringBuilder);
                            contentView.setBackgroundResource(R.drawable.fa_weekstar_title_bg);
                            updateBackground();
                            // The entrance-show event is sent once per delegate instance.
                            if (!weekStarShowReported) {
                                weekStarShowReported = true;
                                StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_weekstar_entrance_show.getKey());
                            }
                        }

                    }).start();
        } else if (pendingCount == 2) {
            if (rankNumber <= 0) {
                pendingCount++;
                refreshRankText();
                return;
            } else {
                // Ranks above 99 display as "99+".
                if (rankNumber > 99) {
                    followText.setText("金曲第99+名");
                } else {
                    followText.setText("金曲第" + rankNumber + "名");
                }
            }
        }
    }

    /**
     * Cmd 301005 goes to the room handler. Cmd 602 is handled only when the AR config is off, and
     * cmd 300129 only when it is on, so only one of the two headline streams applies at a time.
     */
    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || isActivityUnavailable()) {
            return;
        }
        if (message.cmd == 301005) {
            handleRoomCmd(message.content);
        } else if (message.cmd == 602) {
            AppLog.debug("BaseTitleBarDelegate", "client SocketMessageEvent: SocketAgreement.CMD_GLOBAL_GIFT=" + message.content);
            TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
                @Override
                public void onResult(boolean isShowArLive) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!isShowArLive) {
                        handleHeadlineMessage(message);
                    }
                }
            });
        } else if (message.cmd == 300129) {
            TopHeadLineConfig.getInstance().fetchEnabled(new TopHeadLineConfig.ConfigCallback() {
                @Override
                public void onResult(boolean isShowArLive) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (isShowArLive) {
                        handleHeadlineMessage(message);
                    }
                }
            });
        }
    }

    /**
     * When the AR headline flag is off, the parsed headline is posted as handler message 7 with no
     * AR filtering, and parse errors are swallowed.
     */
    private void handleHeadlineMessage(SocketMessage message) {
        if (!FAConstant.isArLiveHeadlineShown()) {
            try {
                JSONObject jSONObject = new JSONObject(message.content).getJSONObject("content");
                HeadlineEntity headline = parseHeadlineEntity(jSONObject.toString());
                handler.sendMessage(handler.obtainMessage(7, headline));
            } catch (Exception e) {
            }
            return;
        }
        // The area is not known yet: load the hour ranking first so the area gets cached
        if (LiveRoomInOneStaticCache.getMappedAreaId() == -1) {
            // handleHeadlineFallback runs after every outcome of this request. A failure only
            // means the area stays unknown.
            new HourRankRequest(getActivityClass(), activity, KuMaoRoomRankGate.canShowRankEntry()).request(LiveRoomInOneStaticCache.getRoomId3() + "", new ObjectCallback<HourRankingInfo>() {
                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    handleHeadlineFallback(message);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    handleHeadlineFallback(message);
                }

                @Override
                public void onSuccess(HourRankingInfo rankingInfo) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // Uses the same area rule as applyHourRanking.
                    if (rankingInfo != null && rankingInfo.areaId > 0
                            && (!TextUtils.isEmpty(rankingInfo.areaName))
                            && (!TextUtils.equals(rankingInfo.areaName, "全国"))) {
                        LiveRoomInOneStaticCache.setAreaId(rankingInfo.areaId);
                        LiveRoomInOneStaticCache.setAreaName(rankingInfo.areaName);
                    }
                    handleHeadlineFallback(message);
                }
            });
        } else {
            handleHeadlineFallback(message);
        }
    }


    /**
     * Posts the socket headline as message 7. It applies the same AR-room rule as the queried
     * headline. A headline that is null or malformed is dropped.
     */
    private void handleHeadlineFallback(SocketMessage message) {
        try {
            JSONObject jSONObject = new JSONObject(message.content).getJSONObject("content");
            HeadlineEntity headline = parseHeadlineEntity(jSONObject.toString());
            if (headline == null) {
                return;
            }
            if (isArLiveRoom()) {
                if (headline.arLive && headline.isArLiveTop == 1) {
                    handler.sendMessage(handler.obtainMessage(7, headline));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(7, headline));
            }
        } catch (Exception e) {
        }
    }

    private boolean isHeadlineCode(int cmd) {
        if (ViewerModeHelper.isVoiceMode(false)) {
            return cmd == 301411;
        }
        return cmd == 301401;
    }
}
