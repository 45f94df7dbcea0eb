/*
 * Presenter for the chat list: page type 2 maps to repository type 16 and any other page to 4.
 * render shows the list as given or the empty state, and isFollowing is always false.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.BaseMsgCenterItem;

import java.util.List;

public class ChatListPresenter extends BaseMsgCenterPresenter {
	
	public ChatListPresenter(MsgCenterContract.MsgCenterView view) {
		super(view);
	}

	@Override
    public int getType() {
        if (view != null && view.getPageType() == 2) {
            return 16;
        } else {
            return 4;
        }
    }


    @Override
    public boolean isClosed() {
        // Closed only while a view is attached and that view reports itself closed.
        return view != null && view.isClosed();
    }

    @Override
    public void render(List<BaseMsgCenterItem> list) {
        if (view == null) {
            return;
        }

        if (list != null && list.size() > 0) {
            view.showList(list);
        } else {
            view.showEmpty();
        }
    }

    @Override
    public boolean isFollowing() {
        return false;
    }
}
