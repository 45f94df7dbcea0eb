/*
 * Queues party-room tip types and shows them one at a time by posting a TipsShowEvent on
 * EventBus2. addTips enqueues a type and calls showNextTips, which starts a 3.5 s CountDownHelper
 * only while no countdown is running; about 0.5 s in, the countdown polls the head of the queue
 * and posts it, and its onFinish clears the flag and calls showNextTips again, so tips chain until
 * the queue is empty. The PriorityQueue hands out the smallest type first, e.g. types 5 then 2
 * added while a tip shows come out as 2, then 5. reset cancels the countdown and empties the
 * queue.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.TipsShowEvent;

import java.util.PriorityQueue;

/**
 * 派对房 tips 队列管理
 */
public class PartyTipsManager {

    private volatile PriorityQueue<Integer> tipsQueue = new PriorityQueue<Integer>();
    /**
     * Set when a countdown starts and cleared in onFinish or reset; while it is true, addTips only
     * queues.
     */
    private boolean tipsShowing;

    static PartyTipsManager instance;

    public static PartyTipsManager getInstance() {
        if (instance == null) {
            instance = new PartyTipsManager();
        }
        return instance;
    }

    /**
     * 添加一条tips
     *
     * @param type
     */
    public void addTips(int type) {
        tipsQueue.add(type);
        showNextTips();
    }

    public void reset() {
        if (tipsTimer != null) {
            tipsTimer.cancel();
        }
        tipsShowing = false;
        if (tipsQueue != null) {
            tipsQueue.clear();
        }
    }

    CountDownHelper tipsTimer;

    /**
     * 倒计时 3.5 秒，剩余不足 3 秒时取出队首一条显示
     */
    public void showNextTips() {
        if (tipsTimer != null && !tipsShowing) {
            tipsTimer.cancel();
            tipsShowing = false;
        }
        // An empty queue ends the chain; the next addTips starts it again.
        if (tipsQueue == null || tipsQueue.size() == 0 || tipsShowing) {
            return;
        }
        tipsTimer = new CountDownHelper(3500, 1) {

            boolean tipShown;

            @Override
            public void onTick(long l) {
                // Fires at most once per countdown. With 3500 ms, the first tick under 3000 ms
                // (about 0.5 s in) polls one tip, and the rest wait for the next countdown, which
                // onFinish starts.
                if (l < 3000 && !tipShown) {
                    //3秒内，显示下一条
                    int type = tipsQueue.poll();
                    tipShown = true;
                    EventBus2.getDefault().post(new TipsShowEvent(type));
                }
            }

            @Override
            public void onFinish() {
                tipsShowing = false;
                tipShown = false;
                showNextTips();
            }
        };
        tipsShowing = true;
        tipsTimer.start();
    }
}
