/*
 * Pairs the history presenter with its view: loadHistory takes a cursor id and a loadMore flag
 * that comes back unchanged in showHistory, so the view can tell a first page from an appended
 * one.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import com.zaltatro.dorvatia.allinone.common.frame.BasePresenter;
import com.zaltatro.dorvatia.allinone.common.frame.BaseView;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgHistoryEntity;

public class MsgHistoryContract {

    public interface MsgHistoryPresenter extends BasePresenter {

        void loadHistory(long targetId, String user, long id, boolean loadMore);

        boolean hasMore();

        void release();
    }


    public interface MsgHistoryView extends BaseView<MsgHistoryPresenter> {

        void showHistory(MsgHistoryEntity entity, boolean loadMore);

        void showError(Integer code, String msg);
    }
}
