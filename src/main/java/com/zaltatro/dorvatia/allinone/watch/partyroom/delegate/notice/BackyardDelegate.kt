package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.notice

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.OffRoomEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * 校验离线录播态
 */
class BackyardDelegate(activity: Activity, host: LiveRoomHost) :
    ResettableMediaDelegate(activity, host), SocketMessageListener {

    private var offlineView: View? = null
    private var remindCard: OnlineRemindCard? = null
    private var backyardCard: BackyardCard? = null
    private val cacheKey = "offline_show_line"

    override fun bindView(view: View?) {
        super.bindView(view)
        this.view = view
    }

    init {
        requestRoomStatus()
    }

    fun requestRoomStatus() {
        PartyProtocolFactory.getProtocol().getOffRoomStatus(mActivity.javaClass,
            object : NetworkCallbacks.BaseStringCallback() {
                override fun onSuccess(data: String) {
                    val isOffRoom = JsonUtils.getInt(data, "offRoom") > 0
                    PartyRoomHelper2.setOfflineRoom(isOffRoom)
                    EventBus2.getInstance().post(OffRoomEvent(isOffRoom))
                    if (isOffRoom) {
                        //显示后院 通知离线
                        if (FAConstant.isOfflineSpaceEnabled()) {
                            setupOfflineView(view)
                            requestEnterLimit()
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String) {}

                override fun onNetworkError() {}
            })
    }

    override fun destroy() {
        super.destroy()
        backyardCard?.destroy()
    }

    fun requestEnterLimit() {
        PartyProtocolFactory.getProtocol().checkEnterLimit(LiveRoomInOneStaticCache.getRoomId3().toLong(),
            object : NetworkCallbacks.BaseStringCallback() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    PartyRoomHelper2.setEnterLimited(true)
                    FxToast.show(context, "后院已关闭，暂无法进入", Toast.LENGTH_LONG)
                    activity.onBackPressed()
                }

                override fun onNetworkError() {
                    PartyRoomHelper2.setEnterLimited(true)
                    FxToast.show(context, "后院已关闭，暂无法进入", Toast.LENGTH_LONG)
                    activity.onBackPressed()
                }

                override fun onSuccess(data: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    val result = JsonUtils.getInt(data, "enterLimit")
                    PartyRoomHelper2.setEnterLimited(result != 0)
                    if (result != 0) {
                        //禁止进入
                        activity.onBackPressed()
                        FxToast.show(DorvatiaRouter.getTopActivity(), "后院已关闭，暂无法进入", Toast.LENGTH_LONG)
                    } else {
                        if (backyardCard == null) {
                            backyardCard = BackyardCard(activity)
                        }
                        if (!SpUtils.getBoolean(context, cacheKey, false)) {
                            SpUtils.putBoolean(context, cacheKey, true)
                            backyardCard?.setCardVisible(false)
                        }
                    }
                }
            }, activity.javaClass)
    }

    private fun findViewByIds(
        parent: View?, viewId: Int,
        viewId2: Int
    ): View? {
        if (parent == null) {
            return null
        }
        var view = parent.findViewById<View?>(viewId)
        if (view == null) {
            view = parent.findViewById(viewId2)
        }
        return view
    }

    private fun setupOfflineView(parent: View?) {
        if (parent == null) {
            return
        }
        var v = findViewByIds(
            parent, R.id.bcQ,
            R.id.bcP
        )
        if (v == null) {
            return
        }
        if (v is ViewStub) {
            v = v.inflate()
        }
        offlineView = v
        if (offlineView == null) {
            return
        }
        offlineView?.visibility = View.VISIBLE
        val lp: RelativeLayout.LayoutParams = offlineView?.layoutParams as RelativeLayout.LayoutParams
        lp.setMargins(0, DisplayUtils.getStatusBarHeight(activity), 0, 0)
        offlineView?.layoutParams = lp
    }

    override fun onDestroy2() {
        offlineView?.visibility = View.GONE
    }

    override fun onTimeTick(time: Long) {
        super.onTimeTick(time)
        SocketManager.addListener(time, this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (message == null) {
            return
        }
        if (message.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            return
        }
        when (message.cmd) {
            304731 -> {
                try {
                    val content = JSONObject(message.body).optJSONObject("content") ?: return
                    val starRoomId: Int = content.optInt("roomId")
                    val starImgUrl = content.optString("starUserLogo")
                    val starName = content.optString("starNickName")
                    val starLevel = content.optInt("starLevel")
                    val richLevel = content.optInt("richLevel")
                    forwardMessage(
                        createMessageWithObj(
                            205328,
                            starRoomId,
                            0,
                            starName
                        )
                    )
                    if (remindCard == null) {
                        remindCard = OnlineRemindCard(activity, media)
                    }
                    remindCard?.show(starRoomId, starImgUrl, starName, starLevel, richLevel)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            304732 -> {
                //后院关闭通知
                val msg = PartyMicNoticeMsg()
                msg.roomid = LiveRoomInOneStaticCache.getRoomId3().toString()
                msg.content = PartyMicNoticeMsg.Content()
                msg.content.tips = "主播后院已关闭"
                EventBus2.getInstance().post(msg)
            }
            else -> {}
        }
    }
}
