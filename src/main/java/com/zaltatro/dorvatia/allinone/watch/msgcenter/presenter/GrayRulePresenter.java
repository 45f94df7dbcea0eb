/*
 * Presenter that maps page types 2 and 7 to repository type 8, -123 to 32 and all others to 2. It
 * renders the list with the shared private-chat entry at its head when chat is available and the
 * entry is marked to show.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class GrayRulePresenter extends BaseMsgCenterPresenter {

    public GrayRulePresenter(MsgCenterContract.MsgCenterView view) {
        super(view);
    }

    @Override
    public void attachView() {
        super.attachView();
    }

    @Override
    public int getType() {
        if (view != null && (view.getPageType() == 2 || view.getPageType() == 7)) {
            return 8;
        } else if (view != null && view.getPageType() == -123) {
            return 32;
        } else {
            return 2;
        }
    }

    @Override
    public long getLastTime() {
        return view != null ? view.getLastMsgTime() : 0;
    }

    @Override
    public boolean isClosed() {
        return view != null && view.isClosed();
    }

    @Override
    public boolean isFollowing() {
        // Page types 1 and 7 count as following.
        return view != null && (view.getPageType() == 1 || view.getPageType() == 7);
    }

    @Override
    public void render(List<BaseMsgCenterItem> list) {
        if (view == null) {
            return;
        }

        // An existing private-chat item at index 0 is replaced rather than added again, so
        // re-rendering a list keeps one copy; the caller's list is changed in place. With no
        // items, a new list holding only the entry is shown.
        if (isChatAvailable() && privateChatMsg != null && privateChatMsg.show) {
            if (list != null && list.size() > 0) {
                if (!(list.get(0) instanceof Private1V1ChatMsgEntity)) {
                    list.add(0, privateChatMsg);
                } else {
                    list.set(0, privateChatMsg);
                }
            } else {
                list = new ArrayList<>();
                list.add(0, privateChatMsg);
            }
        }

        if (list != null && list.size() > 0) {
            view.showList(list);
        } else {
            view.showEmpty();
        }
    }
}
