package com.zaltatro.dorvatia.modul.myfollow.ui;

import com.zaltatro.dorvatia.modul.myfollow.protocol.MyFollowListProtocol;

/**
 * Tab 2 of the my-follow page: the followed users who are not stars.
 */
public class MyFollowNormalFragment extends MyFollowAllFragment {

    @Override
    protected int getListType() {
        return MyFollowListProtocol.LIST_TYPE_NORMAL;
    }

    @Override
    protected int getTabIndex() {
        return 2;
    }
}
