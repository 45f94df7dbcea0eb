/*
 * Implements FragmentBridge by forwarding to the IM adapter from
 * AdapterDelegateProvider.delegate.createImAdapter(). The adapter is resolved on each call through
 * safe calls, so a missing delegate or adapter turns a call into a no-op or a null result.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate
import com.zaltatro.dorvatia.allinone.sdk.page.toolbar.ToolbarConfig
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge

class ImProvider: FragmentBridge{

    /**
     * Returns null both when the adapter returns null and when the delegate or adapter is missing.
     * Callers cannot tell these cases apart.
     */
    override fun createFragment(activity: Activity?, manager: FragmentManager?): PrivateChatDialogDelegate? {
        return AdapterDelegateProvider.delegate?.createImAdapter()?.createFragment(activity, manager)
    }

    override fun getToolbarConfig(): ToolbarConfig? {
        return AdapterDelegateProvider.delegate?.createImAdapter()?.getToolbarConfig()
    }

    /**
     * All eight arguments pass through in declaration order. If the adapter is missing, the page
     * is not opened and no error is raised.
     */
    override fun openPage(
        context: Context?,
        session: Int,
        conversationId: Long,
        groupName: String?,
        fid: String?,
        privateMessage: Int,
        fromHomePage: Int,
        userType: Int
    ){
        AdapterDelegateProvider.delegate?.createImAdapter()?.openPage(
            context, session, conversationId, groupName, fid, privateMessage,
            fromHomePage,userType
        )
    }

}
