/*
 * Lets a fan-group screen act as the room-creation callback: the implementer supplies its
 * DelegateFragment, and the default getHost returns that same fragment as the host.
 */
package com.zaltatro.android.kuqun.main.mykuqun.delegate;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.drawable.CreateRoomHelper;
import com.zaltatro.common.base.BaseFragment;

public interface MyKuqunDelegate extends CreateRoomHelper.CreateRoomCallback {

    /** 获取当前fragment */
    DelegateFragment getFragment();

    /** 以当前fragment作为host */
    @Override
    default BaseFragment getHost() {
        return getFragment();
    }
}
