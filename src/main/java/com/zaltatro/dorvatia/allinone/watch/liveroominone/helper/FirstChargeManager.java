/*
 * Singleton that holds a first-charge time in memory and works out how much of a first-charge
 * period is left, using a start time stored per user in shared preferences.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

public class FirstChargeManager {

    /**
     * Held only in memory through setFirstChargeTime; calcFirstChargeAmount neither reads nor
     * writes it.
     */
    private long firstChargeTime;

    private FirstChargeManager() {
    }

    private static class FirstChargeHolder {
        private static final FirstChargeManager INSTANCE = new FirstChargeManager();
    }

    public static FirstChargeManager getInstance() {
        return FirstChargeHolder.INSTANCE;
    }

    public long getFirstChargeTime() {
        return firstChargeTime;
    }

    /** The offer's remaining seconds: the first-charge time, refreshed on each countdown tick. */
    public long getCountDown() {
        return firstChargeTime;
    }

    public void setFirstChargeTime(long firstChargeTime) {
        this.firstChargeTime = firstChargeTime;
    }

    /**
     * Returns what remains of amount, measured from the stored start. With start 1000, operateTime
     * 1200, amount 600 and leastMaxCoin 3600 it returns 400, and at operateTime 1700 it returns 0.
     * With no stored start, or once leastMaxCoin has passed since the start, operateTime becomes
     * the new start and the full amount is returned.
     */
    public long calcFirstChargeAmount(long amount, long leastMaxCoin, long operateTime) {
        if (amount <= 0) {
            return 0;
        }
        long storageSecTime = (long) SpUtils.get(AppFacade.getContext(), getStorageKey(), 0L);
        if (storageSecTime > 0) {
            long secPassed = operateTime - storageSecTime;
            //判断是否在有效期之内
            if (secPassed < leastMaxCoin) {
                if (storageSecTime + amount > operateTime) {
                    //在有效期之内
                    return amount - secPassed;
                } else {
                    return 0;
                }
            }
        }
        //没有存入计时信息或者已经在有效期外
        saveFirstChargeTime(operateTime);
        return amount;
    }

    private void saveFirstChargeTime(long operateTime) {
        SpUtils.put(AppFacade.getContext(), getStorageKey(), operateTime);
    }


    /**
     * The key includes the user id, so each account keeps its own start time.
     */
    private String getStorageKey() {
        return "KeyFirstChargePag_" + GlobalUser.getUserId();
    }
}
