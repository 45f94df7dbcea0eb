package com.zaltatro.dorvatia.allinone.watch.floating.helper

import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.base.fastream.agent.FAStreamFacade
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter
import com.zaltatro.dorvatia.allinone.watch.floating.BottomTabTracker
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatController
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatEnterRequest
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramReporter
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object SpecialFollowFloatHelper {
    // 只处理第一次 onPrepared 回调
    private var isPrepared: Boolean = false

    @JvmStatic
    fun showSpecialFollowFloatWindow(activity: FragmentActivity, roomId: Int, userId: Int) {
        if (!FALiveFloatManager.getInstance().isSpecialFollowFloatOn() || !FALiveFloatManager.getInstance()
                .isSpecialFollowCloseExpired()
        ) {
            AppLog.debug("SpecialFollowFloatHelper", "showSpecialFollowFloatWindow show enable == false")
            return
        }
        if (FALiveFloatManager.getInstance().isSystemWindowClosed()) {
            AppLog.debug("SpecialFollowFloatHelper", "showSpecialFollowFloatWindow isInNotFloatPage")
            return
        }
        try {
            if (FALiveFloatManager.getInstance().getTopWindowToken() == null) {
                FALiveFloatManager.getInstance().addWindowToken(activity.window.decorView.windowToken)
            }
        } catch (e2: Throwable) {
        }
        BottomTabTracker.getInstance().initWithHeight(activity, userId)
        FloatController.getInstance().bindActivity(activity)
        isPrepared = false

        val inlinePlayer = FAStreamFacade.getInstance()
            .createPlayerBuilder().setListener(object : FAStreamFacade.Callbacks.StreamListener {
                override fun onPrepared(liveRoomId: Long, streamType: Int, width: Int, height: Int) {
                    val facade = FAStreamFacade.getInstance()
                    facade.getListenerRegistry().removeListener(streamType, this)
                    if (isPrepared) {
                        return
                    } else {
                        isPrepared = true
                    }

                    if (!isFloatVisibleEnable()) {
                        if (AppLog.isLoggable()) {
                            AppLog.debug("SpecialFollowFloatHelper", "showSpecialFollowFloatWindow onPrepared isFloatVisibleEnable == false")
                        }
                        releasePlayer()
                    } else {
                        clearPlayerRef()
                        showFloatWindow(activity, streamType, liveRoomId.toInt())
                    }
                }

                override fun onFirstBufferEnd(liveRoomId: Long, streamType: Int) {}

                override fun onBufferingStart(liveRoomId: Long, streamType: Int, what: Int) {}

                override fun onDefinitionChanged(liveRoomId: Long, streamType: Int, newDefinitionType: Int, failType: Int) {}

                override fun onRetryEnd(liveRoomId: Long, streamType: Int, @RetryEndReason reason: Int, @PlayerError letvErrorCode: Int, dorvatiaErrorCode: Int) {}

                override fun onInfo(liveRoomId: Long, streamType: Int, whatInfo: Int, extra: Int, obj: Any?) {}

                override fun onRetryStart(liveRoomId: Long, streamType: Int) {}

                override fun onBufferingEnd(liveRoomId: Long, streamType: Int, what: Int) {}

                override fun onPlayError(liveRoomId: Long, streamType: Int, what: Int, extra: Int) {}

            })
            .setShared(false)
            .setPreload(false)
            .build()
            ?.apply {
                setSoundMode(2)
            }

        inlinePlayer?.startPlay(roomId.toLong(), 2)
        playerRef = WeakReference(inlinePlayer)
    }

    private fun showFloatWindow(activity: FragmentActivity, streamType: Int, roomId: Int) {
        val param =
            FloatEnterRequest
                .create()
                .setRoomId(roomId)
                .setSourceRoomId(roomId)
                .setAutoEnter(true)
                .setSource(5)
                .setStreamType(streamType)
                .setPageKey(UrlRouter.buildUniqueKey(activity.javaClass))
                .setFloatType(1)
                .setEntryType(2)
        if (FALiveFloatManager.getInstance().isFloatMuteEnabled() && !FALiveFloatManager.getInstance().isFloatSoundOn()) {
            param.setMute(true)
        }
        param.enter(activity, FloatEnterCallback(roomId))
    }

    private var playerRef: WeakReference<LiveStream?>? = null

    private fun releasePlayer() {
        playerRef?.apply {
            get().also {
                it?.stopPlay()
                it?.release()
            }
            clear()
            playerRef = null
        }
    }

    private fun clearPlayerRef() {
        playerRef = null
    }

    private var visibleChecker: FloatVisibleChecker? = null
    fun setVisibleChecker(checker: FloatVisibleChecker?) {
        visibleChecker = checker
    }

    private fun isFloatVisibleEnable(): Boolean {
        val enabled = visibleChecker?.isVisibleEnabled() ?: true
        visibleChecker = null
        return enabled
    }

    fun reset() {
        visibleChecker = null
        releasePlayer()
    }

    interface FloatVisibleChecker {
        fun isVisibleEnabled(): Boolean
    }

    class FloatEnterCallback(private val floatType: Int) : FloatEnterRequest.EnterCallback {

        override fun onEnterSuccess() {
            AppLog.debug("SpecialFollowFloatHelper", "showFloatWindow onEnterSuccess")
            MiniProgramReporter.reportLiveFloat(floatType)
        }

        override fun onEnterFail(reason: Int): Boolean {
            AppLog.debug("SpecialFollowFloatHelper", "showFloatWindow onEnterFail reason = $reason")
            return false
        }
    }
}
