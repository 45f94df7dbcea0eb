package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgListEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.ChatContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * Loads the pages of one conversation from the message store on a worker thread and hands them
 * to the chat list on the main thread; also fetches the chat card of the other user.
 */
public class ChatPresenterImpl implements ChatContract.ChatPresenter {

    private static final int PAGE_SIZE = 20;

    private static final String URL_CHAT_CARD = "https://fx.example/fxchat/chatCard/getChatCard";

    private ChatContract.ChatView view;
    private Activity activity;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private long targetUserId;
    private int pageIndex;
    private int jumpSource;
    private volatile boolean loading;
    private volatile boolean noMoreData;

    public ChatPresenterImpl(ChatContract.ChatView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void showCardInfo(long kugouId, String nickName, long groupId, long roomId, long urls,
                             boolean isSingler, int sex, int age, int msgCenterType) {
        if (view == null) {
            return;
        }
        ChatCardEntity card = new ChatCardEntity();
        card.targetKugouId = kugouId;
        card.sex = sex;
        card.age = age;
        view.showCard(card);
    }

    @Override
    public void setTargetUserId(long userId) {
        this.targetUserId = userId;
    }

    @Override
    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void finishLoading() {
        loading = false;
    }

    /**
     * msgId is the anchor of the page (0 loads the newest page); the page holds the stored
     * messages before it. The view gets the page with the direction it asked for.
     */
    @Override
    public void loadMessages(long kugouId, final String msgTag, final long msgId, long fromAddTime, long toAddTime,
                             final boolean firstPage, int chatType, int chatSubType, final int direction) {
        if (loading) {
            return;
        }
        loading = true;
        if (firstPage) {
            pageIndex = 0;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgListEntity entity = MsgCenterApi.getMsgHistory(msgTag, msgId > 0 ? msgId : -1L, PAGE_SIZE);
                final List<ChatMsgEntityForUI> msgs = entity != null && entity.list != null
                        ? ChatMsgEntityForUI.changeMsgEntitys(entity.list) : null;
                final int size = entity != null && entity.list != null ? entity.list.size() : 0;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (msgs != null) {
                            noMoreData = size < PAGE_SIZE;
                            pageIndex++;
                        }
                        if (view != null) {
                            view.showMessages(msgs, firstPage, direction, noMoreData);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public void requestChatCard(long targetKugouId) {
        HttpClientFactory.newDefaultClient().url(URL_CHAT_CARD)
                .tag(activity != null ? activity.getClass() : null)
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", targetKugouId)
                .param("source", jumpSource)
                .configKey(new FxConfigKey("", "fx.chat.url.chatCard"))
                .get()
                .execute(new NetworkCallbacks.ResponseCallback<ChatCardEntity>() {
                    @Override
                    public void onSuccess(ChatCardEntity card) {
                        if (view != null && card != null) {
                            view.showCard(card);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        if (view != null) {
                            view.showError(errorCode, message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (view != null) {
                            view.showError(null, null);
                        }
                    }
                });
    }

    @Override
    public void setJumpSource(int jumpSource) {
        this.jumpSource = jumpSource;
    }

    /** Results still queued find no view and are dropped. */
    @Override
    public void release() {
        view = null;
        activity = null;
        uiHandler.removeCallbacksAndMessages(null);
    }
}
