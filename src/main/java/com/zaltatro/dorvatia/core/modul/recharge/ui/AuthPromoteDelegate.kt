/*
 * Drives a recharge-page entrance that promotes identity certification with a coupon. Each start
 * loads the coupon configuration through CouponRequest. bindEntity shows the entrance only when
 * coupons are open, the user is uncertified and rules exist, stores the rules sorted by ascending
 * threshold, and refreshes the hint from the PriceProvider. Tapping the entrance opens
 * certification, and a matching AuthResult either reports the new status through
 * PayAuthStatusRequest or shows the error. updatePriceHint shows the discount of the highest
 * threshold the price meets.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.BaseRequest
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.common.utils.DelayLoadingDialog
import com.zaltatro.dorvatia.allinone.idauth.result.AuthResult
import com.zaltatro.dorvatia.core.modul.recharge.coupon.CouponRequest
import com.zaltatro.dorvatia.core.modul.recharge.entity.AuthPromoteEntity
import com.zaltatro.dorvatia.resources.ResourceIds
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.authv2.certification.PayAuthStatusRequest
import org.json.JSONObject

class AuthPromoteDelegate(activity: Activity?) : Delegate(activity), View.OnClickListener {
    /**
     * Supplies the current price; it is read once after each bind to seed the hint.
     */
    interface PriceProvider {
        val price: Double
    }

    private var priceView: TextView? = null
    private var entranceView: View? = null
    /**
     * Holds rules in ascending conditionPrice order once bindEntity has run, and updatePriceHint
     * depends on that order.
     */
    private var coupons: List<AuthPromoteEntity.CouponRuleItem>? = emptyList()
    /**
     * Keeps one status report in flight at a time; both onSuccess and onFail clear it, and network
     * errors reach onFail.
     */
    private var requesting = false

    private var listener: PriceProvider? = null

    fun setListener(listener: PriceProvider?) {
        this.listener = listener
    }

    override fun markStarted() {
        super.markStarted()
        // Coupons reload on every start, which re-evaluates entrance visibility each time.
        loadCoupons()
    }

    override fun destroy() {
        super.destroy()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        priceView = view.findViewById(ResourceIds.ViewIds.auth_promote_hint)
        entranceView = view.findViewById(ResourceIds.ViewIds.auth_promote_entrance)
        entranceView?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Clicks rejected by ClickThrottle are ignored before the view id is checked.
        if (!ClickThrottle.tryAcquire500ms()) return
        if (v.id == ResourceIds.ViewIds.auth_promote_entrance) {// 点击入口
            StatisticsEvents.onEvent(context, "fx_certification_recharge_page_entrance_click")
            openCertification()
        }
    }

    private fun openCertification() {
        // The appCode passed here must match the one checked in onEventMainThread, or the returned
        // result is ignored.
        LiveBaseManager.getInstance().openAuthForResult(
            activity, false, 4,
            "", "rechargeUserCertification", 123
        )
    }

    /**
     * A null result does nothing, and results whose appCode differs are ignored. On failure, an
     * empty errorMsg falls back to a generic message.
     */
    fun onEventMainThread(result: AuthResult?) {
        LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: onEventMainThread: 收到KgCommonVertifyEvent")
        if (result != null) {
            if ("rechargeUserCertification" != result.appCode) {
                LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: onEventMainThread: appCode不一致")
                return
            }
            if (result.isSuccess) {
                LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: onEventMainThread: 验证成功")
                reportPayUserAuthStatus()
            } else {
                LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: onEventMainThread: 验证失败")
                val msg = result.errorMsg
                FxToast.show(activity,
                    if (TextUtils.isEmpty(msg)) "验证失败" else msg
                )
            }
        }
    }

    /**
     * 实名认证成功后，上报用户实名状态
     */
    private fun reportPayUserAuthStatus() {
        LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: reportPayUserAuthStatus: ")
        if (requesting) {
            LogHelper.logInfo("ks_sdk", "AuthPromoteDelegate: reportPayUserAuthStatus: 已经在请求")
            return
        }
        requesting = true
        // Both callbacks clear requesting before checking whether the activity is finishing, so a
        // later report is not blocked. When it is finishing, they return without dismissing this
        // dialog.
        var timer = DelayLoadingDialog(context, 500L, "")
        timer.show()
        val result = PayAuthStatusRequest(activity)
        result.request(
            object : BaseRequest.HttpCallback {
                override fun onNetworkError() {
                    // Routing through onFail clears requesting, dismisses the dialog and shows
                    // this message.
                    onFail(600001, "当前没有网络,请检查网络设置")
                }

                override fun onSuccess(data: String) {
                    requesting = false
                    if (activity?.isFinishing == true) return
                    timer.dismiss()
                    try {
                        // The status is only logged; a missing or bad field is printed and
                        // otherwise ignored.
                        val json = JSONObject(data)
                        val status = json.getInt("status")
                        AppLog.verboseFormat(
                            "auth_report",
                            "reportPayUserAuthStatus -> status = %s",
                            status
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(code: Int, message: String) {
                    requesting = false
                    if (activity?.isFinishing == true) return
                    timer.dismiss()
                    if (!TextUtils.isEmpty(message)) {
                        FxToast.show(activity, message)
                    }
                }

            }
        )
    }

    fun updatePriceHint(price: Double) {
        // Leaves the text unchanged while the entrance is hidden.
        if (coupons == null || !isEntranceVisible()) return
        var coupon: AuthPromoteEntity.CouponRuleItem? = null
        // Because the rules are sorted ascending, the last rule whose threshold divided by 100 the
        // price meets wins. Example: thresholds 1000 and 5000 with price 30.0 give 30 >= 10, which
        // passes, and 30 >= 50, which fails, so the 1000 rule is chosen.
        coupons?.forEach {
            if (price >= (it.conditionPrice) / 100) {
                coupon = it
            }
        }
        coupon?.let {
            // A discountPrice of 500 is formatted from 5.0.
            var discountPrice = NumberFormatUtils.format(it.discountPrice / 100)
            priceView?.setText(
                resources2.getString(
                    ResourceIds.StringIds.auth_promote_discount_hint,
                    discountPrice.toString()
                )
            )
        } ?: run {
            // When no rule is met, or there are no rules, the default hint is shown.
            priceView?.setText(resources2.getString(ResourceIds.StringIds.auth_promote_default_hint))
        }

    }

    private fun bindEntity(entity: AuthPromoteEntity?) {
        entity?.let {
            // Example: opened true, certified false and two rules make the entrance visible; a
            // certified user or an empty rule list hides it.
            val visible = it.opened && !it.certified && it.coupons.isNotEmpty()
            view.visibility = if (visible) View.VISIBLE else View.GONE
            // Visibility is set above before updatePriceHint runs, because that method returns
            // early unless the entrance is visible.
            coupons = it.coupons.sortedWith(CouponRuleComparator())
            listener?.price?.let {
                updatePriceHint(it)
            }
            // The show event is sent on each bind that leaves the entrance visible, so a visible
            // entrance reports it once per successful load.
            if (visible) {
                StatisticsEvents.onEvent(context, "fx_certification_recharge_page_entrance_show")
            }
        } ?: kotlin.run {
            view.visibility = View.GONE
        }
    }

    /**
     * A null view counts as hidden.
     */
    private fun isEntranceVisible() = view?.let {
        it.visibility == View.VISIBLE
    } ?: false


    private fun loadCoupons() {
        CouponRequest(context).checkCertification(object : BaseRequest.ObjectCallback<AuthPromoteEntity>() {
            // Network errors and failures do nothing, so the entrance keeps whatever state it had.
            override fun onNetworkError() {

            }

            override fun onResult(entity: AuthPromoteEntity?) {
                // Results that arrive once the activity is unavailable are dropped before any view
                // is touched.
                if (isActivityUnavailable()) return
                bindEntity(entity)
            }

            override fun onFail(error: Int, message: String?) {

            }

        })
    }

    class CouponRuleComparator : Comparator<AuthPromoteEntity.CouponRuleItem> {


        /**
         * Orders by conditionPrice ascending. Equal thresholds compare as 0, and because
         * sortedWith is stable their original order is kept.
         */
        override fun compare(o1: AuthPromoteEntity.CouponRuleItem, o2: AuthPromoteEntity.CouponRuleItem): Int {
            if (o1.conditionPrice < o2.conditionPrice) return -1
            if (o1.conditionPrice > o2.conditionPrice) return 1
            return 0
        }

    }

    companion object
}
