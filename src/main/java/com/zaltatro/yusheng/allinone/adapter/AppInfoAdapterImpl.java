/*
 * Supplies share info from AppFacade. The title getter returns the app key, the URL getter returns
 * the RSA key, and initShareProvider does nothing.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareInfoProvider;

public class AppInfoAdapterImpl implements ShareInfoProvider {
    @Override
    public void initShareProvider(Context context) {

    }

    @Override
    public String getShareTitle() {
        return AppFacade.getAppKey();
    }

    @Override
    public String getShareUrl() {
        return AppFacade.getRSAKey();
    }
}
