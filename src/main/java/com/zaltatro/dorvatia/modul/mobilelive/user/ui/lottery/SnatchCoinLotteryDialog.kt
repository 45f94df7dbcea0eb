/*
 * Lets the host of a live room configure a lottery's per-task audience, meaning which user type
 * may join each task and, for one of the types, a minimum intimacy threshold, and then submits the
 * choice to the server. showSettingDialog loads saved choices from SpUtils, flags the matching
 * user type in each config and renders one row per visible task. Tapping a row opens a
 * UserTypeDialog, whose callback keeps new thresholds in pending fields. submitSettings posts
 * every task's flagged type. Only a successful response copies the pending values into the
 * committed fields and SpUtils, so a failed post leaves the stored settings unchanged.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamicres.DynamicResManager
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SnatchCoinLotteryEntity
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SnatchCoinLotteryEntity.UserTypeList

import java.io.UnsupportedEncodingException

import org.apache.http.HttpEntity
import org.apache.http.entity.StringEntity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Panel whose view is built lazily and reused. Its state lives in fields that persist across
 * repeated showSettingDialog calls on the same instance.
 */
class SnatchCoinLotteryDialog(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom) {
    override fun getContentView(): View? {
        // The layout is inflated only on the first call. Later calls return the cached root, so
        // the listeners wired in buildView are attached once.
        return rootView ?: buildView()
    }

    /**
     * Cached root view, assigned at the end of buildView.
     */
    private var rootView: View? = null
    /**
     * Row container that renderSettingList clears and refills on each show.
     */
    private var contentContainer: ViewGroup? = null
    /**
     * Entity from the latest showSettingDialog call. The rule popup and submitSettings both read
     * it, and both do nothing while it is null.
     */
    private var lotteryData: SnatchCoinLotteryEntity? = null
    /**
     * Created on the first row tap and reused by every row afterwards. onDestroy forwards to it.
     */
    private var intimacyDialog: UserTypeDialog? = null
    /**
     * A threshold picked in this session but not yet saved. Zero means nothing was picked, so
     * submitSettings falls back to wealthIntimacyNum.
     */
    private var pendingWealthIntimacyNum = 0
    /**
     * Same as pendingWealthIntimacyNum, for every task whose taskType is not 1.
     */
    private var pendingCoinIntimacyNum = 0

    private fun buildView(): View {
        val rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_live_snatch_coin_lottery_setting_dialog, null)
        val textView: TextView = rootView.findViewById<TextView>(R.id.fx_live_lottery_popup)
        val drawable: Drawable = rootView.getResources().getDrawable(R.drawable.fa_work_red_packet_hint)
        val drawableSize = DisplayUtils.dip2px(rootView.getContext(), 13.0f)
        drawable.setBounds(0, 0, drawableSize, drawableSize)
        textView.setCompoundDrawables(null, null, drawable, null)
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The rule is read at click time, so it reflects whichever entity was shown last;
                // with no rule the tap is ignored.
                val rule = lotteryData?.rule
                if (rule != null) {
                    showRuleTips(v, rule)
                }
            }
        })
        rootView.findViewById<View>(R.id.fx_live_lottery_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                submitSettings()
            }
        })
        val headView = rootView.findViewById<View?>(R.id.fx_live_lottery_head)
        // A dynamically loaded header background. The layout's own background stays if the
        // resource or the header view is missing.
        val headBg: Drawable? = DynamicResManager.getInstance(rootView.getContext()).getDrawable("fx_lottery_head_bg")
        if (headBg != null && headView != null) {
            headView.setBackground(headBg)
        }
        contentContainer = rootView.findViewById<ViewGroup>(R.id.fx_live_lottery_content)
        this.rootView = rootView
        return rootView
    }

    fun showSettingDialog(lotteryEntity: SnatchCoinLotteryEntity) {
        lotteryData = lotteryEntity
        // Saved thresholds win over the entity's default. The casts mean each stored value must be
        // an Int.
        wealthIntimacyNum = SpUtils.get(getContext(), wealthGodNumKey, lotteryEntity.defaultShowIntimacyNum) as Int
        coinIntimacyNum = SpUtils.get(getContext(), coinNumKey, lotteryEntity.defaultShowIntimacyNum) as Int
        // Saved user types default to 1 when nothing has been stored yet.
        wealTaskUserType = SpUtils.get(getContext(), wealTypeKey, 1) as Int
        coinTaskUserType = SpUtils.get(getContext(), coinTypeKey, 1) as Int
        // Clearing both pending values discards picks from an earlier, unsubmitted opening.
        pendingWealthIntimacyNum = 0
        pendingCoinIntimacyNum = 0
        if (dialog == null) {
            // The window is created once, full width and 327dp high, and reused on later shows.
            dialog = createDialog(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 327f), true, true)
        }
        // Rows are rebuilt before show, so each opening reflects the entity just passed in.
        renderSettingList(lotteryEntity)
        dialog!!.show()
    }

    private fun renderSettingList(entity: SnatchCoinLotteryEntity) {
        if (contentContainer != null) {
            contentContainer!!.removeAllViews()
        }
        // The container was cleared above, so a closed lottery (isOpen not 1) shows an empty list.
        if (entity.isOpen != 1) return
        val container: ViewGroup = contentContainer ?: return
        val settingConfigList = entity.settingConfigList ?: return
        var config: SnatchCoinLotteryEntity.SettingConfigList?
        val iterator: Iterator<*> = settingConfigList.iterator()
        while (iterator.hasNext()) {
            // A row is added only for a non-null config with isShow 1 and a non-empty
            // userTypeList. Configs that fail these checks get no row and keep their old flags.
            config = iterator.next() as SnatchCoinLotteryEntity.SettingConfigList?
            if (config != null && config.isShow == 1 && config.userTypeList != null && config.userTypeList.size > 0) {
                // taskType 1 uses the saved weal type. Any other taskType uses the coin type.
                if (config.taskType == 1) {
                    markDefaultUserType(config.userTypeList, wealTaskUserType)
                } else {
                    markDefaultUserType(config.userTypeList, coinTaskUserType)
                }
                val itemView: View = createSettingItem(config, container, entity)
                container.addView(itemView)
            }
        }
    }

    /**
     * Makes the entry matching userType the only flagged one. For example, with userType 2 and
     * entries of types 1 and 2, the type-2 entry gets 1 and the type-1 entry gets 0. If nothing
     * matches, every entry ends up 0 and the row shows no content.
     */
    private fun markDefaultUserType(list: List<UserTypeList?>, userType: Int) {
        var item: UserTypeList?
        val iterator: Iterator<UserTypeList?> = list.iterator()
        while (iterator.hasNext()) {
            item = iterator.next()
            if (item != null) {
                if (item.userType == userType) {
                    item.isDefaultUserType = 1
                } else {
                    item.isDefaultUserType = 0
                }
            }
        }
    }

    private fun createSettingItem(config: SnatchCoinLotteryEntity.SettingConfigList, parent: ViewGroup, entity: SnatchCoinLotteryEntity): View {
        val itemView: View = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_live_snatch_coin_lottery_setting_item, parent, false)
        val titleView: TextView = itemView.findViewById<TextView>(R.id.fx_live_lottery_menu_title)
        titleView.setText(StringUtils2.nullToEmpty(config.taskTypeName))
        val userTypes: MutableList<UserTypeList> = config.userTypeList
        // With no flagged type, the content view gets no text, background or click listener, so
        // the row cannot be edited.
        val defaultType: UserTypeList? = findDefaultUserType(userTypes)
        if (defaultType != null) {
            val contentView: TextView = itemView.findViewById<TextView>(R.id.fx_live_lottery_menu_content)
            contentView.setText(StringUtils2.nullToEmpty(defaultType.userTypeName))
            // Type 1 shows its name alone. Other types append the committed threshold, for example
            // a name followed by "≥100" when coinIntimacyNum is 100 and taskType is 2.
            if (defaultType.userType == 1) {
                contentView.setText(StringUtils2.nullToEmpty(defaultType.userTypeName))
            } else {
                if (config.taskType == 2) {
                    contentView.setText(defaultType.userTypeName + "≥" + coinIntimacyNum)
                } else {
                    contentView.setText(defaultType.userTypeName + "≥" + wealthIntimacyNum)
                }
            }
            val bgDrawable: Drawable = DrawableBuilder2.create()
                    .setSolidColor(Color.parseColor("#F8F8F8"))
                    .setCornerRadius(DisplayUtils.dip2px(itemView.getContext(), 8.0f).toFloat()).build()
            contentView.setBackground(bgDrawable)
            // The listener keeps references to this row's views and config, so the picker callback
            // can rewrite this row's text.
            contentView.setOnClickListener(ItemClickListener(contentView, itemView, this, config, entity))
        }
        // A red asterisk before the label marks the field as required.
        val descView: TextView = itemView.findViewById<TextView>(R.id.fx_live_lottery_menu_title_desc)
        descView.setText(SpannableTextBuilder.create("*")
                .setColor(Color.parseColor("#FF4444"))
                .append(" ")
                .append("用户类型")
                .build())
        return itemView
    }

    /**
     * Returns the first entry flagged as default, or null. The caller must pass a non-null list.
     */
    private fun findDefaultUserType(userTypes: List<UserTypeList?>): UserTypeList? {
        var userTy: UserTypeList?
        val iterator: Iterator<*> = userTypes.iterator()
        while (iterator.hasNext()) {
            userTy = iterator.next() as UserTypeList?
            if (userTy != null && userTy.isDefaultUserType == 1) {
                return userTy
            }
        }
        return null
    }

    /**
     * Opens the shared intimacy picker for one row and writes the result back into that row and
     * the panel's pending fields.
     */
    private class ItemClickListener(private val content: TextView, private val view: View, private val panel: SnatchCoinLotteryDialog, private val settingConfig: SnatchCoinLotteryEntity.SettingConfigList, private val lotteryEntity: SnatchCoinLotteryEntity) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (panel.intimacyDialog == null) {
                panel.intimacyDialog = UserTypeDialog(panel.getHostActivity(), UserTypeDialog.defaultMode)
            }
            // Bounds and title are reset on every tap because the same picker instance serves
            // every row.
            panel.intimacyDialog?.setMaxValue(lotteryEntity.maxIntimacyNum)
            panel.intimacyDialog?.setMinValue(lotteryEntity.minIntimacyNum)
            panel.intimacyDialog?.updateTitle(settingConfig.taskType)
            val selectCallback: UserTypeDialog.SelectCallback<SnatchCoinLotteryEntity.SettingConfigList?> = object : UserTypeDialog.SelectCallback<SnatchCoinLotteryEntity.SettingConfigList?> {
                override fun onSelected(config: SnatchCoinLotteryEntity.SettingConfigList?, intimacyValue: Int) {
                    if (config == null) return
                    // The flagged type is re-read from the config when the picker reports back,
                    // not taken from the moment of the tap.
                    val defaultType = panel.findDefaultUserType(config.userTypeList)
                    if (defaultType != null) {
                        if (defaultType.userType == 1) {
                            content.setText(StringUtils2.nullToEmpty(defaultType.userTypeName))
                        } else {
                            if (config.taskType == 2) {
                                // The pick is kept as pending and shown at once. It becomes the
                                // committed value only after a successful submit.
                                panel.pendingCoinIntimacyNum = intimacyValue
                                content.setText(defaultType.userTypeName + "≥" + panel.pendingCoinIntimacyNum)
                            } else {
                                panel.pendingWealthIntimacyNum = intimacyValue
                                content.setText(defaultType.userTypeName + "≥" + panel.pendingWealthIntimacyNum)
                            }
                        }
                    }
                }
            }
            // The picker starts from the committed threshold, not from a pending value picked
            // earlier in the same session.
            panel.intimacyDialog?.showDialog(selectCallback, settingConfig, if (settingConfig.taskType == 1) panel.wealthIntimacyNum else panel.coinIntimacyNum)
        }
    }

    /**
     * SpUtils keys under which the committed thresholds and user types persist between openings.
     */
    private val wealthGodNumKey: String = "SnatchCoinIntimacyNum_WealthGod"
    private val coinNumKey: String = "SnatchCoinIntimacyNum_Coin"
    private val wealTypeKey: String = "SnatchCoinIntimacyWealType"
    private val coinTypeKey: String = "SnatchCoinIntimacyCoinType"

    /**
     * Placeholders until showSettingDialog loads the stored or default values.
     */
    private var wealthIntimacyNum: Int = 100
    private var coinIntimacyNum: Int = 100

    private var wealTaskUserType: Int = 1
    private var coinTaskUserType: Int = 1

    private fun submitSettings() {
        // Nothing is sent without an entity or with an empty config list.
        if (lotteryData == null || lotteryData!!.settingConfigList == null) return
        val list: MutableList<SnatchCoinLotteryEntity.SettingConfigList?> = lotteryData!!.settingConfigList
        if (list.size <= 0) return
        val requestObj = JSONObject()
        val settingList = JSONArray()
        // Types collected during the loop. They are copied into the fields only after a successful
        // response. A task with no flagged type keeps the value 1 here.
        var wealTaskType = 1
        var coinTaskType = 1
        // One entry per task with its chosen user type; the intimacy threshold is only sent for user type 2
        for (entity in list) {
            if (entity == null) continue
            val defaultUserType = findDefaultUserTypeSafe(entity.userTypeList)
            if (defaultUserType != null) {
                val jbb = JSONObject()
                jbb.put("taskType", entity.taskType)
                if (entity.taskType == 1) {
                    wealTaskType = defaultUserType.userType
                } else {
                    coinTaskType = defaultUserType.userType
                }
                jbb.put("userType", defaultUserType.userType)
                if (defaultUserType.userType == 2) {
                    if (entity.taskType == 2) {
                        jbb.put("currentIntimacyNum", if (pendingCoinIntimacyNum > 0) pendingCoinIntimacyNum else coinIntimacyNum)
                    } else {
                        jbb.put("currentIntimacyNum", if (pendingWealthIntimacyNum > 0) pendingWealthIntimacyNum else wealthIntimacyNum)
                    }
                }
                settingList.put(jbb)
            }
        }
        requestObj.put("settingList", settingList)
        var requestEntity: StringEntity? = null
        try {
            // The body is encoded as UTF-8. If that encoding is rejected, the trace is printed and
            // the method returns without a request.
            requestEntity = StringEntity(requestObj.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        if (requestEntity == null) return
        // The request is tagged with the host activity's class, carries the common headers and is
        // sent as a JSON POST.
        HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders()).setTag(this@SnatchCoinLotteryDialog.activity.javaClass).setContentType("application/json").setEntity(requestEntity as HttpEntity?).setUrl("https://api.example/platform/platform_luckycoin_service/common/setting").setConfigKey(FxConfigKey("api.fx.platform.platform_luckycoin_service_common_setting")).post().execute(object : BaseStringCallback() {
            override fun onFail(errCode: Int?, errMsg: String?) {
                showError(errCode, errMsg)
            }

            override fun onSuccess(data: String) {
                // If the host is no longer valid, nothing is stored and the panel is left as it
                // is.
                if (isHostInvalid()) return
                wealTaskUserType = wealTaskType
                coinTaskUserType = coinTaskType
                SpUtils.put(getContext(), wealTypeKey, wealTaskUserType)
                SpUtils.put(getContext(), coinTypeKey, coinTaskUserType)
                // Only thresholds picked in this session overwrite the stored and committed
                // values. Untouched tasks keep theirs.
                if (pendingCoinIntimacyNum > 0) {
                    SpUtils.put(getContext(), coinNumKey, pendingCoinIntimacyNum)
                    coinIntimacyNum = pendingCoinIntimacyNum
                }
                if (pendingWealthIntimacyNum > 0) {
                    SpUtils.put(getContext(), wealthGodNumKey, pendingWealthIntimacyNum)
                    wealthIntimacyNum = pendingWealthIntimacyNum
                }
                // The panel closes only on success. On failure it stays open with the pending
                // picks intact, so a retry resends them.
                dismiss()
                FxToast.show(this@SnatchCoinLotteryDialog.activity, "修改成功")
            }

            private fun showError(errCode: Int?, errMsg: String?) {
                // A server message is shown when present, otherwise a generic retry message. A
                // network error passes its own fixed text.
                if (isHostInvalid()) return
                FxToast.show(this@SnatchCoinLotteryDialog.activity,
                        if (TextUtils.isEmpty(errMsg)) "修改失败，请重试" else errMsg)
            }

            override fun onNetworkError() {
                showError(-1, "网络异常")
            }
        })
    }

    /**
     * Like findDefaultUserType, but a null or empty list returns null instead of being iterated.
     */
    private fun findDefaultUserTypeSafe(userTypes: MutableList<UserTypeList>?): UserTypeList? {
        if (userTypes == null || userTypes.size <= 0) return null
        var userTy: UserTypeList?
        val iterator: Iterator<*> = userTypes.iterator()
        while (iterator.hasNext()) {
            userTy = iterator.next() as UserTypeList?
            if (userTy != null && userTy.isDefaultUserType == 1) {
                return userTy
            }
        }
        return null
    }

    private fun showRuleTips(anchorView: View, tips: String) {
        val popup: PopupBuilder = PopupBuilder.builder()
                .setContentView(activity, R.layout.fa_live_lottery_rule_tips)
                .setOutsideTouchable(true)
                .build()
        val arrowView: ImageView = popup.findViewById(R.id.fa_rectangle_arraw) as ImageView
        val tipTv: TextView = popup.findViewById(R.id.fa_tips_tv) as TextView
        tipTv.setText(tips)
        val params: RelativeLayout.LayoutParams = arrowView.getLayoutParams() as RelativeLayout.LayoutParams
        // Places the arrow 12dp in from the anchor's right edge, so it points at the hint icon
        // drawn at the end of the rule text.
        params.leftMargin = anchorView.getWidth() - DisplayUtils.dip2px(activity, 12.0f)
        // The negative x offset of one anchor width shifts the popup left relative to the anchor.
        popup.showAtAnchorView(anchorView, 2, 2, -anchorView.getWidth(), 0)
    }

    override fun onDestroy() {
        // Runs the base cleanup first, then releases the picker if one was ever created.
        super.onDestroy()
        if (intimacyDialog != null) {
            intimacyDialog!!.onDestroy()
        }
    }
}
