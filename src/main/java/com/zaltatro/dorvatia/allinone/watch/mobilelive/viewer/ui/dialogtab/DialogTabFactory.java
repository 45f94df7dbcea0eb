package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.redpacket.tab.RedPacketRankTab;

public class DialogTabFactory extends DialogTabPresenter {
	private static volatile DialogTabFactory instance;
	
	public static DialogTabPresenter getInstance() {
		if (instance == null) {
			synchronized (DialogTabPresenter.class) {
				if (instance == null) {
					instance = new DialogTabFactory();
				}
			}
		}
		return instance;
	}
	
	private DialogTabFactory() {}
	
    @Override
	public ViewerTab createTab(Activity activity, int tabCode, LiveRoomHost host) {
		DialogTab tab = null;
		switch (tabCode) {
			case 110:
	            tab = new RedPacketRankTab(activity, tabCode, host);
	            break;
			case 111:
				tab = new PkRankTab(activity, tabCode, host);
				break;
		}
		// 其他tab交给父类创建
		if (tab != null) {
			keepTab(tabCode, tab);
			return tab;
		}
		return super.createTab(activity, tabCode, host);
    }
}
