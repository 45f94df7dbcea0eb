/*
 * Shows the session user's avatar, nickname and signature in the mine header and routes taps on
 * its entries. The header is rendered when the view is created, each time the tab is selected and
 * on each LiteUserInfo event, falling back to a guest state when there is no user or no login.
 * Every tap must first pass a shared click throttle. Profile taps need a full login, customer
 * service opens a configured or default URL, the signal entry posts a SignalEvent, and scan asks
 * for a permission before starting the scanner with the live-room flag read from arguments in
 * onCreate.
 */
package com.zaltatro.dorvatia.modul.mine.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.allinone.watch.dynamic.DynamicCallback
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.user.LiteUserInfo
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.protocol.UserInfoManager
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * 我的 Fragment
 */
@PageInfoAnnotation(id = 235112622)
class MineHeaderFragment : BaseMainFrameFragment(), Handler.Callback, View.OnClickListener, DynamicCallback {

    /**
     * Read once from arguments in onCreate and used only when the scanner is started after
     * permission is granted.
     */
    private var fromLiveRoom: Boolean=false

    /**
     * Kept so renderUserInfo can update the header later; they stay null if the layout lacks the
     * ids, and every use is a safe call.
     */
    private var avatarView: ImageView? = null
    private var nicknameView: TextView? = null
    private var signView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // bindViews must run before renderUserInfo so the first render finds the views; a null
        // session user passes the cast as null and renders the guest state.
        return inflater.inflate(ResourceIds.layout.fragment_mine_header, container, false).apply {
            bindViews(this)
            renderUserInfo(SessionState.getUserInfo() as UserProfile?)
        }
    }

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        // Re-renders on every selection so the header follows the current session; deselection
        // leaves the views unchanged.
        if (selected) {
            renderUserInfo(SessionState.getUserInfo() as UserProfile?)
        }
    }

    private fun readArguments() {
        arguments?.let {
            // Defaults to false when the key is absent; with no arguments the field keeps false.
            fromLiveRoom = it.getBoolean(MainMePageActivity.fromLiveRoomKey, false)
        }
    }

    private fun bindViews(root: View?) {
        root?.apply {
            // Avatar, nickname and signature are kept for rendering and also open the profile page
            // on tap; the remaining entries only get the listener.
            avatarView = findViewAndSetClick(this, ResourceIds.id.mine_avatar, this@MineHeaderFragment) as ImageView?
            nicknameView = findViewAndSetClick(this, ResourceIds.id.mine_nickname, this@MineHeaderFragment) as TextView?
            signView = findViewAndSetClick(this, ResourceIds.id.mine_sign, this@MineHeaderFragment) as TextView?

            findViewAndSetClick(this, ResourceIds.id.mine_customer_service, this@MineHeaderFragment)
            findViewAndSetClick(this, ResourceIds.id.mine_signal_entry, this@MineHeaderFragment)
            findViewAndSetClick(this, ResourceIds.id.mine_scan, this@MineHeaderFragment)
            findViewAndSetClick(this, ResourceIds.id.mine_profile_entry, this@MineHeaderFragment)
        }
    }

    private fun renderUserInfo(userInfo: UserProfile?) {
        // Either condition gives the guest state, so a user still stored after logout is not
        // shown.
        if (userInfo == null || !SessionState.isLoggedIn()) {
            // 未登录
            nicknameView?.text = "繁星用户"
            signView?.text = ""
            avatarView?.setImageResource(ResourceIds.drawable.mine_default_avatar)
            return
        }
        // 已登录
        nicknameView?.text = userInfo.nickName

        // An absent social info or sign writes an empty line instead of leaving the previous
        // signature.
        signView?.text = userInfo.socialInfo?.textSign ?: ""

        // 加载头像
        avatarView?.let {
            // Loads the 400x400 size of the logo, with the default avatar shown until it arrives.
            val logo = ImageUrlHelper.getSizedUrl(userInfo.userLogo, "400x400")
            ImageLoader.with2(it.context)
                .buildRequest(logo)
                .placeholder(ResourceIds.drawable.mine_default_avatar)
                .override(-1, -1)
                .build()
                .into(it)
        }
    }

    override fun onClick(v: View?) {
        // A click rejected by the throttle does nothing on any entry.
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        v?.let {
            when {
                // Four ids share the profile branch; ids not listed are ignored.
                it.id == ResourceIds.id.mine_avatar || it.id == ResourceIds.id.mine_nickname
                        || it.id == ResourceIds.id.mine_sign || it.id == ResourceIds.id.mine_profile_entry -> {
                    openProfilePage()
                }
                it.id == ResourceIds.id.mine_customer_service -> { // 客服
                    openCustomerService()
                }
                it.id == ResourceIds.id.mine_signal_entry -> {
                    EventBus2.getInstance().post(SignalEvent())
                }
                it.id == ResourceIds.id.mine_scan -> { // 扫一扫
                    openScanner()
                }
            }
        }
    }

    private fun openProfilePage() {
        // Returns without navigating when checkLoginStatus has started login or a user refresh
        // instead.
        if (!checkLoginStatus()) return
        FARouterManager.getInstance().startActivity(activity, 463987641)
    }

    private fun openCustomerService() {
        // A null or empty config value falls back to the default URL.
        var url = ConfigManager.getInstance().getValue(ApiUrls.customerServiceUrlKey)
        if (TextUtils.isEmpty(url)) {
            url = DefaultUrls.customerServiceUrl
        }
        LiveBaseManager.getInstance().showBrowser(hostActivity, url, "客服中心", true, false, true)

        // The upload runs only for a logged-in user, after the browser is requested.
        if (SessionState.isLoggedIn()) {
            Sentry.instance().upload()
        }
    }

    private fun openScanner() {
        // Nothing happens unless the permission is accepted; only then is the live-room flag set
        // on the double stream helper, before the scanner opens.
        PermissionHelper.requestPermissionType2(
            activity, object : PermissionAdapter.PermissionCallback() {
                override fun onAccept() {
                    LiveApi.getStartApi().doubleStreamHelper
                        .setFromLiveRoom(fromLiveRoom)
                    LiveBaseManager.getInstance().enterScannerActivity(activity)
                }
            })
    }

    /**
     * True only with a login and a non-default stored user. Without a login it starts the login
     * page. With a null or default user it triggers a refresh and returns false, so the tap must
     * be repeated once the refresh completes.
     */
    private fun checkLoginStatus(): Boolean {
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLoginWithEntrance(activity, 10)
            return false
        } else {
            val userInfo = SessionState.getUserInfo()
            if (SessionState.isLoggedIn() && (userInfo == null || userInfo.isDefaultUser)) {
                UserInfoManager.getInstance().refresh()
                return false
            }
        }
        return true
    }

    override fun handleMessage(msg: Message): Boolean {
        return super.handleMessage(msg)
    }

    override fun onHomeHidden() {
        // Resets to the guest state on sign-out. The next tab selection or LiteUserInfo event renders
        // the real user again.
        renderUserInfo(null)
    }

    /**
     * The payload is not used; the user is read again from the session.
     */
    fun onEventMainThread(event: LiteUserInfo) {
        renderUserInfo(SessionState.getUserInfo() as UserProfile?)
    }

    // refresh() comes both from BaseMainFrameFragment and from DynamicCallback's default; the
    // fragment keeps the base class's.
    override fun refresh() {
        super<BaseMainFrameFragment>.refresh()
    }

    /** Finds the view under container and sets the click listener on it; null when it is absent. */
    private fun findViewAndSetClick(container: View, id: Int, click: View.OnClickListener): View? {
        val view = container.findViewById<View>(id)
        view?.setOnClickListener(click)
        return view
    }
}
