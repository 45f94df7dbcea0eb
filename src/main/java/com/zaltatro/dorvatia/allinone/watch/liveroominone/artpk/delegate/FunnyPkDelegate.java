package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.callback.LivePkProgressListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkBloodBarEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkMessageParser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.PKEggBloodBarLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class FunnyPkDelegate extends ResettableMediaDelegate implements SocketListener, LivePkProgressListener,
        LiveRoomModeListener {
    private static final String TAG = "funny_pk";
    // Handler message types
    private static final int FUNNY_PK_DEQUEUE = 1;
    private static final int FUNNY_PK_REQUEST_HEARTBEAT = 2;
    private static final int FUNNY_PK_HANDLE_GAME = 3;
    private static final int FUNNY_PK_END_GAME = 4;
    private static final int FUNNY_PK_SYNC_STATE = 5;
    private int errorCount = 0;
    private FunnyPkHandler handler;
    private static int voteListSize = 5;
    private static double votePercent = 0.5;
    private View pkView;
    private PKEggBloodBarLayout bloodBarLayout;
    private View eggView;
    private ObjectAnimator alphaAnimator;
    private ArtPkInfo.FunnyPkEntity funnyPkEntity;
    private LinkedList<MobilePKActionMsg.Content> messageQueue;
    private boolean ended;
    private boolean heartbeatPending = false;
    private int totalSeconds;
    private int elapsedSeconds;
    private long masterVotes;
    private long competitorVotes;
    private volatile long maxSelfVotes;
    private volatile long maxOpponentVotes;
    private long lastSyncTime;
    private final Object lock = new Object();
    private CountDownHelper countDownTimer;
    private volatile boolean queueIdle = true;

    public FunnyPkDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        messageQueue = new LinkedList<>();
        handler = new FunnyPkHandler(this);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        SocketManager.register(LiveRoomStateHelper.getRoomId(), this, new int[]{});
        initViews(rootView);
        voteListSize = FAConstant.getIntConfig(FAConstantKey.art_pk_vote_list_size);
        votePercent = FAConstant.getDoubleConfig(FAConstantKey.art_pk_vote_list_precent);
        if (votePercent > 1) {
            votePercent = 1;
        }
    }

    private void initViews(View rootView) {
        View viewStub = rootView.findViewById(R.id.funny_pk_view_stub);
        if (viewStub instanceof ViewStub) {
            pkView = ((ViewStub) viewStub).inflate();
        } else if (viewStub == null) {
            pkView = rootView.findViewById(R.id.funny_pk_blood_bar);
        }
        bloodBarLayout = pkView.findViewById(R.id.funny_pk_blood_bar);
        eggView = pkView.findViewById(R.id.funny_pk_egg_view);
    }

    public void onEventMainThread(PkBloodBarEvent event) {
        if (event == null) {
            return;
        }
        if (event.show) {
            if (eggView != null) {
                eggView.setVisibility(View.VISIBLE);
                alphaAnimator = ObjectAnimator.ofFloat(eggView, View.ALPHA, 0f, 1f).setDuration(500);
                alphaAnimator.start();
            }
        }
    }

    @Override
    public void onBloodBarShowed() {
        AppLog.d(TAG, "FunnyPkDelegate: onBloodBarShowed: ");
        initData();
    }

    @Override
    public void onBloodBarHidden() {
        AppLog.d(TAG, "FunnyPkDelegate: onBloodBarHided: ");
        hideEggView();
    }

    private void initData() {
        if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
            AppLog.d(TAG, "FunnyPkDelegate: initData: 非才艺pk模式");
            return;
        }
        ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo == null) {
            AppLog.d(TAG, "FunnyPkDelegate: initData: pk数据为空");
            return;
        }
        ArtPkInfo.FunnyPkEntity funnyPkEntity = artPkInfo.game;
        if (funnyPkEntity == null) {
            AppLog.d(TAG, "FunnyPkDelegate: initData: 趣味pk数据为空");
            return;
        }
        funnyPkEntity.id = artPkInfo.id;
        if (funnyPkEntity.active) {
            handleGame(funnyPkEntity);
        }
    }

    private boolean hasEgg(ArtPkInfo.FunnyPkEntity funnyPkEntity) {
        return funnyPkEntity != null && funnyPkEntity.egg != null;
    }

    private void handleGame(ArtPkInfo.FunnyPkEntity funnyPkEntity) {
        if (!hasEgg(funnyPkEntity)) {
            return;
        }
        boolean instant = funnyPkEntity.egg.duration - funnyPkEntity.egg.progress > 5;
        this.funnyPkEntity = funnyPkEntity;
        if (funnyPkEntity.gameType.equals("")) {
            if (funnyPkEntity.egg.result == 0) {
                bindEgg(instant, funnyPkEntity.egg);
            } else if (funnyPkEntity.egg.isOver()) {
                if (!LiveRoomInOneStaticCache.isFunnyPkShowing()) {
                    bindEgg(false, funnyPkEntity.egg);
                }
                showResult(funnyPkEntity.egg);
            }
            LiveRoomInOneStaticCache.setFunnyPkShowing(true);
        }
    }

    private void endGame(ArtPkInfo.FunnyPkEntity funnyPkEntity) {
        if (funnyPkEntity == null) {
            return;
        }
        if (funnyPkEntity.gameType.equals("")) {
            ended = true;
            showResult(funnyPkEntity.egg);
        }
    }

    private void exitGame() {
        LiveRoomInOneStaticCache.setFunnyPkShowing(false);
        hideEggView();
        reset();
    }

    public void bindEgg(boolean instant, ArtPkInfo.Egg egg) {
        if (egg == null) {
            return;
        }
        startTimer(egg.duration, egg.progress);
        if (egg.isMaster) {
            masterVotes = egg.masterVotes;
            competitorVotes = egg.competitorVotes;
        } else {
            masterVotes = egg.competitorVotes;
            competitorVotes = egg.masterVotes;
        }
        updateBloodBar(instant, egg, masterVotes, competitorVotes);
    }


    public void hideEggView() {
        if (bloodBarLayout != null) {
            bloodBarLayout.hide();
        }
        if (eggView != null) {
            eggView.setAlpha(0f);
            eggView.setVisibility(View.GONE);
        }
    }

    private void startTimer(final int totalSeconds, final int elapsedSeconds) {
        this.totalSeconds = totalSeconds;
        this.elapsedSeconds = elapsedSeconds;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final int remainSeconds = (totalSeconds - elapsedSeconds);
        long remainMillis = remainSeconds * 1000;
        if (elapsedSeconds < totalSeconds && remainMillis > 0) {
            updateTime(remainMillis);
            (countDownTimer = new CountDownHelper(remainMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    FunnyPkDelegate.this.elapsedSeconds = FunnyPkDelegate.this.totalSeconds - (int) (millisUntilFinished + 500) / 1000;
                    updateTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    updateTime(0);
                    handler.sendEmptyMessageDelayed(FUNNY_PK_REQUEST_HEARTBEAT, FAConstant.getFunnyPkOutTime() * 1000L);
                }
            }).start();
        } else {
            updateTime(0);
            handler.sendEmptyMessageDelayed(FUNNY_PK_REQUEST_HEARTBEAT, FAConstant.getFunnyPkOutTime() * 1000L);
        }
    }

    private void updateBloodBar(boolean instant, ArtPkInfo.Egg egg, long masterVotes, long competitorVotes) {
        if (bloodBarLayout != null) {
            bloodBarLayout.setMine(egg.isMaster);
            bloodBarLayout.setCounts(masterVotes, competitorVotes, true);
            bloodBarLayout.showResult(egg);
            bloodBarLayout.setActive(instant);
        }
    }

    private void updateProgress(final long mineVotes, final long hisVotes, final boolean mineFirst, final boolean showAnimal) {
        bloodBarLayout.updateCounts(mineVotes, hisVotes, mineFirst, showAnimal);
    }

    private void updateTime(long minisec) {
        bloodBarLayout.showCountdown(minisec);
    }

    @Override
    public void onProgress(long mineVotes, long hisVotes) {

    }

    @Override
    public void onCountChanged(long mineVotes, long hisVotes) {

    }

    private void reset() {
        ended = false;
        elapsedSeconds = 0;
        totalSeconds = 0;
        masterVotes = 0;
        competitorVotes = 0;
        maxSelfVotes = 0;
        maxOpponentVotes = 0;
        funnyPkEntity = null;
        errorCount = 0;
        lastSyncTime = 0;
        heartbeatPending = false;
        messageQueue.clear();
        queueIdle = true;
        if (bloodBarLayout != null) {
            bloodBarLayout.hide();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (eggView != null) {
            eggView.setAlpha(0f);
            eggView.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy2() {
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    private static class FunnyPkHandler extends Handler {
        private WeakReference<FunnyPkDelegate> owner;

        public FunnyPkHandler(FunnyPkDelegate delegate) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FunnyPkDelegate delegate = owner.get();
            if (delegate == null) {
                return;
            }
            if (msg.what == FUNNY_PK_DEQUEUE) {
                delegate.drainQueue(delegate.messageQueue);
            } else if (msg.what == FUNNY_PK_REQUEST_HEARTBEAT) {
                delegate.requestHeartbeat(true);
            } else if (msg.what == FUNNY_PK_HANDLE_GAME) {
                delegate.handleGame(delegate.funnyPkEntity);
            } else if (msg.what == FUNNY_PK_END_GAME) {
                delegate.applyEggState((MobilePKActionMsg.Content) msg.obj);
            } else if (msg.what == FUNNY_PK_SYNC_STATE) {
                delegate.onHeartbeat((MobilePKActionMsg) msg.obj);
            }
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode mode) {
        AppLog.d(TAG, "FunnyPkDelegate: onRoomModeChange: roomMode=" + mode);
        if (!(mode == LiveRoomMode.PK)) {
            exitGame();
        }
    }

    @Override
    public void onMainThreadReceiveMessage(SocketMessage qMessage) {
        if (isActivityUnavailable()) {
            return;
        }
        if (qMessage == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
            AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 非才艺pk");
            return;
        }
        if (qMessage.cmd == 613) {
            AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 收到613命令");
            MobilePKActionMsg msg = ArtPkMessageParser.parse(qMessage.body);
            if (msg == null || msg.content == null) {
                return;
            }
            if (!TextUtils.equals(msg.roomid, String.valueOf(LiveRoomStateHelper.getRoomId()))) {
                return;
            }
            MobilePKActionMsg.Content content = msg.content;
            String actionId = content.actionId;
            if ("PK_GAME_START".equals(actionId)) {
                AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 趣味pk开始，type=" + content.gameType);
                if (funnyPkEntity != null) {
                    AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 已经在趣味pk中");
                    return;
                }
                funnyPkEntity = new ArtPkInfo.FunnyPkEntity();
                funnyPkEntity.id = content.id;
                funnyPkEntity.gameType = content.gameType;
                funnyPkEntity.egg = content.egg;
                handler.sendEmptyMessage(FUNNY_PK_HANDLE_GAME);
            } else if ("PK_GAME_VOTE".equals(actionId)) {
                AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 趣味pk投票，type=" + content.gameType);
                if (!checkValid(content) || !content.gameType.equals("") || content.egg == null ||
                        ended) {
                    return;
                }
                ArtPkInfo.Egg egg = content.egg;
                AppLog.d(TAG, "" + egg.toString());
                if (egg.isMaster) {
                    maxSelfVotes = Math.max(egg.masterVotes, maxSelfVotes);
                    maxOpponentVotes = Math.max(egg.competitorVotes, maxOpponentVotes);
                } else {
                    maxSelfVotes = Math.max(egg.competitorVotes, maxSelfVotes);
                    maxOpponentVotes = Math.max(egg.masterVotes, maxOpponentVotes);
                }
                if (egg.votes > 0) {
                    enqueueVote(content);
                }
            } else if ("PK_GAME_END".equals(actionId)) {
                AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 趣味pk结束，type=" + content.gameType);
                handler.sendMessage(createMessageWithObject(FUNNY_PK_END_GAME, content));
            } else if ("PK_GAME_HEARTBEAT".equals(actionId)) {
                AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 趣味pk心跳，type=" + content.gameType);
                handler.sendMessage(createMessageWithObject(FUNNY_PK_SYNC_STATE, msg));
            }
        }
    }

    private void applyEggState(MobilePKActionMsg.Content content) {
        if (checkValid(content)) {
            funnyPkEntity.egg = content.egg;
            endGame(funnyPkEntity);
        }
    }

    private void onHeartbeat(MobilePKActionMsg msg) {
        MobilePKActionMsg.Content content = msg.content;
        if (!checkValid(content)) {
            if (!heartbeatPending) {
                AppLog.d(TAG, "");
                requestHeartbeat(false);
            }
            return;
        }
        if (content.gameType.equals("")) {
            if (funnyPkEntity.egg != null && content.egg != null) {
                if (funnyPkEntity.egg.result != content.egg.result) {
                    errorCount++;
                    AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 趣味pk状态不一致，mErrorCount=" + errorCount);
                    if (errorCount > 3) {
                        AppLog.d(TAG, "FunnyPkDelegate: onMainThreadReceiveMessage: 强制退出趣味pk");
                        exitGame();
                    }
                }
            }
            if (content.egg != null) {
                syncTimer(content.egg, msg.time);
            }
        }
    }

    public void requestHeartbeat(final boolean canEmptyExit) {
        ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
        if (artPkInfo == null) {
            return;
        }
        heartbeatPending = true;
        HttpClientFactory.newDefaultClient().setUrl("https://service.example/soa/pkshow/pk_game/heartbeat")
                .setConfigKey(new FxConfigKey("api.fx.soa_pk_show.pk_game_heartbeat", "show.liveroom.pk.game.heartbeart"))
                .setMethod("POST")
                .addParam("", GlobalUser.getKugouId()).addParam("", LiveRoomStateHelper.getRoomId())
                .addParam("storyId", artPkInfo.id).addParam("", LiveRoomStateHelper.getStarKugouId())
                .request(new ObjectCallback<ArtPkInfo.FunnyPkEntity>() {
            @Override
            public void onSuccess(ArtPkInfo.FunnyPkEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                AppLog.d(TAG, "FunnyPkDelegate: onSuccess: ");
                heartbeatPending = false;
                if (entity == null) {
                    if (canEmptyExit) {
                        exitGame();
                    }
                    return;
                }
                if (LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.PK) {
                    AppLog.d(TAG, "FunnyPkDelegate: onSuccess: 非才艺pk模式");
                    if (canEmptyExit) {
                        exitGame();
                    }
                    return;
                }
                ArtPkInfo artPkInfo = LiveRoomInOneStaticCache.getArtPkInfo();
                if (artPkInfo == null) {
                    if (canEmptyExit) {
                        exitGame();
                    }
                    return;
                }
                if (artPkInfo.id != entity.id) {
                    AppLog.d(TAG, "FunnyPkDelegate: onSuccess: 与本场pkid不匹配");
                    if (canEmptyExit) {
                        exitGame();
                    }
                    return;
                }
                if (entity.active) {
                    handleGame(entity);
                } else if (canEmptyExit) {
                    exitGame();
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (canEmptyExit) {
                    exitGame();
                }
                heartbeatPending = false;
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "");
                heartbeatPending = false;
            }
        });
    }

    private void enqueueVote(MobilePKActionMsg.Content content) {
        if (content == null) {
            return;
        }
        messageQueue.offer(content);
        if (queueIdle) {
            queueIdle = false;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(FUNNY_PK_DEQUEUE, messageQueue.size() == 1 ? 0 : 600);
            }
        }

    }

    private void drainQueue(LinkedList<MobilePKActionMsg.Content> queue) {
        synchronized (lock) {
            if (queue == null || queue.isEmpty() || ended) {
                queueIdle = true;
                return;
            }
        }
        MobilePKActionMsg.Content content = null;
        synchronized (lock) {
            int size = queue.size();
            // A long backlog is thinned out: poll a share of it and keep the entry with the most votes.
            if (size > voteListSize) {
                int count = Math.min((int) (size * votePercent), size);
                for (int i = 0; i < count; i++) {
                    if (content == null) {
                        content = queue.poll();
                    } else {
                        MobilePKActionMsg.Content poll = queue.poll();
                        if (poll != null && poll.votes >= content.votes) {
                            content = poll;
                        }
                    }
                }
            } else {
                content = queue.poll();
            }
        }

        if (content != null) {
            showVote(content, queue);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(FUNNY_PK_DEQUEUE, 600);
        }
    }

    private void showVote(MobilePKActionMsg.Content content, LinkedList<MobilePKActionMsg.Content> queue) {
        if (isActivityUnavailable()) {
            return;
        }

        if (queue != null && content != null && content.egg != null) {
            updateVotes(content.egg, queue.isEmpty(), true);
        }
    }

    private void updateVotes(ArtPkInfo.Egg egg, boolean isLast, boolean goAnimation) {
        if (egg == null) {
            return;
        }
        boolean mineFirst;
        if (egg.isMaster) {
            mineFirst = egg.masterVote;
            masterVotes = Math.max(masterVotes, egg.masterVotes);
            competitorVotes = Math.max(competitorVotes, egg.competitorVotes);
        } else {
            mineFirst = !egg.masterVote;
            masterVotes = Math.max(masterVotes, egg.competitorVotes);
            competitorVotes = Math.max(competitorVotes, egg.masterVotes);
        }
        synchronized (lock) {
            if (isLast) {
                masterVotes = Math.max(masterVotes, maxSelfVotes);
                competitorVotes = Math.max(competitorVotes, maxOpponentVotes);
            }
        }
        updateProgress(masterVotes, competitorVotes, mineFirst, goAnimation);
    }

    private boolean checkValid(MobilePKActionMsg.Content content) {
        if (funnyPkEntity == null) {
            AppLog.d(TAG, "FunnyPkDelegate: checkValid: mFunnyPkEntity为空");
            return false;
        }
        if (funnyPkEntity.id != content.id) {
            AppLog.d(TAG, "FunnyPkDelegate: checkValid: pkid不一致");
            return false;
        }
        if (!funnyPkEntity.gameType.equals(content.gameType)) {
            AppLog.d(TAG, "FunnyPkDelegate: checkValid: 趣味pk类型不一致");
            return false;
        }
        return true;
    }

    public void syncTimer(ArtPkInfo.Egg egg, long time) {
        if (egg == null) {
            return;
        }
        if (time <= lastSyncTime) {
            return;
        }
        lastSyncTime = ArtPkNameFormatter.normalizeTime(time);
        final int progress = egg.progress;
        final int duration = egg.duration;
        if (egg.result == 0) {
            if (Math.abs(totalSeconds - elapsedSeconds - (duration - progress)) > 1) {
                AppLog.d(TAG, "FunnyPkDelegate: syncTimer: 更新计时器");
                startTimer(duration, progress);
            }
        }
    }

    private void showResult(final ArtPkInfo.Egg egg) {
        AppLog.d(TAG, "");
        if (egg == null) {
            return;
        }
        updateVotes(egg, true, false);
        bloodBarLayout.showResult(egg);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeMessages(FUNNY_PK_REQUEST_HEARTBEAT);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitGame();
            }
        }, egg.resultShow * 1000);
    }
}
