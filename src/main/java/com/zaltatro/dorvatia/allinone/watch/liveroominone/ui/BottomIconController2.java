/*
 * Drives the task-center entrances in the live room's bottom bar. It schedules two delayed remind
 * requests and restores both icons when the room pauses or closes. startPushRemind posts the push
 * remind on the primary icon's queue after 3 seconds. onModeChanged posts the PK remind on a
 * private Handler only when the room enters PK mode with a matching PK, and cancels it otherwise.
 * Both reminds send the same request with a different type parameter and no response callback.
 * onPause cancels only the PK remind, while onDestroy cancels both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterHelper;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class BottomIconController2 {
    private Context context;
    private View rootView;
    private BottomIconImageView primaryIcon; // 主图标
    private BottomIconImageView secondaryIcon; // 新任务中心图标
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the controller, and the PK remind runs on that thread.
     */
    private Handler handler; // 用于延迟任务
    /**
     * Posted and removed only through handler.
     */
    private Runnable pkRemindTask; // 新任务中心pk任务
    /**
     * Posted through primaryIcon's message queue, so it can only be cancelled through primaryIcon,
     * as onDestroy does; removing it from handler would not cancel it.
     */
    private Runnable pushRemindTask;
    private AnimatorSet animatorSet;

    public BottomIconController2(Context context, View rootView, BottomIconImageView primaryIcon, BottomIconImageView secondaryIcon,
                                 final LiveRoomHost host) {
        this.context = context;
        this.rootView = rootView;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;

        // The secondary entrance starts hidden; resetViews hides it again.
        if (secondaryIcon != null) {
            secondaryIcon.setVisibility(View.GONE);
            secondaryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message 456 with obj false goes to the host only while the cache marks the
                    // new entrance as showing; TaskCenterHelper is told of the click either way.
                    if (LiveRoomInOneStaticCache.isNewTaskCenterEntranceShowing()) {
                        host.handleMessage(obtainMessage(456, false));
                    }
                    TaskCenterHelper.onEntranceClick();
                }
            });
        }

        handler = new Handler();
        pkRemindTask = new Runnable() {
            @Override
            public void run() {
                sendPkRemind();
            }
        };
        pushRemindTask = new Runnable() {
            @Override
            public void run() {
                sendPushRemind();
            }
        };
    }

    /**
     * Takes a pooled Message, which is handed straight to host.handleMessage rather than sent
     * through a Handler queue.
     */
    private Message obtainMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;

        return message;
    }

    /**
     * Returns without scheduling when the cache says to skip reminds or when the new task center
     * is off; with a null primaryIcon nothing is scheduled either.
     */
    public void startPushRemind() {
        if (LiveRoomInOneStaticCache.shouldSkipTaskRemind()) {
            return;
        }
        if (FAConstant.isNewTaskCenterEnabled()) {
            reserved();

            if (this.primaryIcon != null) {
                this.primaryIcon.postDelayed(pushRemindTask, 3000L);
            }
        }
    }

    private void reserved() {
    }

    /**
     * Example: if getNewTaskCenterPkTipsTime() returns 10, entering PK with a matching PK
     * schedules sendPkRemind 10000 ms later; switching to any other mode, or PK without a match,
     * removes the pending task.
     */
    public void onModeChanged(LiveRoomMode mode) {
        if (FAConstant.isNewTaskCenterEnabled()) {
            if (handler == null || pkRemindTask == null) {
                return;
            }
            if (mode == LiveRoomMode.PK) {
                if (isPkMatch()) {
                    handler.postDelayed(pkRemindTask, FAConstant.getNewTaskCenterPkTipsTime() * 1000);
                } else {
                    handler.removeCallbacks(pkRemindTask);
                }
            } else {
                handler.removeCallbacks(pkRemindTask);
            }
        }
    }

    /**
     * True only when PK info is cached and its matchType is 1, 2, 3 or 18; sendPkRemind checks
     * again when it runs, so a PK that stopped matching during the delay sends nothing.
     */
    public static boolean isPkMatch() {
        return LiveRoomInOneStaticCache.getArtPkInfo() != null && (LiveRoomInOneStaticCache.getArtPkInfo().matchType == 1 || LiveRoomInOneStaticCache.getArtPkInfo().matchType == 2 || LiveRoomInOneStaticCache.getArtPkInfo().matchType == 3 || LiveRoomInOneStaticCache.getArtPkInfo().matchType == 18);
    }

    /**
     * Resets the icons and cancels the PK remind but leaves a pending push remind on primaryIcon.
     */
    public void onPause() {
        resetViews();

        if (handler != null && pkRemindTask != null) {
            handler.removeCallbacks(pkRemindTask);
        }
    }

    public void onDestroy() {
        resetViews();

        if (primaryIcon != null && pushRemindTask != null) {
            primaryIcon.removeCallbacks(pushRemindTask);
        }

        if (handler != null && pkRemindTask != null) {
            handler.removeCallbacks(pkRemindTask);
        }
    }

    /**
     * Cancels any running animator set and returns both icons to full opacity and unit scale; the
     * secondary icon is also hidden, matching its state after construction.
     */
    private void resetViews() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }

        // 恢复初始状态
        if (primaryIcon != null) {
            primaryIcon.clearAnimation();
            primaryIcon.setAlpha(1.0f);
            primaryIcon.setScaleX(1.0f);
            primaryIcon.setScaleY(1.0f);
        }

        if (secondaryIcon != null) {
            secondaryIcon.clearAnimation();
            secondaryIcon.setVisibility(View.GONE);
            secondaryIcon.setAlpha(1.0f);
            secondaryIcon.setScaleX(1.0f);
            secondaryIcon.setScaleY(1.0f);
        }
    }

    // 新任务中心浮层提示接口
    private void sendPushRemind() {
        HttpClientFactory.newLongClient()
                .setUrl("https://api.service.example/task/center/new_task/common/pushRemind")
                .setConfigKey(new FxConfigKey("api.fx.task.center_new_task_common_pushRemind", "api.fx.task.center_new_task_common_pushRemind")).applyDefaults().addParam("protocolVersion", 20231001).addParam("accessId", AppConfig.getChannelId())
                .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .addParam("type", 3)
                .send((ResponseCallback) null);
    }

    // 新任务pk浮层提示接口
    private void sendPkRemind() {
        if (!isPkMatch()) {
            return;
        }
        HttpClientFactory.newLongClient()
                .setUrl("https://api.service.example/task/center/new_task/common/pushRemind")
                .setConfigKey(new FxConfigKey("api.fx.task.center_new_task_common_pushRemind", "api.fx.task.center_new_task_common_pushRemind")).applyDefaults().addParam("protocolVersion", 20231001).addParam("accessId", AppConfig.getChannelId())
                .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .addParam("type", 1)
                .send((ResponseCallback) null);
    }
}
