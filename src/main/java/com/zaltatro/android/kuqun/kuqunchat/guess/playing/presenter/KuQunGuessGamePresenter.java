/*
 * Runs one guess-the-song round on the client: it drives per-second timers that show questions,
 * queue songs, submit the chosen answer and then fetch and show the round's results. startGame
 * picks one of two timer paths. The full path in startQuestionTimer runs from the opening
 * countdown. The resumed path in resumeHalfWay and startHalfWayTimer joins a round already in
 * progress, using the game's current question and elapsed seconds. Both paths share currentSeq,
 * answerStates, correctFlags and summaries. Chat messages fed to onMessage can start a round,
 * cache its results or add per-question summaries. Every timer and request subscription is added
 * to the subscription manager, and release clears it.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessRequest;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessSummary;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.GuessInitiateEvent;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.GuessPlayingView;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongReportProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.protocol.GuessSongResultProtocol;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.GuessResultCache;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessResultFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The timer paths assume fixed timings: 3 seconds of opening countdown, then 12 seconds per
 * question. Each question has 8 seconds of listening followed by a 4-second answer window, and one
 * final tick triggers loadResults.
 */
public class KuQunGuessGamePresenter {

    private static final String TAG = "KuQunGuessGamePresenter";

    /**
     * View callback that receives every display update and supplies the selected answer and the
     * music-playing flag.
     */
    private GuessPlayingView.Callback view;
    /**
     * Round being played. It is set by startGame and nulled by release, and most methods read it
     * without a null check.
     */
    private GuessGameInfo currentGame;
    /**
     * Zero-based count of questions already shown, which is also the index of the next question.
     * It is reset to 0 by loadResults and startQuestionTimer, and resumeHalfWay sets it from the
     * game's current question.
     */
    private volatile int currentSeq = 0;
    /**
     * Taken from SubscriptionManager.getInstance(), so it is the shared instance and not one owned
     * by this presenter alone.
     */
    private SubscriptionManager subscriptions;
    /**
     * Answer-report outcomes keyed by question id, recorded only when the answer was marked right.
     * showNetworkError compares the count of true values with countCorrectAnswers.
     */
    private SparseBooleanArray correctFlags;
    /**
     * Whether the local user is acting as host. It selects the host or audience wording in stats
     * and is passed to the result count and result page.
     */
    private boolean isHost;

    /**
     * Source-retained marker annotation used on the event parameter of onHandleEvent.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface GuessSongEvent {
    }

    /**
     * Answer state per one-based question number: -1 not yet answered, 1 counted correct, 0 not
     * correct. It is filled by initAnswerStates and overwritten by setAnswerState.
     */
    private HashMap<Integer, Integer> answerStates = new HashMap<>();
    /**
     * Per-question summaries from type-193 messages, keyed by question index. They are read once
     * per question at the 10th second, when showSummaryForQuestion runs.
     */
    private HashMap<Integer, GuessSummary> summaries = new HashMap<>();


    public KuQunGuessGamePresenter(GuessPlayingView.Callback view) {
        correctFlags = new SparseBooleanArray();
        setView(view);
        // The subscription manager is the shared instance, so release clears whatever it holds.
        subscriptions = SubscriptionManager.getInstance();
    }

    public void setView(GuessPlayingView.Callback view) {
        this.view = view;
    }

    public void setHost(boolean host) {
        this.isHost = host;
    }

    /**
     * Returns an empty string when no round is active, so callers never get null.
     */
    public String getGameId() {
        return currentGame != null ? currentGame.getId() : "";
    }

    /**
     * Public entry always passes clear as true, so the round takes the resumed path in
     * resumeHalfWay instead of the full timer.
     */
    public void startGame(GuessGameInfo guessGame) {
        startGame(guessGame, true);
    }

    /**
     * Resets currentSeq and fetches the round's results. The cached source is tried first, then
     * the network. After a one-second delay the outcome is shown on the main thread, the 10-second
     * countdown starts and the game is marked inactive.
     */
    public void loadResults() {
        currentSeq = 0;
        GuessRequest.Fetch fetchData = new GuessRequest.Fetch(UserInfoHelper.getUserId(),
                GroupStatusManager.getInstance().getGroupId(),
                currentGame.getId());
        // concat subscribes to the remote source only after the cached one completes. On a cache
        // hit, fetchCachedResults emits without completing, so no network request is made.
        Subscription subscription = Observable.concat(fetchCachedResults(currentGame.getId()),
                fetchRemoteResults(fetchData))
                .delay(1L, TimeUnit.SECONDS)
                .filter(new Func1<GuessResult, Boolean>() {
                    @Override
                    public Boolean call(GuessResult result) {
                        return result != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessResult>() {
                    @Override
                    public void call(GuessResult result) {
                        // Only status 1 counts as a valid result. Any other status shows a count
                        // of -1.
                        if (result != null && result.status == 1) {
                            if (result.getItems() != null && result.getItems().size() > 0) {
                                // The result page opens only if the local user is among the result
                                // items. Otherwise the user sees the count and may get the network
                                // toast.
                                boolean containsSelf = containsSelf(result.getItems());
                                if (!containsSelf) {
                                    showNetworkError();
                                }
                                view.showResultCount(result.getItems().size(), isHost, containsSelf);
                                if (containsSelf) {
                                    openResultPage(currentGame.getId(), GroupStatusManager.getInstance().getGroupId(),
                                            currentGame.getTotalCount(), currentGame.getNeedCount(),
                                            isHost, currentGame.getHostId());
                                }
                            } else {
                                // A valid result with no items shows a count of 0.
                                showNetworkError();
                                view.showResultCount(0, isHost, false);
                            }
                        } else {
                            view.showResultCount(-1, isHost, false);
                        }
                        // Runs on every delivered result, whatever its status, so the countdown
                        // always follows a result.
                        startCountdown(currentGame.getHostId());
                        GuessManager.getInstance().setGameActive(false);
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Shows the toast only when the local count of correct answers reaches the round's need count
     * but fewer reports were confirmed correct. For example, with a need count of 3 and 3 local
     * correct answers but 2 true flags, the toast appears.
     */
    private void showNetworkError() {
        if (currentGame != null && countCorrectAnswers() >= currentGame.getNeedCount() &&
                countCorrectFlags() < countCorrectAnswers()) {
            AppContext.showNetworkError("你的网络不太好哦");
        }
    }

    /**
     * Emits a status-1 result built from GuessResultCache when it holds items for the game, and
     * otherwise completes empty so concat moves on to the network.
     */
    private Observable<GuessResult> fetchCachedResults(final String gameId) {
        return Observable.create(new Observable.OnSubscribe<GuessResult>() {
            @Override
            public void call(Subscriber<? super GuessResult> subscriber) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG,
                            String.format("从缓存中检查是否有当前游戏 %s 的红包结果", gameId));
                }
                List<GuessResult.GuessResultItem> players = GuessResultCache.getInstance().getResults(gameId);
                if (players != null) {
                    GuessResult result = new GuessResult();
                    result.status = 1;
                    result.items = players;
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG,
                                String.format("存在缓存 %s 的红包结果", gameId));
                    }
                    subscriber.onNext(result);
                } else {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Requests the result from the network on the io scheduler. A status-1 response is stored in
     * GuessResultCache, so later calls for the same game are served from the cache.
     */
    private Observable<GuessResult> fetchRemoteResults(final GuessRequest.Fetch answerData) {
        return Observable.create(new Observable.OnSubscribe<GuessResult>() {
            @Override
            public void call(Subscriber<? super GuessResult> subscriber) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG,
                            String.format("缓存中没有获取到游戏 %s 的红包结果，需要从网络中获取",
                            answerData.gameId));
                }
                GuessResult result = new GuessSongResultProtocol().getGameResult(answerData.userId,
                        answerData.roomId, answerData.gameId);
                if (result != null && result.status == 1) {
                    GuessResultCache.getInstance().cacheResults(answerData.gameId, result.getItems());
                } else if (result == null) {
                    result = new GuessResult();
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(TAG, "网络中取到的结果  status:" + result.status);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Dispatches on the message type. Parsing runs on the io scheduler and the effects run on the
     * main thread. Null messages and types other than 190, 191 and 193 are ignored.
     */
    public void onMessage(final MsgEntity entity) {
        if (entity == null) {
            return;
        }
        // Type 190 carries a new round. It is started with clear set to false, so the full timer
        // runs from the opening countdown.
        if (entity.msgtype == 190) {
            Subscription subscription = Observable.just(entity.message)
                    .map(new Func1<String, GuessGameInfo>() {
                        @Override
                        public GuessGameInfo call(String message) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag(TAG, "收到开始答题消息:" + message);
                            }
                            return GuessParser.parseGame(message);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessGameInfo>() {
                        @Override
                        public void call(GuessGameInfo game) {
                            if (game != null) {
                                startGame(game, false);
                            }
                        }
                    }, new ErrorLoggingAction());
            subscriptions.add(subscription);
        } else if (entity.msgtype == 191) {
            Subscription subscription = Observable.just(entity.message)
                    .map(new Func1<String, GuessResult>() {
                        @Override
                        public GuessResult call(String message) {
                            return GuessParser.parseResult(message);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessResult>() {
                        @Override
                        public void call(GuessResult result) {
                            if (result != null) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag(TAG,
                                            "收到红包结果消息了:" + entity.message);
                                }
                                GuessResultCache.getInstance().cacheResults(result.gameId, result.getItems());
                            }
                        }
                    }, new ErrorLoggingAction());
            subscriptions.add(subscription);
        } else if (entity.msgtype == 193) {
            Subscription subscription = Observable.just(entity.message)
                    .map(new Func1<String, GuessSummary>() {
                        @Override
                        public GuessSummary call(String data) {
                            return GuessParser.parseSummary(data);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuessSummary>() {
                        @Override
                        public void call(GuessSummary summary) {
                            if (summary != null && currentGame != null &&
                                    summary.getGameId().equals(currentGame.getId())) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag(TAG, "收到答题汇总:" + entity.message);
                                }
                                summaries.put(summary.getQuestionIndex(), summary);
                            }
                        }
                    }, new ErrorLoggingAction());
            subscriptions.add(subscription);

        }
    }

    /**
     * Only event 1 has an effect, which is to tell the view the round has ended.
     */
    public void onHandleEvent(@GuessSongEvent int event) {
        if (event == 1) {
            view.onRoundEnd();
        }
    }

    /**
     * Prepares a round and starts its timer. The state is reset first: answer indexes are
     * normalized, answer states are seeded and flags and summaries are cleared, so the timer ticks
     * start from a clean slate.
     */
    private void startGame(GuessGameInfo entity, boolean clear) {
        currentGame = entity;
        final KuQunMember host = KuQunMemberHelper.getMember(entity.getHostId());
        view.showPlayer(host, entity.getRoomId());
        initOptionIndexes(entity);
        initAnswerStates(entity);
        correctFlags.clear();
        summaries.clear();
        // When the local user is the round's host but the presenter is not yet flagged as host,
        // the applying state is cleared and a GuessInitiateEvent with code 2 is posted.
        if (entity.getHostId() == UserInfoHelper.getUserId()) {
            if (!isHost) {
                GuessManager.getInstance().setApplying(false);
                EventBus.getDefault().post(new GuessInitiateEvent(2));
            }
        }
        // clear true resumes mid-round from the game's progress fields, and false runs the full
        // timer from the start.
        if (clear) {
            resumeHalfWay(entity);
        } else {
            startQuestionTimer(entity);
        }
        GuessManager.getInstance().setGameActive(true);
    }

    /**
     * Emits 11 ticks, one per second. The ticks 0 to 10 map to the display values 10 down to 0,
     * and the value 0 also calls onCountdownEnd. The host or audience variant is chosen by
     * comparing the local user id with the host id.
     */
    private void startCountdown(final long hostId) {
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(11)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long second) {
                        if (UserInfoHelper.getUserId() == hostId) {
                            view.showCountdownForHost((int) (10L - second));
                        } else {
                            view.showCountdownForAudience((int) (10L - second));
                        }
                        if ((10L - second) == 0) {
                            view.onCountdownEnd();
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }


    /**
     * Clears the subscriptions, the current round and all per-round state. Any timer, request or
     * message handler that is still running is then cancelled through the subscription manager.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        currentGame = null;
        if (answerStates != null) {
            answerStates.clear();
        }
        if (summaries != null) {
            summaries.clear();
        }
        if (correctFlags != null) {
            correctFlags.clear();
        }
    }

    /**
     * 初始化答题进度时钟
     */
    private void startQuestionTimer(final GuessGameInfo entity) {
        // Full-round timer. The tick count is totalCount * 12 + 3 + 1, so 5 questions give 64
        // ticks, numbered 0 to 63. Ticks 0-2 show the opening countdown 3, 2, 1. Ticks 3-62 run
        // the questions, and tick 63 shows the time left and calls loadResults.
        final int GAP_SECONDS = 3;
        final int QUESTION_SECONDS = 12;
        final int ANSWER_SECONDS = 4;
        final int totalDuration = entity.getTotalCount() * QUESTION_SECONDS + GAP_SECONDS + 1;
        // Set before the timer starts so the first question shown is index 0.
        currentSeq = 0;
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalDuration)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long moment) {
                if (moment < GAP_SECONDS) {
                    view.showCountdown((int) (GAP_SECONDS - moment));
                    if (moment == 0) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "把歌曲放进去缓冲队列");
                        }
                       // Queues every song from the first question onward with a 3000 ms delay,
                       // which matches the opening countdown.
                       queueMusic(entity, currentSeq, (GAP_SECONDS - 0) * 1000);
                    }
                } else {
                    // Stays true until the last tick. With 64 ticks, tick 62 still runs the
                    // question phase and tick 63 goes to the final branch.
                    if (totalDuration - moment > 1) {
                        // 答题开始
                        int innerDuration = (int) (moment - GAP_SECONDS) % (QUESTION_SECONDS);
                        // innerDuration is 0 at ticks 3, 15, 27, and so on, which opens the next
                        // question. currentSeq then moves forward, so entity's current seq becomes
                        // the one-based number of the question on screen.
                        if (innerDuration == 0) {
                            if (currentSeq == 0) {
                                view.showQuestionBegin(entity);
                            }
                            if (currentSeq < entity.getQuestions().size()) {
                                GuessQuestion question = entity.getQuestions().get(currentSeq);
                                entity.setCurrentSeq(currentSeq + 1);
                                view.showQuestion(entity.getCurrentSeq(), question, countCorrectAnswers());
                                currentSeq++;
                            } else {
                                // This branch runs only when a question boundary comes with no
                                // questions left. The tick and the last question number are then
                                // sent to the log reporter.
                                AdapterManager.getFactory().getLogReporter().report("KuQunGuessGamePresenter", "异常时刻:第" + moment + "秒," + "上一题目序号:" +
                                        entity.getCurrentSeq());
                            }
                        }
                        // Seconds 0-7 are listening and 8-11 are answering. While listening, the 4
                        // answer seconds are subtracted, so the displayed countdown goes 8 down to
                        // 1. While answering, it goes 4 down to 1. For example, innerDuration 2
                        // shows 12 - 2 - 4 = 6.
                        int countdown = QUESTION_SECONDS - innerDuration;
                        boolean isCountdown = innerDuration >= (QUESTION_SECONDS - ANSWER_SECONDS);
                        if (!isCountdown) {
                            countdown = countdown - ANSWER_SECONDS;
                        }
                        if (isCountdown) {
                            // 答题阶段
                            boolean isMusicPlaying = view.isMusicPlaying();
                            // At the 10th second of a question, when innerDuration is 10, the
                            // stored summary for that question is shown if one has arrived.
                            if (innerDuration == 10) {
                                showSummaryForQuestion(entity.getCurrentSeq());
                            }
                            // Submission happens only while the state still holds -1.
                            // setAnswerState overwrites it on the same tick, so each question is
                            // submitted once, on its first answer-window tick. The view's
                            // music-playing flag is what is passed as the correctness value.
                            if (isAnswerPending(entity.getCurrentSeq())) {
                                submitAnswer(entity, isMusicPlaying);
                            }
                            // Runs on every answer-window tick, so the stored state reflects the
                            // music-playing flag from the last tick of the window.
                            setAnswerState(entity.getCurrentSeq(), isMusicPlaying);
                            // After the last question is shown, currentSeq equals totalCount, so
                            // that question shows the overall time left instead of the
                            // per-question countdown.
                            if (currentSeq == entity.getTotalCount()) {
                                view.showTimeLeft((int) (totalDuration - moment),
                                    countCorrectAnswers());
                            } else {
                                view.showCountdownTick(countdown);
                            }
                        } else {
                            // 听歌阶段
                            view.showAnswerTick(countdown, countdown == (QUESTION_SECONDS - ANSWER_SECONDS));
                        }
                    } else {
                        view.showTimeLeft((int) (totalDuration - moment),
                                countCorrectAnswers());
                        if (moment == (totalDuration - 1)) {
                            loadResults();
                        }
                    }
                }
            }
        }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }


    /**
     * 恢复半程游戏
     * @param gameInfo 答题信息
     */
    private void resumeHalfWay(final GuessGameInfo gameInfo) {
        // Joins a round already in progress. The game's current question number and the seconds
        // elapsed in that question give a start delay and a remaining tick count for
        // startHalfWayTimer. The round is ended right away when too little time is left, and any
        // other combination starts no timer.
        final int GAP_SECONDS = 3;
        final int QUESTION_SECONDS = 12;
        final int ANSWER_SECONDS = 4;
        // 当前题目序号
        int currentQus = gameInfo.getCurrentSeq();
        // 当前题目已进行的秒数
        int currentSec = gameInfo.getElapsedSeconds();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "startGameAtHalfWay: "
                    + " currentQus:" + currentQus + "  currentSec:" + currentSec);
        }

        // The round is treated as over when the current question equals the total, or when it is
        // the second-to-last question and past the 8 listening seconds.
        if (currentQus == gameInfo.getTotalCount() ||
                (currentQus == gameInfo.getTotalCount() - 1 && currentSec > QUESTION_SECONDS - ANSWER_SECONDS)) {
            // 不够限制时间了，游戏应该已经结束
            view.onGameEnd();
            return;
        }

        // 总的持续时间
        final int totalDuration = gameInfo.getTotalCount() * QUESTION_SECONDS + GAP_SECONDS + 1;
        // currentSeq is the zero-based index of the current question. startHalfWayTimer increments
        // it before each question it shows.
        currentSeq = currentQus - 1;
        if (currentQus >= 1 && currentSec >= 0 && currentSec <= QUESTION_SECONDS - ANSWER_SECONDS) {
            // 回答状态
            int startSec = QUESTION_SECONDS - ANSWER_SECONDS - currentSec;
            // The current question is still in its listening phase, so the first tick is delayed
            // until its answer window starts. For example, with 5 questions, question 2 and 3
            // seconds elapsed: startSec = 8 - 3 = 5 and remainDuration = 64 - 12 - 3 - 3 - 5 = 41.
            int remainDuration = totalDuration - currentSeq * QUESTION_SECONDS - GAP_SECONDS - currentSec - startSec;
            startHalfWayTimer(gameInfo, startSec, remainDuration);
        } else if (currentQus >= 1 && currentSec > QUESTION_SECONDS - ANSWER_SECONDS) {
            // 新题目,还在播放状态
            int startAnsSec = QUESTION_SECONDS + QUESTION_SECONDS - ANSWER_SECONDS - currentSec;
            // The elapsed time is past listening, so the start is delayed to the next question's
            // answer window, and currentSeq moves to that question. For example, with 5 questions,
            // question 2 and 10 seconds elapsed: startAnsSec = 20 - 10 = 10, currentSeq becomes 2
            // and remainDuration = 64 - 12 - 3 - 10 - 10 = 29.
            currentSeq++;
            int remainDuration = totalDuration - (currentQus - 1) * QUESTION_SECONDS - GAP_SECONDS - currentSec - startAnsSec;
            startHalfWayTimer(gameInfo, startAnsSec, remainDuration);
        } else if (currentQus == 0 && currentSec <= GAP_SECONDS) {
            // 默认进入第一题的题目准备
            currentSeq = 0;
            // No question has started yet. The start is delayed by what remains of the opening
            // countdown plus 8 seconds, and the remaining ticks exclude those 11 seconds, giving
            // 64 - 11 = 53 for 5 questions.
            int remainDuration = totalDuration - GAP_SECONDS - (QUESTION_SECONDS - ANSWER_SECONDS);
            startHalfWayTimer(gameInfo, (GAP_SECONDS - currentSec) + (QUESTION_SECONDS - ANSWER_SECONDS), remainDuration);
        }

    }

    /**
     * 初始化半程时钟.开始题目的显示信息
     * @param gameInfo 答题信息
     * @param startTime 开始时间
     * @param remainDuration 持续时间
     */
    private void startHalfWayTimer(final GuessGameInfo gameInfo, final int startTime, final int remainDuration) {
        // Resumed-round timer. It starts after startTime seconds and emits remainDuration ticks.
        // Tick 0 queues songs from the question after currentSeq with a 4000 ms delay. Ticks 1-3
        // do nothing, and from tick 4 a new question opens every 12 ticks, so with remainDuration
        // 41 questions open at ticks 4, 16 and 28. The last tick calls loadResults.
        final int QUESTION_SECONDS = 12;
        final int ANSWER_SECONDS = 4;
        Subscription subscription = Observable.interval(startTime, 1, TimeUnit.SECONDS)
                .take(remainDuration)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long moment) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "startGameAtHalfWay: moment--" + moment
                                    + " remainDuration:" + remainDuration);
                        }
                        if (moment == 0) {
                            // The 4000 ms delay covers the 4 idle ticks before the first question
                            // this timer shows.
                            queueMusic(gameInfo, currentSeq + 1, ANSWER_SECONDS * 1000);
                            view.onStartPlaying();
                        } else if (moment >= ANSWER_SECONDS && moment < remainDuration - 1) {
                            // The question cycle is offset by the 4 idle ticks, so innerDuration
                            // is 0 at ticks 4, 16, 28, and so on.
                            int innerDuration = (int) (moment - ANSWER_SECONDS) % (QUESTION_SECONDS);
                            if (innerDuration == 0) {
                                if (moment == ANSWER_SECONDS) {
                                    view.showQuestionBegin(gameInfo);
                                }
                                // currentSeq is incremented before the lookup, so the question
                                // shown is the one after the index computed in resumeHalfWay.
                                currentSeq++;
                                GuessQuestion question = gameInfo.getQuestions().get(currentSeq);
                                gameInfo.setCurrentSeq(currentSeq + 1);
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag(TAG, "startGameAtHalfWay: entity.getCurrentSeq():" + gameInfo.getCurrentSeq());
                                }
                                // Scores on this path add the game's extra score to the local
                                // correct count.
                                view.showQuestion(gameInfo.getCurrentSeq(), question,
                                        countCorrectAnswers() + gameInfo.getExtraScore());
                            }
                            int countdown = QUESTION_SECONDS - innerDuration;
                            boolean isCountdown = innerDuration >= (QUESTION_SECONDS - ANSWER_SECONDS);
                            if (!isCountdown) {
                                countdown = countdown - ANSWER_SECONDS;
                            }
                            if (isCountdown) {
                                boolean isMusicPlaying = view.isMusicPlaying();
                                if (innerDuration == 10) {
                                    showSummaryForQuestion(gameInfo.getCurrentSeq());
                                }
                                if (isAnswerPending(gameInfo.getCurrentSeq())) {
                                    submitAnswer(gameInfo, isMusicPlaying);
                                }
                                setAnswerState(gameInfo.getCurrentSeq(), isMusicPlaying);
                                // currentSeq is zero-based here, so the last question is reached
                                // at totalCount - 1 and shows the time left instead of the
                                // per-question countdown.
                                if (currentSeq == gameInfo.getTotalCount() - 1) {
                                    view.showTimeLeft((int) (remainDuration - moment),
                                            countCorrectAnswers() + gameInfo.getExtraScore());
                                } else {
                                    view.showCountdownTick(countdown);
                                }
                            } else {
                                view.showAnswerTick(countdown, countdown == (QUESTION_SECONDS - ANSWER_SECONDS));
                            }
                        } else if (moment >= remainDuration - 1) {
                            view.showTimeLeft((int) (remainDuration - moment),
                                    countCorrectAnswers() + gameInfo.getExtraScore());
                            if (moment == (remainDuration - 1)) {
                                loadResults();
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    /**
     * Hands the player the songs for questions seq through totalCount - 1, with their durations in
     * whole seconds. For example, 5 questions and seq 2 give 3 entries, and a 95500 ms duration
     * becomes 95. Nothing is queued when seq is at or past the total.
     */
    private void queueMusic(GuessGameInfo entity, int seq, long delay) {
        if (entity == null || seq >= entity.getTotalCount()) {
            return;
        }
        KGMusic[] musics = new KGMusic[entity.getTotalCount() - seq];
        int[] durations = new int[entity.getTotalCount() - seq];
        for (int i = 0; i < entity.getTotalCount() - seq; i++) {
            musics[i] = new KGMusic();
            musics[i].setHashValue(entity.getQuestions().get(seq + i).getHashValue());
            durations[i] = entity.getQuestions().get(seq + i).getDuration() / 1000;
        }
        PlayerCommander.checkMusicQueue(musics, durations, delay);
    }

    /**
     * Reports the selected option for the question on screen on the io scheduler and records the
     * reported outcome in correctFlags. No selection, shown as -1, sends only the unanswered stat.
     * The stat for a right or wrong answer is sent as soon as the report is subscribed, before its
     * outcome is known.
     */
    private void submitAnswer(GuessGameInfo entity, final boolean isRight) {
        int answerIndex = view.getSelectedAnswer();
        // getCurrentSeq is one-based, so 1 is subtracted to index the questions list. The
        // question's id, not its position, is what gets reported and used as the correctFlags key.
        int questionId = entity.getQuestions().get(entity.getCurrentSeq() - 1).getId();
        if (answerIndex == -1) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, questionId + ":这道题没有选择答案，不上报了");
            }
            trackResultStat(-1);
            return;
        }
        final String gameId = entity.getId();
        final GuessRequest.Answer answerData = new GuessRequest.Answer(UserInfoHelper.getUserId(),
                GroupStatusManager.getInstance().getGroupId(),
                gameId);
        answerData.answerIndex = answerIndex;
        answerData.questionIndex = questionId;
        // Trace 40131 is started here and stopped either on success or in reportFailure.
        BaseApmTracer.getDefault().startTrace("40131");
        Subscription subscription = Observable.just(answerData)
                .map(new Func1<GuessRequest.Answer, GuessSongReportProtocol.ReportResult>() {
                    @Override
                    public GuessSongReportProtocol.ReportResult call(GuessRequest.Answer answer) {
                        GuessSongReportProtocol protocol = new GuessSongReportProtocol();
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "题目" + answerData.questionIndex + "准备上报答题答案");
                        }
                        return protocol.reportAnswer(answer.userId, answer.roomId, answer.gameId, answer.questionIndex, answer.answerIndex);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessSongReportProtocol.ReportResult>() {
                    @Override
                    public void call(GuessSongReportProtocol.ReportResult reportResult) {
                        if (reportResult != null && reportResult.statusCode == 1) {
                            // 上报成功
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag(TAG, "题目" + answerData.questionIndex + " 上报答案成功");
                            }
                            if (isRight) {
                                setCorrectFlag(answerData.questionIndex, true);
                            }
                            BaseApmTracer.getDefault().addAttribute("40131", "state", "1");
                            BaseApmTracer.getDefault().stopTrace("40131");
                        } else {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag(TAG, "题目" + answerData.questionIndex + " 上报答案失败");
                            }
                            if (isRight) {
                                setCorrectFlag(answerData.questionIndex, false);
                            }
                            if (reportResult != null && reportResult.netResult != null) {
                                // 上报失败
                                if (reportResult.statusCode == 0 && "200".equals(reportResult.netResult.getStatusCode())) {
                                    reportFailure("E2",
                                            String.valueOf(reportResult.errorCode));
                                } else {
                                    reportFailure(TextUtils.isEmpty(reportResult.netResult.getErrorType()) ? "E2" : reportResult.netResult.getErrorType(),
                                            TextUtils.isEmpty(reportResult.netResult.getStatusCode()) ? String.valueOf(reportResult.errorCode) : reportResult.netResult.getStatusCode());
                                }
                            }
                            // Error code 6 with a non-empty message is shown to the user as a
                            // toast.
                            if (reportResult != null && reportResult.errorCode == 6 && !TextUtils.isEmpty(reportResult.errorMessage)) {
                                AppContext.showToast(reportResult.errorMessage);
                            }
                        }
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
        trackResultStat(isRight ? 1 : 0);
    }

    /**
     * True when any result item's user id equals the local user id. A null list gives false.
     */
    private boolean containsSelf(List<GuessResult.GuessResultItem> players) {
        if (players != null) {
            for (GuessResult.GuessResultItem player : players) {
                if (player.getUserId() == UserInfoHelper.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only while the question's state is still the -1 seeded by initAnswerStates.
     */
    private boolean isAnswerPending(int seq) {
        return answerStates != null && answerStates.get(seq) == -1;
    }

    /**
     * Stores 1 or 0 for the one-based question number. Repeated calls overwrite the value.
     */
    private void setAnswerState(int seq, boolean correct) {
        if (answerStates != null) {
            answerStates.put(seq, correct ? 1 : 0);
        }
    }

    /**
     * Keyed by question id, so a repeated report for the same question replaces the earlier flag.
     */
    private void setCorrectFlag(int seq, boolean correct) {
        if (correctFlags != null) {
            correctFlags.put(seq, correct);
        }
    }

    /**
     * Counts the flags that are true, so a failed report stored as false adds nothing.
     */
    private int countCorrectFlags() {
        if (correctFlags != null) {
            int count = 0;
            for (int i = 0; i < correctFlags.size(); i++) {
                if (correctFlags.valueAt(i)) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Counts the questions whose stored state is 1. The pending value -1 and 0 are both excluded.
     */
    private int countCorrectAnswers() {
        if (answerStates != null) {
            int count = 0;
            for (Map.Entry<Integer, Integer> item : answerStates.entrySet()) {
                if (item.getValue() == 1) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Shows the summary for the one-based question number only if it was stored and belongs to the
     * current round.
     */
    private void showSummaryForQuestion(int queIndex) {
            // 这个节点需要展示汇总
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG,
                        "这个节点需要汇总情况:" + queIndex);
            }
            GuessSummary summary = summaries.get(queIndex);
            if (summary != null && summary.getGameId().equals(currentGame.getId())) {
                view.showSummary(summary.getSummaryItems());
            }
    }

    /**
     * Brings each question's answer index into the range of its options. The remainder modulo the
     * option count is used, and a remainder of 0 is replaced by the id of the last option. For
     * example, with 4 options, 6 becomes 2, while 4 becomes the last option's id.
     */
    private void initOptionIndexes(GuessGameInfo entity) {
        if (entity == null || entity.getQuestions() == null) {
            return;
        }
        for (GuessQuestion question : entity.getQuestions()) {
            int answerIndex = question.getAnswerIndex() % question.getOptions().size();
            if (answerIndex == 0) {
                answerIndex = question.getOptions().get(question.getOptions().size() - 1).getOptionId();
            }
            question.setAnswerIndex(answerIndex);
        }
    }

    /**
     * Seeds one pending entry per question and clears the states from any earlier round first.
     */
    private void initAnswerStates(GuessGameInfo entity) {
        answerStates.clear();
        List<GuessQuestion> questions = entity.getQuestions();
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                // -1 marks a question as not yet answered. Keys are 1-based question numbers.
                answerStates.put(i + 1, -1);
            }
        }
    }

    /**
     * Sends one stat event per question. The value 1 is tagged as right, 0 as wrong and -1 as
     * unanswered, along with the host or audience role. The round range is formatted as
     * total-need, so 5 questions needing 3 give "5-3". Nothing is sent without a current round.
     */
    private void trackResultStat(int result) {
        if (currentGame != null) {
            String resultTag = "";
            if (result == 1) {
                resultTag = "答对";
            } else if (result == 0) {
                resultTag = "答错";
            } else if (result == -1) {
                resultTag = "没答";
            }
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13686)
                    .setStringVar1(resultTag)
                    .setStringVar3(isHost ? "主播" : "观众")
                    .setGroupId(String.valueOf(GroupStatusManager.getInstance().getGroupId()))
                    .setRoomId(String.valueOf(currentGame.getRoomId()))
                    .setRoundRange(String.format("%d-%d", currentGame.getTotalCount(),
                            currentGame.getNeedCount())));
        }
    }

    /**
     * 上报失败
     */
    private void reportFailure(String reason, String errorCode) {
        // Records the error code, the reason, position 1 and state 0 on trace 40131, then stops
        // the trace.
        BaseApmTracer.getDefault().addAttribute("40131", "fs", errorCode);
        BaseApmTracer.getDefault().addAttribute("40131", "te", reason);
        BaseApmTracer.getDefault().addAttribute("40131", "position", "1");
        BaseApmTracer.getDefault().addAttribute("40131", "state", "0");
        BaseApmTracer.getDefault().stopTrace("40131");
    }

    /**
     * Opens the result fragment with the round's parameters. The caller passes the group id as the
     * room id and the host flag as the dj flag.
     */
    private void openResultPage(String gameId, int roomId, int totalCount,
                                int needCount, boolean isDj, long hostId) {
        Bundle bundle = new Bundle();
        bundle.putString("params_game_id", gameId);
        bundle.putInt("params_room_id", roomId);
        bundle.putInt("params_total", totalCount);
        bundle.putInt("params_need", needCount);
        bundle.putBoolean("params_is_dj", isDj);
        bundle.putLong("params_member_id", hostId);
        FragmentLauncher.startFragment(KuQunGuessResultFragment.class, bundle);
    }
}
