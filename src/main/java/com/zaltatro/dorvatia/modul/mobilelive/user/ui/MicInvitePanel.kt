/*
 * Shows a dialog listing the room's viewers so the streamer can invite one to link mic, and posts
 * the invite request when a row's invite is clicked. The inner loader fetches the viewer list on
 * each show() and on pull-to-refresh, then hands it to the adapter and to the search panel and
 * restarts a one-second tick. On each tick the handler decrements every entry's remaining invite
 * time and redraws the list, rescheduling itself while any countdown is still positive. A
 * successful invite triggers a fresh load, and onRelease stops the tick and releases the search
 * panel.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicInviteEntity.InviteEntity
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.InviteListAdapter
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.MicInviteUserListEntity

import java.lang.ref.WeakReference

import org.apache.http.message.BasicHeader

class MicInvitePanel(activity: Activity, helper: LiveViewerHelper?) :
    BaseViewerPanel(activity, helper), InviteListAdapter.OnInviteClickListener {
    /**
     * Created on the first show() and reused for every later show.
     */
    private var dialog: Dialog? = null
    private var searchTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: InviteListAdapter? = null
    private var viewerLoader: ViewerListLoader? = null
    private var contentView: View? = null
    /**
     * Holds the panel only weakly, so pending tick messages do not keep a released panel
     * reachable.
     */
    private val timerHandler = InviteTimerHandler(this)
    /**
     * Search panel built with the same activity and helper; it receives every loaded viewer list
     * through setInviteList.
     */
    private val inviteController: StarMicInviteSearchPanel

    init {
        inviteController = StarMicInviteSearchPanel(activity, helper)
    }

    override fun createView(): View? {
        // The layout is inflated once and cached, so initViews runs only on the first call.
        if (contentView == null) {
            contentView =
                LayoutInflater.from(getHostActivity()).inflate(R.layout.fa_star_mic_invite_layout, null)
            initViews(contentView)
        }
        return contentView
    }

    private fun initViews(view: View?) {
        searchTextView = view?.findViewById<View>(R.id.fx_invite_search_text_view) as TextView
        viewerLoader = ViewerListLoader(getHostActivity())
        viewerLoader?.setPullRefreshEnabled(true)
        viewerLoader?.setLoadMoreEnabled(false)
        viewerLoader?.attachView(view, 928775742)
        recyclerView = viewerLoader?.getListView() as RecyclerView?
        viewerLoader?.getEmptyViewHelper()?.setEmptyIcon(0)
        viewerLoader?.getEmptyViewHelper()?.setEmptyText("当前没有观众～")
        // Adapter and layout manager are set up only when a RecyclerView is found; otherwise
        // adapter stays null, which tickInvites skips and isDataEmpty treats as empty.
        if (recyclerView != null) {
            adapter = InviteListAdapter(false)
            adapter!!.setListener(this)
            recyclerView!!.layoutManager = LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false)
            recyclerView!!.adapter = adapter
        }
        searchTextView?.setOnClickListener(
            View.OnClickListener { inviteController.showSearchDialog() })
        val ivClose = view?.findViewById<View>(R.id.fa_invite_close_image)
        ivClose?.setOnClickListener(View.OnClickListener { hide() })
    }

    override fun show() {
        if (dialog == null) {
            dialog = createDialog(
                DisplayUtils.getScreenWidth(mActivity),
                DisplayUtils.dip2px(mActivity, 440.0f), true
            )
        }
        dialog?.show()
        // Reloads on every show so the list and its countdowns come from the server rather than
        // from the last open.
        viewerLoader?.refresh(true)
    }

    /**
     * Sends a form-encoded POST with the common params, the clicked viewer's id, the streamer's
     * session id, the current room id and an empty topic.
     */
    private fun sendInvite(entity: InviteEntity?) {
        HttpClientFactory.newDefaultClient().addHeader(
            BasicHeader(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
        ).params(ApiCommonParams.getCommonParams()).addParam("userKugouId", entity?.kugouId)
            .addParam("starKugouId", SessionState.getUserId())
            .addParam("roomId", MobileLiveStaticCache.getRoomIdString())
            .addParam("topic", "")
            .tag(
                mActivity.javaClass
            )
            .url("https://api.example/soa/uservoice/link/invite")
            .configKey(
                FxConfigKey("api.fx.soa.uservoice_link_invite")
            )
            .post()
            .enqueue(object : BaseStringCallback() {
                override fun onSuccess(ret: String?) {
                    // Each callback returns early once the host activity is unavailable, so no
                    // toast is shown against a finished activity.
                    if (isActivityUnavailable) {
                        return
                    }
                    FxToast.show(mActivity, "已邀请" + entity?.nickName + "连麦", 1)
                    // Reloading after success also replaces the adapter data and restarts the tick
                    // loop.
                    viewerLoader?.refresh(true)
                }

                override fun onFail(errorType: Int?, desc: String?) {
                    if (isActivityUnavailable) {
                        return
                    }
                    FxToast.show(
                        mActivity,
                        if (TextUtils.isEmpty(desc)) "邀请失败" else desc,
                        1
                    )
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable) {
                        return
                    }
                    FxToast.show(mActivity, "网络异常", 1)
                }
            })
    }

    override fun onInviteClick(entity: InviteEntity?) {
        if (mActivity == null) {
            return
        }
        // Taps are forwarded only when the throttle grants them, so rapid repeats do not send
        // duplicate invites.
        if (ClickThrottle.tryAcquire1000ms()) {
            sendInvite(entity)
        }
    }

    override fun onRelease() {
        super.onRelease()
        inviteController.release()
        // Clearing all messages ends the tick loop, so no tick reaches the adapter after release.
        timerHandler.removeCallbacksAndMessages(null)
    }

    private class InviteTimerHandler constructor(panel: MicInvitePanel) : Handler() {
        private val panelRef: WeakReference<MicInvitePanel>

        init {
            panelRef = WeakReference<MicInvitePanel>(panel)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Once the panel has been collected the message is dropped and nothing is rescheduled,
            // which ends the loop.
            if (panelRef.get() == null) {
                return
            }
            val panel: MicInvitePanel? = panelRef.get()
            // Message 1 is the only tick message this panel sends; any other what value is
            // ignored.
            if (panel != null && msg.what == 1) {
                val hasTick: Boolean = panel.tickInvites()
                panel.adapter?.notifyDataSetChanged()
                // Entries at 3 and 0 seconds: three ticks bring 3 to 0 and each reschedules; the
                // fourth finds nothing positive, redraws and stops.
                if (hasTick) {
                    // Removing pending ticks first keeps only one delayed message in flight.
                    removeMessages(1)
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }

    // Counts down the remaining invite time of each entry; true while any is still running
    private fun tickInvites(): Boolean {
        var hasTick = false
        val adapter = this.adapter
        if (adapter != null) {
            val invites = adapter.getInvites()
            if (invites != null) {
                for (inviteEntity in invites) {
                    // Entries already at zero or below are left unchanged and do not keep the loop
                    // alive.
                    if (inviteEntity.inviteRemainTime > 0) {
                        inviteEntity.inviteRemainTime--
                        hasTick = true
                    }
                }
            }
        }
        return hasTick
    }

    /**
     * Inner class so its callbacks can reach the panel's adapter, timerHandler and
     * inviteController.
     */
    private inner class ViewerListLoader constructor(activity: Activity) :
        DelayedPanelBase(activity, true, true) {
        /**
         * viaPullToRefresh is not read; every request reloads the full viewer list for the current
         * room, without the common params the invite request adds.
         */
        override fun requestData(viaPullToRefresh: Boolean) {
            HttpClientFactory.newDefaultClient().addHeader(
                BasicHeader(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
            )
                .addParam("roomId", MobileLiveStaticCache.getRoomIdString())
                .configKey(FxConfigKey("api.fx.soa.uservoice_getRoomViewers"))
                .tag(Companion.javaClass)
                .url("https://api.example/soa/uservoice/getRoomViewers")
                .post().enqueue(object : ObjectCallback<MicInviteUserListEntity>() {
                    override fun onSuccess(entity: MicInviteUserListEntity?) {
                        handleSuccess(entity)
                    }

                    override fun onFail(integer: Int?, s: String?) {
                        handleFail(integer, s)
                    }

                    override fun onNetworkError() {
                        // Network errors are reported to the loader only while its host is still
                        // valid.
                        if (!isHostInvalid()) {
                            onLoadNetworkError()
                        }
                    }

                    fun handleSuccess(entity: MicInviteUserListEntity?) {
                        if (isHostInvalid()) {
                            return
                        }
                        // A null body is reported as a failure with code -1 and no message.
                        if (entity == null) {
                            onLoadFail(false, -1, null)
                            return
                        }
                        // The list is replaced first so the restarted tick counts down the new
                        // entries, starting one second after the data arrives.
                        adapter?.replaceInvites(true, entity.userList)
                        timerHandler.removeMessages(1)
                        timerHandler.sendEmptyMessageDelayed(1, 1000)
                        // The search panel gets the same list object that the adapter received.
                        inviteController.setInviteList(entity.userList)
                        onLoadSuccess(false, System.currentTimeMillis())
                    }

                    fun handleFail(i: Int?, errorMessage: String?) {
                        if (!isHostInvalid()) {
                            onLoadFail(false, i, errorMessage)
                        }
                    }
                })
        }

        override fun isDataEmpty(): Boolean {
            // With no adapter the loader always reports empty data.
            return if (adapter != null) {
                adapter?.itemCount == 0
            } else {
                true
            }
        }
    }

    /**
     * Empty companion; its class serves as the request tag for viewer-list loads.
     */
    companion object
}
