package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.entity.EasterEggConfiguredEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.helper.EasterEggEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.easteregg.helper.EasterEggQueueHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeStarIconEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarGuide;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.network.LikeStarApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.widget.OthersLikeView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarAnimaData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarAnimaQueuesKt;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarInfo2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LikeDelegate extends ResettableMediaDelegate implements SocketListener {
    private static final String LOG_TAG = LikeDelegate.class.getSimpleName();
    private static final int defaultIconRes = LikeStarResources.fallbackDrawableId;
    private Queue<EasterEggConfiguredEntity> eggQueue;
    private int iconCounter;
    private LoveIconTask loveIconTask;
    private boolean anchorFlag;
    private long lastLikeTime;
    private OthersLikeView likeView;
    private View pendingView;
    private LikeStarGuide animHelper;
    private Queue<String> logoQueue;
    private volatile boolean loopRunning;
    private volatile boolean delayActive;
    private final AtomicInteger likeCount = new AtomicInteger(0);
    private final AtomicInteger burstCount = new AtomicInteger(0);
    private final AtomicInteger comboCount = new AtomicInteger(0);
    private final AtomicInteger eggIconCount = new AtomicInteger(0);
    private final AtomicInteger littleStarCount = new AtomicInteger(0);
    private HandlerThread loopThread;
    private Handler loopHandler;
    private Handler uiHandler;
    private Queue<LittleStarAnimaData> littleStarQueue;

    private interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public LikeDelegate(Activity activity, LiveRoomHost host, boolean anchorFlag) {
        super(activity, host);
        this.anchorFlag = anchorFlag;
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void attachView(View targetView) {
        super.attachView(targetView);
        bindView(targetView);
    }

    @Override
    public void bindView(View targetView) {
        super.bindView(targetView);
        View othersLikeView = targetView.findViewById(AppResources.IdRes.others_like_view_stub);
        if (othersLikeView instanceof ViewStub) {
            this.likeView = (OthersLikeView) ((ViewStub) othersLikeView).inflate();
        } else {
            this.likeView = (OthersLikeView) targetView.findViewById(AppResources.IdRes.others_like_view);
        }
        if (this.likeView == null) {
            return;
        }
        if (this.pendingView != null) {
            attachView2(this.pendingView);
        }
        loadLikeIcons();
    }

    public void onEventBackgroundThread(LikeShowEvent event) {
        if (event == null) {
            return;
        }
        recordLikeTime();
        this.burstCount.incrementAndGet();
        handleLikeBurst();
    }

    @Override
    public void onStateChanged(boolean isHorizontal) {
        super.onStateChanged(isHorizontal);
        if (isHorizontal && this.likeView != null) {
            this.likeView.clearIcons();
        }
    }

    @Override
    public void onDestroy2() {
        if (this.likeView != null) {
            this.likeView.clearIcons();
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        resumeLoop();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        this.loopRunning = false;
        cancelPendingMessages();
        if (this.likeView != null) {
            this.likeView.clearIcons();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.likeView != null) {
            this.likeView.clearIcons();
        }
        cancelPendingMessages();
        clearLikeIcons();
        if (this.loopThread != null) {
            this.loopThread.quit();
        }
    }

    @Override
    public void onTimeTick(long tick) {
        SocketManager.register(tick, this, new int[0]);
    }

    public void attachView2(View targetView) {
        if (this.likeView != null) {
            this.likeView.bindTargetView(targetView);
        } else {
            this.pendingView = targetView;
        }
    }

    public void setViewHidden(boolean hidden) {
        if (isLiveHidden()) {
            return;
        }
        if (this.likeView != null) {
            this.likeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    private void loadLikeIcons() {
        new LikeStarApi().fetchLikeIcons(LiveRoomStateHelper.getRoomId(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (LikeDelegate.this.isDetached() || LikeDelegate.this.isActivityUnavailable()) {
                    return;
                }
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    List<LikeStarIconEntity> icons = JsonUtils.parseList(result, LikeStarIconEntity.class);
                    if (CollectionUtils.isEmpty(icons)) {
                        return;
                    }
                    LikeStarResources.setIcons(icons);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (LikeDelegate.this.isDetached() || LikeDelegate.this.isActivityUnavailable()) {
                    return;
                }
                LikeDelegate.this.clearLikeIcons();
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "");
            }
        });
    }

    private void clearLikeIcons() {
        LikeStarResources.clearIcons();
    }

    private void resumeLoop() {
        if (this.loopHandler != null && this.loopThread != null && !this.loopRunning && hasPendingLikes()) {
            startLoop();
        }
    }

    private void cancelPendingMessages() {
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.loopHandler != null) {
            this.loopHandler.removeCallbacksAndMessages(null);
        }
    }

    private void recordLikeTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastLikeTime >= LikeStarConfig.getTimeoutMs()) {
            this.comboCount.getAndSet(0);
        }
        this.lastLikeTime = currentTime;
    }

    private void handleLikeBurst() {
        ensureThreads();
        this.loopHandler.removeMessages(1);
        this.loopRunning = false;
        this.delayActive = true;
        this.loopHandler.sendEmptyMessage(2);
        this.loopHandler.removeMessages(3);
        this.loopHandler.sendEmptyMessageDelayed(3, LikeStarConfig.getTimeoutMs());
    }

    private void startLoop() {
        if (this.loopRunning) {
            return;
        }
        this.loopRunning = true;
        ensureThreads();
        postLoopMessage();
    }

    private void ensureThreads() {
        if (this.loopThread == null) {
            this.loopThread = new HandlerThread("LikeDelegate");
            this.loopThread.start();
        }
        if (this.loopHandler == null) {
            this.loopHandler = new Handler(this.loopThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        LikeDelegate.this.dispatchMessage(msg);
                    } catch (Exception e) {
                        AppLog.error(LikeDelegate.LOG_TAG, "startLikeAnimLoop handleMessage error: " + e.getMessage());
                    }
                }
            };
        }
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // loop tick: show the next queued icon and schedule the next tick
            case 1:
                removePendingLoop();
                showNextIcon(false);
                continueLoop();
                logLoop();
                return;
            // own like: show a combo icon right away
            case 2:
                showNextIcon(true);
                return;
            // own likes stopped: let the loop run again
            case 3:
                this.delayActive = false;
                resumeLoop();
                return;
            case 4:
                LikeStatistics.onRoomThumbsUpFlyShowEvent();
                return;
            default:
                return;
        }
    }

    private void removePendingLoop() {
        if (this.loopHandler != null) {
            this.loopHandler.removeMessages(1);
        }
    }

    private void logLoop() {
        if (AppLog.printLog) {
            AppLog.debug(LOG_TAG, "logMessage mLoopDoing = " + this.loopRunning);
        }
    }

    private void continueLoop() {
        if (hasPendingLikes()) {
            postLoopMessage();
        } else {
            this.loopRunning = false;
        }
    }

    private void postLoopMessage() {
        if (this.loopHandler != null) {
            this.loopHandler.sendEmptyMessageDelayed(1, 250L);
        }
    }

    private boolean hasPendingLikes() {
        if (this.delayActive) {
            return false;
        }
        if (this.burstCount.getAndAdd(0) < 0) {
            this.burstCount.getAndSet(0);
        }
        if (this.likeCount.getAndAdd(0) < 0) {
            this.likeCount.getAndSet(0);
        }
        if (this.eggIconCount.getAndAdd(0) < 0) {
            this.eggIconCount.getAndSet(0);
        }
        if (this.littleStarCount.getAndAdd(0) < 0) {
            this.littleStarCount.getAndSet(0);
        }
        return this.likeCount.getAndAdd(0) > 0 || this.eggIconCount.getAndAdd(0) > 0 || this.littleStarCount.getAndAdd(0) > 0;
    }

    private void enqueueLogo(String logo) {
        if (this.logoQueue == null) {
            this.logoQueue = new LinkedBlockingQueue<>();
        }
        try {
            if (logo == null) {
                logo = "";
            }
            if (this.logoQueue.size() > 100) {
                this.logoQueue.poll();
            }
            this.logoQueue.offer(logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String pollLogo() {
        try {
            if (this.logoQueue != null) {
                return this.logoQueue.poll();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean isAnchor() {
        return this.anchorFlag;
    }

    @Override
    public void onReceiveMessage(SocketMessage message) {
        if (message == null) {
            return;
        }
        if (AppLog.printLog) {
            AppLog.debug(LOG_TAG, "receive socket: " + message);
        }
        if (!LikeStarConfig.isFeatureEnabled()) {
            return;
        }
        if (!isAnchor() && !LikeStarConfig.canShowLikeStar()) {
            return;
        }
        if (message.cmd != 301012 || message.roomType != LiveRoomStateHelper.getRealRoomId()) {
            return;
        }
        LikeStarMsg likeStarMsg = LikeStarMsg.parseMsg(message.content);
        if (likeStarMsg == null || likeStarMsg.isFromLocalMsg()) {
            return;
        }
        LikeStarMsg.LikeStarContent content = likeStarMsg.getLikeStarContent();
        if (content == null || content.getKugouId() <= 0) {
            return;
        }
        if (content.getKugouId() == GlobalUser.getKugouId() && !isAnchor()) {
            return;
        }
        enqueueLogo(content.getLogo());
        int count = Math.min(content.getCount(), LikeStarConfig.getCountLimit());
        int cached = this.likeCount.addAndGet(count);
        if (cached > LikeStarConfig.getMinIntervalMs()) {
            this.likeCount.getAndSet(LikeStarConfig.getMinIntervalMs());
        }
        startLoop();
    }

    private boolean isLiveHidden() {
        return LiveRoomInOneStaticCache.isLikeViewDisabled() || LiveRoomInOneStaticCache.isLikeAnimDisabled();
    }

    private void showNextIcon(boolean isCombo) {
        String icon;
        boolean shouldSend = false;
        if (isCombo) {
            if (hasBurst()) {
                this.burstCount.decrementAndGet();
                this.comboCount.incrementAndGet();
                if (isLiveHidden()) {
                    return;
                }
                shouldSend = true;
                if (showComboIcon()) {
                    return;
                }
            } else {
                this.comboCount.getAndSet(0);
            }
        } else {
            if (showEasterEgg()) {
                return;
            }
            if (showLittleStar()) {
                return;
            }
            int count = this.likeCount.decrementAndGet();
            if (AppLog.printLog) {
                AppLog.debug(LOG_TAG, "showNextIcon like count = " + count);
            }
            if (isLiveHidden() || showSenderLogo()) {
                return;
            }
        }
        if (LikeStarResources.hasIcons() && (icon = LikeStarResources.randomIconUrl()) != null) {
            addLoveIcon(icon, defaultIconRes, false, shouldSend, false);
        } else {
            showLoveIcon(LikeStarResources.randomAnimDrawable(getContext2()), shouldSend, false, false, false);
        }
    }

    // Every few icons, shows the logo of a user who sent a like instead
    private boolean showSenderLogo() {
        this.iconCounter++;
        if (this.iconCounter != 0 && this.iconCounter % LikeStarConfig.getBurstCount() == 0) {
            this.iconCounter = 0;
            String logoUrl = pollLogo();
            if (logoUrl != null) {
                addLoveIcon(logoUrl, defaultIconRes, true, false, false);
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean showComboIcon() {
        int combo = this.comboCount.getAndAdd(0);
        if (combo <= 0 || combo % LikeStarConfig.getBurstCount() != 0) {
            return false;
        }
        UserInfoWrapper user = GlobalUser.getUserInfo();
        String avatarUrl = user != null && user.getUserLogo() != null ? ImageUrlHelper.buildImageUrl(user.getUserLogo(), "") : "";
        addLoveIcon(avatarUrl, AppResources.DrawableRes.default_avatar, true, true, false);
        return true;
    }

    private void addLoveIcon(String logoUrl, int defaultRes, boolean autoFormat, boolean isCombo, boolean isEasterEgg) {
        String url = autoFormat ? ImageUrlUtils.formatImageUrl(getContext2(), logoUrl) : logoUrl;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postLoveIcon(url, defaultRes, autoFormat, isCombo, isEasterEgg, null);
        } else {
            loadLoveIcon(url, defaultRes, autoFormat, isCombo, isEasterEgg, null);
        }
    }

    private void postLoveIcon(final String url, final int defaultRes, final boolean autoFormat, final boolean isCombo,
                               final boolean isEasterEgg, final BitmapCallback callback) {
        if (this.uiHandler == null) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LikeDelegate.this.loadLoveIcon(url, defaultRes, autoFormat, isCombo, isEasterEgg, callback);
                } catch (Exception e) {
                    AppLog.error(LikeDelegate.LOG_TAG, "addLoveIcon error: " + e.getMessage());
                }
            }
        });
    }

    private void addLoveIconWithCallback(String logoUrl, int defaultRes, boolean autoFormat, boolean isCombo, boolean isEasterEgg, BitmapCallback callback) {
        String url = autoFormat ? ImageUrlUtils.formatImageUrl(getContext2(), logoUrl) : logoUrl;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postLoveIcon(url, defaultRes, autoFormat, isCombo, isEasterEgg, callback);
        } else {
            loadLoveIcon(url, defaultRes, autoFormat, isCombo, isEasterEgg, callback);
        }
    }

    private void loadLoveIcon(final String logoUrl, final int defaultRes, final boolean autoFormat, final boolean isCombo,
                              final boolean isEasterEgg, final BitmapCallback callback) {
        RequestBuilder request = ImageLoader.with(getContext2()).load(logoUrl).error(defaultRes);
        (autoFormat ? request.circle().border(DisplayUtils.dp2px(getContext2(), 1.0f), ContextCompat.getColor(getContext2(), AppResources.ColorIds.avatar_border_color)) : request)
                .listener(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                showBitmap((Bitmap) result);
            }

            public void showBitmap(Bitmap bitmap) {
                if (LikeDelegate.this.isDetached() || LikeDelegate.this.isActivityUnavailable()) {
                    return;
                }
                if (callback != null) {
                    callback.onBitmapReady(bitmap);
                    return;
                }
                Drawable drawable = new BitmapDrawable(LikeDelegate.this.getResources2(), bitmap);
                LikeDelegate.this.showLoveIcon(drawable, isCombo, autoFormat, isEasterEgg, false);
            }

            @Override
            public void onError(boolean isHttp) {
                if (LikeDelegate.this.isDetached() || LikeDelegate.this.isActivityUnavailable()) {
                    return;
                }
                Drawable defaultDrawable = ContextCompat.getDrawable(LikeDelegate.this.getContext2(), defaultRes);
                if (callback != null) {
                    if (defaultDrawable instanceof BitmapDrawable) {
                        callback.onBitmapReady(((BitmapDrawable) defaultDrawable).getBitmap());
                    }
                } else {
                    LikeDelegate.this.showLoveIcon(defaultDrawable, isCombo, autoFormat, isEasterEgg, false);
                }
            }
        }).request();
    }

    private boolean hasBurst() {
        return this.burstCount.getAndAdd(0) > 0;
    }

    private class LoveIconTask implements Runnable {
        Drawable icon;
        boolean highlighted;
        boolean sendByLoginUser;
        boolean tinted;

        @Override
        public void run() {
            try {
                if (LikeDelegate.this.isLiveHidden()) {
                    return;
                }
                if (LikeDelegate.this.likeView != null) {
                    LikeDelegate.this.likeView.addLoveIcon(this.icon, this.sendByLoginUser, this.tinted, this.highlighted);
                }
            } catch (Exception e) {
                AppLog.error(LikeDelegate.LOG_TAG, "addLoveIcon error: " + e.getMessage());
            }
        }
    }

    private void showLoveIcon(Drawable icon, boolean sendByLoginUser, boolean tinted, boolean isEasterEgg, boolean highlighted) {
        if (this.loveIconTask == null) {
            this.loveIconTask = new LoveIconTask();
        }
        this.loveIconTask.icon = icon;
        this.loveIconTask.sendByLoginUser = sendByLoginUser;
        this.loveIconTask.tinted = tinted;
        this.loveIconTask.highlighted = highlighted;
        this.uiHandler.post(this.loveIconTask);
        if (!isEasterEgg || !highlighted) {
            this.loopHandler.sendEmptyMessage(4);
        }
    }

    public void updateLikeView() {
        if (this.likeView != null && this.likeView.getGuideAnchor() != null) {
            if (this.animHelper == null) {
                this.animHelper = new LikeStarGuide();
            }
            this.animHelper.showLongPressGuide(this.likeView.getGuideAnchor());
        }
    }

    public void onEventBackgroundThread(StarInfo2 starInfo) {
        if (starInfo == null || starInfo.isEmpty()) {
            return;
        }
        enqueueLittleStar(starInfo.getStarNum(), starInfo.isSelf(), starInfo.getUserAvatar());
        this.littleStarCount.addAndGet((starInfo.isSelf() || starInfo.getStarNum() <= 10) ? starInfo.getStarNum() : 1);
        startLoop();
    }

    private void enqueueLittleStar(int starNum, boolean isSelf, String userAvatar) {
        if (this.littleStarQueue == null) {
            this.littleStarQueue = new LinkedBlockingQueue<>();
        }
        StarAnimaQueuesKt.fillQueue(this.littleStarQueue, starNum, isSelf, userAvatar);
    }

    public void onEventBackgroundThread(EasterEggConfiguredEntity event) {
        if (!isValidEgg(event)) {
            return;
        }
        enqueueEgg(event);
        this.eggIconCount.addAndGet(event.getIconNum());
        startLoop();
    }

    private boolean isValidEgg(EasterEggConfiguredEntity event) {
        return event != null && event.getIconNum() > 0;
    }

    private void enqueueEgg(EasterEggConfiguredEntity event) {
        if (this.eggQueue == null) {
            this.eggQueue = new LinkedBlockingQueue<>();
        }
        try {
            EasterEggQueueHelper.enqueue(this.eggQueue, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean showEasterEgg() {
        EasterEggConfiguredEntity egg = EasterEggQueueHelper.dequeue(this.eggQueue);
        if (egg == null) {
            this.eggIconCount.getAndSet(0);
            return false;
        }
        this.eggIconCount.decrementAndGet();
        String icon = EasterEggQueueHelper.getIconUrl(egg, isLiveHidden());
        if (icon == null) {
            return true;
        }
        addLoveIcon(icon, defaultIconRes, false, egg.isSendByLoginUser(), true);
        EasterEggEvents.onEasterEggShowEvent(egg.getBonusId());
        return true;
    }

    private boolean showLittleStar() {
        LittleStarAnimaData data = StarAnimaQueuesKt.pollAnima(this.littleStarQueue);
        if (data == null) {
            this.littleStarCount.getAndSet(0);
            return false;
        }
        this.littleStarCount.decrementAndGet();
        if (data.showAvatar() && data.showText()) {
            showLogoWithText(data.getAvatarLogo(), data.getTextContent());
            return true;
        }
        if (data.showAvatar()) {
            String url = data.getAvatarLogo();
            addLoveIcon(url, AppResources.DrawableRes.default_avatar, true, false, false);
            return true;
        }
        Drawable icon = ContextCompat.getDrawable(getContext2(), AppResources.DrawableRes.little_star_icon);
        if (icon == null) {
            return false;
        }
        if (data.showText() && (icon instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap != null) {
                drawTextIcon(bitmap, data.getTextContent());
                return true;
            }
        }
        showLoveIcon(icon, false, false, false, true);
        return true;
    }

    // Draws the text to the right of the bitmap and shows the result as one icon
    private void drawTextIcon(Bitmap bitmap, String text) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(0.55f * bitmapHeight);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(getContext2(), AppResources.ColorIds.little_star_text_color));
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap fixBitmap = Bitmap.createBitmap(bitmapWidth + (bounds.right - bounds.left), bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fixBitmap);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawText(text, bitmapWidth + (bounds.right - bounds.left) * 0.5f, (bounds.bottom - bounds.top) * 0.5f + (bitmapHeight * 0.5f), textPaint);
        Drawable drawable = new BitmapDrawable(getResources2(), fixBitmap);
        showLoveIcon(drawable, false, false, false, true);
    }

    private void showLogoWithText(String logoUrl, final String text) {
        addLoveIconWithCallback(logoUrl, AppResources.DrawableRes.default_avatar, true, false, false, new BitmapCallback() {
            @Override
            public void onBitmapReady(final Bitmap bitmap) {
                LikeDelegate.this.loopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            LikeDelegate.this.drawTextIcon(bitmap, text);
                        }
                    }
                });
            }
        });
    }
}
