package com.zaltatro.dorvatia.allinone.watch.liveroom.ui

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StatusTextEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarVipFrameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import java.lang.ref.WeakReference
import org.json.JSONObject

class LiveRoomFrameDelegate(activity: FragmentActivity, liveRoom: LiveRoomHost, isGuest: Boolean) :
    ResettableMediaDelegate(activity, liveRoom), SocketMessageListener {
    private var avatarView: ImageView? = null
    private val frameLiveData = MutableLiveData<StarVipFrameInfoEntity?>()
    private val handler by lazy {
        UIHandler(WeakReference(this))
    }

    init {
        frameLiveData.observe(activity, object : Observer<StarVipFrameInfoEntity?> {
            override fun onChanged(t: StarVipFrameInfoEntity?) {
                t?.let {
                    showFrame(it)
                } ?: run {
                    hideFrame()
                }
            }
        })
    }

    override fun bindView(layout: View?) {
        super.bindView(layout)
        attachView(layout)
    }

    override fun attachView(layout: View?) {
        super.attachView(layout)
        avatarView = layout?.findViewById<ImageView>(R.id.star_vip_frame_avatar)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        loadFrameInfo()
    }

    private fun loadFrameInfo() {
        if (LiveRoomInOneStaticCache.shouldSkipFrameInfo()) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .url("https://live.service.example/platform/template/starvip/privilege/getFrameInfo")
            .configKey(FxConfigKey("api.fx.platform_template.starvip_privilege_get_frame_info", "show.room.star_vip_getFrameInfo"))
            .param("appId", AppConstants.APP_ID.toString())
            .param("source", "2")
            .param("", LiveRoomStateHelper.getRoomId())
            .build()
            .tag(activity.javaClass)
            .execute(object : NetworkCallbacks.ObjectCallback<StarVipFrameInfoEntity?>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    handleFail(errorCode!!, errorMessage ?: "")
                }

                override fun onSuccess(t: StarVipFrameInfoEntity?) {
                    handleSuccess(t)
                }

                private fun handleFail(errorCode: Int, errorMessage: String) {
                    if (isActivityUnavailable) {
                        return
                    }
                    frameLiveData.value = null
                }

                private fun handleSuccess(t: StarVipFrameInfoEntity?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    t?.let {
                        updateFrame(it)
                    }
                }

                override fun onNetworkError() {
                    handleFail(0, "")
                }
            })
    }

    override fun onTimeTick(timeMillis: Long) {
        super.onTimeTick(timeMillis)
        SocketManager.register(timeMillis, this, *intArrayOf())
    }

    override fun onReceiveMessage(socketMessage: SocketMessage?) {
        // Frame info pushed over the socket
        if (socketMessage == null || socketMessage.cmd != 300141) {
            return
        }
        val jsonData = socketMessage.data ?: return
        runCatching {
            val jsonObject = JSONObject(jsonData)
            val frameEntity = JsonUtils2.fromJson(jsonObject.optString("content"), StarVipFrameInfoEntity::class.java)
            updateFrame(frameEntity)
        }
    }

    private fun updateFrame(frameInfo: StarVipFrameInfoEntity) {
        val originFrame = frameLiveData.value
        if (frameInfo.duration <= 0) {
            return
        }
        if (originFrame == null || frameInfo.sort >= originFrame.sort) {
            frameLiveData.value = frameInfo
        }
    }

    private fun showFrame(frameInfo: StarVipFrameInfoEntity) {
        avatarView?.let {
            if (cachedAvatar.isNullOrEmpty()) {
                it.visibility = View.VISIBLE
                ImageLoader.with2(activity).buildRequest(frameInfo.avatar).into(it)
                cachedAvatar = frameInfo.avatar
            }
            // Clears the frame once its duration (in seconds) has passed
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1, frameInfo.duration.coerceAtLeast(0) * 1000)
        }
    }

    private fun hideFrame() {
        if (cachedAvatar.isNullOrEmpty()) {
            avatarView?.visibility = View.GONE
        }
        handler.removeMessages(1)
    }

    fun onEventMainThread(event: StatusTextEvent?) {
        event ?: return
        if (!event.enabled) {
            loadFrameInfo()
        } else {
            hideFrame()
        }
    }

    override fun onDestroy2() {
        hideFrame()
    }

    override fun destroy() {
        super.destroy()
        hideFrame()
        handler.removeCallbacksAndMessages(null)
    }

    private class UIHandler(private val host: WeakReference<LiveRoomFrameDelegate>) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val delegate = host.get() ?: return
            if (msg.what == 1) {
                if (TextUtils.equals(cachedAvatar, delegate.frameLiveData.value?.avatar)) {
                    cachedAvatar = null
                }
                delegate.frameLiveData.postValue(null)
            }
        }
    }

    companion object {
        var cachedAvatar: String?
            get() = if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                MobileLiveStaticCache.getGuestTip()
            } else {
                LiveRoomInOneStaticCache.getFrameAvatar()
            }
            set(value) {
                if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                    MobileLiveStaticCache.setGuestTip(value)
                } else {
                    LiveRoomInOneStaticCache.setFrameAvatar(value)
                }
            }
    }
}
