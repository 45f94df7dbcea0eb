/*
 * Chat list presenter that differs only in repository type: 128 for page type 2, otherwise 64,
 * with rendering inherited unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.presenter;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.contract.MsgCenterContract;

public class PrivatePresenter extends ChatListPresenter {
	
	public PrivatePresenter(MsgCenterContract.MsgCenterView view) {
		super(view);
	}
    @Override
    public int getType(){
        if (view != null && view.getPageType() == 2) {
            return 128;
        } else {
            return 64;
        }
    }
	
}
