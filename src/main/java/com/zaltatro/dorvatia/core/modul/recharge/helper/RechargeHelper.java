package com.zaltatro.dorvatia.core.modul.recharge.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.adapter.recharge.RechargeBridge;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.Map;

/**
 * Runs a recharge for a recharge page and hands the outcome to the page's RechargeCallback. This
 * build carries no payment channel: every payment request is answered as not paid (onFailure with
 * ERROR_NO_PAY_CHANNEL); nothing is ever reported as paid or pending.
 */
public class RechargeHelper implements RechargeBridge {
    private static final String TAG = "RechargeHelper";

    /** Error code of a payment that could not be made because no pay channel is available. */
    public static final int ERROR_NO_PAY_CHANNEL = -1;
    private static final String MSG_NO_PAY_CHANNEL = "暂不支持该支付方式";

    /** Whether the page that owns the helper is shown to the user. */
    public interface VisibilityChecker {
        boolean isVisible();
    }

    /** Whether the page that owns the helper is shown to the user. */
    public interface RechargeCheckListener {
        boolean isUserVisible();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private RechargeBridge.RechargeCallback callback;
    private VisibilityChecker visibilityChecker;
    private RechargeCheckListener rechargeCheckListener;
    /** Statistics tags of the page: source (2 = half page), scene (1 = full page), enterFrom. */
    private int source;
    private int scene;
    private int enterFrom;
    private boolean released;

    public RechargeHelper(Activity activity, RechargeBridge.RechargeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The page a recharge statistics event comes from: "1" for the full page, "2" otherwise. */
    public static String getEntrySource(boolean fullPage) {
        return RechargeParamHelper.getSourceParam(fullPage);
    }

    /** True when the pay types are chosen in the page itself and the recharge pays at once. */
    public static boolean isPayTypeInPage() {
        return RechargeParamHelper.isDirectPay();
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setEnterFrom(int enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setVisibilityChecker(VisibilityChecker visibilityChecker) {
        this.visibilityChecker = visibilityChecker;
    }

    public void setRechargeCheckListener(RechargeCheckListener rechargeCheckListener) {
        this.rechargeCheckListener = rechargeCheckListener;
    }

    @Override
    public void setCallback(RechargeBridge.RechargeCallback callback) {
        this.callback = callback;
    }

    /** Nothing to prepare: there is no pay channel to connect to. */
    @Override
    public void start() {
        released = false;
    }

    /** Pays amount (yuan) with payType; params carry the order's extra fields. */
    @Override
    public void reportPayment(int payType, double amount, Map<String, String> params) {
        AppLog.debug(TAG, "pay type=" + payType + " amount=" + amount + " source=" + source + " scene=" + scene
                + " enterFrom=" + enterFrom + " params=" + params);
        final int type = payType;
        final String money = String.valueOf(amount);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (isPageVisible() && activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, MSG_NO_PAY_CHANNEL, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onFailure(type, money, ERROR_NO_PAY_CHANNEL, MSG_NO_PAY_CHANNEL);
                }
            }
        });
    }

    public void startRecharge(int payType, double amount, Map<String, String> params) {
        reportPayment(payType, amount, params);
    }

    public void recharge(int payType, double amount, Map<String, String> params) {
        reportPayment(payType, amount, params);
    }

    /**
     * A pay page's result. No pay page is ever opened by this helper, so a result that still
     * arrives is taken as a payment the user did not complete.
     */
    @Override
    public void handleResult(Intent data) {
        if (released) {
            return;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void handleActivityResult(Intent data) {
        handleResult(data);
    }

    /** Drops the page and its callback; results still queued are not delivered. */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        callback = null;
        activity = null;
        visibilityChecker = null;
        rechargeCheckListener = null;
    }

    private boolean isPageVisible() {
        if (visibilityChecker != null && !visibilityChecker.isVisible()) {
            return false;
        }
        return rechargeCheckListener == null || rechargeCheckListener.isUserVisible();
    }
}
