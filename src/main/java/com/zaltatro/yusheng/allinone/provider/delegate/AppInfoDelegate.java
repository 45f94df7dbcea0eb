/*
 * Share-info provider that forwards each call to the app-info adapter, asking
 * AdapterDelegateProvider for a fresh one every time, so it follows whichever delegate is current
 * and keeps no state of its own.
 */
package com.zaltatro.yusheng.allinone.provider.delegate;

import android.content.Context;

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareInfoProvider;

public class AppInfoDelegate implements ShareInfoProvider {

    @Override
    public String getShareTitle() {
        return AdapterDelegateProvider.instance.getDelegate().createAppInfoAdapter().getShareTitle();
    }

    @Override
    public String getShareUrl() {
        return AdapterDelegateProvider.instance.getDelegate().createAppInfoAdapter().getShareUrl();
    }

    @Override
    public void initShareProvider(Context context) {
        AdapterDelegateProvider.instance.getDelegate().createAppInfoAdapter().initShareProvider(context);
    }
}
