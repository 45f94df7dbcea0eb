/*
 * Wires the mine page's top bar buttons and keeps the sign-in button's visibility current.
 * refreshSignState runs on view creation, on resume, when the tab regains focus and on certain
 * user status and login info events. Logged-out users see the button according to SignInHelper's
 * entrance switch, while logged-in users see it only if SignListRequest returns a non-empty list.
 * onClick, behind a click throttle, handles customer service, sign-in, the scanner, messages and
 * closing the activity; the close button is shown only when the page was opened from a live room.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.ListCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.watch.common.helper.SignInHelper
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.core.protocol.sign.SignListRequest
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent
import com.zaltatro.dorvatia.modul.signin.entity.NewSignEntity
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.router.FARouterManager

class MineTopBarDelegate(
    activity: Activity,
    callback: Handler.Callback,
    val isFromLiveRoom: Boolean
) : ProfileRequestDelegate(activity, callback), View.OnClickListener {

    //客服
    private var customerCenterView: View? = null

    //关闭
    private var closeView: View? = null

    //签到
    private var signView: View? = null

    //扫一扫
    private var scanView: View? = null

    //消息
    private var messageView: View? = null
    val TAG = "MineTopBarDelegate"
    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        customerCenterView =
            findViewAndSetClick(view, ResourceIds.ViewIds.mineTopBarCustomerService, this)
        closeView = findView(view, ResourceIds.ViewIds.mineTopBarClose)
        // The close button gets its listener only when it is visible; otherwise it stays GONE and
        // cannot be tapped.
        if (isFromLiveRoom) {
            closeView?.visibility = View.VISIBLE
            closeView?.setOnClickListener(this)
        } else {
            closeView?.visibility = View.GONE
        }
        signView = findViewAndSetClick(view, ResourceIds.ViewIds.mineTopBarSign, this)
        scanView = findViewAndSetClick(view, ResourceIds.ViewIds.mineTopBarScan, this)
        messageView = findViewAndSetClick(view, ResourceIds.ViewIds.mineTopBarMessage, this)
        // Sets the sign button's state as soon as the views exist, before any resume or focus
        // event.
        refreshSignState()
    }

    override fun onResume() {
        super.onResume()
        refreshSignState()
    }

    override fun onTabFocusChange(focus: Boolean) {
        super.onTabFocusChange(focus)
        if (focus) {
            refreshSignState()
        }
    }

    private fun setSignVisible(visible: Boolean) {
        signView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * For logged-out users the answer is local and immediate; for logged-in users the button keeps
     * its current state until the request answers.
     */
    private fun refreshSignState() {
        if (!SessionState.isLoggedIn()) {
            setSignVisible(SignInHelper.isSignEntranceEnabled())
        } else {
            requestSignStatus()
        }
    }

    /**
     * Failures and network errors hide the button rather than keep its last state. Each callback
     * returns after detach, so no view is touched once the delegate has gone.
     */
    private fun requestSignStatus() {
        SignListRequest(activity)
            .load(object : ListCallback<NewSignEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isDetached) return
                    setSignVisible(false)
                }

                override fun onNetworkError() {
                    if (isDetached) return
                    setSignVisible(false)
                }

                override fun onDataParsed(list: List<NewSignEntity>?) {
                    if (isDetached) return
                    // A null or empty list hides the button.
                    setSignVisible(list != null && !list.isEmpty())
                }
            })
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        val code = event?.code
        // A null event gives a null code and triggers nothing; only codes 260 and 257 refresh.
        if (code == 260 || code == 257) {
            refreshSignState()
        }
    }

    fun onEventMainThread(event: LoginUserInfoEvent?) {
        // Types 0, 1 and 2 refresh the sign state, and any other type, including a null event, is
        // ignored.
        val type = event?.type
        if (type == 1
            || type == 2
            || type == 0
        ) {
            refreshSignState()
        }
    }

    override fun onClick(v: View?) {
        if(!ClickThrottle.tryAcquire1000ms()) return
        val id: Int? = v?.id
        if (id != null && id == ResourceIds.ViewIds.mineTopBarCustomerService) {
            StatisticsEvents.onEvent(activity, "fx_mine_customercenter_click")
            // Uses the same fallback to the default URL as an empty config value elsewhere.
            var url = ConfigManager.getInstance().getValue(ApiUrls.CUSTOMER_SERVICE_URL)
            if (TextUtils.isEmpty(url)) {
                url = DefaultUrls.CUSTOMER_SERVICE
            }
            LiveBaseManager.getInstance()
                .showBrowser(activity, url, "客服中心", true, false, true)
            if (SessionState.isLoggedIn()) {
                Sentry.instance().upload()
            }
        } else if (id != null && id == ResourceIds.ViewIds.mineTopBarSign) {
            // Logged-out users are sent to login with request code 7111 and the method returns, so
            // no statistics event is sent for that tap.
            if (!SessionState.isLoggedIn()) {
                LiveBaseManager.getInstance().startLoginForResult(activity, 7111)
                return
            }
            // The router target is given as the number 712058572; the statistics event is recorded
            // after navigation is started.
            FARouterManager.getInstance()
                .startActivity(context, 712058572)
            StatisticsEvents.onEvent(activity, "fx3_mine_sign_btn_click")
        } else if (id != null && id == ResourceIds.ViewIds.mineTopBarScan) {
            // The scanner opens only in onAccept. Before it starts, the double stream helper is
            // told whether the page came from a live room.
            PermissionHelper.requestPermissionType2(
                activity,
                object : PermissionAdapter.PermissionCallback() {
                    override fun onAccept() {
                        AppLog.debug(TAG, "requestPermissions onSuccess: ")
                        LiveApi.getStartApi()
                            .getDoubleStreamHelper()
                            .setFromLiveRoom(isFromLiveRoom)
                        LiveBaseManager.getInstance().enterScannerActivity(activity)
                    }
                }
            )
            // Sent right away, whether or not permission is later granted. v is non-null here
            // because id could only be non-null if v was.
            StatisticsEvents.onEvent(v!!.context, "fx_mine_scan_click")
        } else if (id != null && id == ResourceIds.ViewIds.mineTopBarMessage) {
            EventBus2.getDefault().post(SignalEvent())
        } else if (id != null && id == ResourceIds.ViewIds.mineTopBarClose) {
            // Skipping an activity that is already finishing prevents finishing it twice.
            if (activity != null && !activity!!.isFinishing) {
                activity!!.finish()
            }
        }
    }
}
