/*
 * Serves the live navigation API with one shared YSNavigationProvider, so every caller navigates
 * through the same provider object.
 */
package com.zaltatro.yusheng.allinone.adapter;

import com.zaltatro.dorvatia.liveapi.navigation.NavigationApi;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;
import com.zaltatro.yusheng.allinone.provider.YSNavigationProvider;

public class LiveYSApiImpl implements NavigationApi {

    @Override
    public YsRoomHost getNavigationProvider() {
        return YSNavigationProvider.INSTANCE;
    }
}
