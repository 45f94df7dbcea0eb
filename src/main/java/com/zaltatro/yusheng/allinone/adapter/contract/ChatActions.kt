package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.msgcenter.entity.MsgEntity
import org.json.JSONObject

interface ChatActions {
    fun recordAction(eventCode: Int, eventName: String?, tag: String?, params: Long)

    fun openUrl(context: Context?, uri: String?)

    fun clearMessages()

    fun pushMessage(context: Context, entity: MsgEntity?)

    fun showTip(activity: Activity?, message: CharSequence?, duration: Int)

    /**
     * Both the raw link string and the parsed uri are passed.
     */
    fun openDeepLink(context: Context?, scheme: String?, uri: Uri)

    /**
     * This is the only method that returns a value, and the result may be null.
     */
    fun sendMessage(context: Context?, requestCode: Int, bundle: Bundle): Int?

    fun applyJsonConfig(context: Context?, close: Boolean, config: JSONObject?)

    fun joinGroup(webUrl: String?, title: String?, allowBack: Boolean, hideNav: Boolean)

    fun recordEvent(groupId: Long, eventType: String?, eventName: String?, status: Int)

    /**
     * shareSite may be null, so implementations must handle null.
     */
    fun reportShare(fragment: BaseFragment?, shareSite: Int?, sharePageSite: String?, shareSource: String?, shareType: Int, shareFunc: Long)

    fun showPanel(fragment: BaseFragment, sourcePage: String)

    fun openConversation(ctx: Context, contactId: Long, flags: Int, ugc_content: String)

    fun navigate(fragment: BaseFragment?, bundle: Bundle)
}
