/*
 * Drives the coupon row of a recharge screen. It binds the entry and description views, asks a
 * CouponListPresenter for coupons, and receives the results back through its CouponListCallback
 * methods. Tapping the description opens a lazily created CouponListDialog, whose selection
 * callback feeds setSelectedCoupon; that method is the one place that moves the isSelected flag
 * and stores selectedCoupon. Each selection change recomputes the payable amount and reports it to
 * the CouponSelectionListener, and changes marked fromUser also refresh the description text.
 * bindViews must run before any method that touches the views.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import android.view.View
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunTipDialog
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter

class CouponEntryController(
    val fragment: DelegateFragment,
    private val selectCallback: CouponSelectionListener
) : View.OnClickListener, CouponListCallback {

    private lateinit var couponEntryView: View
    private lateinit var couponDescView: TextView
    /**
     * True once the user has picked a coupon in the dialog; showCoupons uses it to decide whether
     * to keep selectedCoupon or to auto-pick the first status-1 coupon.
     */
    private var couponSelected: Boolean = false
    private var selectedCoupon: KuqunCouponEntity? = null
    // 说明文案优先取配置，配置为空时使用默认文案
    private val tipDialog by lazy {
        // Built once, on the first tap of the rule view; `context!!` throws if the fragment has no
        // context at that moment.
        val tipDialog = KuqunTipDialog(fragment.context!!)
        tipDialog.setCanceledOnTouchOutside(true)
        tipDialog.setTitle(fragment.resources.getString(R.string.kuqun_coupon_tip_title))
        var desc = AppConfig.getInstance().getString(KuqunConfigKeys.COUPON_TIP_DESC)
        if (desc.isNullOrEmpty()) {
            desc = fragment.resources.getString(R.string.kuqun_coupon_rule_desc)
        }
        tipDialog.setDesc(desc)
        tipDialog
    }
    private var couponListDialog: CouponListDialog? = null
    /**
     * Created with this controller as its callback, so the first loadCoupons or onAmountChanged
     * call creates it.
     */
    private val presenter by lazy {
        CouponListPresenter(this)
    }

    fun bindViews(rootView: View) {
        couponEntryView = rootView.findViewById(R.id.kuqun_recharge_coupon_entry)
        couponDescView = rootView.findViewById(R.id.kuqun_recharge_coupon_desc)
        rootView.findViewById<View>(R.id.kuqun_recharge_coupon_entry_rule).also {
            it.setOnClickListener(this)
        }
        couponDescView.setOnClickListener(this)
    }

    fun loadCoupons() {
        presenter.loadCoupons()
    }

    //更新金额时调用
    fun onAmountChanged(amount: Long) {
        // A user pick survives only if the new amount equals the presenter's amount. The
        // comparison runs before updateAmount, so presenter.amount still holds the old value;
        // changing 100 to 200 clears couponSelected, and the next showCoupons auto-picks.
        if (couponSelected) {
            couponSelected = amount == presenter.amount
        }
        presenter.updateAmount(amount)
    }

    fun getCurrentCoupon(): KuqunCouponEntity? {
        return selectedCoupon
    }

    override fun onClick(v: View) {
        if (v.id == R.id.kuqun_recharge_coupon_entry_rule) {
            tipDialog.show()
        } else if (v.id == R.id.kuqun_recharge_coupon_desc) {
            // Both checks run before the dialog is created, so no dialog opens offline or when the
            // presenter reports an empty result.
            if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                return
            }
            if (presenter.isEmptyResult()) {
                fragment.showToast(R.string.kuqun_coupon_none_desc)
                return
            }
            if (couponListDialog == null) {
                couponListDialog = CouponListDialog(fragment, object : CouponSelectionListener.SelectionCallback {
                    override fun onCouponSelected(entity: KuqunCouponEntity) {
                        // A status-2 coupon is rejected with a toast built from entity.lowerLimit,
                        // and the current selection is left unchanged.
                        if (entity != null && entity.couponStatus == 2) {
                            fragment.showToast(String.format("充值满%d元以上才可使用", entity.lowerLimit))
                            return
                        }
                        couponSelected = true
                        // Picking the coupon already held (same couponId) turns it off, and any
                        // other pick replaces it; both pass fromUser true so the description
                        // updates.
                        if (selectedCoupon != null && entity != null && selectedCoupon!!.couponId == entity.couponId) {
                            setSelectedCoupon(null, true)
                        } else {
                            setSelectedCoupon(entity, true)
                        }
                    }

                    override fun onClear() {
                        loadCoupons()
                    }
                })
            }
            // The dialog opens on its loading page, and the reload's result reaches it through
            // setCoupons, addCoupons or clear below.
            couponListDialog?.show()
            loadCoupons()
        }
    }

    fun setEntryVisible(visible: Boolean) {
        couponEntryView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An empty list drops the selection. Otherwise only the description is refreshed here, and the
     * choice of coupon is left to showCoupons. In both cases the list is handed to the dialog.
     */
    override fun setCoupons(couponList: List<KuqunCouponEntity>) {
        if (couponList.isEmpty()) {
            couponSelected = false
            setSelectedCoupon(null, true)
        } else {
            updateDescText()
        }
        addCoupons(couponList)
    }

    /**
     * On a failed load, any selection is dropped and an open dialog switches to its error page.
     */
    override fun clear() {
        couponSelected = false
        setSelectedCoupon(null, true)
        couponListDialog?.onLoadFailed()
    }

    override fun addCoupons(couponList: List<KuqunCouponEntity>) {
        couponListDialog?.setCoupons(couponList)
    }

    // 优先保留用户已选且仍可用的券，否则选中第一张可用的券
    override fun showCoupons(couponList: List<KuqunCouponEntity>, fromUser: Boolean) {
        var selectCoupon: KuqunCouponEntity? = null
        // If the user picked a coupon, its couponId is looked up among the status-1 entries of the
        // new list. Failing that, or with no user pick, couponSelected is cleared and the first
        // status-1 entry is taken. For example, with id 7 held and a list of id 7 at status 3 and
        // id 9 at status 1, id 9 is selected and couponSelected becomes false. If no entry has
        // status 1, the selection becomes null.
        var selectNew = !couponSelected
        if (couponSelected && selectedCoupon != null) {
            for (entity in couponList) {
                if (entity.couponStatus == 1 && entity.couponId == selectedCoupon!!.couponId) {
                    selectCoupon = entity
                    break
                }
            }
            // When couponSelected is true but nothing is held, selectNew stays false and the
            // selection stays null.
            if (selectCoupon == null) {
                selectNew = true
            }
        }
        if (selectNew) {
            couponSelected = false
            for (entity in couponList) {
                if (entity.couponStatus == 1) {
                    selectCoupon = entity
                    break
                }
            }
        }
        setSelectedCoupon(selectCoupon, fromUser)
    }

    /**
     * The old entity is unflagged before the new one is flagged, so passing the same object leaves
     * it selected. The confirm text is always recomputed; the description only when fromUser is
     * true.
     */
    private fun setSelectedCoupon(coupon: KuqunCouponEntity?, fromUser: Boolean) {
        selectedCoupon?.isSelected = false
        coupon?.isSelected = true
        selectedCoupon = coupon
        updateConfirmText()
        if (fromUser) {
            updateDescText()
        }
    }

    private fun updateDescText() {
        // With no coupon, the text uses presenter.selectedCount if it is positive, otherwise
        // usableCount, otherwise the none text, all in color CF5C.
        if (selectedCoupon == null) {
            val selectCount = presenter.selectedCount
            val desc: String
            if (selectCount > 0) {
                desc = String.format("%d张代金券可用", selectCount)
            } else {
                val usableCount = presenter.usableCount
                desc = if (usableCount > 0) {
                    String.format("您有%d张代金券", usableCount)
                } else {
                    fragment.resources.getString(R.string.kuqun_coupon_none_desc)
                }
            }
            couponDescView.text = desc
            couponDescView.setTextColor(fragment.resources.getColor(R.color.CF5C))
        } else if (selectedCoupon != null) {
            val desc = String.format("优惠%s元", NumberFormatter.formatDecimal(selectedCoupon!!.value))
            couponDescView.text = desc
            couponDescView.setTextColor(fragment.resources.getColor(R.color.kuqun_common_level_icon_bg))
        }
    }

    // 扣除代金券后的实付金额，最低为0
    private fun updateConfirmText() {
        val amount = presenter.amount
        val finalAmount = if (selectedCoupon != null) {
            // For example, amount 50 with value 80 gives 0.0, and amount 100 with value 30 gives
            // 70.0.
            if (amount <= selectedCoupon!!.value) 0.0 else amount - selectedCoupon!!.value
        } else {
            amount.toDouble()
        }
        val text = String.format("确认充值（%s元）", NumberFormatter.formatDecimal(finalAmount))
        selectCallback.onAmountChanged(text, finalAmount)
    }

    companion object {
        // 代金券功能开关，默认开启
        fun isCouponEnabled(): Boolean {
            // Only the value 1 enables the feature; any other configured number turns it off.
            return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.COUPON_ENABLE, 1) == 1
        }
    }
}
