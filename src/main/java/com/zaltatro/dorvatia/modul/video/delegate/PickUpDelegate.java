/*
 * Lets a screen start a chat with a target user. pickUp checks the host and the login, then asks
 * the server for gift info about the target. Depending on the reply, it either hands the gift to a
 * ChatGiftDelegate to show, or reports success to the callback and posts a ChatEnterParams event
 * on the default EventBus. Users who are not logged in are sent to the chat home or to login,
 * depending on whether an account is cached. isProcessing blocks a second request until the first
 * finishes, and destroy releases the inner chat delegate.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.modul.msgcenter.delegate.ChatGiftDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.PickUpTargetParams;
import com.zaltatro.dorvatia.modul.msgcenter.helper.ChatRequestHelper;

import de.greenrobot.event.EventBus;

/**
 * 捡个大蓝点
 */

public class PickUpDelegate extends Delegate {

    /**
     * The page must answer isAvailable; when it returns false, a gift reply that arrives later is
     * dropped, with no gift view and no result callback.
     */
    public interface PickUpCallback extends ChatGiftDelegate.Callback {
        /**
         * 页面是否可用
         */
        boolean isAvailable();
    }

    /**
     * Passed both to the gift request and to the ChatEnterParams event, so both carry the same
     * source.
     */
    private int source;
    private PickUpCallback listener;
    /**
     * Set just before the gift request and cleared only in its onFinish; any pickUp call in
     * between is dropped.
     */
    private boolean isProcessing = false;
    /**
     * Created in the constructor and nulled in destroy; the null check in the reply handler covers
     * a reply that arrives after destroy.
     */
    private ChatGiftDelegate chatDelegate;

    public PickUpDelegate(Activity activity, int source, PickUpCallback listener) {
        super(activity);
        this.source = source;
        this.listener = listener;
        chatDelegate = new ChatGiftDelegate(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (chatDelegate != null) {
            chatDelegate.destroy();
            chatDelegate = null;
        }
    }

    /**
     * A cached account is enough to open the chat home, even when SessionState reports no login;
     * with no cached account, the login screen opens.
     */
    public static void openChatOrLogin(Context context) {
        if (UserHelper.getCachedAccount(context) != null) {
            ApplicationController.openChatHome(context);
        } else {
            ApplicationController.openLogin(context);
        }
    }

    /**
     * Posts to the default bus with setShowChat(true); opening the chat is left to subscribers of
     * ChatEnterParams.
     */
    private void sendPickUpEvent(long kugouId) {
        ChatEnterParams params = ChatEnterParams.create().setSource(source)
                .setShowChat(true)
                .setKugouId(kugouId)
                .build();
        EventBus.getDefault().post(params);
    }

    // 捡个大蓝点
    public void pickUp(Context context, PickUpTargetParams params) {
        if (isActivityUnavailable()) {
            return;
        }
        if (!SessionState.isLoggedIn()) {
            openChatOrLogin(context);
            return;
        }
        // pickUp does not check params itself; requestChatGift checks the host again and drops
        // null or invalid params.
        requestChatGift(params);
    }

    /**
     * Skips the gift request and goes straight to the chat event; the buttonType 2 reply also ends
     * here, so this repeats the activity, params and login checks.
     */
    public void onPickUpClicked(Context context, PickUpTargetParams params) {
        if (isActivityUnavailable()) {
            return;
        }
        if (params == null || params.isParamsInvalid()) {
            return;
        }
        if (!SessionState.isLoggedIn()) {
            openChatOrLogin(context);
            return;
        }
        sendPickUpEvent(params.toKugouId);
    }

    private void requestChatGift(final PickUpTargetParams params) {
        if (getHostActivity() == null || isActivityUnavailable() || params == null || params.isParamsInvalid()) {
            return;
        }
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        // The host activity's class is sent along with the target id and source.
        ChatRequestHelper.requestGiftInfo(getHostActivity().getClass(), params.toKugouId, source, new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // The cast assumes the callback delivers an ImSquareChatGiftEntity; any other type
                // throws ClassCastException.
                ImSquareChatGiftEntity giftEntity = (ImSquareChatGiftEntity) baseEntity;
                handleGiftEntity(giftEntity);
            }

            public void handleGiftEntity(ImSquareChatGiftEntity giftEntity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Both the activity and the page are checked again, because the reply may arrive
                // long after the click.
                if (listener == null || !listener.isAvailable()) {
                    return;
                }
                // A null entity goes through onFail with code 200002, so the user sees a toast;
                // buttonType values other than 1 and 2 do nothing.
                if (giftEntity == null) {
                    onFail(200002, "数据出错");
                } else if (giftEntity.buttonType == 1) {
                    if (chatDelegate != null) chatDelegate.showPickUpGift(params, giftEntity, listener);
                } else if (giftEntity.buttonType == 2) {
                    if (listener != null) {
                        // buttonType 2 counts as success with code 0 and an empty message, and is
                        // then followed by the chat event.
                        listener.onGiftResult(params, giftEntity, true, 0, "");
                    }
                    onPickUpClicked(getContext(), params);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                // When the error message is empty, a fixed fallback text is shown instead.
                FxToast.show(getHostActivity(), TextUtils.isEmpty(errorMessage) ? "加载失败，请稍后重试" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // Network errors reuse onFail with code 100000 and a fixed message, so they also
                // end in a toast.
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The only place the busy flag is cleared; until this runs, new pick-up requests
                // are dropped.
                isProcessing = false;
            }
        });
    }
}
