/*
 * Drives a small auto-scrolling banner in the chat room whose entries come from two independent
 * requests: one for an H5 data page and one for a free pendant offer. refreshData hides the banner
 * and starts both requests. Each successful response appends one ImgPlaylistItem to menuEntries
 * and calls showBanner, which inflates the ViewStub the first time and then passes a copy of the
 * entries to the banner. The pendant countdown is kept in a companion field, so every instance
 * shares it and other code can read it through getCountdownSeconds. WidgetHandler ticks that
 * countdown once a second, and each value is sent to the fragment's listHandler as message 40.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.ImgPlaylistItem
import com.zaltatro.android.kuqun.kuqunchat.freshman.a.BannerUrl
import com.zaltatro.android.kuqun.kuqunchat.freshman.b.FreshmanSigner
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreePendantEntity
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreshmanApi
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.H5UrlEntity
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.NewRoomEntity
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.FreshmanAutoBannerView
import com.zaltatro.android.kuqun.widget.KuqunBannerViewIndicator
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference

/**
 * 描述：互动节目小窗 (Banner while scrolling)
 */
class YsInteractiveWidgetDelegate(
    private val fragment: KuQunChatFragment,
    private val contentView: View,
    private val interactiveDelegate: YsInteractiveDelegate
) : AbsYSViewDelegate(fragment, contentView) {

    override fun getLogTag(): String = "YsInteractiveWidgetDelegate"

    /**
     * Only reset() empties this list; refreshData appends to it without clearing it.
     */
    private val menuEntries = mutableListOf<ImgPlaylistItem>()
    private val handler = WidgetHandler(this)

    private var bannerContainer: View? = null
    private var bannerView: FreshmanAutoBannerView? = null
    private var bannerIndicator: KuqunBannerViewIndicator? = null
    /**
     * Holds the unsigned H5 address; the click listener reads it when clicked, so it uses whatever
     * value the field holds at that moment.
     */
    private var h5Url = ""

    val interactive: YsInteractiveDelegate
        get() = interactiveDelegate

    fun refreshData() {
        // Views are touched below, so a call off the main looper re-posts itself through listHandler and
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            fragment.listHandler.post { refreshData() }
            return
        }

        // 重置小窗
        h5Url = ""
        hideBanner()

        // 刷新小窗数据
        FreshmanApi.getNewRoom(GroupStatusManager.getInstance().teamId.toString(), object : NetworkCallbacks.ObjectCallback<NewRoomEntity>() {
            // The data entrance is requested only when the new-room check returns a non-null
            // entity with result true.
            override fun onSuccess(entity: NewRoomEntity?) {
                if (entity != null && entity.result) {
                    // 小窗有资格时再去获取数据
                    FreshmanApi.checkUserDataHasPower(GroupStatusManager.getInstance().teamId.toString(), object : NetworkCallbacks.ObjectCallback<H5UrlEntity>() {
                        override fun onSuccess(h5UrlEntity: H5UrlEntity?) {
                            if (isFragmentUnusable()) {
                                return
                            }
                            // An empty or missing h5Url adds no banner entry and posts no
                            // BannerUrl event.
                            if (!TextUtils.isEmpty(h5UrlEntity?.h5Url)) {
                                h5Url = h5UrlEntity?.h5Url ?: ""
                                // 请求到H5地址
                                val menuItem = ImgPlaylistItem()
                                menuItem.type = ImgPlaylistItem.sceneType()
                                menuItem.clickListener = View.OnClickListener {
                                    // The address is signed on each click rather than once. If
                                    // signing returns empty, no web dialog opens, but the click is
                                    // still counted.
                                    var currentH5Url = FreshmanSigner.sign(h5Url)
                                    if (!TextUtils.isEmpty(currentH5Url)) {
                                        val clickParams = WebDialogParams.parseParamsByUrl(currentH5Url, false)
                                        clickParams.display = 1
                                        EventBus.getDefault().post(GetCommonWebUrlEvent(currentH5Url, clickParams))
                                    }
                                    CachedStatisticsProvider.onEvent(
                                        AppContext.getAppContext(),
                                        "ys_newroom_data_entrance_click"
                                    )
                                }

                                menuEntries.add(menuItem)

                                showBanner()

                                // Publishes the raw, unsigned address on EventBus for other
                                // listeners.
                                EventBus.getDefault().post(BannerUrl(h5Url))
                            }
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {}

                        override fun onNetworkError() {}
                    })
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })

        FreshmanApi.getPendant(GroupStatusManager.getInstance().teamId.toString(), object : NetworkCallbacks.ObjectCallback<FreePendantEntity>() {
            override fun onSuccess(entity: FreePendantEntity?) {
                if (isFragmentUnusable()) {
                    return
                }
                // Only status 1 counts as an open free pendant offer; any other status adds
                // nothing.
                if (entity != null && entity.status == 1) {
                    // 当前存在一次免费挂件的机会
                    val remainSeconds = (entity.totalTime - entity.currentWatchTime).toInt()
                    pendantCountdown = if (remainSeconds < 0) 0 else remainSeconds

                    val menuItem = ImgPlaylistItem()
                    menuItem.type = ImgPlaylistItem.newbieType()
                    menuItem.clickListener = View.OnClickListener {
                        // The network is checked when the entry is clicked, not when it is added.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            ToastUtils.showToast(context, "网络未连接")
                        } else {
                            interactive.showDialog()
                        }
                    }

                    menuEntries.add(menuItem)

                    showBanner()

                    if (pendantCountdown > 0) {
                        // 还有剩余时间时开始倒计时
                        restartCountdownTimer()
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })
    }

    /**
     * Runs on the main looper and holds the delegate only weakly, so pending delayed ticks do not
     * keep it reachable. If the delegate is gone, a tick is dropped.
     */
    class WidgetHandler(delegate: YsInteractiveWidgetDelegate) :
        Handler(Looper.getMainLooper()) {
        private val delegateRef = WeakReference(delegate)

        override fun handleMessage(msg: Message?) {
            // what 1 is the only message handled, and it is the countdown tick sent by this class.
            when (msg?.what) {
                1 -> {
                    delegateRef.get()?.tickCountdown()
                }
            }
        }
    }

    /**
     * Runs once per second. It never goes below 0, pushes the value to the banner and sends it as
     * msg.obj (what 40) through listHandler. It reschedules itself while time remains; at 0 it asks for
     * the pendant status again.
     */
    private fun tickCountdown() {
        pendantCountdown--
        if (pendantCountdown < 0) {
            pendantCountdown = 0
        }
        bannerView?.updateCountdown(pendantCountdown)

        Message.obtain(
            fragment.listHandler,
            40,
            pendantCountdown
        ).sendToTarget()

        if (pendantCountdown > 0) {
            // Each tick schedules the next one, so a single chain runs until the count reaches 0.
            handler.sendEmptyMessageDelayed(1, 1000L)
        } else {
            // 倒计时完成 重新刷新挂件数据
            FreshmanApi.getPendant(GroupStatusManager.getInstance().teamId.toString(), object : NetworkCallbacks.ObjectCallback<FreePendantEntity>() {
                override fun onSuccess(entity: FreePendantEntity?) {
                    if (isFragmentUnusable()) {
                        return
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
        }
    }

    private fun restartCountdownTimer() {
        // Clears every pending message on this handler first, so a restart never leaves two tick
        // chains counting down together.
        handler.removeCallbacksAndMessages(null)
        // 刷新小窗倒计时
        bannerView?.updateCountdown(pendantCountdown)
        // Sends the current value at once, before the first one-second tick, so listeners see the
        // starting count right away.
        Message.obtain(
            fragment.listHandler,
            40,
            pendantCountdown
        ).sendToTarget()
        handler.sendEmptyMessageDelayed(1, 1000L)
    }

    private fun showBanner() {
        if (bannerContainer == null) {
            // A ViewStub can be inflated only once, so the inflated container is kept and this
            // block runs only while it is null.
            val bannerStub = contentView.findViewById<ViewStub>(R.id.ys_interactive_widget_stub)

            bannerContainer = bannerStub.inflate()

            bannerView = bannerContainer?.findViewById(R.id.ys_interactive_widget_banner)
            bannerIndicator = bannerContainer?.findViewById(R.id.ys_interactive_widget_indicator)

            bannerView?.setIndicator(bannerIndicator)
            bannerView?.setChatFragment(fragment)

            // Auto-scroll is enabled with a 5000 ms interval.
            bannerView?.setAutoScroll(true, 5000L, true)
        }

        bannerContainer?.visibility = View.VISIBLE
        // A copy is passed, so later additions to menuEntries reach the banner only through
        // another showBanner call.
        bannerView?.updateData(ArrayList(menuEntries))
    }

    fun hideBanner() {
        // Only the visibility changes; the entries and any running countdown stay as they are.
        bannerContainer?.visibility = View.GONE
    }

    fun reset() {
        // -1 is the "no offer" value that getCountdownSeconds reports. The handler is cleared so
        // no tick runs after a reset.
        pendantCountdown = -1
        hideBanner()
        menuEntries.clear()
        handler.removeCallbacksAndMessages(null)
        h5Url = ""
    }

    companion object {
        /**
         * As a companion field, this is shared by all instances of the class.
         */
        private var pendantCountdown = -1

        fun getCountdownSeconds(): Int = pendantCountdown
    }
}
