package com.zaltatro.dorvatia.modul.authv2.strategy;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;

/**
 * One way to verify a user (Ali face verification, risk verification, ...). The start methods
 * keep the activity and callback for the subclass, which does the verification and reports into
 * the callback; release drops them.
 */
public abstract class AuthStrategy {

    protected Activity activity;
    protected AuthCallback callback;
    protected CertificationEntity certificationEntity;
    /**
     * The entry type (BaseAuthContext.AUTH_FROM_TYPE) the current verification was started from.
     */
    protected int currentBizType;

    public void start(Activity activity, CertificationEntity entity, AuthCallback callback) {
        this.activity = activity;
        this.certificationEntity = entity;
        this.callback = callback;
    }

    public void startAuth(int bizType, Activity activity, CertificationEntity certificationEntity, AuthCallback authCallback) {
        this.currentBizType = bizType;
        start(activity, certificationEntity, authCallback);
    }

    /**
     * The common (risk) verification path, started with the entry type it was opened from.
     */
    public void startCommonVerify(int bizType, Activity activity, CertificationEntity certificationEntity, AuthCallback authCallback) {
        startAuth(bizType, activity, certificationEntity, authCallback);
    }

    public void release() {
        activity = null;
        callback = null;
        certificationEntity = null;
    }
}
