package com.zaltatro.dorvatia.modul.setting.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity
import com.zaltatro.allinone.watch.dynamic.event.ArtPkController
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol3
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager
import com.zaltatro.android.kuqun.main.mykuqun.setting.data.MyKuqunSettings
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.widget.Switch
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.user.protocol.FollowSettingRequest
import com.zaltatro.dorvatia.allinone.user.protocol.UserFollowApi
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingEntity
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingSelfEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.myfollow.event.FollowState
import com.zaltatro.dorvatia.modul.setting.entity.SwitchStatus
import com.zaltatro.dorvatia.modul.setting.event.SignalEvent
import com.zaltatro.dorvatia.modul.setting.helper.AdvertisingSwitchHelper
import com.zaltatro.dorvatia.modul.setting.helper.ClipboardDialogHelper
import com.zaltatro.dorvatia.modul.setting.helper.PrivacyDialogHelper
import com.zaltatro.dorvatia.modul.setting.helper.StarPreferenceHelper
import com.zaltatro.dorvatia.modul.setting.protocol.SwitchFollowSettingProtocol

@PageInfoAnnotation(id = 878541489)
class PrivacyManagerActivity : BaseUIActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, PrivacyDialogHelper.ListItemSelectListener {

    private var isStarAccount = false

    // 剪贴板权限
    private var clipboardSettingText: TextView? = null

    // 关注列表配置数据
    private var followConfigList: List<FollowSettingSelfEntity.SettingConfig>? = null

    // 粉丝列表配置数据
    private var fansConfigList: List<FollowSettingSelfEntity.SettingConfig>? = null
    private var followConfigNames: HashMap<Int, String>? = null
    private var fansConfigNames: HashMap<Int, String>? = null
    var followPromptShown = false
    var followConfigRequested = false

    private var fromPrivacyCenterLogin = false

    // 关注、粉丝、点赞
    var mPrivacyFollowView: View? = null
    var mPrivacyFollowViewV2: View? = null
    private var followStatusText: TextView? = null
    private var followSwitch: Switch? = null
    var mPrivacyFansView: View? = null
    var mPrivacyFansViewV2: View? = null
    private var fansStatusText: TextView? = null
    private var fansSwitch: Switch? = null
    var mPrivacyLikeView: View? = null
    private var likeStatusText: TextView? = null

    // 临时值（用于保存请求中记录的值）
    private var followSelectedId = -1
    private var fansSelectedId = -1
    private var likeSelectedId = -1

    // 同城聚合
    private var sameCitySwitch: Switch? = null
    private var sameCityUpdating = false

    // 标记是否是用户操作
    var followSwitchPending = false

    // 标记是否是用户操作
    private var fansSwitchPending = false

    // 标记是否是用户操作
    private var switchChangePending = false

    /* 富等级开关 */
    private var richLevelSwitch: Switch? = null

    /* 不推荐我给主播 */
    private var recommendToStarSwitch: Switch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_privacy_manager_activity)
        this.setTopBarVisible(true)
        val fromPrivacyCenterFromLogin = intent?.getBooleanExtra("KEY_PRIVACY_CENTER_FROM_LOGIN", false)
        if (fromPrivacyCenterFromLogin != null) this.fromPrivacyCenterLogin = fromPrivacyCenterFromLogin

        // 剪贴板权限
        val clipboardSetting = findViewById<View>(R.id.fx_clipboard_setting)
        if (FAConstant.getReadClipboardPolicy() == 2) {
            // 读取剪切板配置如果为2,则显示剪贴板权限
            clipboardSetting.visibility = View.VISIBLE
            clipboardSetting.setOnClickListener(this)
            clipboardSettingText = findViewById<TextView>(R.id.fx_clipboard_setting_current)
            updateClipboardLabel(AppPrefs.getInstance().clipboardPermissionState)
        } else {
            clipboardSetting.visibility = View.GONE
        }

        // 同城聚合
        NobleSettingManager.querySameCitySwitch()
        sameCitySwitch = findViewById(R.id.fx_settings_same_city_list_switch_btn)
        sameCitySwitch?.setChecked(NobleSettingManager.isSameCity())
        sameCitySwitch?.setOnCheckedChangeListener(this)

        // 个性推荐
        val personalRecommendSwitch = findViewById<Switch>(R.id.fx_id_settings_personal_recommend_checkbox)
        personalRecommendSwitch?.setChecked(RecommendOpenHelper.isOpen())
        personalRecommendSwitch?.setOnCheckedChangeListener(PersonalRecommendListener)

        // 个性广告
        val advertisingSetting = findView<View>(R.id.fx_id_settings_advertising)
        advertisingSetting.setVisibility(if (RemoteConfig.isAdvertisingSettingEnabled()) View.VISIBLE else View.GONE)
        val advertisingSwitch: Switch? = findViewById(R.id.fx_id_settings_advertising_checkbox)
        advertisingSwitch?.setChecked(AdvertisingSwitchHelper.getAdvertisingSwitch())
        advertisingSwitch?.setOnCheckedChangeListener(AdvertisingListener)

        // 富等级开关
        richLevelSwitch = findViewById(R.id.fx_setting_privacy_not_show_richlevel_switch_btn)
        richLevelSwitch?.setChecked(StarPreferenceHelper.getNotShowRichLevelToStar())
        richLevelSwitch?.setOnCheckedChangeListener(this)
        // 不向主播推荐开关
        recommendToStarSwitch = findViewById(R.id.fx_setting_privacy_not_recommend_to_star_switch_btn)
        recommendToStarSwitch?.setChecked(StarPreferenceHelper.getNotRecommendToStar())
        recommendToStarSwitch?.setOnCheckedChangeListener(this)

        // 隐私
        initFollowViews()
        initFansViews()
        initLikeViews()
        refreshPrivacyViews()
        loadPersonalSwitch()
        loadShowUserSwitch()
    }

    private fun initFollowViews() {
        mPrivacyFollowView = findViewById(R.id.fx_id_settings_privacy_follow)
        mPrivacyFollowViewV2 = findViewById(R.id.fx_id_settings_privacy_follow_v2)
        mPrivacyFollowViewV2?.setOnClickListener(this)

        followStatusText = findViewById(R.id.fx_settings_tv_follow_privacy)
        followSwitch = findViewById(R.id.fx_id_settings_privacy_follow_checkbox)
        followSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                if (followSwitchPending) {
                    followSwitchPending = false
                    return
                }
                saveFollowShowSwitch(isChecked)
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_my_setings_privacy_my_focus_action", if (isChecked) "1" else "0")
            }

        })

    }

    private fun initFansViews() {
        mPrivacyFansView = findViewById(R.id.fx_id_settings_privacy_fans)

        mPrivacyFansViewV2 = findViewById(R.id.fx_id_settings_privacy_fans_v2)
        mPrivacyFansViewV2?.setOnClickListener(this)

        fansStatusText = findViewById(R.id.fx_settings_tv_fans_privacy)
        fansSwitch = findViewById(R.id.fx_setting_privacy_fans_switch_btn)

        fansSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                if (fansSwitchPending) {
                    fansSwitchPending = false
                    return
                }
                saveFansListSwitch(isChecked)
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), StatisticsEvents.settingMyFanlistAdmitClick, if (isChecked) "1" else "0")
            }

        })
    }

    private fun initLikeViews() {
        mPrivacyLikeView = findViewById<View>(R.id.fx_id_settings_privacy_like)
        mPrivacyLikeView?.setOnClickListener(this)

        likeStatusText = findViewById<TextView>(R.id.fx_settings_tv_like_privacy)
        loadLikeStatus()
    }

    private fun refreshPrivacyViews() {
        isStarAccount = AppRuntime.isKugouApp() || AppRuntime.isDorvatiaApp()
        // 都显示
        if (!fromPrivacyCenterLogin && SessionState.isLoggedIn()) {
            mPrivacyFollowView?.visibility = if (isStarAccount) View.GONE else View.VISIBLE
            mPrivacyFollowViewV2?.visibility = if (isStarAccount) View.VISIBLE else View.GONE
            mPrivacyFansView?.visibility = if (isStarAccount) View.GONE else View.VISIBLE
            mPrivacyFansViewV2?.visibility = if (isStarAccount) View.VISIBLE else View.GONE
            loadFollowSettings()
        } else {
            // 都隐藏
            mPrivacyFollowView?.visibility = View.GONE
            mPrivacyFollowViewV2?.visibility = View.GONE
            mPrivacyFansView?.visibility = View.GONE
            mPrivacyFansViewV2?.visibility = View.GONE
        }
    }

    private fun loadFollowSettings() {
        // 隐私设置
        if (!fromPrivacyCenterLogin && SessionState.isLoggedIn()) {
            // ui显示
            setSwitchChecked(ErrorMessageHelper.isShowFollowList(), 1)
            // 请求最新状态
            requestFollowConfig()
        }
    }

    private fun applyFollowSettings(settingSelfEntity: FollowSettingSelfEntity?) {
        if (settingSelfEntity == null) {
            return
        }
        followConfigList = settingSelfEntity.followConfigList
        fansConfigList = settingSelfEntity.fansConfigList
        if (followConfigList?.isNotEmpty() == true) {
            if (followConfigNames == null) {
                followConfigNames = HashMap<Int, String>()
            }
            for (config in settingSelfEntity.followConfigList) {
                followConfigNames?.put(config.id, config.name)
            }
        }
        if (fansConfigList?.isNotEmpty() == true) {
            if (fansConfigNames == null) {
                fansConfigNames = HashMap<Int, String>()
            }
            for (config in settingSelfEntity.fansConfigList) {
                fansConfigNames?.put(config.id, config.name)
            }
        }
    }

    // 请求关注、粉丝配置
    private fun requestFollowConfig() {
        if (isStarAccount) {
            if (followConfigRequested) return
            followConfigRequested = true
            UserFollowApi.getFollowSettingSelf(object : NetworkCallbacks.ResponseCallback<FollowSettingSelfEntity?>() {
                override fun onSuccess(response: FollowSettingSelfEntity?) {
                    onSelfSettingsLoaded(response)
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    followConfigRequested = false
                }

                override fun onNetworkError() {
                    followConfigRequested = false
                }

                fun onSelfSettingsLoaded(settingSelfEntity: FollowSettingSelfEntity?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    followConfigRequested = false
                    followPromptShown = SpUtils.get(
                        asBaseActivity(),
                        "follow_page_show_privacy_setting",
                        false
                    ) as Boolean
                    if (settingSelfEntity != null) {
                        applyFollowSettings(settingSelfEntity)
                        updateConfigLabel(settingSelfEntity.follow, 1)
                        updateConfigLabel(settingSelfEntity.fans, 2)
                    }
                }
            })
        } else {
            FollowSettingRequest(this@PrivacyManagerActivity).getFollowSetting(
                SessionState.getUserId(),
                object : NetworkCallbacks.ResponseCallback<FollowSettingEntity?>() {
                    override fun onSuccess(response: FollowSettingEntity?) {
                        onFollowSettingLoaded(response)
                    }

                    override fun onFail(errorCode: Int, errorMessage: String?) {
                    }

                    override fun onNetworkError() {
                    }

                    fun onFollowSettingLoaded(entity: FollowSettingEntity?) {
                        ErrorMessageHelper.setShowFollowList(
                            entity != null && entity.isShowFollowList == 1)
                        ErrorMessageHelper.setShowFansList(
                            entity != null && entity.isShowFansList == 1)
                        setSwitchChecked(ErrorMessageHelper.isShowFollowList(), 1)
                        setSwitchChecked(ErrorMessageHelper.isShowFansList(), 2)
                    }
                })
        }
    }

    private fun loadLikeStatus() {
        DynamicLikeProtocol3.queryLikeStatus(
            SessionState.getUserId(), object :
                NetworkCallbacks.ResponseCallback<GetDynamicsLikeStatusEntity>() {
                override fun onSuccess(entity: GetDynamicsLikeStatusEntity?) {
                    onLikeStatusLoaded(entity)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onLikeStatusFailed(errorCode, message)
                }

                override fun onNetworkError() {
                }

                fun onLikeStatusLoaded(entity: GetDynamicsLikeStatusEntity?) {
                    if (isActivityDestroyed() || entity == null) {
                        return
                    }
                    updateConfigLabel(entity.value, 3)
                }

                fun onLikeStatusFailed(
                    errorCode: Int,
                    message: String?
                ) {
                }
            })
    }

    private fun updateConfigLabel(selectedId: Int, type: Int) {
        when (type) {
            1 -> {
                followSelectedId = selectedId
                val followLabel = followConfigNames?.get(selectedId)
                followStatusText?.text = if (TextUtils.isEmpty(followLabel)) "" else followLabel
            }

            2 -> {
                fansSelectedId = selectedId
                val fansLabel = fansConfigNames?.get(selectedId)
                fansStatusText?.text = if (TextUtils.isEmpty(fansLabel)) "" else fansLabel
            }

            3 -> {
                likeSelectedId = selectedId
                likeStatusText?.text = ""
            }
        }
    }

    private fun saveFollowShowSwitch(isChecked: Boolean) {
        SwitchFollowSettingProtocol(this).switchShowFollowListStatus(
            SessionState.getUserId(),
            if (isChecked) 1 else 0,
            object : NetworkCallbacks.ResponseCallback<String?>() {
                override fun onSuccess(response: String?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    ErrorMessageHelper.setShowFollowList(isChecked)
                }

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    val message = if (TextUtils.isEmpty(errorMessage))
                        ResourceUtils.getString(R.string.fa_common_loading_net_error)
                    else
                        errorMessage
                    onSwitchSaveFailed(isChecked, message, 1)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) {
                        return
                    }
                    val message = ResourceUtils.getString(R.string.fa_common_no_network)
                    onSwitchSaveFailed(isChecked, message, 1)
                }
            })
    }

    private fun saveFansListSwitch(isChecked: Boolean) {
        HttpClientFactory.newDefaultClient()
            .url("https://focus.example/show-focus/json/v2/focus/switchShowMyFansListStatus")
            .tag(HttpRequestType.SWITCH_SHOW_MY_FANS_LIST_STATUS)
            .param("showStatus", if (isChecked) 1 else "0")
            .param("pid", SessionState.getUserId()).method("POST")
            .execute(object :
                NetworkCallbacks.ResponseCallback<BaseEntity?>() {
                override fun onSuccess(entity: BaseEntity?) {
                    onSaved(entity)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onSaveFailed(errorCode, message)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) {
                        return
                    }
                    val msg = ResourceUtils.getString(R.string.fa_common_no_network)
                    onSwitchSaveFailed(isChecked, msg, 2)
                }

                fun onSaved(baseEntity: BaseEntity?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    ErrorMessageHelper.setShowFansList(isChecked)
                }

                fun onSaveFailed(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    val msg = if (TextUtils.isEmpty(message))
                        ResourceUtils.getString(R.string.fa_common_loading_net_error)
                    else
                        message
                    onSwitchSaveFailed(isChecked, msg, 2)
                }
            })
    }


    private fun onSwitchSaveFailed(
        isChecked: Boolean,
        message: String?,
        switchType: Int
    ) {
        if (isCreated()) {
            FxToast.showToast(
                asBaseActivity(),
                message,
                Toast.LENGTH_LONG
            )
            setSwitchChecked(!isChecked, switchType)
        }
    }

    /**
     * @param checked 状态
     * @param type 开关类型
     */
    private fun setSwitchChecked(
        checked: Boolean,
        type: Int
    ) {
        when (type) {
            1 -> {
                val followSwitch = followSwitch
                if (followSwitch == null) {
                    return
                }
                if (followSwitch.isChecked != checked) {
                    followSwitchPending = true
                }
                followSwitch.isChecked = checked
            }

            2 -> {
                val fansSwitch = fansSwitch
                if (fansSwitch == null) {
                    return
                }
                if (fansSwitch.isChecked != checked) {
                    fansSwitchPending = true
                }
                fansSwitch.isChecked = checked
            }

            5 -> {
                val showRichLevelToStarSwitch = richLevelSwitch
                if (showRichLevelToStarSwitch == null) {
                    return
                }
                if (showRichLevelToStarSwitch.isChecked != checked) {
                    switchChangePending = true
                }
                showRichLevelToStarSwitch.isChecked = checked
            }

            6 -> {
                val showRecommendToStarSwitch = recommendToStarSwitch
                if (showRecommendToStarSwitch == null) {
                    return
                }
                if (showRecommendToStarSwitch.isChecked != checked) {
                    switchChangePending = true
                }
                showRecommendToStarSwitch.isChecked = checked
            }
        }
    }

    override fun onLoginStateChanged() {
        super.onLoginStateChanged()
        loadFollowSettings()
    }

    override fun onClick(view: View?) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        val id = view?.id
        if (id != null) {
            when (id) {
                R.id.fx_clipboard_setting -> {
                    showPrivacyPicker()
                }

                R.id.fx_id_settings_privacy_follow_v2 -> {
                    if (followConfigList?.isNotEmpty() == true) {
                        PrivacyDialogHelper.showPrivacySettingListDialog(
                            asBaseActivity(), followConfigList, 1,
                            followSelectedId, this)
                        return
                    }
                    requestFollowConfig()
                    val content = ""
                    FxToast.showTypedToast(asBaseActivity(), content, Toast.LENGTH_SHORT, 1)
                }

                R.id.fx_id_settings_privacy_fans_v2 -> {
                    if (fansConfigList?.isNotEmpty() == true) {
                        PrivacyDialogHelper.showPrivacySettingListDialog(
                            asBaseActivity(), fansConfigList,
                            2, fansSelectedId, this)
                        return
                    }
                    requestFollowConfig()
                    val content = ""
                    FxToast.showTypedToast(asBaseActivity(), content, Toast.LENGTH_SHORT, 1)
                }

                R.id.fx_id_settings_privacy_like -> {
                    PrivacyDialogHelper.showVisibilityDialog(asBaseActivity(), 4, likeSelectedId, this)
                }

                else -> {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 发送信号事件
        EventBus2.getInstance().post(SignalEvent())
    }

    override fun onItemSelected(type: Int, selectedId: Int) {
        if (type == 4) {
            // 动态点赞
            saveLikeStatus(selectedId)
            return
        }
        UserFollowApi.updateFollowSetting(type,
            selectedId,
            object : NetworkCallbacks.ResponseCallback<String?>() {
                override fun onSuccess(response: String?) {
                    onFollowSettingSaved(response)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    FxToast.showTypedToast(asBaseActivity(), if (message.isNullOrEmpty()) "" else message, Toast.LENGTH_SHORT, 1)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) {
                        return
                    }
                    onFail(0, null)
                }

                fun onFollowSettingSaved(response: String?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    val labelType = if (type == 1) 1 else if (type == 2) 2 else 0
                    updateConfigLabel(selectedId, labelType)
                    if (labelType == 1 && followPromptShown) {
                        followPromptShown = false
                        SpUtils.put(
                            asBaseActivity(),
                            "follow_page_show_privacy_setting",
                            false
                        )
                    }
                    if (labelType == 1) {
                        EventBus2.getInstance().post(FollowState(selectedId))
                    }
                    val msg = ""
                    FxToast.showTypedToast(asBaseActivity(), msg, Toast.LENGTH_SHORT, 1)
                }
            })
    }


    /**
     * 设置剪贴板权限弹窗
     */
    private fun showPrivacyPicker() {
        ClipboardDialogHelper.showClipboardDialog(
            this,
            object : ClipboardDialogHelper.OptionSelectListener {
                override fun onOptionSelected(selectedId: Int) {
                    updateClipboardLabel(selectedId)
                }
            })
    }

    /**
     * 更新剪贴板权限状态
     */
    private fun updateClipboardLabel(selectedId: Int) {
        // 3：总是禁止，1：总是允许，其余：每次询问
        if (3 == selectedId) {
            clipboardSettingText?.text = getString(R.string.fx_clipboard_setting_always_forbid)
        } else if (1 == selectedId) {
            clipboardSettingText?.text = getString(R.string.fx_clipboard_setting_always_allow)
        } else {
            clipboardSettingText?.text = getString(R.string.fx_clipboard_setting_always_ask)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (switchChangePending) {
            switchChangePending = false
            return
        }
        if (buttonView === richLevelSwitch) {
            saveRecommendSwitch(isChecked)
        } else if (buttonView === recommendToStarSwitch) {
            saveDontRecommendToStarSwitch(isChecked)
        } else if (buttonView == this.sameCitySwitch) {
            if (this.sameCityUpdating) {
                this.sameCityUpdating = false
                return
            }
            NobleSettingManager.setSameCitySwitch(if (isChecked) 1 else 2)
        }
    }

    fun onEventMainThread(settings: MyKuqunSettings?) {
        if (settings == null) {
            return
        }
        val cb: Switch? = this.sameCitySwitch
        if (cb != null && cb.isChecked != NobleSettingManager.isSameCity()) {
            this.sameCityUpdating = true
            cb.isChecked = NobleSettingManager.isSameCity()
        }
    }

    /**
     * 保存动态点赞
     */
    private fun saveLikeStatus(selectedId: Int) {
        DynamicLikeProtocol3.updatePrivacy(
            selectedId == 0,
            object : NetworkCallbacks.ResponseCallback<String>() {

                override fun onSuccess(response: String?) {
                    onSaved(response)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onSaveFailed(errorCode, message)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) return
                    val msg = StringUtils2.getString(R.string.fx_dynamics_user_like_set_fail)
                    FxToast.showToast(asBaseActivity(), msg, Toast.LENGTH_LONG)
                }

                private fun onSaved(entity: String?) {
                    if (isActivityDestroyed()) return
                    updateConfigLabel(selectedId, 3)
                    EventBus2.getInstance().post(ArtPkController(selectedId == 0))
                    val msg = if (selectedId == 0)
                        StringUtils2.getString(R.string.fx_dynamics_user_like_set_private)
                    else
                        StringUtils2.getString(R.string.fx_dynamics_user_like_set_open)
                    FxToast.showToast(asBaseActivity(), msg, Toast.LENGTH_LONG)
                }

                private fun onSaveFailed(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) return
                    var msg = StringUtils2.getString(R.string.fx_dynamics_user_like_set_fail)
                    if (!TextUtils.isEmpty(message)) {
                        msg += ":$message"
                    }
                    FxToast.showToast(asBaseActivity(), msg, Toast.LENGTH_LONG)
                }

            })
    }

    /**
     * 保存富等级开关
     */
    private fun saveRecommendSwitch(isChecked: Boolean) {
        HttpClientFactory.newDefaultClient()
            .url("https://flow.example/flow/flow_making_friends/star/save_personal_switch")
            .tag(HttpRequestType.SAVE_PERSONAL_SWITCH)
            .param("pid", SessionState.getUserId())
            .param("appid", DorvatiaRouter.getAppId())
            .param("token", SessionState.getUserToken())
            .param("switchStatus", if (isChecked) 1 else 2)
            .method("POST")
            .execute(object : NetworkCallbacks.ResponseCallback<Int?>() {

                override fun onSuccess(response: Int?) {
                    onSaved(response)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onSaveFailed(errorCode, message)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) return
                    val message = ResourceUtils.getString(R.string.fa_common_no_network)
                    onSwitchSaveFailed(isChecked, message, 5)
                }

                private fun onSaved(entity: Int?) {
                    if (isActivityDestroyed()) return
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_flow_tools_user_list_recommend_switch", if (isChecked) "1" else "0")
                    StarPreferenceHelper.setNotShowRichLevelToStar(isChecked)
                }

                private fun onSaveFailed(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) return
                    val msg = if (TextUtils.isEmpty(message))
                        ResourceUtils.getString(R.string.fa_common_loading_net_error)
                    else
                        message
                    onSwitchSaveFailed(isChecked, msg, 5)
                }
            })
    }



    /**
     * 保存不向主播推荐开关
     */
    private fun saveDontRecommendToStarSwitch(isChecked: Boolean) {
        HttpClientFactory.newDefaultClient()
            .url("https://flow.example/flow/flow_making_friends/star/save_show_user_switch")
            .tag(HttpRequestType.SAVE_SHOW_USER_SWITCH)
            .param("pid", SessionState.getUserId())
            .param("appid", DorvatiaRouter.getAppId())
            .param("token", SessionState.getUserToken())
            .param("switchStatus", if (isChecked) 1 else 2)
            .method("POST")
            .execute(object : NetworkCallbacks.ResponseCallback<Int?>() {

                override fun onSuccess(response: Int?) {
                    onSaved(response)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onSaveFailed(errorCode, message)
                }

                override fun onNetworkError() {
                    if (isActivityDestroyed()) return
                    val message = ResourceUtils.getString(R.string.fa_common_no_network)
                    onSwitchSaveFailed(isChecked, message, 6)
                }

                private fun onSaved(entity: Int?) {
                    if (isActivityDestroyed()) return
                    StatisticsEvents.onEvent(asBaseActivity(), "fx_flow_tools_dont_recommend_to_star_switch", if (isChecked) "1" else "0")
                    StarPreferenceHelper.setNotRecommendToStar(isChecked)
                }

                private fun onSaveFailed(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) return
                    val msg = if (TextUtils.isEmpty(message))
                        ResourceUtils.getString(R.string.fa_common_loading_net_error)
                    else
                        message
                    onSwitchSaveFailed(isChecked, msg, 6)
                }
            })
    }

    fun loadPersonalSwitch() {
        HttpClientFactory.newDefaultClient()
            .param("pid", SessionState.getUserId())
            .param("appid", DorvatiaRouter.getAppId())
            .param("token", SessionState.getUserToken())
            .url("https://flow.example/flow/flow_making_friends/star/get_personal_switch")
            .tag(HttpRequestType.GET_PERSONAL_SWITCH)
            .method("GET")
            .execute(object :
                NetworkCallbacks.ObjectCallback<SwitchStatus?>() {
                override fun onSuccess(entity: SwitchStatus?) {
                    onStatusLoaded(entity)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onLoadFailed(errorCode, message)
                }

                override fun onNetworkError() {
                }

                fun onStatusLoaded(entity: SwitchStatus?) {
                    if (isActivityDestroyed() || entity == null) {
                        return
                    }
                    StarPreferenceHelper.setNotShowRichLevelToStar(entity.switchStatus == 1)
                    setSwitchChecked(StarPreferenceHelper.getNotShowRichLevelToStar(), 5)
                }

                fun onLoadFailed(
                    errorCode: Int,
                    message: String?
                ) {
                }
            })
    }

    fun loadShowUserSwitch(){
        HttpClientFactory.newDefaultClient()
            .param("pid", SessionState.getUserId())
            .param("appid", DorvatiaRouter.getAppId())
            .param("token", SessionState.getUserToken())
            .url("https://flow.example/flow/flow_making_friends/star/get_show_user_switch")
            .tag(HttpRequestType.GET_SHOW_USER_SWITCH)
            .method("GET")
            .execute(object :
                NetworkCallbacks.ObjectCallback<SwitchStatus?>() {
                override fun onSuccess(entity: SwitchStatus?) {
                    onStatusLoaded(entity)
                }

                override fun onFail(errorCode: Int, message: String?) {
                    onLoadFailed(errorCode, message)
                }

                override fun onNetworkError() {

                }

                fun onStatusLoaded(entity: SwitchStatus?) {
                    if (isActivityDestroyed() || entity == null) {
                        return
                    }

                    StarPreferenceHelper.setNotRecommendToStar(entity.switchStatus == 1)
                    setSwitchChecked(StarPreferenceHelper.getNotRecommendToStar(), 6)
                }

                fun onLoadFailed(
                    errorCode: Int,
                    message: String?
                ) {
                }
            })
    }


}
