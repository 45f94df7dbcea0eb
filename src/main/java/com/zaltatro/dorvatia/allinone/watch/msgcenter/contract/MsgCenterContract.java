package com.zaltatro.dorvatia.allinone.watch.msgcenter.contract;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

import java.util.List;

/**
 * Presenter and view of a message centre list page.
 */
public class MsgCenterContract {

    /**
     * The list page calls these; the presenter also listens to the repository's lists.
     */
    public interface MsgCenterPresenter {

        void attachView();

        void detachView();

        void clearRequestTimes();

        void loadStatus(List<String> users);
    }

    /**
     * The list page as the presenter sees it.
     */
    public interface MsgCenterView {

        int getPageType();

        long getLastMsgTime();

        boolean isClosed();

        List<BaseMsgCenterItem> getCurrentList(int count);

        void showList(List<BaseMsgCenterItem> list);

        void showEmpty();

        void refreshList();

        void clearList();

        void refresh();
    }
}
