/*
 * Implements PermissionHost by handing every permission request to the adapter from
 * AdapterDelegateProvider.delegate.createPermissionAdapter().
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import com.zaltatro.common.permission.PermissionCallback
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.PermissionHost

class PermissionProvider : PermissionHost {

    /**
     * All four arguments may be null. Since this method returns nothing, any outcome can reach the
     * caller only through agent.
     */
    override fun requestPermission(
        activity: Activity?,
        flag: Boolean,
        name: String?,
        agent: PermissionCallback?
    ) {
        AdapterDelegateProvider.delegate.createPermissionAdapter().requestPermission(activity, flag, name, agent)
    }
}
