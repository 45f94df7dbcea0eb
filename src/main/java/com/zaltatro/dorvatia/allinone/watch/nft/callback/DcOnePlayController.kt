/*
 * Builds the single-item playback screen from the launching intent and routes player messages back
 * to it. initContent reads the "key_play_info" entity, sets the layout, wires the top bar, then
 * creates delegates by contentType and attaches each to the DcView host. Every delegate gets the
 * same callback; its messages come back through WeakHandlerCallback into handleMessage5.
 * handleMessage5 updates the delegates or the loading view, then forwards the message to the host.
 * initContent must run before any message arrives, because the delegates and loadingView are only
 * set there.
 */
package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.zaltatro.allinone.watch.dynamic.delegate.PlayerControlDelegate
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout
import com.zaltatro.dorvatia.allinone.watch.nft.CollectionCoverDelegate
import com.zaltatro.dorvatia.allinone.watch.nft.CollectionPlayerDelegate
import com.zaltatro.dorvatia.allinone.watch.nft.ImageDelegate
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionPlayEntity
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent
import java.lang.ref.WeakReference

/**
 * 播放控制器，负责：
 *  1. 从 Intent 取数据 → 建 ContainerLayout → 设 contentView
 *  2. 按 contentType 挂对应的 Delegate
 *  3. 维护 loading View
 *  4. 处理消息（播放 / 暂停图标、进度、loading、错误提示等）
 *  View 对外层用 [DcView]，图片加载用 [DcImageLoader]。
 */
class DcOnePlayController(
    private val activity: Activity,
    private val iViewForDcOne: DcView,
    private val iGlideForDcOne: DcImageLoader
) {

    /**
     * Shared by every delegate; it holds this controller weakly, so queued messages do not keep
     * the controller reachable.
     */
    private val callback = WeakHandlerCallback(this)

    /**
     * Only the delegates of the chosen branch are assigned and the rest stay null, so message
     * cases aimed at a missing delegate do nothing.
     */
    private var dynamicDelegate: PlayerControlDelegate? = null
    private var videoDelegate: CollectionPlayerDelegate? = null
    private var imageDelegate: ImageDelegate? = null
    private var playerDelegate: CollectionCoverDelegate? = null

    /**
     * Assigned in setupTopBar; if the layout has no dcLoading view it stays null and show/hide
     * have no effect.
     */
    private var loadingView: FACommonLoadingView? = null

    /**
     * 解析 Intent、初始化 ContainerLayout、挂对应 Delegate。
     * Intent 中无播放数据时提示并直接 finish。
     */
    fun initContent(savedInstanceState: Bundle?) {
        // Null both when the activity has no intent and when the extra is absent; either case
        // finishes the activity before any view is set up.
        val playInfo = activity.intent?.getParcelableExtra<DigitalCollectionPlayEntity>("key_play_info")
        if (playInfo == null) {
            FxToast.show(activity, "数据已失效", 1, 1)
            activity.finish()
            return
        }

        val container = ContainerLayout(activity)
        container.attachActivity(activity)
        container.setFitsSystemWindows(true)
        // Must come before setupTopBar and the branch lookups, since they find views in this
        // layout.
        activity.setContentView(AppResources.LayoutRes.dcOnePlay)

        setupTopBar()

        when {
            // Type 4 locks the control bar, adds the video delegate, attaches both to the host,
            // and posts RoomSilentEvent(1).
            playInfo.contentType == 4 -> {
                dynamicDelegate = PlayerControlDelegate(activity, callback).also {
                    it.bindView(activity.findViewById(AppResources.IdRes.dcPlayerControl))
                    it.lockControls()
                }
                videoDelegate = CollectionPlayerDelegate(activity, callback).also {
                    it.bindView(activity.findViewById(AppResources.IdRes.dcContent))
                }
                iViewForDcOne.attachDelegate(dynamicDelegate)
                iViewForDcOne.attachDelegate(videoDelegate)
                EventBus2.getInstance().post(RoomSilentEvent(1))
            }

            // Type 3 takes the same steps as type 4 but shows content through ImageDelegate
            // instead of the video delegate.
            playInfo.contentType == 3 -> {
                dynamicDelegate = PlayerControlDelegate(activity, callback).also {
                    it.bindView(activity.findViewById(AppResources.IdRes.dcPlayerControl))
                    it.lockControls()
                }
                imageDelegate = ImageDelegate(activity, callback).also {
                    it.bindView(activity.findViewById(AppResources.IdRes.dcContent))
                }
                iViewForDcOne.attachDelegate(dynamicDelegate)
                iViewForDcOne.attachDelegate(imageDelegate)
                EventBus2.getInstance().post(RoomSilentEvent(1))
            }

            else -> {
                // Any other type, for example 1, gets only the cover delegate with the image
                // loader, no control bar and no silent event; messages 0–2 then do nothing.
                playerDelegate = CollectionCoverDelegate(activity, callback, iGlideForDcOne).also {
                    it.bindView(activity.findViewById(AppResources.IdRes.dcContent))
                }
                iViewForDcOne.attachDelegate(playerDelegate)
            }
        }
    }

    private fun setupTopBar() {
        loadingView = activity.findViewById(AppResources.IdRes.dcLoading)
        loadingView?.setLoadingStyle(353037321)

        val closeBtn = activity.findViewById<View>(AppResources.IdRes.dcClose)
        closeBtn?.setOnClickListener { activity.finish() }

        // 关闭按钮下移到状态栏之下，取不到状态栏高度时用 35dp
        val lp = closeBtn?.layoutParams
        // Only margin params carry topMargin; any other params type leaves the button where it is.
        if (lp is ViewGroup.MarginLayoutParams) {
            val statusBar = DisplayUtils.getStatusBarHeight(activity)
            // A reported height of 0 falls back to 35dp, about 105 px at density 3; a positive
            // height such as 72 is used as is.
            lp.topMargin = if (statusBar <= 0) DisplayUtils.dip2px(activity, 35f) else statusBar
            closeBtn?.layoutParams = lp
        }
    }

    /**
     * Posts RoomSilentEvent(0), the counterpart of the RoomSilentEvent(1) sent for types 3 and 4;
     * this class never calls it itself.
     */
    fun postSilentOff() {
        EventBus2.getInstance().post(RoomSilentEvent(0))
    }

    // ---- loading 控制 ----
    private fun hideLoading() {
        // Repeated show or hide messages leave the visibility unchanged rather than setting it
        // again.
        if (loadingView?.visibility == View.VISIBLE) {
            loadingView?.visibility = View.GONE
        }
    }

    private fun showLoading() {
        if (loadingView?.visibility != View.VISIBLE) {
            loadingView?.visibility = View.VISIBLE
        }
    }

    companion object

    /** 消息总入口。先自己 switch 特殊 what，再交给 iViewForDcOne 处理消息（给外层的消息也能收到）。 */
    private fun handleMessage5(msg: Message): Boolean {
        when (msg.what) {
            0 -> dynamicDelegate?.showPlayIcon()
            1 -> dynamicDelegate?.showPauseIcon()
            // arg1 and arg2 go to setSeekProgress unchanged.
            2 -> dynamicDelegate?.setSeekProgress(msg.arg1, msg.arg2)
            3 -> {
                videoDelegate?.togglePlayback()
                imageDelegate?.hide()
            }
            4 -> {
                // obj must be a non-null Float; any other value makes the cast throw.
                videoDelegate?.seekToFraction(msg.obj as Float)
                imageDelegate?.setProgress(msg.obj as Float)
            }
            5 -> showLoading()
            6 -> hideLoading()
            // Error: loading is hidden first, then the network text is shown if offline, otherwise
            // the playback error text.
            7 -> {
                hideLoading()
                if (!AppFacade.isNetworkConnected()) {
                    FxToast.showRes(activity, AppResources.StringIds.NetworkErrorAuditText)
                } else {
                    FxToast.showRes(activity, AppResources.StringIds.PlayErrorText)
                }
            }
            else -> { /* 其它消息回落给 iViewForDcOne.handleMessage */
            }
        }
        // Every message, including those handled above, reaches the host, so the return value
        // comes only from the host.
        return iViewForDcOne.handleMessage(msg)
    }

    /**
     * A nested class does not capture the controller, so the weak reference is the only link to
     * it.
     */
    private class WeakHandlerCallback(owner: DcOnePlayController) : Handler.Callback {
        private val ownerRef = WeakReference(owner)
        override fun handleMessage(msg: Message): Boolean {
            // Once the controller has been collected, messages are reported as not handled.
            return ownerRef.get()?.handleMessage5(msg) ?: false
        }
    }
}
