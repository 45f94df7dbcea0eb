package com.zaltatro.dorvatia.allinone.watch.msgcenter.contract;

import com.zaltatro.dorvatia.allinone.common.frame.BasePresenter;
import com.zaltatro.dorvatia.allinone.common.frame.BaseView;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatCardEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;

import java.util.List;

/**
 * 聊天 Presenter 和 View 接口定义
 */
public class ChatContract {

    /**
     * Presenter side of the chat screen; the view calls these to load cards and pages of messages.
     */
    public interface ChatPresenter extends BasePresenter {

        void showCardInfo(long kugouId, String nickName, long groupId, long roomId, long urls,
                          boolean isSingler, int sex,
                          int age, int msgCenterType);

        void setTargetUserId(long userId);

        void setPageIndex(int index);

        boolean isLoading();

        void finishLoading();

        /**
         * Loads one page of the chat's messages around the given bounds. direction is 1 for older
         * messages and 2 for newer ones.
         */
        void loadMessages(long kugouId, String msgTag, long msgId, long fromAddTime, long toAddTime,
                          boolean firstPage, int chatType, int chatSubType, int direction);

        /**
         * True once a load has found no further messages.
         */
        boolean isNoMoreData();

        void requestChatCard(long targetKugouId);

        void setJumpSource(int jumpSource);

        void release();

    }

    /**
     * Receives results from ChatPresenter. status is a boxed Integer, so an implementation must
     * accept null.
     */
    public interface ChatView extends BaseView<ChatPresenter> {

        void showCard(ChatCardEntity card);

        void showMessages(List<ChatMsgEntityForUI> messages, boolean reset, int index, boolean hasMessages);

        void showStatus(Integer status, String msg, boolean succ, int requestType);

        void showError(Integer status, String msg);

    }


}
