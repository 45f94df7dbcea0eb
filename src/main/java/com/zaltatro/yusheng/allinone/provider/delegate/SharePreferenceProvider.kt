/*
 * Implements SettingsGateway by forwarding permission flags to the adapter from
 * createYSSharePreferenceAdapter(), fetched on each call.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway

class SharePreferenceProvider : SettingsGateway {

    /**
     * ctx and category may be null and are forwarded unchecked, along with the Boolean key.
     */
    override fun savePermission(ctx: Context?, category: String?, key: Boolean) {
        AdapterDelegateProvider.delegate.createYSSharePreferenceAdapter()
            .savePermission(ctx, category, key)
    }

    /**
     * def is handed to the adapter along with category, and the Boolean answer comes back
     * unchanged.
     */
    override fun checkPermission(ctx: Context?, category: String?, def: Boolean): Boolean {
        return AdapterDelegateProvider.delegate.createYSSharePreferenceAdapter()
            .checkPermission(ctx, category, def)
    }

}
