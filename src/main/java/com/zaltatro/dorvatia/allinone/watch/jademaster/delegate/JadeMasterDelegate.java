package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeApiClient;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RespDoTrsIfy;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RespGetTrsIfyPlayerInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.base.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The jade master (鉴宝) panel of the room, the content of the movable float (JadeMovableDelegate):
 * a countdown for the item being identified (CountdownSubscriber, driven by the result timer);
 * when it runs out the identify request (JadeApiClient.submitTrsIfy) is sent while the panel is
 * shown, and the queue timer then refreshes the user's place in the identify queue
 * (JadeApiClient.fetchPlayerInfo) on the countdown text. The float's state (0 expanded, 1 docked
 * at the edge) is kept as the movable float keeps it (SUSPEND_FLOAT_VIEW_STATUS).
 */
public class JadeMasterDelegate extends ResettableMediaDelegate implements LifecycleCallback {
    private static final long QUEUE_INTERVAL_SECONDS = 5;

    private final JadeApiClient apiClient = new JadeApiClient();
    private TextView countdownText;
    private boolean shown;
    private Long activeId;
    private int suspendStatus;
    private Subscription resultTimer;
    private Subscription queueTimer;

    public JadeMasterDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public TextView getCountdownText() {
        return countdownText;
    }

    public void setCountdownText(TextView countdownText) {
        this.countdownText = countdownText;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public Long getActiveId() {
        return activeId;
    }

    public void setActiveId(Long activeId) {
        this.activeId = activeId;
    }

    public int getSuspendStatus() {
        return suspendStatus;
    }

    public void setSuspendStatus(int status) {
        this.suspendStatus = status;
    }

    /**
     * Counts seconds down on the countdown text for the item id; at zero the item's identify
     * request is sent with tip (shown once it succeeds).
     */
    public void startCountdown(long id, int seconds, int highlightColor, String tip) {
        clearResultTimer();
        stopQueueTimer();
        activeId = id;
        if (countdownText != null) {
            countdownText.setVisibility(View.VISIBLE);
        }
        Ref.IntRef counter = new Ref.IntRef();
        counter.element = seconds;
        resultTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CountdownSubscriber(counter, highlightColor, this, id, tip));
    }

    public void hideCountdown() {
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }
    }

    public void clearResultTimer() {
        if (resultTimer != null) {
            resultTimer.unsubscribe();
            resultTimer = null;
        }
    }

    /** Asks for the identification of the item id for the current user; tip is shown on success. */
    public void sendIdentifyRequest(Long id, final String tip) {
        apiClient.submitTrsIfy(GlobalUser.getKugouId(), id, new NetworkCallbacks.ObjectCallback<RespDoTrsIfy>() {
            @Override
            public void onSuccess(RespDoTrsIfy data) {
                if (!isActivityUnavailable() && !TextUtils.isEmpty(tip)) {
                    FxToast.show(getActivity(), tip);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!isActivityUnavailable() && !TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getActivity(), errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /** Refreshes the user's place in the identify queue every few seconds while the panel is shown. */
    public void startQueueTimer() {
        stopQueueTimer();
        queueTimer = Observable.interval(QUEUE_INTERVAL_SECONDS, QUEUE_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        if (isActivityUnavailable() || !shown) {
                            stopQueueTimer();
                            return;
                        }
                        refreshQueue();
                    }
                });
    }

    private void stopQueueTimer() {
        if (queueTimer != null) {
            queueTimer.unsubscribe();
            queueTimer = null;
        }
    }

    private void refreshQueue() {
        apiClient.fetchPlayerInfo(LiveRoomInOneStaticCache.getStarKugouId(), new NetworkCallbacks.ObjectCallback<RespGetTrsIfyPlayerInfo>() {
            @Override
            public void onSuccess(RespGetTrsIfyPlayerInfo info) {
                if (isActivityUnavailable() || info == null || countdownText == null) {
                    return;
                }
                Integer rank = info.getMyRank();
                Integer size = info.getQueueSize();
                if (rank != null && rank > 0) {
                    countdownText.setText("排队中 " + rank + "/" + (size != null ? size : rank));
                    countdownText.setVisibility(View.VISIBLE);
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

    // ---- the movable float (LifecycleCallback) ----

    @Override
    public void onDragStart() {
        // The content keeps its state while it is dragged.
    }

    @Override
    public void onMoveToLeft() {
        // Docking sides change nothing in the content.
    }

    @Override
    public void onMoveToRight() {
        // Docking sides change nothing in the content.
    }

    /** The float docked at the edge: state 1, kept as the float keeps it. */
    @Override
    public void onCollapseEnd() {
        setSuspendStatus(1);
        if (getActivity() != null) {
            SpUtils.put(getActivity(), "SUSPEND_FLOAT_VIEW_STATUS", 1);
        }
    }

    /** The content adds no animation of its own to the float's. */
    @Override
    public List<Animator> getExpandAnimators() {
        return new ArrayList<>();
    }

    @Override
    public List<Animator> getShrinkAnimators() {
        return new ArrayList<>();
    }

    @Override
    public List<Animator> getMoveLeftAnimators() {
        return new ArrayList<>();
    }

    @Override
    public List<Animator> getMoveRightAnimators() {
        return new ArrayList<>();
    }

    @Override
    public List<Animator> getCollapseAnimators() {
        return new ArrayList<>();
    }

    @Override
    public void destroy() {
        super.destroy();
        clearResultTimer();
        stopQueueTimer();
    }
}
