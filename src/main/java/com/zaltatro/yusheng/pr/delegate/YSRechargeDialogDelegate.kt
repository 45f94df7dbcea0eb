/*
 * Turns recharge events into a recharge panel dialog for the chat fragment. An event-bus
 * JsonHolder yields a discount. If a gift is pending, the discount goes to the gift sender as
 * balance; otherwise requestRecharge shows progress and asks the lazily built view model for
 * panels. Replies come through RechargeCallback: onPannelsLoaded rebuilds the dialog,
 * onBalanceChanged stores and pushes balance values, and onLoadFailed shows a toast. One dialog
 * instance is created and reused, and it is dismissed in onDestroy.
 */
package com.zaltatro.yusheng.pr.delegate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.ktvgift.charge.IKuqunRechargeDialog
import com.zaltatro.android.kuqun.ktvgift.charge.KuqunCustomRechargeDialog
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele
import com.zaltatro.android.kuqun.recharge.KuqunRechargeDataViewModel
import com.zaltatro.android.kuqun.recharge.RechargeCallback
import com.zaltatro.android.kuqun.recharge.RechargeListUtils
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.yusheng.model.JsonHolder

class YSRechargeDialogDelegate(fragment: KuQunChatFragment, contentView: View) :
        YSBaseDelegate(fragment, contentView, null), DialogInterface.OnDismissListener, IKuqunRechargeDialog.Callback,
        RechargeCallback {

    /**
     * Built only on first access, from requestRecharge or the amount listener, so onCreate and the
     * lifecycle registration run once per delegate.
     */
    private val mRechargeModel : KuqunRechargeDataViewModel by lazy {
        val viewModel = KuqunRechargeDataViewModel()
        viewModel.onCreate(this)
        fragment.addLifeCycleObserver(viewModel)
        viewModel
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    private var rechargeDialog: KuqunCustomRechargeDialog? = null
    /**
     * Kept so that a dialog shown after onBalanceChanged still receives the latest values through
     * updateCoinsAndVip; both start at 0.
     */
    private var beginTime: Long = 0
    private var endTime: Long = 0

    fun onEventMainThread(event: JsonHolder?) {
        // Once the fragment is unusable, events are ignored entirely, with no progress shown and
        // no balance update.
        if (isFragmentUnusable) {
            return
        }
        event ?: return
        val discount = RechargeListUtils.getRechargeMoney(event.json)
        // With a pending gift, a discount of 0 or less is dropped. Without one, it still triggers
        // requestRecharge, which just leaves options.discount unset.
        if (KuqunChatSendGiftDele.getInstance().hasPendingGift()) {
            if (discount > 0) {
                KuqunChatSendGiftDele.getInstance().setGiftBalance(discount)
            }
        } else {
            requestRecharge(discount)
        }
    }

    fun requestRecharge(discount: Double) {
        showProgress()
        val options = KuqunChatSendGiftDele.SendGiftOptions()
        options.setType(0)
        options.setSpecial(true)
        if (discount > 0) {
            options.discount = discount
        }
        // The outcome is handled in onPannelsLoaded or onLoadFailed, and both hide the progress
        // shown above.
        mRechargeModel.dispatchGiftRecharge(UserInfoHelper.getUserId(), 1, options)
    }

    private fun showProgress() {
        fragment?.showProgressDialog(true)
    }

    private fun hideProgress() {
        fragment?.dismissProgressDialog()
    }


    fun dismissDialog() {
        if (rechargeDialog != null && rechargeDialog!!.isShowing) {
            rechargeDialog!!.dismiss()
        }
    }


    override fun getLogTag(): String {
        return "YSRechargeDialogDelegate"
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onDismiss(dialog: DialogInterface?) {
    }

    private fun showDialog(options: KuqunChatSendGiftDele.SendGiftOptions, dataBean: KuqunRechargePannelResult.DataBean?) {
        // A null data bean shows nothing; since onPannelsLoaded has already dismissed any open
        // dialog, the user is left with no panel.
        if (dataBean == null) {
            return
        }
        // The dialog and its amount listener are made once. Later calls only refresh the content
        // of the same instance.
        if (rechargeDialog == null) {
            rechargeDialog = KuqunCustomRechargeDialog(fragment.hostContext as Activity, fragment as DelegateFragment, this)
            rechargeDialog?.setKeyListener(object:KuqunCustomRechargeDialog.OnAmountSelectedListener{
                override fun onAmountSelected(amount: Long) {
                    val strategy = mRechargeModel.strategy
                    // A custom amount is acted on only under FxRechargePageStrategy; with any
                    // other strategy the selection does nothing.
                    if(strategy is FxRechargePageStrategy){
                        val bean = strategy.createCustomPannel(amount)
                        rechargeDialog?.selectRechargeBean(bean)
                        if(rechargeDialog?.isShowing != true){
                            rechargeDialog?.show()
                        }
                    }
                }
            })
        }
        rechargeDialog?.let {
            it.updateCoinsAndVip(beginTime, endTime, options.isEnabled, options.count)
            it.showRechargePanel(false, dataBean.pannels, options.targetId, options.discount, dataBean.pannels)
            // onDismiss is empty, so dismissing keeps the instance in rechargeDialog for reuse by
            // the next showDialog.
            it.setOnDismissListener(this)
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    private fun updateTime(beginTime: Long, endTime: Long) {
        this.beginTime = beginTime
        this.endTime = endTime
        // A hidden dialog is not refreshed here; it picks up the stored values the next time
        // showDialog runs.
        if (rechargeDialog != null && rechargeDialog!!.isShowing) {
            rechargeDialog!!.updateCoins(this.beginTime, this.endTime)
        }
    }

    override fun onPannelsLoaded(options: KuqunChatSendGiftDele.SendGiftOptions, dataBean: KuqunRechargePannelResult.DataBean?) {
        hideProgress()
        // Dismissing first means an open dialog is closed and reopened with the new panels rather
        // than updated in place.
        dismissDialog()
        showDialog(options, dataBean)
    }

    override fun onBalanceChanged(originBalance: Long, targetBalance: Long) {
        updateTime(originBalance, targetBalance)
    }

    override fun onActivityLoaded(activityBean: RechargeActivityBean?) {
        // If no dialog has been created yet, the activity bean is discarded and not stored for
        // later.
        rechargeDialog?.showActivity(activityBean)
    }

    override fun onLoadFailed(message: String?) {
        hideProgress()
        ToastUtils.showMessage(context, message)
    }

    override fun getContext4(): Context {
        return context
    }
}
