/*
 * Keeps two red-dot flags as LiveData, one for the privacy entry and one for the agreement entry.
 * Both are derived from a comma-separated list of policy keys stored in shared preferences and
 * loaded once on first use. A flag is on while the list holds a key from its keyword set.
 * addPolicy only changes memory, so savePolicyList must follow it to persist the change. The
 * dismiss calls drop the matching keys, recompute both flags and save.
 */
package com.zaltatro.dorvatia.splash.helper

import androidx.lifecycle.MutableLiveData
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

/**
 * 隐私入口红点状态
 */
object PrivacyRedPointHelper {

    private var policyKey = "LOCAL_POLICY_SET"
    private var redHasShownKey = "PRIVACY_CENTER_RED_HAS_SHOW";

    private var policyList = ArrayList<String>()
    private val privacyRedLiveData = MutableLiveData<Boolean>()
    private val privacyKeywords = HashSet<String>()

    private val agreementRedLiveData = MutableLiveData<Boolean>()
    private val agreementKeywords = HashSet<String>()

    /**
     * This runs on first access and ends in refreshRedState, which sets LiveData values directly.
     * LiveData allows that only on the main thread.
     */
    init {
        val s = SpUtils.get(AppFacade.getApplication(), policyKey, "").toString()

        policyList.clear()
        if (s.isNotEmpty()) {
            // Stored text "a,b" becomes [a, b]. The empty case is skipped because splitting an
            // empty string would yield one empty entry.
            policyList.addAll(s.split(","))
        }

        privacyKeywords.clear()
        privacyKeywords.addAll(listOf("privacy_info", "sdk", "permissions", "agreement", "policy"))

        agreementKeywords.clear()
        agreementKeywords.addAll(
            listOf(
                "agreement",
                "convention",
                "live",
                "recharge",
                "complaint",
                "user_rule"
            )
        )

        refreshRedState()
    }

    fun getPrivacyRed(): MutableLiveData<Boolean> {
        return privacyRedLiveData
    }

    fun getAgreementRed(): MutableLiveData<Boolean> {
        return agreementRedLiveData
    }

    fun addPolicy(policy: String?) {
        // Null is dropped and duplicates are ignored, so the list behaves as an ordered set.
        if (policy != null && !policyList.contains(policy)) {
            policyList.add(policy)
        }
    }

    /**
     * 保存修改
     */
    fun savePolicyList() {
        val builder = StringBuilder("")
        policyList.forEach {
            // Empty entries are skipped, and commas go only between kept items. For example, [a,
            // "", b] is saved as "a,b".
            if (it.isNotEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append(",")
                }
                builder.append(it)
            }
        }
        AppLog.debug("PrivacyEntranceRedHelper", "savePolicyList: $builder")
        SpUtils.put(
            AppFacade.getApplication(),
            policyKey,
            builder.toString()
        )
    }

    /**
     * 标记红点已展示，并删除隐私相关选项
     */
    fun dismissPrivacyRed() {
        // The flag is written before refreshRedState runs, so the refresh below no longer takes
        // the forced-on path and reads the list instead.
        SpUtils.put(
            AppFacade.getApplication(),
            redHasShownKey,
            true
        )
        // 删除与隐私红点相关的协议
        policyList.removeAll {
            // "agreement" is in both keyword sets. Dismissing the privacy dot therefore also
            // removes that key and can turn the agreement dot off.
            it.isNullOrEmpty()
                    || privacyKeywords.contains(it)
        }
        refreshRedState()
        savePolicyList()
    }

    fun dismissAgreementRed() {
        // 删除与个人权益红点相关的协议
        policyList.removeAll {
            it.isNullOrEmpty()
                    || agreementKeywords.contains(it)
        }
        refreshRedState()
        savePolicyList()
    }

    /**
     * 刷新红点状态
     */
    fun refreshRedState() {
        // 刷新隐私红点状态
        refreshPrivacyRed()
        // 刷新个人权益红点状态
        refreshAgreementRed()
    }

    /**
     * 刷新 privacy red状态
     */
    fun refreshPrivacyRed() {

        // 只显示一次，读取标记
        val shown = SpUtils.get(AppFacade.getApplication(), redHasShownKey, false)
        // Until the stored flag becomes true, the privacy dot is on whatever the list holds.
        if (shown is Boolean && !shown) {
            privacyRedLiveData.value = true;
            return;
        }

        privacyRedLiveData.value = policyList.any { it.isNotEmpty() && privacyKeywords.contains(it) }
    }

    /**
     * 刷新 agreement red状态
     */
    fun refreshAgreementRed() {
        agreementRedLiveData.value =
            policyList.any { it.isNotEmpty() && agreementKeywords.contains(it) }
    }

}
