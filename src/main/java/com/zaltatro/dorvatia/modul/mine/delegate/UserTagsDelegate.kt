/*
 * Builds the current user's qualification tag chips in a FlowLayout from three independent
 * requests started together by refreshAll. The user-info response supplies server tags plus an
 * optional locally made certification tag. The medal list adds a short-video tag when medal id 1
 * is present. The enterprise response stores a band name that is only used when an enterprise tag
 * is clicked. The user-info and medal callbacks write their results into fields and call
 * rebuildTags, which redraws every chip from those fields. A tap either shows a toast or opens a
 * category list built from the tag. tagsLoaded drives retries on resume and enable, and
 * UserStatusEvent codes 257 and 260 reset the fields.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.network.ListCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.user.helper.UserCardLauncher
import com.zaltatro.dorvatia.allinone.user.entity.UserMedalEntity
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CompanyApproveHelper
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.allinone.widget.FlowLayout
import com.zaltatro.dorvatia.app.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.modul.information.entity.BlueEnterpriseInfo
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * 资质标签
 */
class UserTagsDelegate(activity: Activity, handler: Handler.Callback) :
    ProfileRequestDelegate(activity, handler) {

    private var tagLayout: FlowLayout? = null
    private var guestUserInfo: GuestUserInfo? = null
    /**
     * Each request handle is cancelled before its request is re-issued and in onDestroy, so at
     * most one call of each kind is in flight.
     */
    private var userInfoRequest: RequestHandle<*>? = null
    private var medalRequest: RequestHandle<*>? = null
    private var enterpriseRequest: RequestHandle<*>? = null
    /**
     * Filled only by the enterprise response; read by the click listener for tags whose name
     * contains the enterprise label.
     */
    private var bandName: String? = null

    /**
     * 歌手信息标签 id
     */
    private val ocStarTagId = -100

    /**
     * 短视频达人
     */
    private val shortVideoTagId: Int = -101
    private var isShortVideoTalent: Boolean? = false
    /**
     * Set to true only after a successful user-info response. Until then, onResume and
     * setEnabled(true) call refreshAll again, which re-issues all three requests.
     */
    private var tagsLoaded: Boolean? = false

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        tagLayout = if(view != null) view.findViewById<FlowLayout?>(R.id.star_tags_flow_layout) else null
        // The chips stay hidden until rebuildTags finds at least one tag to show.
        tagLayout?.visibility = View.GONE
        if (SessionState.isLoggedIn()) {
            refreshAll()
        }
    }

    override fun onResume() {
        super.onResume()
        if (tagsLoaded != true) {
            refreshAll()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled && tagsLoaded != true) {
            refreshAll()
        }
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        val code = event?.code
        when (code) {
            // Code 257 clears and reloads everything; code 260 only clears.
            257 -> {
                clearTags()
                refreshAll()
            }
            260 -> clearTags()
        }
    }


    /**
     * Cancels the user-info and medal requests; the enterprise request is not cancelled here, and
     * its reference stays set.
     */
    fun clearTags() {
        userInfoRequest?.cancel()
        userInfoRequest = null
        medalRequest?.cancel()
        medalRequest = null
        guestUserInfo = null
        isShortVideoTalent = false
        tagsLoaded = false
        tagLayout?.visibility = View.GONE
        bandName = null
    }

    /**
     * Redraws all chips from the current fields, in this order: server tags, certification tag,
     * short-video tag. Example: two server tags, isOcStar true and the talent flag set give four
     * chips. When the medal result arrives before user info, only the short-video chip is shown
     * until user info comes in.
     */
    fun rebuildTags() {
        if (tagLayout == null) return
        tagLayout!!.removeAllViews()

        var tags: ArrayList<StarTag?> = ArrayList()
        val userInfo = guestUserInfo
        if (userInfo != null) {
            tags = ArrayList<StarTag?>(userInfo.getTags())
            if (userInfo.isOcStar()) {
                val tag1 = StarTag()
                tag1.tagsId = ocStarTagId
                val cerTxt: String? = userInfo.getCerTxt()
                // An empty certification text falls back to the default label string, so this chip
                // always has a name.
                tag1.tagsName = if (TextUtils.isEmpty(cerTxt)) ResourceUtils.getString(
                            R.string.oc_star_default_label
                        ) else cerTxt
                tags.add(tag1)
            }
        }

        if (isShortVideoTalent == true) {
            val tag11 = StarTag()
            tag11.tagsId = shortVideoTagId
            tag11.tagsName = "短视频达人"
            tags.add(tag11)
        }

        val size = tags.size

        // With no tags at all, the layout is hidden instead of being shown empty.
        if (size == 0) {
            tagLayout!!.visibility = View.GONE
            return
        }

        tagLayout!!.visibility = View.VISIBLE

        addTagViews(tags, size)
    }

    private fun addTagViews(
        tags: ArrayList<StarTag?>,
        size: Int
    ) {
        val textColor = activity.resources.getColor(R.color.star_tag_text_color)
        val fillColor = activity.resources.getColor(R.color.star_tag_bg_color)
        val strokeWidth: Int = DisplayUtils.dip2px(activity, 2f)
        val hS: Int = DisplayUtils.dip2px(activity, 5f)
        val wS: Int = DisplayUtils.dip2px(activity, 7f)
        val height: Int = DisplayUtils.dip2px(activity, 20f)

        for (i in 0..<size) {
            val tag = tags[i]
            // Tags with an empty name are skipped, so the number of chips can be smaller than
            // size.
            if (TextUtils.isEmpty(tag!!.tagsName)) {
                continue
            }
            val tagView = TextView(activity)
            tagView.setLines(1)
            tagView.setGravity(Gravity.CENTER)
            tagView.setEllipsize(TextUtils.TruncateAt.END)
            tagView.setTextColor(textColor)
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            // A tag with key "singer" shows the fixed label "歌手" instead of its own name; the
            // click routing still uses tagsName and tagsKey.
            tagView.setText(if ("singer" == tag.tagsKey) "歌手" else tag.tagsName)
            tagView.setPadding(wS, 0, wS, 0)
            tagView.setIncludeFontPadding(false)
            ViewBackgroundHelper.setBackground(
                tagView, DrawableBuilder()
                    .setCornerRadius(strokeWidth.toFloat())
                    .setSolidColor(fillColor)
                    .build()
            )

            val lp = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, height)
            lp.rightMargin = hS
            // The StarTag is stored on the view, so the single shared tagClickListener can tell
            // which chip was tapped.
            tagView.setTag(tag)
            tagView.setOnClickListener(tagClickListener)
            tagLayout?.addView(tagView, lp)
        }
    }

    private val tagClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.getTag() !is StarTag) {
                return
            }
            val tag = v.getTag() as StarTag
            StatisticsEvents.onEvent(v.context, "fx3_other_space_star_tags_click")
            // Checks run in this order: local certification tag (toast), local short-video tag
            // (open the user card), enterprise tag (toast with the band name), then any other tag
            // (open the category list).
            if (tag.tagsId == ocStarTagId) {
                FxToast.show(
                    getContext(),
                    ResourceUtils.getString(R.string.oc_star_tag_tips),
                    1
                )
                return
            } else if (tag.tagsId == shortVideoTagId) {
                UserCardLauncher.open(getContext(), 1)
                return
            }

            // A tag counts as an enterprise tag when its name contains the localized enterprise
            // label, whatever its id. If no band name has arrived yet, the tap does nothing.
            val isEnterprise: Boolean = tag.tagsName.contains(ResourceUtils.getString(R.string.enterprise_identity_label))
            if (isEnterprise) {
                val bandNameStr: String? = getBandName()
                if (!TextUtils.isEmpty(bandNameStr)) {
                    FxToast.show(getContext(), bandNameStr, 1)
                }
                return
            }

            // The category tab is built from the tapped tag's id, key, name and refresh mode, and
            // is passed in the bundle together with a list config that has no bottom bar.
            val classifyTabEntity = ClassifyTabEntity()
            classifyTabEntity.setcId(tag.tagsId)
            classifyTabEntity.setcKey(tag.tagsKey)
            classifyTabEntity.setcName(tag.tagsName)
            classifyTabEntity.setRefreshMode(tag.refreshMode)

            val homeListEntity = HomeListConfigEntity()
            homeListEntity.setExistBottomBar(false)

            val bundle = Bundle()
            bundle.putParcelable("KEY_CLASSIFY_TAB", classifyTabEntity)
            bundle.putSerializable("KEY_HOME_LIST_CONFIG", homeListEntity)
            bundle.putInt("KEY_ENTER_SOURCE", 2)
            FARouterManager.getInstance().startActivity(
                v.context,
                350016443, bundle
            )
        }
    }

    /**
     * 请求用户信息、勋章列表及蓝V企业信息
     */
    fun refreshAll() {
        // Nothing is requested without a logged-in session, so tagsLoaded stays false and later
        // resume or enable calls try again.
        if (!SessionState.isLoggedIn()) return  //登录账号异常情况校验
        requestUserInfo()
        requestMedals()
        requestBlueEnterprise()
    }

    fun requestUserInfo() {
        if (userInfoRequest != null) {
            userInfoRequest!!.cancel()
            userInfoRequest = null
        }
        userInfoRequest = GuestUserInfoProtocol(activity)
            .requestUserInfo(true, false, SessionState.getUserId(), object : ObjectCallback<GuestUserInfo>() {
                override fun onSuccess(userInfo: GuestUserInfo?) {
                    handleUserInfo(userInfo)
                }

                private fun handleUserInfo(userInfo: GuestUserInfo?) {
                    // Results that arrive after the host is gone are dropped before any field or
                    // view is touched.
                    if (isHostInvalid()) return
                    setGuestUserInfo(userInfo)
                    // Only here does tagsLoaded become true, so a failed or missing user-info
                    // response keeps retries going.
                    setTagsLoaded(true)
                    rebuildTags()
                    // Passes the user info on to the delegate's handler as message 6, after the
                    // chips have been rebuilt.
                    sendMessage(ProfileRequestDelegate.obtainMessage(6, userInfo))
                }

                // Failures are ignored; the current tags stay as they are, and tagsLoaded is
                // unchanged.
                override fun onFail(id: Int?, message: String?) {}
                override fun onNetworkError() {}
            })
    }

    /**
     * 请求用户的勋章列表，判断是否属于短视频达人
     */
    fun requestMedals() {
        if (medalRequest != null) {
            medalRequest!!.cancel()
            medalRequest = null
        }

        medalRequest = HttpClientFactory.newDefaultClient().newRequest()
            .url("https://service.example/userspace/getMedalList")
            .setRequestType(HttpRequestType.USER_MEDAL_LIST)
            .addParam("source", "1")
            .addParam("userId", SessionState.getUserId())
            .addParam("kugouId", SessionState.getKugouId())
            .addParam("appid", AppConstants.APP_ID.toString())
            .addParam("deviceId", AppFacade.getFxDeviceId())
            .execute(object : ListCallback<UserMedalEntity>() {
                override fun onDataParsed(list: List<UserMedalEntity?>?) {
                    if (isHostInvalid()) return

                    // An empty or null list clears the talent flag but does not call rebuildTags,
                    // so chips drawn earlier stay until the next rebuild.
                    if (list == null || list.isEmpty()) {
                        setShortVideoTalent(false)
                        return
                    }
                    for (entity in list) {
                        // The first entity with medalId 1 sets the flag and rebuilds; if no entity
                        // matches, the flag keeps its previous value.
                        if (entity!!.medalId == 1L) {
                            setShortVideoTalent(true)
                            rebuildTags()
                            break
                        }
                    }
                }

                override fun onFail(id: Int?, message: String?) {}
                override fun onNetworkError() {}
            })
    }

    /**
     * 获取蓝V企业机构
     */
    private fun requestBlueEnterprise() {
        if (enterpriseRequest != null) {
            enterpriseRequest!!.cancel()
            enterpriseRequest = null
        }
        enterpriseRequest = CompanyApproveHelper()
            .fetchCompanyApproveInfo(SessionState.getKugouId(), object : ObjectCallback<BlueEnterpriseInfo>() {
                override fun onSuccess(result: BlueEnterpriseInfo?) {
                    handleBlueEnterprise(result)
                }

                private fun handleBlueEnterprise(result: BlueEnterpriseInfo?) {
                    // A null response leaves any band name stored earlier in place.
                    if (isHostInvalid() || result == null) return
                    setBandName(result.getBandName())
                }

                override fun onFail(id: Int?, message: String?) {}
                override fun onNetworkError() {}
            })
    }

    /**
     * All three requests are cancelled, so no callback starts work for a destroyed host.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (medalRequest != null) {
            medalRequest!!.cancel()
        }
        medalRequest = null
        if (userInfoRequest != null) {
            userInfoRequest!!.cancel()
        }
        userInfoRequest = null
        if (enterpriseRequest != null) {
            enterpriseRequest!!.cancel()
        }
        enterpriseRequest = null
    }

    fun setGuestUserInfo(userInfo: GuestUserInfo?) {
        guestUserInfo = userInfo
    }

    /**
     * Nullable setter: passing null makes rebuildTags treat the user as not a short-video talent,
     * because it checks for true.
     */
    fun setShortVideoTalent(shortVideoTalent: Boolean?) {
        isShortVideoTalent = shortVideoTalent
    }

    fun setTagsLoaded(tagsLoaded: Boolean?) {
        this.tagsLoaded = tagsLoaded
    }

    fun setBandName(bandName: String?) {
        this.bandName = bandName
    }

    fun getBandName(): String? {
        return bandName
    }
}
