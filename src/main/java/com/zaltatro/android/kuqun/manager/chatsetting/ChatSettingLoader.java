/*
 * Runs a chat-setting fetch on an IO thread and hands the filled ChatSettingResult to the callback
 * on the Android main thread. requestSettings wraps the inputs in a result, maps it through
 * ChatSettingApi, and tracks the subscription. release drops the callback and clears the tracked
 * subscriptions, so the owner calls it when its view goes away.
 */
package com.zaltatro.android.kuqun.manager.chatsetting;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.player.protocol.RequestStatus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ChatSettingLoader {

    /**
     * Holds each in-flight subscription so release can clear them together.
     */
    private SubscriptionManager taskManager = SubscriptionManager.create();
    private ChatLimitCallback callback;

    public ChatSettingLoader(ChatLimitCallback callback) {
        this.callback = callback;
    }

    public void requestSettings(int groupId, int chatType, int settings) {
        ChatSettingResult result = new ChatSettingResult();
        result.groupId = groupId;
        result.chatType = chatType;
        result.settings = settings;

        // An error thrown in the chain goes to ErrorLoggingAction and never reaches the callback,
        // so a caller waiting on the callback gets no reply for that request.
        Subscription subscription = rx.Observable.just(result)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return fetchSettings((ChatSettingResult) o);
                    }

                    public ChatSettingResult fetchSettings(ChatSettingResult result) {
                        RequestStatus response = new ChatSettingApi()
                                .fetchChatSettings(result.groupId, result.chatType, result.settings);
                        result.response = response;
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        notifyResult((ChatSettingResult) o);
                    }

                    public void notifyResult(ChatSettingResult result) {
                        // The null check covers results that arrive after release has dropped the
                        // callback.
                        if (callback != null) {
                            callback.onChatLimitResult(result);
                        }
                    }
                }, new ErrorLoggingAction());

        taskManager.add(subscription);
    }

    public void release() {
        callback = null;
        taskManager.clear();
    }

}
