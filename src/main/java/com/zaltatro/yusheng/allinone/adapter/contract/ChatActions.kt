package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.msgcenter.entity.MsgEntity
import org.json.JSONObject

interface ChatActions {
    fun logMlinkModuleClick(module: Int, parent: String, type: String, pos: Long)
    fun markMissionCompleted(source: Long, subId: String, extra: String, type: Int)
    /**
     * This is the only method that returns a value, and the result may be null; payload may be
     * null too.
     */
    fun onProtocolEvent(context: Context, type: Int, payload: Bundle?): Int?
    fun resetMessageState()
    fun checkMissionCompletion(context: Context, missionId: String)
    fun navigateToPage(fragment: BaseFragment, page: String)
    fun showTip(activity: Activity, text: CharSequence, permission: Int)
    /**
     * Overload of navigateToPage that takes a Bundle instead of a page String.
     */
    fun navigateToPage(fragment: BaseFragment, bundle: Bundle)
    fun joinGroup(platform: String, deepLink: String, openNewTab: Boolean, closePrevious: Boolean)
    /**
     * agentId is the only nullable parameter here, so implementations must handle null.
     */
    fun triggerScreenshotShare(fragment: BaseFragment, agentId: Int?, setName: String, materialId: String, isTransparent: Int, event: Long)
    fun navigateToChat(context: Context, userId: Long, msgType: Int, title: String)
    fun callMlink(context: Context, fa_id: String, params: Uri)
    fun sendSessionMessage(context: Context, entity: MsgEntity)
    fun navigateToMlinkPage(context: Context, flag: Boolean, json: JSONObject)
}
