/*
 * Shows a bottom settings dialog for single-mic linking whenever a NewSinglePlaceholder event
 * arrives, filling its two rows from NewSingLiveConfigManager's current values. Tapping a row
 * closes the main dialog and opens a secondary bottom dialog: two audit options, or a wheel picker
 * of mic counts. A choice goes to saveSingleMicSetting, which sends -1 for the field not being
 * chosen and, on success, asks the config manager to fetch again. Picker moves arrive through
 * onItemSelected and are held in selectedCountName until confirm is tapped. The delegate registers
 * with BusRegistry when built, and onDestroy dismisses all three dialogs and unregisters it.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.android.common.widget.wheel.FilingPickerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.base.protocol.CommonParams
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.recharge.strategy.fx.pay.PayParamsHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelPicker
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogDelegate
import org.json.JSONObject

/**
 * @description 新版单麦连麦设置代理
 */
class KuqunNewSingleLiveSettingDialogDelegate(fragment: KuQunChatFragment, contentView: View) :
    YSAbsDialogDelegate(fragment, contentView), View.OnClickListener, WheelPicker.WheelChangeListener {
    /**
     * Registering at construction lets onEventMainThread receive events for the delegate's whole
     * life; onDestroy undoes it with unregister2.
     */
    init {
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
    }

    /**
     * Row references are looked up again by initViews on every showing of the main dialog.
     */
    private var applyAuditRow: View? = null
    private var applyAuditText: TextView? = null
    private var micCountRow: View? = null
    private var micCountText: TextView? = null
    /**
     * Both option dialogs are built on first use and then reused, so their listeners are attached
     * once but their labels are reset on each show.
     */
    private var applyAuditDialog: Dialog? = null
    private var applyAuditYesText: TextView? = null
    private var applyAuditNoText: TextView? = null
    private var micCountPicker: FilingPickerView? = null
    private var micCountDialog: Dialog? = null
    /**
     * While null, confirm matches nothing, because every label built for the picker is non-null;
     * the value is kept between openings.
     */
    private var selectedCountName: String? = null

    override fun getLogTag(): String {
        return "KuqunNewSingleLiveSettingDialogDelegate"
    }

    fun onEventMainThread(event: NewSinglePlaceholder) {
        // Events that arrive after the fragment becomes unusable are dropped, so no dialog is
        // built on a dead screen.
        if (isFragmentUnusable) return
        showSettingDialog()
    }

    private fun showSettingDialog() {
        // The main dialog is created once, full width with a fixed dimension height, and then
        // reused.
        if (dialog == null) {
            dialog = showDialog(
                ViewGroup.LayoutParams.MATCH_PARENT,
                fragment.context!!.resources
                    .getDimensionPixelSize(KuqunResources.DimenRes.settingDialogHeight), true
            )
        }
        // Views are rebound and texts refreshed before each show, so a value saved and fetched
        // again since the last opening is displayed.
        initViews()
        refreshSettingTexts()
        dialog.show()
    }

    fun initViews() {
        // If createContentView has not set view yet, run does nothing and the rows keep no
        // listeners.
        view?.run {
            applyAuditRow = findViewById(KuqunResources.IdRes.applyAuditRow)
            applyAuditText = findViewById(KuqunResources.IdRes.applyAuditText)
            micCountRow = findViewById(KuqunResources.IdRes.micCountRow)
            micCountText = findViewById(KuqunResources.IdRes.micCountText)
            applyAuditRow?.setOnClickListener(this@KuqunNewSingleLiveSettingDialogDelegate)
            micCountRow?.setOnClickListener(this@KuqunNewSingleLiveSettingDialogDelegate)
        }
    }

    fun refreshSettingTexts() {
        // When no current values exist, both texts keep whatever they showed before.
        NewSingLiveConfigManager.getMyselfValue()?.let {
            // Only a value of exactly 1 picks the first label; null or any other number picks the
            // second.
            applyAuditText?.text = if (it.applyAuditSetting == 1) {
                "需审核"
            } else {
                "无需审核"
            }

            // Null, zero or negative counts show the no-mic label; for example micCount 3 shows
            // "3".
            micCountText?.text = if ((it.micCount ?: 0) > 0) {
                it.micCount.toString()
            } else {
                "无麦位"
            }
        }
    }

    override fun createContentView(): View {
        // Inflated once and cached in view for later calls.
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(KuqunResources.LayoutRes.newSingleLiveSettingDialog, null)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each dialog that was ever created is dismissed before the delegate leaves the event bus.
        if (dialog != null) {
            dialog?.dismiss()
        }
        if (applyAuditDialog != null) {
            applyAuditDialog?.dismiss()
        }
        if (micCountDialog != null) {
            micCountDialog?.dismiss()
        }
        BusRegistry.unregister2(this)
    }

    override fun onClick(view: View?) {
        // One handler serves the main dialog's rows and the buttons of both option dialogs, since
        // every one of them registers this delegate.
        val id = view?.id
        if (id == KuqunResources.IdRes.applyAuditRow) {
            showApplyAuditDialog()
        } else if (id == KuqunResources.IdRes.micCountRow) {
            showMicCountDialog()
        } else if (id == KuqunResources.IdRes.applyAuditYes) {
            // Yes uses entry 0 of the config list and No uses entry 1; a missing entry or null
            // value sends -1, and a null list sends nothing and leaves the dialog open.
            val list = NewSingLiveConfigManager.getApplyConfigList()
            if (list != null) {
                val value = list.getOrNull(0)?.applyAuditValue ?: -1
                // The mic count goes out as -1 here, just as the audit value does when a count is
                // confirmed.
                saveSingleMicSetting(value, -1)
                applyAuditDialog?.dismiss()
            }
        } else if (id == KuqunResources.IdRes.applyAuditNo) {
            val list = NewSingLiveConfigManager.getApplyConfigList()
            if (list != null) {
                val value = list.getOrNull(1)?.applyAuditValue ?: -1
                saveSingleMicSetting(value, -1)
                applyAuditDialog?.dismiss()
            }
        } else if (id == KuqunResources.IdRes.applyAuditCancel) {
            applyAuditDialog?.cancel()
        } else if (id == KuqunResources.IdRes.micCountCancel) {
            micCountDialog?.cancel()
        } else if (id == KuqunResources.IdRes.micCountConfirm) {
            // selectedCountName is matched against the labels shown in the picker. If nothing matches, nothing is
            // saved and the dialog stays open. Every entry with that label triggers its own save.
            val list = NewSingLiveConfigManager.getCountConfigList()
            // Labels must be built by the same rule as in showMicCountDialog, or the picker's
            // reported label would never match here.
            list?.forEachIndexed { index, item ->
                val label = item.countConfigName ?: if (index == 0) "无麦位" else index.toString()
                if (TextUtils.equals(label, selectedCountName)) {
                    val value = item.countConfigValue ?: -1
                    saveSingleMicSetting(-1, value)
                    micCountDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Shows loading, then posts roomId, both values with null turned into -1, a body of standard
     * params built from the team id, base params and headers; every callback path hides loading
     * again.
     */
    fun saveSingleMicSetting(applyAuditSetting: Int?, micCount: Int?) {
        fragment.showLoading()
        HttpClientFactory
            .newProtocolClient()
            .url("https://fx.service.example/kugroup/v4/mike/saveSingleMicSetting")
            .param("roomId", GroupStatusManager.getInstance().teamId)
            .param("applyAuditSetting", applyAuditSetting ?: -1)
            .param("micCount", micCount ?: -1)
            .body(
                PayParamsHelper.addStandardParams(
                    JSONObject(),
                    GroupStatusManager.getInstance().teamId.toLong()
                )
            ).addParams(CommonParams.putBaseParams(null))
            .headers(*CommonParams.buildHeaders())
            .configKey(FxConfigKey("show.kuqun.url.mike_saveSingleMicSetting"))
            .callback(object : NetworkCallbacks.BaseStringCallback() {

                // The response body is not read; new values reach the main dialog when
                // refreshSettingTexts next runs after the fetch.
                override fun onSuccess(data: String?) {
                    fragment.hideLoading()
                    // 重新获取连麦状态
                    NewSingLiveConfigManager.fetchConfig(false)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    fragment.hideLoading()
                    // The server's message is shown when present, otherwise a generic failure
                    // text.
                    if (!errorMessage.isNullOrEmpty()) {
                        KuqunChatBaseFragment.showGlobalToast(errorMessage)
                    } else {
                        KuqunChatBaseFragment.showGlobalToast("修改失败，请稍后再试")
                    }
                }

                override fun onNetworkError() {
                    fragment.hideLoading()
                    KuqunChatBaseFragment.showGlobalToast("网络异常")
                }
            })
    }

    private fun showApplyAuditDialog() {
        // Inflation, listeners, style and window layout happen only on the first call.
        if (applyAuditDialog == null) {
            LayoutInflater.from(fragment.context).inflate(KuqunResources.LayoutRes.newSingleLiveApplyAuditDialog, null)
                .let { rootView ->

                    applyAuditYesText = rootView.findViewById(KuqunResources.IdRes.applyAuditYes)
                    applyAuditYesText?.setOnClickListener(this)

                    applyAuditNoText = rootView.findViewById(KuqunResources.IdRes.applyAuditNo)
                    applyAuditNoText?.setOnClickListener(this)

                    rootView.findViewById<View>(KuqunResources.IdRes.applyAuditCancel)
                        .setOnClickListener(this@KuqunNewSingleLiveSettingDialogDelegate)

                    applyAuditDialog =
                        Dialog(fragment.context, KuqunResources.StyleRes.bottomDialog)
                    applyAuditDialog?.setContentView(rootView)
                    applyAuditDialog?.setCanceledOnTouchOutside(true)
                    applyAuditDialog?.window?.attributes?.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        // This throws if the fragment has no context at that moment.
                        height = fragment.context!!.resources
                            .getDimensionPixelSize(KuqunResources.DimenRes.optionDialogHeight)
                        dimAmount = 0.2f
                        gravity = Gravity.BOTTOM
                    }
                }
        }
        // Labels come from entries 0 and 1, with fixed fallbacks; a null list leaves earlier
        // labels in place.
        NewSingLiveConfigManager.getApplyConfigList()?.let {

            applyAuditYesText?.text = it.getOrNull(0)?.applyAuditName ?: "需审核"
            applyAuditNoText?.text = it.getOrNull(1)?.applyAuditName ?: "无需审核"
        }
        // The main dialog is closed first so only one bottom dialog is visible.
        dialog?.dismiss()
        applyAuditDialog?.show()
    }

    private fun showMicCountDialog() {
        if (micCountDialog == null) {
            LayoutInflater.from(fragment.context).inflate(KuqunResources.LayoutRes.newSingleLiveMicCountDialog, null)
                .let { rootView ->

                    rootView.findViewById<View>(KuqunResources.IdRes.micCountCancel)
                        .setOnClickListener(this@KuqunNewSingleLiveSettingDialogDelegate)
                    rootView.findViewById<View>(KuqunResources.IdRes.micCountConfirm)
                        .setOnClickListener(this@KuqunNewSingleLiveSettingDialogDelegate)

                    micCountPicker = rootView.findViewById(KuqunResources.IdRes.micCountPicker)
                    micCountPicker?.setWheelListener(this@KuqunNewSingleLiveSettingDialogDelegate)

                    micCountDialog =
                        Dialog(fragment.context, KuqunResources.StyleRes.bottomDialog)
                    micCountDialog?.setContentView(rootView)
                    micCountDialog?.setCanceledOnTouchOutside(true)
                    micCountDialog?.window?.attributes?.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height =
                            fragment.resources.getDimensionPixelSize(KuqunResources.DimenRes.optionDialogHeight)
                        dimAmount = 0.2f
                        gravity = Gravity.BOTTOM
                    }
                }
        }
        // Each label is the entry's name, else the no-mic label for index 0 and the index number
        // otherwise; three unnamed entries give [no-mic, "1", "2"].
        NewSingLiveConfigManager.getCountConfigList()?.let { list ->
            val countMap = ArrayList<String>()
            list.forEachIndexed { index, countConfigList ->
                countMap.add(countConfigList.countConfigName ?: if (index == 0) "无麦位" else index.toString())
            }
            micCountPicker?.setData(countMap)
            // The current micCount is passed, or 0 when there is no current value.
            micCountPicker?.setSelected(NewSingLiveConfigManager.getMyselfValue()?.micCount?:0)
        }

        dialog?.dismiss()
        micCountDialog?.show()
    }

    override fun onItemSelected(countName: String?) {
        // Holds the picked label for the confirm button to match against the config list.
        selectedCountName = countName
    }
}
