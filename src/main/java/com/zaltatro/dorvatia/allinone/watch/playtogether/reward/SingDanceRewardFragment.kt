/*
 * Presents a half-screen form where the user picks a reward price, writes a short message and
 * submits a dance reward order. Three preset prices come from RewardConfigManager, and a fourth,
 * custom price is entered through a CustomPriceDelegate. Each of the four price views stores its
 * amount in its tag, and selectPriceIndex copies the chosen tag into selectedPrice and into the
 * pay button label. onViewCreated must load prices before binding views because bindViews reads
 * moneyArray. Submitting checks for a non-zero price and enough coins, shows a loading dialog
 * while RewardOrderSender sends the order, and closes the panel on success.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.adapter.ComponentFactory
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.watch.browser.event.PanelShowEvent
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.CustomPriceDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.ui.BaseHalfScreenFragment
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.RewardOrderSender
import com.zaltatro.dorvatia.allinone.watch.songsquare.RewardConfigManager

/**
 * 唱歌点舞页面
 */

@PageInfoAnnotation(id = 426952414)
class SingDanceRewardFragment : BaseHalfScreenFragment() {

    private var closeButton: View? = null
    private var priceTipAnchor: View? = null
    private var firstPriceView: TextView? = null
    private var secondPriceView: TextView? = null
    private var thirdPriceView: TextView? = null
    private var customPriceView: TextView? = null
    /**
     * The order is fixed as first, second, third, custom, so index 3 always means the custom price
     * view.
     */
    private lateinit var priceViewArray: ArrayList<TextView?>
    /**
     * Holds the three preset prices in base, second, third order; index 0 is also used in the tips
     * text.
     */
    private lateinit var moneyArray: ArrayList<Int>
    private var inputEdit: EditText? = null
    private var inputCountView: TextView? = null
    private var payButtonView: TextView? = null
    private var tipsPopup: PopupBuilder? = null
    private var rewardDelegate: CustomPriceDelegate? = null
    /**
     * This is the tag amount of the selected price view, and a value of 0 blocks submission.
     */
    private var selectedPrice: Int = 0
    /**
     * The dialog is built lazily once in sendReward and reused for later orders.
     */
    private var loadingDialog: Dialog? = null

    companion object {
        /**
         * The argument bundle is left empty because this fragment reads no arguments.
         */
        fun newInstance(): SingDanceRewardFragment {
            val arg = Bundle()
            val fragment = SingDanceRewardFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.LayoutRes.fragment_sing_dance_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPrices()
        bindViews(view)
        initDelegate()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // This closes a dialog that is still showing when the view goes away, for example while an
        // order request is pending.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }


    private fun initDelegate() {
        // When the delegate confirms a price, it hides itself. A positive price is written into
        // the custom view's text and tag, and the custom view is then selected. A price of 0 or
        // less keeps the current selection. PanelShowEvent(false) is posted in either case.
        rewardDelegate = CustomPriceDelegate(mActivity, 2, object : CustomPriceDelegate.PriceCallback {
            override fun onPriceConfirmed(price: Int) {
                rewardDelegate?.hide()
                if (price > 0) {
                    customPriceView?.apply {
                        setText("${price}星币")
                        tag = price
                    }
                    selectPriceIndex(3)
                }
                EventBus2.getInstance().post(
                        PanelShowEvent(false)
                )
            }
        })
        delegateManager().addDelegate(rewardDelegate)
    }

    private fun loadPrices() {
        // The three config prices become moneyArray in a fixed order that the views below index
        // into.
        val config = RewardConfigManager.getInstance().rewardConfig
        moneyArray = arrayListOf(
                config.basePrice,
                config.secondPrice,
                config.thirdPrice
        )
    }

    private fun bindViews(view: View) {
        // The header tip view gets a listener that does nothing, so clicks on it have no effect.
        closeButton = view.findViewById<View>(ResourceIds.IdRes.reward_header_tip).apply {
            setOnClickListener(NoOpClickListener)
        }
        priceTipAnchor = view.findViewById<View>(ResourceIds.IdRes.reward_price_tip).apply {
            setOnClickListener { showTips() }
        }

        // Each preset view shows "<amount>星币" and keeps the amount as an Int tag that
        // selectPriceIndex reads back; for example, 100 shows "100星币".
        firstPriceView = view.findViewById<TextView>(ResourceIds.IdRes.reward_price_first).apply {
            setOnClickListener {
                selectPriceIndex(0)
                reportPriceSelect()
            }
            text = "${moneyArray[0]}星币"
            tag = moneyArray[0]
        }
        secondPriceView = view.findViewById<TextView>(ResourceIds.IdRes.reward_price_second).apply {
            setOnClickListener {
                selectPriceIndex(1)
                reportPriceSelect()
            }
            text = "${moneyArray[1]}星币"
            tag = moneyArray[1]
        }

        thirdPriceView = view.findViewById<TextView>(ResourceIds.IdRes.reward_price_third).apply {
            setOnClickListener {
                selectPriceIndex(2)
                reportPriceSelect()
            }
            text = "${moneyArray[2]}星币"
            tag = moneyArray[2]
        }

        // This view gets no tag here. Clicking it only opens the delegate and reports the click
        // without selecting it, and it becomes selected only through onPriceConfirmed after its
        // tag is set.
        customPriceView = view.findViewById<TextView>(ResourceIds.IdRes.reward_price_custom).apply {
            setOnClickListener {
                EventBus2.getInstance().post(PanelShowEvent(true))
                rewardDelegate?.show(0)
                reportPriceSelect()
            }
            text = "自定义"
        }

        inputEdit = view.findViewById<EditText>(ResourceIds.IdRes.reward_message_input).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The counter shows the current length over 20, so seven typed characters read
                    // "7/20".
                    inputCountView?.text = "${s?.length ?: 0}/20"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // Tapping the input posts PanelShowEvent(false) through ClosePanelClickListener.
            setOnClickListener(ClosePanelClickListener)
        }

        inputCountView = view.findViewById<TextView>(ResourceIds.IdRes.reward_message_count)

        payButtonView = view.findViewById<TextView>(ResourceIds.IdRes.reward_submit).apply {
            setOnClickListener {
                submitReward()
            }

            text = "立即悬赏"
        }

        // The list can only be built after all four views are found, and it must exist before the
        // first selectPriceIndex call.
        priceViewArray = arrayListOf(firstPriceView, secondPriceView, thirdPriceView, customPriceView)
        // Preselecting the first view makes selectedPrice start at moneyArray[0].
        selectPriceIndex(0)
    }

    private fun submitReward() {
        // A missing input view yields an empty message, and the text is trimmed before it is sent
        // and logged.
        val text = inputEdit?.text ?: ""
        val text1 = text.trim().toString()
        val price = selectedPrice
        // A zero price, such as a base price of 0 in the config, shows a toast and stops before
        // any request.
        if (price == 0) {
            FxToast.show(mActivity, "悬赏价格不能为0", 0, 1)
            return
        }
        sendReward(price, text1)
        // The click is logged even when sendReward only opened the recharge dialog, because
        // sendReward returns without signalling that.
        StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(),
                "fx_miniprogram_sstart_dance_bt_click",
                text1
        )
    }

    private fun sendReward(money: Int, message: String) {
        // Not enough coins: open the recharge dialog instead
        if (GlobalUser.getCoins() < money) {
            // For example, with 50 coins and a price of 100, the dialog opens asking for 100 and
            // no order is sent.
            ChargeDialogBuilder.with(context).setInsufficient(true).setNeedCoins(money.toLong()).show()
            return
        }
        if (loadingDialog == null) {
            // The dialog can be cancelled with back but not by touching outside it.
            loadingDialog = LoadingDialogBuilder(context, 426952414)
                    .setText("开始悬赏")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .build()
        }
        if (loadingDialog != null) {
            loadingDialog!!.show()
        }
        // Both callbacks dismiss the loading dialog first. On success the code records a positive
        // APM rate, refreshes the coin balance, shows the order by the returned id and closes the
        // panel. On failure it shows the server message or a fallback text and records the error
        // type and code.
        RewardOrderSender.sendDanceReward(money, message, object : FxSqRewardOrderProt.OrderCallback<Long?> {
            override fun onSuccess(aLong: Long?) {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
                ApmDataEnum.APM_AWARD_DANCE_ORDER.startRate(true)
                ApmDataEnum.APM_AWARD_DANCE_ORDER.end()
                DorvatiaRouter.updateCoins()
                ComponentFactory.getInstance().liveRoomHelper.showRewardOrder(context, aLong)
                closePanel()
            }

            override fun onFail(errorType: String, errorCode: Int, msg: String?) {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
                FxToast.showForActivity(mActivity, msg ?: "点舞失败", 0)
                ApmDataEnum.APM_AWARD_DANCE_ORDER.startRate(false)
                ApmDataEnum.APM_AWARD_DANCE_ORDER.addError(errorType, "01", errorCode)
                ApmDataEnum.APM_AWARD_DANCE_ORDER.end()
            }
        })
    }

    private fun reportPriceSelect() {
        StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(),
                "fx_miniprogram_sstart_dance_price_click"
        )
    }

    /**
     * Every view is marked selected only when its index matches, so exactly one price view is
     * highlighted after the call.
     */
    private fun selectPriceIndex(index: Int) {
        priceViewArray.forEachIndexed { i, textView ->
            textView?.isSelected = i == index
            if (i == index) {
                // The tag must be an Int here. The custom view meets this because it is selected
                // only after onPriceConfirmed sets its tag.
                selectedPrice = textView?.tag as Int
                payButtonView?.let {
                    // For a price of 100, "立即悬赏" has 4 characters and "(100星币)" adds 7, so len
                    // becomes 7. The whole 11-character label is bold, and characters 4 to 11 are
                    // drawn at 16dp.
                    val ssb = SpannableStringBuilder("立即悬赏")
                    var len = ssb.length
                    ssb.append("($selectedPrice" + "星币)")
                    len = ssb.length - len
                    ssb.setSpan(StyleSpan(Typeface.BOLD), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val absSize = AbsoluteSizeSpan(16, true)
                    ssb.setSpan(absSize, ssb.length - len, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.text = ssb
                }
            }
        }
    }

    private fun showTips() {
        // The popup is built on first use and reused afterwards, so its text keeps the base price
        // from that moment.
        if (tipsPopup == null) {
            val padding = DisplayUtils.dip2px(context, 12.0f)
            // The popup is 89dp narrower than the screen. The arrow sits at 47dp given as a
            // fraction of that width; on a 1080px screen at density 3 that is 141/813, about 0.17.
            val width = DisplayUtils.getScreenWidth(mActivity) - DisplayUtils.dip2px(context, 89.0f)
            val arrowP = DisplayUtils.dip2px(context, 47f) * 1.0f / width
            val tips = EasyTipsView(
                    mActivity,
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.tips_background),
                    0,
                    arrowP,
                    padding,
                    padding / 2,
                    padding,
                    padding
            )
            tips.setTextColor(ContextCompat.getColor(mActivity, ResourceIds.ColorIds.tips_text))
            tips.setTextSize(12f)
            tips.text = moneyArray[0].toString() + mActivity.resources.getString(ResourceIds.StringIds.reward_price_tip_suffix)
            tipsPopup = PopupBuilder.create(mActivity).setContentView(tips).setWidth(width).setFocusable(true).setOutsideTouchable(true).setTouchable(true).build()
        }
        // The popup is shown next to the price tip anchor, offset by 23dp and 4dp.
        tipsPopup?.showAtAnchorView(priceTipAnchor!!, 2, 3, DisplayUtils.dip2px(context, 23f), DisplayUtils.dip2px(context, 4f))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding the page closes the soft keyboard opened by the message input.
        if (!isVisibleToUser) {
            if (inputEdit != null) {
                DisplayUtils.hideSoftInput(inputEdit!!.context, inputEdit)
            }
        }
        // Each time the page becomes visible, the panel-hide event is posted and an exposure
        // statistic is logged.
        if (isVisibleToUser) {
            EventBus2.getInstance().post(
                    PanelShowEvent(false)
            )
            StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_sstart_dance_expo")
        }
    }
}
