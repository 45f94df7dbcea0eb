/*
 * Runs the live-room order dialog for ku cards and the floating entry that reopens it.
 * showOrderDialog needs a logged-in user and a usable activity; it inflates the layout, requests
 * the config and shows the dialog. A successful config fills a three-column card grid, selects the
 * first sellable card and sets the default message hint. The pay button builds an order from the
 * selected card and the message, and the order request guards against overlapping submits.
 * Separately, requestSwitchPermission may show a suspend view whose tap posts message 205444,
 * which handleMessage turns back into showOrderDialog.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard

import android.app.Activity
import android.app.Dialog
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.library.R
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JoyMenuTipsV2Event
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuTipContentEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.adapter.KuCardAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCard
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserBaseBO
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserConfigResult
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserOrderBO
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserOrderResult
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserSwitch
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardItemDecoration
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardPermissionHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardRouter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardSuspendViewHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardTextFormatter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardUtil
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol.KuCardConfigRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol.KuCardOrderRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol.KuCardPermissionRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout

/**
 * The same id is passed to LoadingDialogBuilder in submitOrder.
 */
@PageInfoAnnotation(id = 145778562)
class KuCardUserDelegate(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {

    /**
     * Set only in initViews, so reading it through getContentView before the first showOrderDialog
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    /**
     * Holds the last config that came back successfully; openRuleUrl and bindCard read it, and it
     * stays null until requestConfig succeeds and again after destroy.
     */
    private var userConfig: KuCardUserConfigResult? = null
    private var loadingView: FACommonLoadingView? = null
    private var cardSection: View? = null
    private var messageInput: EditText? = null
    private var messageCountView: TextView? = null
    private var payButton: TextView? = null
    private var shadowLayout: ShadowLayout? = null
    private var loadingDialog: Dialog? = null
    private var infoIcon: ImageView? = null
    private var agreementText: TextView? = null
    private var cardNameView: TextView? = null

    private var cardList: RecyclerView? = null
    private var priceView: TextView? = null
    private var descView: TextView? = null
    private var cardAdapter: KuCardAdapter? = null
    /**
     * Written only by bindCard; while it is null, submitOrder shows a tip and sends no order.
     */
    private var selectedCard: KuCard? = null
    /**
     * Created once per delegate; bindConfig removes it before adding it so that binding the config
     * again does not stack the spacing.
     */
    private val spacingDecoration = KuCardItemDecoration(context)
    /**
     * Passed as the extra argument of every statistics event sent here.
     */
    private val source = "2"
    /**
     * Replaced by each showSuspendView and hidden in destroy and onDestroy2.
     */
    private var suspendViewHelper: KuCardSuspendViewHelper? = null
    /**
     * Stays true while an order request is in flight; each callback that resets it runs only while
     * the activity is still usable, except onNetworkError, which resets it unconditionally.
     */
    private var requestingOrder = false

    override fun getContentView(): View = rootView

    /**
     * Hides the suspend view but, unlike destroy, leaves selectedCard and userConfig as they were.
     */
    override fun onDestroy2() {
        super.destroy()
        suspendViewHelper?.hide()
    }

    /**
     * Clearing the selection and config means a reopened dialog depends only on its own config
     * request.
     */
    override fun destroy() {
        super.destroy()
        suspendViewHelper?.hide()
        selectedCard = null
        userConfig = null
    }

    /**
     * Room messages reach the room's delegates here. 205444 (KuCardRouter.MSG_SHOW_KU_CARD), sent by
     * the ku card entrance and by a tap on the suspend view, opens the order dialog.
     */
    fun handleMessage(msg: Message?): Boolean {
        // A null message gives a null what, which does not match, so false is returned.
        if (msg?.what == KuCardRouter.MSG_SHOW_KU_CARD) {
            showOrderDialog()
            return true
        }
        return false
    }

    fun showOrderDialog() {
        // Either early return skips the dialog and its show event.
        if (isActivityUnavailable()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        // Runs first so that rootView, which getContentView returns, exists before the dialog is
        // created.
        initViews()
        // 使用基类的createSimpleDialog创建Dialog，需要传入宽度和高度参数
        dialog = createDialog(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        StatisticsEvents.onEvent(context, "fx_liveroom_kuplus_paypage_show", source)
    }

    private fun initViews() {
        // Each open inflates a fresh layout, so view fields from an earlier dialog are replaced
        // here.
        rootView = LayoutInflater.from(context).inflate(R.layout.kucard_user_order_layout, null)
        cardSection = rootView.findViewById(R.id.kucard_card_section)
        loadingView = rootView.findViewById(R.id.kucard_loading_view)
        agreementText = rootView.findViewById(R.id.kucard_agreement)
        cardNameView = rootView.findViewById(R.id.kucard_card_name)
        infoIcon = rootView.findViewById(R.id.kucard_info_icon)
        payButton = rootView.findViewById(R.id.kucard_pay_button)
        priceView = rootView.findViewById(R.id.kucard_price)
        descView = rootView.findViewById(R.id.kucard_desc)
        showHeaderBackground()
        bindMessageInput()
        // Throttled to one click per 500 ms; the event is sent only when the click passes the
        // throttle.
        rootView.findViewById<TextView?>(R.id.kucard_records)?.setOnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            KuCardRouter.openRecords(context)
            StatisticsEvents.onEvent(
                context,
                "fx_liveroom_kuplus_paypage_records_click",
                source
            )
        }
        // No throttle here because submitOrder applies its own.
        payButton?.setOnClickListener {
            submitOrder()
        }
        shadowLayout = rootView.findViewById(R.id.kucard_pay_shadow)
        infoIcon?.setOnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            KuCardRouter.openLink(context, 1L)
        }
        // The loading view stays visible until one of the config callbacks calls onLoadingDone.
        requestConfig(KuCardUserBaseBO().apply {
            roomId = LiveRoomInOneStaticCache.getRoomId()
            followStar = KuCardUtil.getFollowStarFlag()
            starKugouId = LiveRoomInOneStaticCache.getKugouId()
        })
    }

    /**
     * If the skin has no such drawable, the header image and the info icon keep the visibility set
     * in the layout.
     */
    private fun showHeaderBackground() {
        val bg = SkinResourceManager.getInstance(context)
            .getDrawable("fa_kucard_header_bg1")
        if (bg != null) {
            rootView.findViewById<ImageView?>(R.id.kucard_header_bg)?.apply {
                setImageDrawable(bg)
                visibility = View.VISIBLE
            }
            infoIcon?.visibility = View.VISIBLE
        }
    }

    private fun bindMessageInput() {
        messageInput = rootView.findViewById(R.id.kucard_message_input)
        messageCountView = rootView.findViewById(R.id.kucard_message_count)
        messageInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                updateMessageCount()
            }
        })
        messageInput?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Clearing the hint changes the count source: with a default message "abc" the
                // count shows 3, and after focus it shows the typed length, starting at 0.
                // submitOrder then finds no hint to fall back on and sends "".
                messageInput?.setHint(null as CharSequence?)
                updateMessageCount()
                StatisticsEvents.onEvent(
                    context,
                    "fx_liveroom_kuplus_paypage_records_message_click",
                    source
                )
            }
        }
    }

    // 有默认留言(hint)时显示其长度，否则显示已输入内容的长度
    private fun updateMessageCount() {
        val hint = messageInput?.hint
        val hintLength = hint?.length ?: 0
        if (hintLength > 0) {
            messageCountView?.text = hintLength.toString()
            return
        }
        messageCountView?.text = (messageInput?.text?.length ?: 0).toString()
    }

    /**
     * Throttled; a missing or empty rule URL in the config shows a tip instead of opening a page.
     */
    private fun openRuleUrl() {
        if (!ClickThrottle.tryAcquire500ms()) return
        val url = userConfig?.ruleUrl
        if (TextUtils.isEmpty(url)) {
            KuCardUtil.showTips(context, "获取失败")
            return
        }
        // Opens the page with the application context, not the activity.
        DorvatiaRouter.showBrowserPage(DorvatiaRouter.getApplication(), url)
    }

    /**
     * A null card is passed through to the formatters, and the price, description and name views
     * are updated in every case.
     */
    private fun bindCard(card: KuCard?, position: Int) {
        selectedCard = card
        if (priceView != null) {
            priceView?.text = KuCardTextFormatter.formatAudienceNum(context, card, userConfig?.text ?: "")
        }
        if (descView != null) {
            descView?.text = KuCardTextFormatter.formatPredictHint(context, card, userConfig?.subText ?: "")
        }
        if (cardNameView != null) {
            cardNameView?.text = KuCardTextFormatter.formatOrderDetail(context, card)
        }
        // A null adapter gives null here, not false, so the selection is moved only when an
        // adapter exists and is not locked.
        if (cardAdapter?.isSelectionLocked() == false) {
            cardAdapter?.setSelectedPosition(position)
        }
    }

    private fun showSuspendView(userSwitch: KuCardUserSwitch?) {
        if (userSwitch == null) return
        // The switch is saved before the view is shown.
        KuCardPermissionHelper.saveSwitch(userSwitch)
        suspendViewHelper = KuCardSuspendViewHelper()
        suspendViewHelper?.show(context, userSwitch) {
            if (isActivityUnavailable()) {
                return@show
            }
            // The message carries userSwitch as its object and uses the value that handleMessage
            // matches, so a tap reopens the order dialog.
            sendMessage(obtainMessage(205444, userSwitch))
        }
    }

    /**
     * A null config leaves the card section hidden and the old state unchanged.
     */
    private fun bindConfig(config: KuCardUserConfigResult?) {
        if (config == null) return
        userConfig = config
        cardSection?.visibility = View.VISIBLE
        // At most six cards are kept: a list of eight binds only its first six, and subList gives
        // a view of the original list.
        val cards = if (config.cards.size > 6) config.cards.subList(0, 6) else config.cards
        val ctx = context
        val num = config.surplusViewNum

        val selectListener = object : KuCardAdapter.KuCardSelectListener {
            override fun onCardSelected(kuCard: KuCard, position: Int) {
                // Availability is checked against the remaining count from this config; tapping a
                // sold-out card leaves the previous selection in place.
                if (KuCardUtil.isCardAvailable(kuCard, config.surplusViewNum)) {
                    bindCard(kuCard, position)
                } else {
                    KuCardUtil.showTips(context, "当前流量已售罄，你可稍后再来购买。")
                }
            }
        }
        cardAdapter = KuCardAdapter(ctx, num, cards, selectListener)
        cardList = rootView.findViewById<RecyclerView?>(R.id.kucard_card_list)?.apply {
            // Three columns, so six cards fill two rows.
            layoutManager = GridLayoutManager(ctx, 3)
            adapter = cardAdapter
            removeItemDecoration(spacingDecoration)
            addItemDecoration(spacingDecoration)
        }
        // If the first card is missing or unavailable, nothing is selected and the adapter's
        // default position is used, so pay shows the choose-a-card tip.
        if (cards.isNotEmpty() && KuCardUtil.isCardAvailable(cards.first(), config.surplusViewNum)) {
            bindCard(cards.first(), 0)
        } else {
            bindCard(null, KuCardAdapter.KuCardAdapterType.getDefaultPosition())
        }
        // The default message becomes the hint, and the count then shows the hint's length.
        messageInput?.setHint(config.defaultMsg)
        updateMessageCount()
        agreementText?.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight removes the tint that LinkMovementMethod draws while the link is
        // pressed.
        agreementText?.highlightColor = 0
        agreementText?.text = SpannableTextBuilder.of("支付即同意")
            .color(ColorUtils.getColor(R.color.kucard_agreement_text))
            .append(" 流量卡服务协议")
            .color(ColorUtils.getColor(R.color.kucard_agreement_link))
            .click(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openRuleUrl()
                }

                // Overridden so that the clickable part keeps the link color and drops the default
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorUtils.getColor(R.color.kucard_agreement_link)
                    ds.isUnderlineText = false
                }
            })
            .build()
    }

    /**
     * Checks run in order: activity, throttle, network, selection. Only after all of them pass is
     * the loading dialog built and the order sent.
     */
    private fun submitOrder() {
        if (isActivityUnavailable()) {
            return
        }
        if (!ClickThrottle.tryAcquire500ms()) return
        if (!NetworkUtils.isNetworkAvailable()) {
            KuCardUtil.showTips(context, context.getString(R.string.common_loading_net_error))
            return
        }
        if (selectedCard == null) {
            KuCardUtil.showTips(context, "请选择想要购买的流量卡")
            return
        }
        // Back can cancel it but an outside touch cannot; the order callbacks dismiss it through
        // KuCardUtil.dismissDialog.
        loadingDialog = LoadingDialogBuilder(context, 145778562)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .build()
        // Message fallback: typed text first, then the hint if nothing was typed, then "" if the
        // hint was cleared on focus.
        var message: CharSequence? = messageInput?.text
        if (TextUtils.isEmpty(message)) {
            message = messageInput?.hint ?: ""
        }
        val orderBO = KuCardUserOrderBO().apply {
            this.message = message.toString()
            roomId = LiveRoomInOneStaticCache.getRoomId()
            starNickName = LiveRoomInOneStaticCache.getStarNickname()
            userNickName = GlobalUser.getUserInfo()?.nickName ?: ""
            // Follow flag is 1 when following and 2 otherwise; the config and permission requests
            // take it from KuCardUtil.getFollowStarFlag instead.
            followStar = if (LiveRoomInOneStaticCache.isFollowing()) 1 else 2
            starKugouId = LiveRoomInOneStaticCache.getKugouId()
            cardType = selectedCard?.cardType ?: 0
        }
        // The pay-click event below is sent even when requestOrder returns early because an order
        // is already in flight.
        requestOrder(orderBO)
        StatisticsEvents.onEvent(
            context,
            "fx_liveroom_kuplus_paypage_pay_click",
            source,
            (selectedCard?.coins ?: 0L).toString()
        )
    }

    /**
     * Shows the server's success tip when present and otherwise the local default, then closes the
     * panel.
     */
    private fun showOrderResult(result: KuCardUserOrderResult?) {
        KuCardUtil.dismissDialog(loadingDialog)
        var tips: String? = "购买成功"
        if (result != null && !TextUtils.isEmpty(result.successTips)) {
            tips = result.successTips
        }
        FxToast.show(context, tips, 1)
        hidePanel()
    }

    private fun onLoadingDone() {
        loadingView?.visibility = View.GONE
    }

    /**
     * Public entry that returns silently unless the activity is usable, the user is logged in, and
     * KuCardPermissionHelper reports both availability and permission.
     */
    fun requestSwitchPermission() {
        if (isActivityUnavailable()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        if (!KuCardPermissionHelper.isAvailable() || !KuCardPermissionHelper.hasPermission()) {
            return
        }
        KuCardPermissionRequest().request(KuCardUserBaseBO().apply {
            roomId = LiveRoomInOneStaticCache.getRoomId()
            followStar = KuCardUtil.getFollowStarFlag()
            starKugouId = LiveRoomInOneStaticCache.getKugouId()
            starNickName = LiveRoomInOneStaticCache.getStarNickname()
        }, object : ResultCallback<KuCardUserSwitch>() {
            override fun onFail(errorCode: Int, errorMessage: String) {
                AppLog.debug("KuCardUserDelegate", "requestKuCardUserPermission fail:$errorMessage")
            }

            override fun onNetworkError() {
                AppLog.debug("KuCardUserDelegate", "requestKuCardUserPermission onNetworkError")
            }

            override fun onSuccess(result: KuCardUserSwitch?) {
                if (isActivityUnavailable()) {
                    return
                }
                // A null or disabled switch leaves the suspend view as it is.
                if (result != null && result.enable) {
                    showSuspendView(result)
                }
            }
        })
    }

    /**
     * Failure and success return early once the activity is gone; onNetworkError has no such check
     * and still hides the loading view and shows a tip.
     */
    private fun requestConfig(baseBO: KuCardUserBaseBO) {
        if (isActivityUnavailable()) {
            return
        }
        KuCardConfigRequest().request(baseBO, object : ResultCallback<KuCardUserConfigResult>() {
            override fun onFail(errorCode: Int, errorMessage: String) {
                if (isActivityUnavailable()) {
                    return
                }
                onLoadingDone()
                KuCardUtil.showTips(context, if (TextUtils.isEmpty(errorMessage)) "服务器异常" else errorMessage)
            }

            override fun onNetworkError() {
                onLoadingDone()
                KuCardUtil.showTips(context, "网络异常")
            }

            override fun onSuccess(result: KuCardUserConfigResult?) {
                if (isActivityUnavailable()) {
                    return
                }
                onLoadingDone()
                bindConfig(result)
            }
        })
    }

    /**
     * A second call while an order is in flight is logged and dropped, so repeated taps cannot
     * send two orders.
     */
    private fun requestOrder(orderBO: KuCardUserOrderBO) {
        if (isActivityUnavailable()) {
            return
        }
        if (requestingOrder) {
            AppLog.debug("KuCardUserDelegate", "cancel by mRequestingOrder")
            return
        }
        requestingOrder = true
        KuCardOrderRequest().request(orderBO, object : ResultCallback<KuCardUserOrderResult>() {
            override fun onFail(errorCode: Int, errorMessage: String) {
                if (isActivityUnavailable()) {
                    return
                }
                requestingOrder = false
                KuCardUtil.dismissDialog(loadingDialog)
                val selected = selectedCard
                // This code with a card still selected opens the charge dialog for that card's
                // coin price and logs it; any other failure shows the server message or the
                // default tip.
                if (errorCode == 1300007 && selected != null) {
                    val coins = selected.coins
                    ChargeDialogBuilder.create(
                        context
                    ).setSource(19).setShowNeedCoins(true).setNeedCoins(coins)
                        .show()
                    StatisticsEvents.onEvent(
                        context,
                        "fx_liveroom_kuplus_paypage_pay_coin_not_enough",
                        source,
                        coins.toString()
                    )
                } else {
                    KuCardUtil.showTips(context, if (TextUtils.isEmpty(errorMessage)) "服务器异常" else errorMessage)
                }
            }

            // Unlike onFail and onSuccess, this callback resets the flag and dismisses the loading
            // dialog without checking the activity.
            override fun onNetworkError() {
                requestingOrder = false
                KuCardUtil.dismissDialog(loadingDialog)
                KuCardUtil.showTips(context, "网络异常")
            }

            // On success the flag is reset and showOrderResult dismisses the loading dialog, shows
            // the tip and hides the panel.
            override fun onSuccess(result: KuCardUserOrderResult?) {
                if (isActivityUnavailable()) {
                    return
                }
                requestingOrder = false
                showOrderResult(result)
            }
        })
    }

    // 收到showType为1且activityKey为"9"的JoyMenu提示时，关闭悬浮view
    fun onEventMainThread(event: JoyMenuTipsV2Event?) {
        // The cast to a list is unchecked, so an element of another type throws ClassCastException
        // inside the loop; it is caught below and only logged.
        try {
            if (event == null || event.type != 0 || event.data == null) return

            val list = event.data as List<JoyMenuTipContentEntity>
            for (it in list) {
                if (it.showType == 1 && it.activityKey == "9") {
                    // The first matching entry dismisses the suspend view for the current room and
                    // ends the scan.
                    suspendViewHelper?.dismissForRoom(LiveRoomInOneStaticCache.getRoomId())
                    AppLog.debug("KuCardUserSuspendViewHelper", "cancel by joy event:$event")
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.debug("KuCardUserSuspendViewHelper", "exception:${e.message}")
        }
    }

    companion object {
    }
}
