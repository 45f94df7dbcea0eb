/*
 * Keeps process-wide diversion state in one lazily created instance: an active flag that the home
 * pendant turns on and off, a source id and name, and an expiry timestamp. isWithinExpireTime
 * reads the expiry, and both the login-success check and the login-page click report use it.
 * disableDiversionCommand clears the expiry, so every later check returns false.
 */
package com.zaltatro.dorvatia.modul.mainhomependant;

import com.zaltatro.dorvatia.allinone.AppEnvironment;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

public class CashDiversionManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static CashDiversionManager instance;
    public static final String TAG = CashDiversionManager.class.getSimpleName();
    /**
     * Chosen once, when the class loads, from AppEnvironment.isAlternateHost(). A host change
     * after that does not change the text.
     */
    public static final String HINT_TEXT = AppEnvironment.isAlternateHost() ? "用星河账号登录才可领红包哦~" : "用云雀账号登录才可领红包哦~";

    private boolean diversionActive = false;

    private String sourceId = "";//分流ID
    private String sourceName = "";//分流名称
    private long expireTime = 0;// 过期时间戳，不大于0表示无效

    private boolean pending = false;
    private String clickLabel = "";

    private CashDiversionManager() {

    }

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two racing threads from each creating one.
     */
    public static CashDiversionManager getInstance() {
        if (instance == null) {
            synchronized (CashDiversionManager.class) {
                if (instance == null) {
                    instance = new CashDiversionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 立即过期
     */
    public void disableDiversionCommand() {
        expireTime = 0;
        AppLog.debug(TAG, "disableDiversionCommand");
    }

    public boolean dealAfterLoginSuccess() {
        boolean success = isWithinExpireTime();
        AppLog.debug(TAG, "dealAfterLoginSuccess success/fail:" + success);
        return success;
    }

    public boolean isWithinExpireTime() {
        // Zero or a negative value means there is no diversion window, for example after
        // disableDiversionCommand. The strict less-than counts the exact expiry millisecond as
        // expired.
        if (expireTime <= 0) return false;

        return System.currentTimeMillis() < expireTime;
    }

    public void setDiversionActive(boolean active) {
        this.diversionActive = active;
    }

    public boolean getDiversionActive() {
        return diversionActive;
    }


    public void reportLoginPageClick() {
        // Once the window has lapsed nothing is reported, so only clicks inside the diversion
        // period carry the source id and name.
        if (!isWithinExpireTime())
            return;

        String currentPage = clickLabel;
        // Reads through the singleton, which is this same instance, so the values are the fields
        // of this object.
        String sourceId = CashDiversionManager.getInstance().getSourceId();
        String sourceName = CashDiversionManager.getInstance().getSourceName();
        BiStatistics.onEvent(DorvatiaRouter.getApplication(), "fx_cashdiversion_login_page_click",
            currentPage, sourceId, sourceName);
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }
}
