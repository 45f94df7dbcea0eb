/*
 * Ties first-charge plan queries to the room lifecycle and shows the plan as a web dialog.
 * markInitDataed and markStarted schedule the controller singleton's first query and, when
 * allowed, its Kan query; markStopped and destroy stop both timers. A FirstChargeCodeHolder event
 * on the main thread starts a FirstChargePlanRequest. On success the plan status is stored and, if
 * a recharge URL exists, a GetCommonWebUrlEvent is posted from the view's queue, unless the host
 * dialog manager reports that another dialog is showing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.data.FirstChargeCodeHolder;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.entity.FirstChargePlanEntity;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.request.FirstChargePlanRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomWebDialogManager;

/**
 * 首充计划弹窗策略
 * */
public class FirstChargePlanDelegate extends ResettableMediaDelegate {
    private final String logTag = "FirstChargePlanDelegate";
    /**
     * Optional; while it is null, isOtherDialogShowing returns false and the plan dialog is never
     * held back.
     */
    private LiveRoomWebDialogManager firstChargeHost;
    public FirstChargePlanDelegate(Activity c, LiveRoomHost media) {
        super(c, media);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        releaseFirstCharge();
    }

    @Override
    public void markStopped() {
        super.markStopped();
        initFirstCharge();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        releaseFirstCharge();
    }

    @Override
    public void destroy() {
        super.destroy();
        firstChargeHost=null;
        initFirstCharge();
    }
    public void setFirstChargeHost(LiveRoomWebDialogManager manager){
        firstChargeHost=manager;
    }

    /**
     * Stops both the first-query and Kan timers; it runs on stop and destroy and is the
     * counterpart of releaseFirstCharge.
     */
    private void initFirstCharge() {
        FirstChargePlanController.getInstance().stopFirstTimer();
        FirstChargePlanController.getInstance().stopKanTimer();

    }

    /**
     * 开始倒计时
     */
    private void releaseFirstCharge() {
        FirstChargePlanController.getInstance().scheduleFirstQuery();
        // The first query is always scheduled; the Kan query is scheduled only when no custom
        // background is in use and the Kan timer is not disabled in the static cache.
        if (!LiveRoomInOneStaticCache.useCustomBackground() && !LiveRoomInOneStaticCache.isKanTimerDisabled()) {
            FirstChargePlanController.getInstance().scheduleKanQuery();
        }
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(FirstChargeCodeHolder holder) {
        // Events that arrive with no holder, or after the activity is gone, are dropped before any
        // request is made.
        if(holder==null||isActivityUnavailable()){
            return;
        }
        queryFirstChargePlan(holder.getCode());
    }

    /**
     * 查询首充计划弹窗信息
     */
    private void queryFirstChargePlan(final int code) {
        // No request is sent when the controller reports the plan as disabled or already finished.
        if (!FirstChargePlanController.getInstance().isPlanEnabled() || FirstChargePlanController.getInstance().isPlanFinished()) {
            return;
        }
        if (AppLog.isLoggable()) {
            AppLog.debug(logTag, "+++++query->query= " + code);
        }
        FirstChargePlanRequest request = new FirstChargePlanRequest();
        request.request(code, new ResponseCallback<FirstChargePlanEntity>() {
            @Override
            public void onSuccess(FirstChargePlanEntity data) {
                onPlanLoaded(data);
            }

            public void onPlanLoaded(final FirstChargePlanEntity data) {
                // A response that lands after markStopped, or after the activity is gone, is
                // discarded, so no dialog opens for a stopped room.
                if (isActivityUnavailable() || stopped) {
                    return;
                }
                if (data == null) {
                    onFail(-1, "FirstChargePlanEntity data is null");
                    return;
                }
                // Status is saved before the view and URL checks, so the controller learns the
                // plan state even when no dialog can be shown.
                FirstChargePlanController.getInstance().setPlanStatus(data.status);
                if (view == null || TextUtils.isEmpty(data.rechargeUrl)) {
                    return;
                }
                // The dialog address combines the server's recharge URL with the query code and
                // plan id.
                final String url = FirstChargePlanController.getInstance().buildPlanUrl(data.rechargeUrl, code, data.planId);
                // Posting to the view runs the dialog step on the UI thread, after any work
                // already queued there.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If there is no host context or another dialog is up, this returns before
                        // onPlanEvent, so the controller is not told the plan was shown and
                        // nothing is retried here.
                        if (getHostContext() == null || isOtherDialogShowing()) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug(logTag, "+++++有其他弹窗显示,先暂存状态++++ ");
                            }
                            return;
                        }
                        FirstChargePlanController.getInstance().onPlanEvent(code);
                        Context context = getHostContext();
                        WebDialogParams webDialogParams = buildWebDialogParams(context, false);
                        GetCommonWebUrlEvent event = new GetCommonWebUrlEvent(url, webDialogParams);
                        event.forceShow = true;
                        EventBus2.getDefault().post(event);
                        if (AppLog.isLoggable()) {
                            AppLog.debug(logTag, "+++++触发弹窗++++ ");
                        }
                    }
                });
            }

            @Override
            public void onFail(Integer integer, String s) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
    /**
     * Bottom-anchored dialog at screen width and window height; the 0.3 dim applies only with
     * isNeedBg, which the only caller passes as false.
     */
    private WebDialogParams buildWebDialogParams(Context context, boolean isNeedBg){
        int type = 0;
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getWindowHeight(context);
        //距离底部位置
        int bottomMargin = 0;
        int topMargin = 0;
        float bgAlpha = 0.3f;
        return new WebDialogParams(type, width, height, Gravity.BOTTOM, bottomMargin, topMargin, bgAlpha, isNeedBg);
    }
    //这里判断下有没有其他弹窗正在显示
    private boolean isOtherDialogShowing(){
        return firstChargeHost!=null&&firstChargeHost.isDialogShowing();
    }
}
