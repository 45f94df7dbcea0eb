/*
 * Shows the user's level and status badges on the profile page and opens the matching detail page
 * when a badge is tapped. onViewCreated binds each badge view with this class as its click
 * listener, then fills the badges from the SessionState user and starts a gold-star query. The
 * badges are refreshed later by event handlers: a UserStatusEvent with code 260 hides them all,
 * and a LoginUserInfoEvent refreshes the level icons, the VIP info, or both, depending on its
 * type. The singer-level dialog is built lazily once and released in onDestroy.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailActivity
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.SingerLevelDialog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GoldStarEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.GoldenAnchorProtocol
import com.zaltatro.dorvatia.allinone.watch.songsquare.SquareImageLoader
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.res.R

class MineLevelLabelDelegate(activity: Activity, handler: Handler.Callback) :
    ProfileRequestDelegate(activity, handler), View.OnClickListener {

    private var richLevelIcon: ImageView? = null
    private var starLevelIcon: ImageView? = null
    private var singerIcon: ImageView? = null
    private var levelText: TextView? = null
    private var starVipView: FaStarDiamondKingView? = null
    private var vipIcon: ImageView? = null //贵族图标
    private var labelImage: ImageView? = null
    private var goldStarText: TextView? = null
    /**
     * Created on the first tap of the singer icon and reused afterwards, so the dialog and its web
     * parameters are built only once per delegate.
     */
    private var levelDialog: SingerLevelDialog? = null
    private val tag = "MineLevelLabelDelegate"

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        richLevelIcon = findViewAndSetClick(view, R.id.uq, this) as ImageView?
        starLevelIcon = findViewAndSetClick(view, R.id.ut, this) as ImageView?
        singerIcon = findViewAndSetClick(view, R.id.ur, this) as ImageView?
        levelText = findViewAndSetClick(view, R.id.uG, this) as TextView?
        starVipView = findViewAndSetClick(view, R.id.us, this) as FaStarDiamondKingView?
        vipIcon = findViewAndSetClick(view, R.id.uu, this) as ImageView?
        labelImage = findViewAndSetClick(view, R.id.uF, this) as ImageView?
        goldStarText = findViewAndSetClick(view, R.id.um, this) as TextView?

        // 初始化数据
        val userInfo = SessionState.getUserInfo()
        updateLevelIcons(userInfo?.loginInfo)
        updateVipInfo(userInfo?.extUserInfo)

        // With no session user, the id falls back to 0 and the query is still sent.
        loadGoldStar(userInfo?.kugouId ?: 0L)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.uq -> openIconPage("RICHLEVEL")
            R.id.ut -> openIconPage("STARLEVEL")
            R.id.ur -> showSingerLevelDialog()
            R.id.uG -> {
                // 点击进入老板团详情页
                val userInfo = SessionState.getUserInfo()
                // The tap does nothing unless the user belongs to a boss group with a positive id.
                // The smart cast allows the plain property chain on the next line.
                if (userInfo?.extUserInfo?.bossGroup?.groupId?.let { it > 0 } == true) {
                    val groupId = userInfo.extUserInfo.bossGroup.groupId
                    StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_personalpage_bossicon_bossgroup_click.key, groupId.toString())
                    TeamDetailActivity.start(activity, groupId, 11)
                }
            }
            R.id.us -> openIconPage("STARVIP")
            R.id.uu -> LiveBaseManager.getInstance().showH5VipMall(activity)
        }
    }

    /**
     * 加载金牌主播信息
     */
    private fun loadGoldStar(kugouId: Long) {
        // A successful response can only make goldStarText visible. A false status or a failure
        // never hides it, so only hideAllIcons turns it off again.
        GoldenAnchorProtocol.queryGoldStar(kugouId, 2, object : ResponseCallback<GoldStarEntity?> {
            override fun onSuccess(response: NetResponse<GoldStarEntity?>) {
                if (isHostInvalid()) {
                    return
                }
                val result = response.data
                if (result != null) {
                    val data = result.data
                    if (data != null && data.status) {
                        goldStarText?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(response: NetResponse<GoldStarEntity?>) {}
        })
    }

    private fun showSingerLevelDialog() {
        // This guard and the calls below read SessionState.getUserInfo() separately each time
        // rather than keeping one value.
        if (SessionState.getUserInfo() == null) {
            AppLog.warn(tag, "openSingerLevelDialog show fail, mStarInfo is null")
            return
        }
        if (levelDialog == null) {
            // The third argument is true when the user's roomId is positive. The params make the
            // dialog span the full screen width and height.
            levelDialog = SingerLevelDialog(activity, false, SessionState.getUserInfo().roomId > 0)
            val params = WebDialogParams.getDefaultParams(context, false)
            params.display = 1
            params.width = DisplayUtils.getScreenWidth(context)
            params.height = DisplayUtils.getScreenHeight(context)
            levelDialog!!.setWebDialogParams(params)
        }
        // The user info is refreshed on every tap, even when the dialog already exists.
        levelDialog!!.setUserInfo(SessionState.getUserInfo())
        // A URL is loaded only when the dialog is neither showing nor waiting to show, which stops
        // repeated taps from reloading it. Otherwise the tap only logs an error.
        if (!levelDialog!!.isShowing && !levelDialog!!.isPendingShow()) {
            var url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SINGER_LEVEL_URL)
            // An empty or missing config value falls back to a built-in default page.
            if (TextUtils.isEmpty(url)) {
                url = "https://m.live.example/cterm/newSingerLevel/m/views/index.html"
            }
            levelDialog!!.loadUrl(url)
            return
        }
        AppLog.error(tag, "show fail, because the view is showing")
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        // Only code 260 is handled. Any other code leaves the badges unchanged.
        if (event.code == 260) {
            hideAllIcons()
        }
    }

    private fun openIconPage(value: String?) {
        val extUserInfo = SessionState.getUserInfo()
        if (extUserInfo == null) return
        // The string key passed in by onClick decides which page ChatIconClickHelper opens.
        ChatIconClickHelper.onIconClick(activity, value, true, false, SessionState.getUserId())
    }

    fun updateLevelIcons(loginUserInfo: LoginUserInfo?) {
        val isLogin = SessionState.isLoggedIn()
        //游客是否是默认状态
        val isDefaultState = isLogin && (loginUserInfo == null || loginUserInfo.isDefault)
        richLevelIcon?.visibility = if (isLogin && !isDefaultState) VISIBLE else GONE
        starLevelIcon?.visibility = if (isLogin && !isDefaultState) VISIBLE else GONE
        if (loginUserInfo == null) return
        RichLevelUtils.setRichLevelIcon(activity, loginUserInfo.richLevel, richLevelIcon)
        RichLevelUtils.setStarLevelIcon(activity, loginUserInfo.starLevel, starLevelIcon)
    }

    fun updateVipInfo(extUserInfo: ExtUserInfo?) {
        // With null info, every VIP-related view keeps its previous state.
        if (extUserInfo == null) return
        // The icon resource is set for any vip value, including 0, while the view is shown only
        // when vip is positive.
        vipIcon?.visibility = if (extUserInfo.vip > 0) VISIBLE else GONE
        vipIcon?.setImageResource(RichLevelUtils.getVipIconRes(activity, extUserInfo.vip))
        starVipView?.setStarVipInfo(extUserInfo.starvipType, extUserInfo.starvipLevel, false, extUserInfo.kingName)
        //是否显示主播认证
        if (extUserInfo.isAuthenticatedSinger) {
            SingerAuthHelper.showSingerAuthIcon(
                singerIcon,
                extUserInfo.singerInfo.singerId != 0L,
                extUserInfo.singerInfo.singerExt,
                false,
                R.drawable.hv,
                true
            )
        } else {
            singerIcon?.visibility = GONE
        }
        // Always hidden here, so this badge never becomes visible through this delegate, even
        // though it still takes clicks.
        levelText?.visibility = GONE
    }

    fun hideAllIcons() {
        // labelImage is not touched, so a loaded label image stays visible after the other badges
        // are hidden.
        richLevelIcon?.visibility = GONE
        starLevelIcon?.visibility = GONE
        singerIcon?.visibility = GONE
        levelText?.visibility = GONE
        starVipView?.visibility = GONE
        vipIcon?.visibility = GONE
        goldStarText?.visibility = GONE
    }

    fun onEventMainThread(event: LoginUserInfoEvent?) {
        // 更新各种信息
        val userInfo = SessionState.getUserInfo()
        // Type 1 refreshes both parts, types 0 and 2 refresh only the level icons, and type 3
        // refreshes only the VIP info. A null event or any other type does nothing.
        when (event?.type) {
            1 -> {
                updateLevelIcons(userInfo?.loginInfo)
                updateVipInfo(userInfo?.extUserInfo)
            }
            2, 0 -> updateLevelIcons(userInfo?.loginInfo)
            3 -> updateVipInfo(userInfo?.extUserInfo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed only while it is showing, and the reference is cleared in either
        // case.
        levelDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            levelDialog = null
        }
    }

    fun updateLabelImage(extUserInfo: GuestUserInfo?) {
        // Any null link in the chain passes a null URL to the loader.
        val imgUrl = extUserInfo?.starSingRankInfo?.labelImg
        SquareImageLoader.loadOptionalImage(labelImage, imgUrl)
    }
}
