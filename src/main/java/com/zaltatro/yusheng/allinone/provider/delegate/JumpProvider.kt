/*
 * Implements ChatActions by forwarding navigation, messaging, sharing and event-recording calls to
 * the adapter from AdapterDelegateProvider.delegate.createJumpAdapter(). The adapter is requested
 * again for each call, and arguments pass through in order. Some methods reach the adapter through
 * a safe call and others through a plain call. Where the safe call is used and the adapter is
 * null, the call does nothing, and sendMessage returns null.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions
import org.json.JSONObject

class JumpProvider : ChatActions {

    /**
     * The adapter is held in a local before the safe call. With a null adapter, the join is
     * skipped without any error.
     */
    override fun joinGroup(groupUsername: String?, ugcContent: String?, isCache: Boolean, isPush: Boolean){
        val agent = AdapterDelegateProvider.delegate.createJumpAdapter()
        agent?.joinGroup(groupUsername,ugcContent,isCache,isPush)
    }

    override fun navigate(fragment: BaseFragment?, bundle: Bundle) {
        AdapterDelegateProvider.delegate.createJumpAdapter().navigate(fragment,bundle)
    }

    /**
     * sharesId is a nullable Int and is forwarded without a default. type and liveId go through
     * unchanged.
     */
    override fun reportShare(
        fragment: BaseFragment?,
        sharesId: Int?,
        title: String?,
        content: String?,
        type: Int,
        liveId: Long
    ) {
        AdapterDelegateProvider.delegate
            .createJumpAdapter().reportShare(fragment, sharesId, title, content, type,liveId)
    }

    override fun openUrl(context: Context?, url: String?) {
        AdapterDelegateProvider
            .delegate.createJumpAdapter()?.openUrl(context,url)
    }

    /**
     * Unlike most methods here, ctx and ugc_content are non-null parameters, so the adapter never
     * receives null for them.
     */
    override fun openConversation(
        ctx: Context,
        roomId: Long,
        quality: Int,
        ugc_content: String
    ) {
        AdapterDelegateProvider.delegate
            .createJumpAdapter().openConversation(ctx, roomId, quality, ugc_content)
    }

    override fun recordEvent(
        id: Long,
        label: String?,
        key: String?,
        value: Int
    ){
       AdapterDelegateProvider.delegate
           .createJumpAdapter()?.recordEvent(id, label, key, value)
    }

    override fun openDeepLink(context: Context?, link: String?, uri: Uri) {
        AdapterDelegateProvider
            .delegate.createJumpAdapter()?.openDeepLink(context,link,uri)
    }

    override fun showTip(activity: Activity?, message: CharSequence?, duration: Int) {
        AdapterDelegateProvider
            .delegate.createJumpAdapter()?.showTip(activity,message,duration)
    }

    override fun clearMessages() {
        AdapterDelegateProvider
            .delegate.createJumpAdapter()?.clearMessages()
    }

    /**
     * The Int? result is whatever the adapter returns, or null when the safe call short-circuits.
     */
    override fun sendMessage(context: Context?, type: Int, bundle: Bundle): Int? {
        return AdapterDelegateProvider
            .delegate.createJumpAdapter()?.sendMessage(context, type, bundle)
    }

    override fun showPanel(fragment: BaseFragment, sourcePage: String){
        AdapterDelegateProvider.delegate
            .createJumpAdapter().showPanel(fragment, sourcePage)
    }

    /**
     * jsonData may be null and is forwarded without parsing or checks. va is passed as given.
     */
    override fun applyJsonConfig(context: Context?, va: Boolean, jsonData: JSONObject?) {
        AdapterDelegateProvider.delegate
            .createJumpAdapter()?.applyJsonConfig(context,va,jsonData)
    }

    /**
     * position is a Long here, while recordEvent takes an Int value. Both are passed as given.
     */
    override fun recordAction(eventType: Int, content: String?, module: String?, position: Long) {
        AdapterDelegateProvider.delegate
            .createJumpAdapter().recordAction(eventType, content, module,position)
    }

    override fun pushMessage(context: Context, messageData: MsgEntity?){
        AdapterDelegateProvider.delegate.createJumpAdapter().pushMessage(context,messageData)
    }

}
