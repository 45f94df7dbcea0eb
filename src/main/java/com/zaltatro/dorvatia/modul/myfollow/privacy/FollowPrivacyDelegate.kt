package com.zaltatro.dorvatia.modul.myfollow.privacy

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.user.protocol.UserFollowApi
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingSelfEntity
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.modul.myfollow.event.FollowState
import com.zaltatro.dorvatia.modul.setting.helper.PrivacyDialogHelper
import com.zaltatro.dorvatia.router.FARouterManager

class FollowPrivacyDelegate(activity: Activity?) : Delegate(activity),
    View.OnClickListener,
    PrivacyDialogHelper.ListItemSelectListener {

    private var rootView: View? = null
    private var statusText: TextView? = null
    private var visibilityText: TextView? = null
    private var pendantIcon: ImageView? = null
    private var followConfigList: List<FollowSettingSelfEntity.SettingConfig>? = null
    private var fansConfigList: List<FollowSettingSelfEntity.SettingConfig>? = null
    private var followNameMap: HashMap<Int, String>? = null
    private var fansNameMap: HashMap<Int, String>? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        rootView = view
        statusText = view?.findViewById(ResourceIds.ViewIds.privacyStatusText)
        visibilityText = view?.findViewById(ResourceIds.ViewIds.privacySettingEntry)
        pendantIcon = view?.findViewById(ResourceIds.ViewIds.privacyCloseIcon)
        visibilityText?.setOnClickListener(this)
        pendantIcon?.setOnClickListener(this)
        arrowIcon?.setOnClickListener(this)
        showPrivacyEntry = SpUtils.get(getContext(), SP_SHOW_PRIVACY_SETTING, true) as Boolean
        loadSettings()
    }

    private var pendantHidden = false
    var arrowIcon: ImageView? = null
    private var selectedType = -1
    private var showPrivacyEntry = true

    private fun loadSettings() {
        UserFollowApi.getFollowSettingSelf(object : NetworkCallbacks.ResponseCallback<FollowSettingSelfEntity?>() {
            override fun onSuccess(o: FollowSettingSelfEntity?) {
                val entity = o
                if (isActivityUnavailable()) {
                    return
                }
                if (entity != null) {
                    applySettings(entity)
                    updateSelectedType(entity.follow)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}

            override fun onNetworkError() {}
        })
    }

    fun setPendantHidden(hidden: Boolean) {
        pendantHidden = hidden
        updateVisibility()
    }

    private fun updateSelectedType(type: Int) {
        when (type) {
            0 -> arrowIcon?.setImageResource(ResourceIds.TabIconRes.privacyIconPublic)
            1 -> arrowIcon?.setImageResource(ResourceIds.TabIconRes.privacyIconLimited)
            2 -> arrowIcon?.setImageResource(ResourceIds.TabIconRes.privacyIconHidden)
            3 -> arrowIcon?.setImageResource(ResourceIds.TabIconRes.privacyIconHidden)
        }
        arrowIcon?.visibility = View.VISIBLE
        selectedType = type
        val name = followNameMap?.get(type)
        statusText?.text = if (!name.isNullOrEmpty()) name else ""
        updateVisibility()
    }

    /**
     * 提示开关打开且状态为 0，或 pendantHidden 为 true 时显示入口，否则隐藏
     */
    private fun updateVisibility() {
        if (selectedType == -1) {
            return
        }
        if ((!showPrivacyEntry || selectedType != 0) && !pendantHidden) {
            rootView?.visibility = View.GONE
        } else {
            if (pendantHidden) {
                pendantIcon?.visibility = View.GONE
            } else {
                pendantIcon?.visibility = View.VISIBLE
            }
            rootView?.visibility = View.VISIBLE
        }
    }

    private fun applySettings(entity: FollowSettingSelfEntity) {
        followConfigList = entity.followConfigList
        fansConfigList = entity.fansConfigList
        if (!followConfigList.isNullOrEmpty()) {
            if (followNameMap == null) {
                followNameMap = hashMapOf()
            }
            entity.followConfigList.forEach { followNameMap?.put(it.id, it.name) }
        }
        if (!fansConfigList.isNullOrEmpty()) {
            if (fansNameMap == null) {
                fansNameMap = hashMapOf()
            }
            entity.fansConfigList.forEach { fansNameMap?.put(it.id, it.name) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResourceIds.ViewIds.privacyCloseIcon -> {
                rootView?.visibility = View.GONE
                dismissPrivacyTip()
            }
            ResourceIds.ViewIds.privacySettingEntry -> {
                FARouterManager.getInstance().startActivity(activity, 878541489)
            }
            ResourceIds.ViewIds.privacyTypeEntry -> {
                if (!followConfigList.isNullOrEmpty()) {
                    PrivacyDialogHelper.showPrivacySettingListDialog(activity, followConfigList, 1, selectedType, this)
                }
            }
        }
    }

    private fun dismissPrivacyTip() {
        if (showPrivacyEntry) {
            showPrivacyEntry = false
            SpUtils.put(getContext(), SP_SHOW_PRIVACY_SETTING, false)
        }
    }

    override fun onItemSelected(type: Int, value: Int) {
        if (isActivityUnavailable()) {
            return
        }
        UserFollowApi.updateFollowSetting(type, value, object : NetworkCallbacks.ResponseCallback<Any>() {
            override fun onSuccess(o: Any?) {
                if (isActivityUnavailable()) {
                    return
                }
                dismissPrivacyTip()
                updateSelectedType(value)
                FxToast.show(activity, "", 0, 1)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable()) {
                    return
                }
                FxToast.show(activity, if (errorMessage.isNullOrEmpty()) "" else errorMessage, 0, 1)
            }

            override fun onNetworkError() {
                if (isActivityUnavailable()) {
                    return
                }
                onFail(0, null)
            }
        })
    }

    fun onEventMainThread(event: FollowState?) {
        if (isActivityUnavailable() || event == null) {
            return
        }
        dismissPrivacyTip()
        updateSelectedType(event.state)
    }

    companion object {
        private const val SP_SHOW_PRIVACY_SETTING = "follow_page_show_privacy_setting"
    }
}
