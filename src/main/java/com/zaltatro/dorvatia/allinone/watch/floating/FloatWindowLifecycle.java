package com.zaltatro.dorvatia.allinone.watch.floating;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.zaltatro.common.permission.PermissionActivity;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.redloading.ui.PageIdHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.BossCallDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController;
import com.zaltatro.dorvatia.allinone.watch.floating.event.ActivityResumedEvent;

/**
 * 监听 Activity 生命周期，按页面决定是否停止浮窗
 */
public class FloatWindowLifecycle implements Application.ActivityLifecycleCallbacks {

    private int[] allowedCodes = new int[]{};
    private int[] excludedCodes;

    private final FloatController floatManager;

    public FloatWindowLifecycle(FloatController floatManager) {
        this.floatManager = floatManager;
    }

    /**
     * 延迟初始化需要停止浮窗的页面 code
     */
    private void initExcludedCodes() {
        if (this.excludedCodes != null) {
            return;
        }
        if (excludedCodes == null) {
            if (FAConstant.isFloatEverywhereEnabled()) {
                excludedCodes = new int[]{};
            } else {
                excludedCodes = new int[]{};
            }
        }

    }

    public boolean isExcludedCode(int code) {
        initExcludedCodes();
        for (int c : excludedCodes) {
            if (code == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * 页面是否跳过业务 code 检查
     *
     * @param activity page
     * @param code     page code
     */
    public boolean isExempt(Activity activity, int code) {

        // 类名含 Dialog 的页面直接返回 true
        if (activity.getClass().getSimpleName().contains("Dialog")) {
            return true;
        }

        if (activity instanceof PermissionActivity) {
            return true;
        }

        for (int c : allowedCodes) {
            if (code == c) {
                return true;
            }
        }

        return false;
    }

    public boolean mayStopInThisActivity(Activity activity) {

        int code = PageIdHelper.getPageId(activity);
        boolean isExempt = isExempt(activity, code);
        if (isExempt) {
            return true;
        }

        boolean stopFloatUnllegal = false;

        if (code == 811642947) {
            int floatType = FALiveFloatManager.getInstance().getFloatType();
            if (floatType == 4 || floatType == 6) {
                return false;
            } else {
                stopFloatUnllegal = true;
            }
        }

        boolean checkNewPage = isExcludedCode(code);

        if (stopFloatUnllegal || checkNewPage) {
            if (FALiveFloatManager.getInstance().isFloatingActive()) {
                String action = getTypeCode(code);
                FALiveFloatManager.getInstance().stopFloatingService(activity, action);
                Log.e("FloatWindowLifeCycle", "mayStopInThisActivity: " + code + " " + activity);
            }
        }

        if (BossCallDialogHelper.getInstance() != null) {
            BossCallDialogHelper.getInstance().checkIsStopFloating(activity);
        }
        return checkNewPage;
    }

    public void reset() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mayStopInThisActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean isSystemWindowClosed = mayStopInThisActivity(activity);
        FALiveFloatManager.getInstance().setSystemWindowClosed(isSystemWindowClosed);
        AppLog.debug("FloatWindowLifeCycle", "onActivityResumed:  " + activity + "\n notFloat: " + isSystemWindowClosed);
        if (!isSystemWindowClosed) {
            floatManager.notifyActivityResumed(activity);
        }
        if (floatManager != null) {
            IBinder windowToken = FloatController.getWindowToken(activity);
            EventBus2.getInstance().post(new ActivityResumedEvent(activity ,windowToken));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        floatManager.notifyActivityDestroyed(activity);
    }

    /**
     * 页面 code 转换为上报类型
     */
    public String getTypeCode(int code) {
        String typeCode = "0";
        switch(code) {
            case 116851165:
                typeCode = "4";
                break;
            case 119482113:
                typeCode = "3";
                break;
            case 166585953:
            case 353037321:
                typeCode = "5";
                break;
            case 384087678:
            case 504424226:
            case 634355289:
                typeCode = "9";
                break;
            case 427307831:
                typeCode = "15";
                break;
            case 434749944:
                typeCode = "7";
                break;
            case 491153471:
            case 713459242:
                typeCode = "6";
                break;
            case 811642947:
                typeCode = "2";
                break;
            default:
                typeCode = "0";
                break;
        }
        return typeCode;
    }
}
