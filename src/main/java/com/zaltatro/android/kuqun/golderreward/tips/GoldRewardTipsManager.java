/*
 * Serializes reward tip animations so only one is dispatched at a time, and runs three
 * self-rescheduling timer chains that push tip and match events into the chat screen. Handlers
 * enqueue through addAnimDelegate, and a later scheduleDispatch runs dispatchAnimTask on the main
 * thread after two seconds, popping handlers until one accepts. The queue, the current handler and
 * the counters are singleton state; release clears the queue and counters and cancels everything
 * pending on both handlers. The fragment and match chains reach the screen only after
 * setChatFragment has supplied it.
 */
package com.zaltatro.android.kuqun.golderreward.tips;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.golderreward.RewardTaskCache;
import com.zaltatro.android.kuqun.golderreward.bean.RewardAnchorHorTipsEntity;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.FollowTipHelper;
import com.zaltatro.android.kuqun.kuqunchat.sona.entity.AnchorSonaMatchEntity;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class GoldRewardTipsManager {
    /**
     * Double-checked locking in getInstance; volatile keeps other threads from seeing a partly
     * built instance.
     */
    private static volatile GoldRewardTipsManager instance;
    private final int delayMs = 2000;
    /**
     * 等待执行动画的委托回调队列
     */
    private LinkedList<WeakReference<RewardTipHandler>> animDelegates = new LinkedList<>();
    /**
     * 当前正在执行动画的委托回调 callBack 实现
     */
    private WeakReference<RewardTipHandler> currentDelegate;

    /**
     * Weak so the singleton does not hold on to a finished fragment; null until setChatFragment is
     * called.
     */
    private WeakReference<KuQunChatFragment> chatFragmentRef = null;

    public static GoldRewardTipsManager getInstance() {
        if (instance == null) {
            synchronized (GoldRewardTipsManager.class) {
                if (instance == null) {
                    instance = new GoldRewardTipsManager();
                }
            }
        }
        return instance;
    }

    private Handler mainHandler;

    public GoldRewardTipsManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setChatFragment(WeakReference<KuQunChatFragment> fragmentHelper) {
        this.chatFragmentRef = fragmentHelper;
    }

    /**
     * If the AppConfig queue switch is anything but 1 (default 1), the handler skips the queue and
     * gets dispatchMsg at once, even while another tip shows; otherwise the reference, null
     * included, is appended and waits for scheduleDispatch.
     */
    public synchronized void addAnimDelegate(WeakReference<RewardTipHandler> callBack) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhsainm", "addAnimDelegate, callBack = " + callBack + ", stack = " + KgLog.getStackTraceString());
        }
        if(AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.goldRewardTipsQueueSwitch, 1) != 1) {
            if (callBack != null) {
                RewardTipHandler cb = callBack.get();
                if (cb != null) {
                    cb.dispatchMsg();
                }
            }
           return;
        }
        animDelegates.add(callBack);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhsainm", "addAnimDelegate, animDelegateLinkedList.size = " + animDelegates.size());
        }
    }

    /**
     * Matches are collected first so the list is not changed while it is being indexed. Passing
     * null also drops references whose handler was collected, since their get() returns null.
     */
    public synchronized void removeAnimDelegate(RewardTipHandler callBack) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhsainm", "添加 动画回调， addAnimDelegate, callBack = " + callBack + ", stack = " + KgLog.getStackTraceString());
        }
        try {
            LinkedList<WeakReference<RewardTipHandler>> callBacks = new LinkedList<>();
            for (int i = 0; i < animDelegates.size(); i++) {
                if (animDelegates.get(i) != null && animDelegates.get(i).get() == callBack) {
                    callBacks.add(animDelegates.get(i));
                }
            }
            if (callBacks.size() > 0) {
                animDelegates.removeAll(callBacks);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call posts its own run, so several calls give several attempts; runs landing while a
     * tip is showing do nothing.
     */
    public synchronized void scheduleDispatch() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchAnimTask();
            }
        }, delayMs);
    }

    /**
     * Every popped handler is dropped for good, including cleared, already showing and rejecting
     * ones. Example: queue [A showing, B returns false, C returns true, D] leaves only D queued
     * and C current.
     */
    private synchronized void dispatchAnimTask() {
        if (isCurrentShowing()) {
            return;
        }
        int size = animDelegates.size();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhsainm", "开始执行动画任务， dispatchMsgHandle, size = " + size);
        }
        for (int i = 0; i < size; i++) {
            if (animDelegates.size() == 0) {
                return;
            }
            WeakReference<RewardTipHandler> tempCallBackWR = animDelegates.removeFirst();
            // Set before the checks, so a cleared or rejected handler stays current until the next
            // pop, and isCurrentShowing reports false for it.
            currentDelegate = tempCallBackWR;
            if (currentDelegate != null) {
                RewardTipHandler callBack = currentDelegate.get();
                if (callBack != null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("mhsainm", "开始执行动画任务，callBack1 = " + callBack + ", isShowing = " + callBack.isShowing());
                    }
                    if (!callBack.isShowing()) {
                        if (callBack.dispatchMsg()) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("mhsainm", "开始执行动画任务命中，dispatchMsgHandle, hit");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private synchronized boolean isCurrentShowing() {
        if (currentDelegate != null) {
            RewardTipHandler callBack = currentDelegate.get();
            if (callBack != null && callBack.isShowing()) {
                return callBack.isShowing();
            }
        }
        return false;
    }

    public synchronized void release() {
        fragmentTipCount = 0;
        sonaMatchCount = 0;
        anchorTipCount = 0;
        animDelegates.clear();
        RewardTaskCache.instance.clearPostedKeys();
        // Both handlers are private and posted only from here, so this cancels all three chains
        // and any pending dispatch.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mhsainm", "release, stack = " + KgLog.getStackTraceString());
        }
    }

    private int anchorTipCount = 0;
    private Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run bumps the counter, posts a star-tips event and reschedules itself; once the counter
     * has reached 4 the next run returns, ending the chain after four posts. Only counts 1 to 3
     * set kugouId.
     */
    Runnable anchorTipTask = new Runnable() {
        @Override
        public void run() {
            if(anchorTipCount > 3) {
                return;
            }
            anchorTipCount ++;
            RewardAnchorHorTipsEntity anchorTipsEntity = new RewardAnchorHorTipsEntity();
            anchorTipsEntity.starInfo = new RewardAnchorHorTipsEntity.StarInfoEntity();

            if(anchorTipCount == 1) {
                anchorTipsEntity.starInfo.kugouId = 2099367560L;
            }
            if(anchorTipCount == 2) {
                anchorTipsEntity.starInfo.kugouId = 1855524440L;
            }
            if(anchorTipCount == 3) {
                anchorTipsEntity.starInfo.kugouId = 1653542590L;
            }
            anchorTipsEntity.starInfo.nickname = "index =" + "index =" + "index =" + "index =" + "index =" + "index =" +"index =" + "index =" + "index = " + anchorTipCount;
            anchorTipsEntity.starInfo.userLogo = "https://images.example/avatar/sample.jpg";

            RewardTaskCache.instance.postStarTipsEvent(anchorTipsEntity);
            scheduleAnchorTip();
        }
    };

    /**
     * Posts nothing unless KgLog.isTraceDisabled() is true; a second call while one is pending
     * queues the same Runnable twice.
     */
    public synchronized void scheduleAnchorTip() {
        if(!KgLog.isTraceDisabled()) {
            return;
        }
        delayHandler.postDelayed(anchorTipTask, 1000);
    }

    private int fragmentTipCount = 0;

    public void resetFragmentCount(){
        fragmentTipCount = 0;
    }

    /**
     * Every two seconds asks the fragment's follow-tip helper for tip 1 to 4, creating the helper
     * if the fragment has none. A missing fragment ends the chain without counting.
     */
    Runnable fragmentTipTask = new Runnable() {
        @Override
        public void run() {

            if(chatFragmentRef == null) {
                return;
            }
            KuQunChatFragment fragment = chatFragmentRef.get();
            if(fragment == null) {
                return;
            }

            if (fragmentTipCount > 3) {
                return;
            }
            fragmentTipCount++;

            if (fragment.getLinkHelper() == null) {
                fragment.setLinkHelper(new FollowTipHelper(fragment));
            }
            fragment.getLinkHelper().scheduleFollowTip(fragmentTipCount);
            scheduleFragmentTip();
        }
    };

    public synchronized void scheduleFragmentTip() {
        if(!KgLog.isTraceDisabled()) {
            return;
        }
        delayHandler.postDelayed(fragmentTipTask, 2000);
    }

    private int sonaMatchCount = 0;
    /**
     * Every 700 ms hands a newly built AnchorSonaMatchEntity to the sona delegate; the counter
     * advances even with no fragment or delegate, so the chain still ends after four runs.
     */
    Runnable sonaMatchTask = new Runnable() {
        @Override
        public void run() {
            if (sonaMatchCount > 3) {
                return;
            }
            sonaMatchCount++;
            AnchorSonaMatchEntity entity = new AnchorSonaMatchEntity();
            if (chatFragmentRef != null) {
                KuQunChatFragment fragment = chatFragmentRef.get();
                if (fragment != null && fragment.getSonaDelegate() != null) {
                    fragment.getSonaDelegate().onAnchorSonaMatch(entity);
                }
            }
            scheduleSonaMatch();
        }
    };

    public synchronized void scheduleSonaMatch() {
        if (!KgLog.isTraceDisabled()) {
            return;
        }
        delayHandler.postDelayed(sonaMatchTask, 700);
    }

    /**
     * Example: a 1080 px screen, K at 60 px and 10 dp at density 3 (30 px) gives 990; the float
     * result is truncated to int.
     */
    public int getAvailableWidth(Context context) {
        return (int) (
                SystemUtils.getScreenWidth() -
                context.getResources().getDimension(KuqunResources.DimenRes.K) -
                SystemUtils.dpToPx(10.0F)
        );
    }
}
