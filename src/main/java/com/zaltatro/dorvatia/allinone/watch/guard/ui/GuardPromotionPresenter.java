/*
 * Runs the guard promotion popup for a viewer. After initPrivilege, a main-thread task waits the
 * privilege's stay time, asks the server whether to promote, and shows a GuardActionDialog whose
 * action opens the native guard page or a web page carrying room parameters. The requesting and
 * promotionEnabled flags block overlapping requests and stop all requests once the server
 * declines. Results that arrive in landscape are kept in pendingEntity and shown when
 * onStateChanged reports not living. All scheduled tasks share mainHandler, so restartPromotion
 * and destroy cancel them together.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanCallback.ActionCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.GuardActionRequest;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardActionEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardPrivilegeEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPrivilegeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;

/**
 * 推广弹窗Presenter
 * 负责推广弹窗的延迟展示、请求守护行为接口、显示推广弹窗、跳转
 */
public class GuardPromotionPresenter extends BaseLyricDelegate {
    private GuardPrivilegeEntity privilegeEntity;

    private GuardActionDialog popupDialog;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True while a request is in flight, and further calls return early until a callback clears
     * it. onSuccess returns before clearing it when the host is invalid, and onDestroy2 resets it.
     */
    private boolean requesting;

    // 推广弹窗接口返回了不弹窗时，不再继续请求
    private boolean promotionEnabled = true;

    /** 暂存的推广数据，待 onStateChanged 时再显示 */
    private GuardActionEntity pendingEntity;

    public GuardPromotionPresenter(Activity activity, LiveViewerHelper roomInternalHelper) {
        super(activity, roomInternalHelper);
    }

    /**
     * A delayed popup is scheduled only through this call. With no privilege entity, nothing is
     * scheduled.
     */
    public void initPrivilege() {
        privilegeEntity = GuardPrivilegeManager.getInstance().getPrivilegeEntity();
        schedulePopup();
    }

    @Override
    public void onDestroy2() {
        requesting = false;
        promotionEnabled = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        super.destroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Example: idolStaySecond 5 posts the task 5000 ms later, and -3 is first written back as 0
     * and posts at once. The task is marked automatic, so showPopup honours the auto-popup block.
     */
    private void schedulePopup() {
        if (privilegeEntity != null) {
            // 确保时间不小于0
            if (privilegeEntity.idolStaySecond < 0) {
                privilegeEntity.idolStaySecond = 0L;
            }
            mainHandler.postDelayed(new ShowPromotionTask(true), privilegeEntity.idolStaySecond * 1000L);
        }
    }

    /**
     * 取消已排队的任务，立即发起一次推广弹窗请求
     */
    public void restartPromotion() {
        // Removes everything on mainHandler, including a pending delayed task, so only this
        // immediate request runs. It passes false, so the auto-popup block does not apply.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new ShowPromotionTask(false));
    }

    /**
     * 请求守护行为接口，显示推广弹窗
     * @param allowPendingSet 是否为延时自动触发
     */
    public void requestGuardAction(boolean allowPendingSet) {
        // Checks run in order: login, then busy or declined, then the cache blocks. A failing
        // check returns without sending a request, so no callback follows.
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (requesting || !promotionEnabled) {
            return;
        }
        if (LiveRoomInOneStaticCache.isGuardActionDisabled()
                || LiveRoomInOneStaticCache.isGuardPopupBlocked()) {
            return;
        }
        requesting = true;
        new GuardActionRequest(activity).request(LiveRoomInOneStaticCache.getStarKugouId(), new ActionCallback<GuardActionEntity>() {
            @Override
            public void onSuccess(final GuardActionEntity entity, long serverTime) {
                if (isHostInvalid()) {
                    return;
                }
                requesting = false;
                if (LiveRoomInOneStaticCache.isRoomLeaving()) {
                    return;
                }
                // A null entity changes nothing, so the next call requests again. showPromotion
                // false stops all further requests until onDestroy2.
                if (entity != null) {
                    if (entity.showPromotion) {
                        // 当前状态下不显示，先暂存
                        if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                            // Only the latest parked result is kept, and onStateChanged later
                            // shows it as automatic whichever way this request started.
                            pendingEntity = entity;
                        } else {
                            showPopup(entity, allowPendingSet);
                        }
                    } else {
                        promotionEnabled = false;
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                requesting = false;
            }

            @Override
            public void onNetworkError() {
                requesting = false;
            }
        });
    }

    /** 展示推广弹窗 */
    private void showPopup(final GuardActionEntity entity, boolean mustShowWhenNotLive) {
        // When mustShowWhenNotLive is true, the auto-popup block suppresses the popup entirely.
        if (mustShowWhenNotLive && LiveRoomInOneStaticCache.isAutoPopupBlocked()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            // 页面已销毁，不显示推广弹窗
            return;
        }
        // Each show builds a new dialog, and popupDialog keeps only the newest one for
        // onEventMainThread to dismiss.
        popupDialog = new GuardActionDialog(activity);
        popupDialog.setOnActionListener(new GuardActionDialog.OnActionListener() {
            @Override
            public void onAction(GuardActionEntity entity1) {
                // popupType 2 opens the native guard page. Any other type opens jumpUrl in a web
                // page with room and star parameters appended.
                if (entity1.popupInfo.popupType == 2) {
                    GuardJumpHepler.jumpToGuardPage(LiveRoomStateHelper.isMobileLive(), getContext2(),
                            LiveRoomInOneStaticCache.getCurrentRoomId(), String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()), String.valueOf(LiveRoomInOneStaticCache.getStarUserId()), LiveRoomInOneStaticCache.getStarNickName(), "normal",
                            true, "", -1, "2", "12", true);
                } else {
                    String url = entity1.popupInfo.jumpUrl;
                    url = appendQueryParam(url, "popupType", "" + entity1.popupInfo.popupType);
                    url = appendQueryParam(url, "roomId", "" + LiveRoomInOneStaticCache.getRoomId());
                    url = appendQueryParam(url, "starKugouId", "" + LiveRoomInOneStaticCache.getStarKugouId());
                    url = appendQueryParam(url, "starUserId", "" + LiveRoomInOneStaticCache.getStarUserId());
                    url = appendQueryParam(url, "starNickName", LiveRoomInOneStaticCache.getStarNickName());
                    url = appendQueryParam(url, "roomType", "normal");
                    url = appendQueryParam(url, "appVersionCode", "" + DorvatiaRouter.getVersionCode());
                    url = appendQueryParam(url, "guardianVersion", "2");
                    url = appendQueryParam(url, "fromId", "" + GlobalUser.getFromId());
                    DorvatiaRouter.openWebPage(activity, url, true);
                }
            }
        });
        popupDialog.showWithEntity(entity);
    }

    @Override
    public void onStateChanged(boolean isLiving) {
        // 状态切回时，补充显示暂存的推广弹窗
        if (!isLiving && pendingEntity != null && pendingEntity.showPromotion) {
            // Shown as automatic, then cleared so that it appears at most once.
            showPopup(pendingEntity, true);
            pendingEntity = null;
        }
    }

    /** 收到事件时关闭正在显示的弹窗 */
    public void onEventMainThread(ToggleEvent toggleEvent) {
        // Dismisses only when the event is enabled and the last dialog is still showing.
        if (toggleEvent.enabled && popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /**
     * Only the value is percent-encoded, and the key is appended as it is. originalUrl must be
     * non-null. Example: a/b with popupType 1 gives a/b?popupType=1, and a later roomId 7 gives
     * a/b?popupType=1&roomId=7.
     */
    public String appendQueryParam(String originalUrl, String key, String value) {
        value = Uri.encode(value);
        if (originalUrl.contains("?")) {
            return originalUrl + "&" + key + "=" + value;
        } else {
            return originalUrl + "?" + key + "=" + value;
        }
    }

    /**
     * Runnable posted on mainHandler that records whether the request was automatic and passes
     * that on to requestGuardAction.
     */
    private class ShowPromotionTask implements Runnable {

        private final boolean allowPendingSet;

        ShowPromotionTask(boolean allowPendingSet) {
            this.allowPendingSet = allowPendingSet;
        }

        @Override
        public void run() {
            requestGuardAction(allowPendingSet);
        }
    }
}
