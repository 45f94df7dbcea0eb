/*
 * Embeds a mini app view in a Fragment and turns the Fragment's lifecycle into foreground and
 * background signals for that app. onViewCreated reads the app id, mode and launch flag, attaches
 * an MPViewDelegate into the layout and registers for the app's messages. Each resume or pause
 * then sends an IPC message with a type code and foregrounds or backgrounds the delegate. The
 * foregroundSent and dialogShown flags keep the delegate in the background while the offline
 * notice is up, and closing the notice foregrounds it if the Fragment is still resumed. Readiness
 * goes to the optional callback Handler when ready first turns true for an attached view.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.config.MPConstant
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvManager
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory
import com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.MPPreloadManager
import com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.MPViewDelegate
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPViewConfig
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPDialogUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPTraceUtils
import com.zaltatro.dorvatia.allinone.common.AppResources

/**
 * 小程序展示的 Fragment
 * - 生命周期桥接到小程序前后台
 * - 将小程序状态通过消息通知宿主 Handler
 */
class MiniAppFragment : Fragment(), MessageListener {

    /**
     * Stays empty when no id arrives in arguments or saved state; then nothing is attached or
     * registered, and updateForeground returns early because delegate stays null.
     */
    private var appId: String = ""
    private var appMode = 0
    private var launchAhead = false
    private var delegate: MPViewDelegate? = null
    /**
     * True between onResume and onPause. onMessage checks it to decide whether to show the notice
     * now, and onNoticeClosed checks it to decide whether to foreground the delegate.
     */
    private var resumed = false
    private var foregroundSent = false
    /**
     * Picks the foreground type code: 101 for the first resume of this instance, 102 for later
     * ones.
     */
    private var firstResume = true
    private var dialogShown = false
    @Volatile
    private var ready = false
    /**
     * Receives what 3 with the app id when the app is ready and what 2 when the notice is
     * confirmed. It is called through handleMessage on the current thread, not posted.
     */
    var callback: Handler.Callback? = null
    private var cache: HashMap<Any, Any>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(AppResources.layout.famp_fragment_mini_app, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before attachDelegate, which needs appId and launchAhead.
        loadArguments(savedInstanceState)
        if (appId.isNotEmpty()) {
            attachDelegate(view)
            // Registration routes the app's close and ready messages to onMessage; if obtainApp
            // returns null, nothing is registered.
            FampManager.getInstance().obtainApp(appId)?.getMessageCenter()?.register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updateForeground(true, if (firstResume) 101 else 102)
        firstResume = false
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Pause always sends type 202 and backgrounds the delegate, whatever the notice state.
        updateForeground(false, 202)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseDelegate()
        clearCache()
    }

    /**
     * Saved state is applied after arguments, so it overrides them; for example, a restored "b"
     * wins over an argument "a". A missing appId key yields "".
     */
    private fun loadArguments(savedInstanceState: Bundle?) {
        arguments?.let {
            appId = it.getString("appId", "")
            appMode = it.getInt("appMode")
            launchAhead = it.getBoolean("launch_ahead")
        }
        savedInstanceState?.let {
            appId = it.getString("appId", "")
            appMode = it.getInt("appMode")
            launchAhead = it.getBoolean("launch_ahead")
        }
    }

    /**
     * Writes the same three keys that loadArguments reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("appId", appId)
        outState.putInt("appMode", appMode)
        outState.putBoolean("launch_ahead", launchAhead)
    }

    private fun attachDelegate(view: View) {
        val container = view.findViewById<ViewGroup>(AppResources.id.famp_content_layout)
        // A preloaded app counts as ready at once, so the callback and trace fire here; otherwise
        // they wait for the ready message in onMessage.
        ready = MPPreloadManager.getInstance().isPreloaded(appId)
        if (ready) {
            callback?.let { handler ->
                val message = Message.obtain()
                message.what = 3
                message.obj = appId
                handler.handleMessage(message)
            }
            MPTraceUtils.trace(appId, MPEnvManager.getInstance().getAppInfo(appId), 1)
        }

        val params = MPViewConfig()
        params.mode = 0
        params.embedded = true
        params.launchAhead = launchAhead
        // Builds the delegate as embedded, with mode 0 and the saved launch flag, and attaches it
        // into the layout container.
        val delegate = MPViewDelegate(context, appId, true, params).also {
            it.attach(container)
        }
        this.delegate = delegate
    }

    private fun updateForeground(isForeground: Boolean, type: Int) {
        // Skips a repeated resume once the delegate is foregrounded, so a resume after a resume
        // sends nothing twice.
        if (isForeground && foregroundSent) return
        // No delegate means no view was attached, so neither the IPC message nor the delegate
        // calls are made.
        val delegate = delegate ?: return
        if (appId.isNotEmpty()) {
            FampManager.getInstance().getApp(appId)?.let {
                it.getContext().also { holder ->
                    holder.setForeground(isForeground)
                    val channel = FampManager.getInstance().getIpcChannel()
                    val msg = MessageFactory.newMessage(appId)
                    msg.what = 3
                    msg.data.run {
                        putBoolean("ipc_isForeground", isForeground)
                        putInt("ipc_isForeground_type", type)
                    }
                    // The IPC message carries what 3, the foreground flag and the type code, such
                    // as false and 202 on pause.
                    channel.sendMessage(msg)
                    // Registers on the IPC channel as well, so onMessage also gets channel
                    // messages; releaseDelegate unregisters it.
                    FampManager.getInstance().getIpcChannel().register(this)
                }
            }
        }
        if (isForeground) {
            // Foregrounds only when no notice is showing or newly shown; otherwise onNoticeClosed
            // foregrounds later.
            if (!showOfflineNoticeIfNeeded() && !dialogShown) {
                delegate.onForeground()
                foregroundSent = true
            }
        } else {
            // Clearing foregroundSent lets the next resume foreground the delegate again.
            delegate.onBackground()
            foregroundSent = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Returns false only when the app is not marked closed; true means a notice is showing.
     * Clearing the mark before showing makes each mark produce one notice.
     */
    private fun showOfflineNoticeIfNeeded(): Boolean {
        if (!MPEnvManager.getInstance().isAppClosed(appId)) {
            return false
        }
        if (dialogShown) {
            return true
        }
        dialogShown = true
        MPEnvManager.getInstance().clearAppClosed(appId)
        // The text depends on appMode: mode 1 gets one message and every other mode the other.
        MPDialogUtils.showDialog(
            context,
            null,
            null,
            if (appMode == 1) "当前小程序已下架" else "主播关闭了小程序",
            "我知道了",
            null,
            false,
            false,
            false,
            object : MPDialogUtils.OnDialogClickListener {
                override fun onConfirm(dialog: Dialog) {
                    // Confirm reports what 2 to the callback before dismissing; cancel skips this.
                    callback?.let {
                        val message = Message.obtain()
                        message.what = 2
                        message.obj = appId
                        it.handleMessage(message)
                    }
                    dialog.dismiss()
                    onNoticeClosed()
                }

                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                    onNoticeClosed()
                }
            }
        )
        return true
    }

    /**
     * Runs after either button and resumes the foregrounding that updateForeground skipped while
     * the notice was up.
     */
    private fun onNoticeClosed() {
        dialogShown = false
        if (resumed && !foregroundSent) {
            delegate?.let {
                it.onForeground()
                foregroundSent = true
            }
        }
    }

    private fun releaseDelegate() {
        delegate?.onDestroy()
        if (appId.isNotEmpty()) {
            FampManager.getInstance().getApp(appId)?.getMessageCenter()?.unregister(this)
            FampManager.getInstance().getIpcChannel().unregister(this)
        }
        // The preload entry is released only when preloading is enabled.
        if (MPConstant.isPreloadEnabled()) {
            MPPreloadManager.getInstance().release(appId)
        }
        dialogShown = false
    }

    /**
     * Messages are dropped while the notice is up and when their app id is empty or belongs to
     * another app.
     */
    override fun onMessage(msg: Message) {
        val incomingId = msg.data.getString("ipc_app_id", "")
        if (dialogShown) {
            return
        }
        if (incomingId.isNullOrEmpty() || appId != incomingId) {
            return
        }
        // 1：小程序已关闭；14：小程序已就绪
        when (msg.what) {
            1 -> {
                // The closed mark is kept even while paused, so the next resume reaches
                // showOfflineNoticeIfNeeded through updateForeground and shows the notice.
                MPEnvManager.getInstance().markAppClosed(appId)
                if (resumed) {
                    showOfflineNoticeIfNeeded()
                }
            }
            14 -> {
                // Guards against a second ready report when the preload path already set ready.
                if (!ready) {
                    ready = true
                    MPTraceUtils.trace(incomingId, MPEnvManager.getInstance().getAppInfo(incomingId), 1)
                    callback?.let {
                        val message = Message.obtain()
                        message.what = 3
                        message.obj = appId
                        it.handleMessage(message)
                    }
                }
            }
            else -> {}
        }
    }

    fun clearCache() {
        cache?.clear()
    }
}
