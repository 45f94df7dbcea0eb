/*
 * Bottom dialog where the user picks mic-seat members and an interactive play method, then starts
 * the interaction either by spending a free card or by sending a paid gift. Construction inflates
 * the layout, wires the views and requests the play list. The load result switches the panel
 * between the method grid and an error line. Selection changes from the member panel and the
 * method grid both go through showGiftDescription, which shows a prompt or a cost line with inline
 * icons. dismiss tears down the member panel and the gift sender, so calls made after it have
 * nothing to act on.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.freshman.b.FreshmanSigner
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreshmanApi
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.InteractivePlayListEntity
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.GuidanceMaskView
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift
import com.zaltatro.android.kuqun.ktvgift.KtvGiftSender
import com.zaltatro.android.kuqun.ktvgift.bean.GiftComboInfo
import com.zaltatro.android.kuqun.ktvgift.dialog.adapter.GiftMicSeatPanel
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.common.widget.ProgressDialogView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.framework.common.utils.ListUtils
import com.zaltatro.ktv.android.common.util.ImageUrlUtil
import de.greenrobot.event.EventBus

/**
 * Shown through showDialog. Callers feed in watch state with setFreeWatchStatus and preset targets
 * with updateMembers.
 */
class InteractiveGiftDialog(context: Context, delegate: YsInteractiveDelegate) :
    Dialog(context, KuqunResources.StyleRes.interactive_dialog_theme), View.OnClickListener {

    private val context = context
    /**
     * Every async callback checks isActive() on this delegate and returns early, touching no
     * views, when it reports true.
     */
    private var delegate: YsInteractiveDelegate? = delegate
    private var contentView: View
    private var memberPicker: GiftMicSeatPanel? = null
    private lateinit var playListView: KuqunRecyclerView
    private lateinit var sendGiftHelperView: View
    private lateinit var startInteractButton: Button
    private lateinit var giftDescView: TextView
    private lateinit var guidanceLayout: View
    private lateinit var guidanceMaskView: GuidanceMaskView
    private lateinit var knowTextView: TextView
    private lateinit var interactiveSettingsView: TextView
    private lateinit var interactiveArrowView: ImageView
    private lateinit var errorTextView: TextView
    private lateinit var interactiveLayout: View
    /**
     * Created lazily by showLoadingDialog and reused afterwards; hidden again by hideLoading on
     * every load or free-card result.
     */
    private var loadingDialog: ProgressDialogView? = null
    private var listener: OnMembersChangedListener? = null
    /**
     * Stays -1 until setFreeWatchStatus is called. Any positive value blocks the free-card path in
     * onClick, and 0 triggers a reload.
     */
    private var freeWatchStatus = -1
    /**
     * Read once at construction and applied as the window width by applyWindowLayout.
     */
    private var screenWidth = 0
    private var window: Window? = null
    /**
     * Obtained in init for the chat id from getChatId; used only by the paid path and released in
     * dismiss.
     */
    private var sendGiftDelegate: AbsKuqunSendGift? = null
    /**
     * Holds the filtered play methods and the current selection, read back through
     * findSelectedPlayMethod.
     */
    private val playMethodAdapter = PlayMethodAdapter()

    /**
     * The layout must be set as content before initViews, because initViews looks up every view in
     * contentView.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.dialog_interactive_layout, null)
        setContentView(contentView)
        initViews()
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        screenWidth = display.width
        window = getWindow()
        // Each show increments the shared counter and each dismiss decrements it, so the two calls
        // stay paired for every show.
        setOnShowListener { PendingRefCounter.incrementRefCount() }
        setOnDismissListener { PendingRefCounter.decrementRef() }
        sendGiftDelegate = KuqunChatSendGiftDele.getInstance().obtainGift(getChatId(), 0, true)
    }

    /**
     * Looks up and wires the views, decides whether the settings entry and the guidance mask are
     * visible, and starts the first play-list request.
     */
    private fun initViews() {
        memberPicker = GiftMicSeatPanel(context, contentView)
        memberPicker?.show(true)
        sendGiftHelperView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_for_all)
        playListView = contentView.findViewById(KuqunResources.IdRes.play_method_list)
        giftDescView = contentView.findViewById(KuqunResources.IdRes.gift_desc)
        startInteractButton = contentView.findViewById(KuqunResources.IdRes.start_interact_btn)
        startInteractButton.setOnClickListener(this)
        guidanceLayout = contentView.findViewById(KuqunResources.IdRes.guidance_layout)
        guidanceMaskView = contentView.findViewById(KuqunResources.IdRes.guidance_mask)
        // The mask color is semi-transparent black in ARGB form.
        guidanceMaskView.setMaskColor(Color.parseColor("#99000000"))
        knowTextView = contentView.findViewById(KuqunResources.IdRes.know_tv)
        knowTextView.setOnClickListener(this)
        interactiveSettingsView = contentView.findViewById(KuqunResources.IdRes.interactive_setting)
        interactiveArrowView = contentView.findViewById(KuqunResources.IdRes.interactive_arrow)
        interactiveSettingsView.setOnClickListener(this)
        interactiveArrowView.setOnClickListener(this)
        errorTextView = contentView.findViewById(KuqunResources.IdRes.error_tv)
        errorTextView.setOnClickListener(this)
        errorTextView.visibility = View.GONE
        interactiveLayout = contentView.findViewById(KuqunResources.IdRes.interactive_btn_parent)

        val manager = KuQunGroupMembersManager.getInstance()
        // A null delegate or fragment yields a null chatSource, which TextUtils.isEmpty treats as
        // empty, so the settings entry and arrow stay hidden.
        if (GroupStatusManager.getInstance().canSendHeartbeat() && !TextUtils.isEmpty(delegate?.getFragment()?.chatSource)) {
            interactiveSettingsView.visibility = View.VISIBLE
            interactiveArrowView.visibility = View.VISIBLE
        } else {
            interactiveSettingsView.visibility = View.GONE
            interactiveArrowView.visibility = View.GONE
        }

        // Play methods are laid out three per row.
        playListView.layoutManager = GridLayoutManager(context, 3)
        playListView.adapter = playMethodAdapter
        // Tapping a method re-renders the description against the members currently selected.
        playMethodAdapter.setOnPlayMethodClickListener(object : PlayMethodAdapter.OnPlayMethodClickListener {
            override fun onPlayMethodClick(entity: InteractivePlayListEntity.PlayMethodEntity?) {
                showGiftDescription(memberPicker?.getSelectedMembers(), entity)
            }
        })
        // A member change re-renders the description with the adapter's selected method and
        // forwards the selection to the listener, with an empty list when the picker is gone.
        memberPicker?.setSelectionListener(object : GiftMicSeatPanel.SelectionListener {
            override fun onSelectionChanged() {
                showGiftDescription(memberPicker?.getSelectedMembers(), playMethodAdapter.findSelectedPlayMethod())
                listener?.onMembersChanged(memberPicker?.getSelectedMembers() ?: ArrayList())
            }
        })
        // The request is issued during construction, so its result can arrive before or after the
        // dialog is shown.
        loadPlayList()

        // The guidance mask is shown only once per user
        if (YsInteractiveWidgetDelegate.getCountdownSeconds() > 0 &&
            !KuqunPreference.isInteractiveDialogGuidanceShown(UserInfoHelper.getUserId())
        ) {
            // The preference is written as soon as the mask is set up, so the guidance is not
            // offered again even if this dialog is never shown.
            guidanceLayout.visibility = View.VISIBLE
            // Values are converted to pixels. The highlight spans 6dp to 256dp horizontally and
            // 85dp to 248dp vertically, with 10dp corners.
            val width = SystemUtils.dpToPx(250f)
            val height = SystemUtils.dpToPx(163f)
            val left = SystemUtils.dpToPx(6f)
            val top = SystemUtils.dpToPx(85f)
            val radius = SystemUtils.dpToPx(10f)
            guidanceMaskView.setHighlightRect(left, top, left + width, top + height, radius)
            // Outside taps cannot cancel while the guidance is up; the know_tv click and
            // setFreeWatchStatus(0) turn canceling back on.
            setCanceledOnTouchOutside(false)
            KuqunPreference.setInteractiveDialogGuidanceShown(UserInfoHelper.getUserId(), true)
        } else {
            guidanceLayout.visibility = View.GONE
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Requests the list for the current team id as a string. A fail or network error goes to
     * showLoadError, and success goes to onPlayListLoaded.
     */
    private fun loadPlayList() {
        FreshmanApi.getPlayList(GroupStatusManager.getInstance().getTeamId().toString(),
            object : NetworkCallbacks.ObjectCallback<InteractivePlayListEntity>() {
                override fun onSuccess(result: InteractivePlayListEntity?) {
                    onPlayListLoaded(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    showLoadError()
                }

                override fun onNetworkError() {
                    showLoadError()
                }

                // A null or empty list shows the non-clickable "no data" text and hides the grid,
                // the start area and the guidance.
                fun onPlayListLoaded(entity: InteractivePlayListEntity?) {
                    if (delegate?.isActive() == true) {
                        return
                    }
                    hideLoading()
                    if (entity?.playList == null || entity.playList.isEmpty()) {
                        errorTextView.visibility = View.VISIBLE
                        errorTextView.isClickable = false
                        errorTextView.text = "暂无数据"
                        interactiveLayout.visibility = View.GONE
                        playListView.visibility = View.GONE
                        guidanceLayout.visibility = View.GONE
                        return
                    }
                    playListView.visibility = View.VISIBLE
                    interactiveLayout.visibility = View.VISIBLE
                    errorTextView.visibility = View.GONE
                    // Keeps only methods whose status is 1; for example, statuses 1, 0, 1, 2, 1
                    // leave three methods. If none pass, the grid is still shown, only empty.
                    val filtered = ArrayList<InteractivePlayListEntity.PlayMethodEntity>()
                    val playList = entity.playList
                    if (playList != null) {
                        for (method in playList) {
                            if (method.status == 1) {
                                filtered.add(method)
                            }
                        }
                        // After the list is replaced, the description is redrawn for whatever the
                        // adapter now reports as selected.
                        playMethodAdapter.setPlayMethods(filtered)
                        showGiftDescription(memberPicker?.getSelectedMembers(),
                            playMethodAdapter.findSelectedPlayMethod())
                    }
                }
            })
    }

    /**
     * Marks the error text clickable, which is what lets the error_tv branch in onClick retry the
     * load.
     */
    private fun showLoadError() {
        if (delegate?.isActive() == true) {
            return
        }
        hideLoading()
        errorTextView.text = "加载失败，点击重试"
        errorTextView.visibility = View.VISIBLE
        errorTextView.isClickable = true
        interactiveLayout.visibility = View.GONE
        playListView.visibility = View.GONE
        guidanceLayout.visibility = View.GONE
    }

    /**
     * Returns without changing the text when no method is selected. With no members it shows the
     * "pick targets to compute the amount" prompt. A method with a free good shows the free-card
     * line. Otherwise it loads the gift image and builds the cost line in the callback.
     */
    private fun showGiftDescription(
        list: List<KuQunMember>?,
        entity: InteractivePlayListEntity.PlayMethodEntity?,
    ) {
        if (entity == null) {
            return
        }
        val count = list?.size ?: 0
        if (count == 0) {
            giftDescView.text = "选择发起对象，计算金额"
        } else if (entity.freeGoodId > 0) {
            giftDescView.text = "使用体验卡，免费发起"
        } else {
            ImageLoader.with2(getContext())
                .buildRequest(entity.giftImg)
                .addListener(object : ImageLoadCallback<Any>() {
                    override fun onResult(o: Any?) {
                        drawGiftIcon(o as Bitmap)
                    }

                    fun drawGiftIcon(bitmap: Bitmap) {
                        if (delegate?.isActive() == true) {
                            return
                        }
                        // Totals scale with the member count; 3 members with giftNum 2 and coin 10
                        // give "x 6" and 30 coins.
                        val totalGiftNum = count * entity.giftNum
                        val totalCoin = count * entity.coin
                        // The icon spans are placed by the first indexOf of each two-character
                        // word, so the template must keep both words or the span range becomes
                        // invalid.
                        val spannable = SpannableString("赠送礼物 x $totalGiftNum，发起共需 金币 $totalCoin")
                        val giftIcon = BitmapDrawable(bitmap)
                        // Image spans need explicit bounds; both icons are drawn 15dp square.
                        giftIcon.setBounds(0, 0, SystemUtils.dpToPx(15f), SystemUtils.dpToPx(15f))
                        val coinIcon = getContext().getResources().getDrawable(KuqunResources.DrawableRes.coin_icon)
                        coinIcon.setBounds(0, 0, SystemUtils.dpToPx(15f), SystemUtils.dpToPx(15f))
                        val giftSpan = CenterImageSpan(giftIcon)
                        spannable.setSpan(
                            giftSpan,
                            spannable.indexOf("礼物"),
                            spannable.indexOf("礼物") + 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        val coinSpan = CenterImageSpan(coinIcon)
                        spannable.setSpan(
                            coinSpan,
                            spannable.indexOf("金币"),
                            spannable.indexOf("金币") + 2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        giftDescView.text = spannable
                    }
                })
                .start()
        }
    }

    /**
     * Applies the window layout before each show. Any exception from showing is handed to
     * KgLog.ignoreThrowable and not rethrown.
     */
    fun showDialog() {
        try {
            if (!isShowing()) {
                applyWindowLayout()
                super.show()
            }
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
    }

    /**
     * Bottom-anchored, full screen width, height wrapping its content, with the bottom-slide
     * animation. Nothing changes when the window or its attributes are null.
     */
    private fun applyWindowLayout() {
        window?.let {
            val attributes = it.getAttributes()
            if (attributes != null) {
                attributes.windowAnimations = KuqunResources.StyleRes.dialog_bottom_animation
                attributes.width = screenWidth
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window?.setAttributes(attributes)
                window?.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun onClick(v: View?) {
        when {
            // Start checks run in order: members chosen (else shake and toast), a method chosen,
            // no pending free watch, and at most one target for a free card. Then it takes the
            // free or the paid path.
            v?.id == KuqunResources.IdRes.start_interact_btn -> {
                val selectedMembers = memberPicker?.getSelectedMembers()
                if (selectedMembers == null || selectedMembers.isEmpty()) {
                    shakeSendGiftTarget()
                    ToastUtils.showToast(getContext(), "请先选择发起对象")
                    return
                }
                val playMethod = playMethodAdapter.findSelectedPlayMethod()
                if (playMethod == null) {
                    ToastUtils.showToast(getContext(), "请先选择玩法")
                    return
                }
                // Blocks a free card while freeWatchStatus is positive; the toast asks the user to
                // watch 30s first.
                if (playMethod.freeGoodId > 0 && freeWatchStatus > 0) {
                    ToastUtils.showToast(getContext(), "观看30s免费获得后可发起互动")
                    return
                }
                if (playMethod.freeGoodId > 0 && selectedMembers.size > 1) {
                    ToastUtils.showToast(getContext(), "免费卡数量仅支持选择1个互动对象")
                    return
                }
                // The size check above leaves exactly one member here, so one useFreeGood request
                // is sent. The loading dialog is shown after that request is issued.
                if (playMethod.freeGoodId > 0) {
                    for (member in selectedMembers) {
                        sendFreeGift(playMethod, member)
                    }
                    showLoadingDialog("正在发起互动")
                } else {
                    // The paid path passes member ids in the order the picker returned them.
                    val memberIds = ArrayList<Long>()
                    for (member in selectedMembers) {
                        memberIds.add(member.member_id)
                    }
                    sendGift(playMethod, memberIds)
                }
            }

            // Dismisses the guidance and lets outside taps cancel the dialog again.
            v?.id == KuqunResources.IdRes.know_tv -> {
                guidanceLayout.visibility = View.GONE
                setCanceledOnTouchOutside(true)
            }

            v?.id == KuqunResources.IdRes.interactive_setting || v?.id == KuqunResources.IdRes.interactive_arrow -> {
                // The signed chatSource is posted as a web-dialog request on the default EventBus;
                // an empty result posts nothing.
                val result = FreshmanSigner.sign(delegate?.getFragment()?.chatSource)
                if (!TextUtils.isEmpty(result)) {
                    EventBus.getDefault().post(
                        GetCommonWebUrlEvent(result,
                            WebDialogParams.getDefaultParams(AppContext.getContext(), false))
                    )
                }
            }

            // Reachable only while the error text is clickable, which only showLoadError sets; it
            // shows a loading dialog, then refetches.
            v?.id == KuqunResources.IdRes.error_tv -> {
                showLoadingDialog("正在拉取玩法列表")
                loadPlayList()
            }
        }
    }

    /**
     * Dismisses any current instance first, so the single reused dialog is shown again each time
     * with the new message.
     */
    private fun showLoadingDialog(message: String) {
        loadingDialog?.dismiss()
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogView(getContext())
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        loadingDialog?.setMessage(message)
        if (loadingDialog?.isShowing() == false) {
            loadingDialog?.show()
        }
    }

    private fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Shakes the target area to point the user at member selection.
     */
    private fun shakeSendGiftTarget() {
        val animation = AnimationUtils.loadAnimation(getContext(), KuqunResources.AnimRes.select_gift_target_shake)
        sendGiftHelperView.startAnimation(animation)
    }

    /**
     * Spends the method's free good on one member. Success hides loading and closes this dialog;
     * failure toasts "failed to use free gift" and also closes it.
     */
    private fun sendFreeGift(
        entity: InteractivePlayListEntity.PlayMethodEntity,
        member: KuQunMember,
    ) {
        FreshmanApi.useFreeGood(
            GroupStatusManager.getInstance().teamId.toString(),
            entity.freeGoodId.toString(),
            entity.id.toString(),
            member.member_id.toString(),
            object : ResponseCallback<String> {
                override fun onSuccess(response: NetResponse<String>) {
                    if (delegate?.isActive() == true) {
                        return
                    }
                    hideLoading()
                    dismiss()
                }

                override fun onFailure(response: NetResponse<String>) {
                    if (delegate?.isActive() == true) {
                        return
                    }
                    hideLoading()
                    ToastUtils.showToast(getContext(), "使用免费礼物失败")
                    dismiss()
                }
            })
    }

    /**
     * Builds combo info for the method's gift and targets, then drives sendGiftDelegate to send
     * it. An empty list only toasts.
     */
    private fun sendGift(entity: InteractivePlayListEntity.PlayMethodEntity, list: List<Long>) {
        if (!ListUtils.isNotEmpty(list)) {
            KuqunUtils.showToast("请选择要打赏的对象")
            return
        }
        // Flags the delegate as shown before sending.
        delegate?.setShown(true)
        val canSendToAll = GiftMicSeatPanel.canSendToAll(list)
        // Falls back to mic index 0 when the delegate or fragment is null.
        val defaultMicIndex = delegate?.getFragment()?.myDefaultMicIndex ?: 0L
        val giftComboInfo = GiftComboInfo.Builder()
            .setGift(entity.giftId.toInt(),
                ImageUrlUtil.resolveUrl(entity.giftImg),
                entity.giftName,
                0)
            .setAmount(entity.giftNum, entity.coin.toInt())
            .setRoomAndGroup(defaultMicIndex, GroupStatusManager.getInstance().groupId.toLong())
            .setSourceType(0)
            .setComboEnabled(false)
            .setGiftType(entity.giftType)
            .setTargets(list)
            .setSingleSelect(canSendToAll)
            .setNeedReport(true)
            .setExtra(entity.giftExtra)
            .build()
        // The sender sends to its selected users, so they are set to exactly the chosen members.
        sendGiftDelegate?.clearGifts()
        // The combo info is handed over before the targets are marked and the send call is made.
        sendGiftDelegate?.showGiftDetail(giftComboInfo)
        for (memberId in list) {
            sendGiftDelegate?.setSelectedUser(memberId, true)
        }
        // Unlike the free path, this leaves the dialog open and shows no loading dialog here; any
        // follow-up is up to sendGiftDelegate.
        sendGiftDelegate?.sendGift(entity.giftId.toInt(), entity.giftNum, entity.giftName, entity.giftExtra, 0, 0, 0, null, null)
    }

    // Uses the live anchor's id while the official channel is active
    private fun getChatId(): Long {
        // The anchor id is read even when the channel value wins. The result is used only in init,
        // so the channel state at construction fixes the chat id.
        val anchorId = GroupStatusManager.getInstance().getAnchorId()
        return if (YSChannelManager.isChannelActive()) {
            YSChannelManager.getLiveKugouId()
        } else {
            anchorId
        }
    }

    /**
     * The same value goes to the adapter as watch seconds. Zero reloads the list and clears the
     * guidance; a positive value blocks the free-card start.
     */
    fun setFreeWatchStatus(status: Int) {
        playMethodAdapter.setWatchSeconds(status)
        freeWatchStatus = status
        if (status == 0) {
            loadPlayList()
            guidanceLayout.visibility = View.GONE
            setCanceledOnTouchOutside(true)
        }
    }

    fun setListener(listener: OnMembersChangedListener) {
        this.listener = listener
    }

    /**
     * Does nothing after dismiss, since memberPicker is null by then.
     */
    fun updateMembers(list: List<KuQunMember>) {
        memberPicker?.selectMembers(list)
    }

    /**
     * Runs super.dismiss first, so the dismiss listener decrements the ref counter. It then
     * releases the member panel, hides and dismisses the gift sender, and also unregisters the
     * sender dialog's member panel when it is a KtvGiftSender.
     */
    override fun dismiss() {
        super.dismiss()
        memberPicker?.setSelectionListener(null)
        memberPicker?.unregister()
        memberPicker = null
        sendGiftDelegate?.hideLoading()
        (sendGiftDelegate as? KtvGiftSender)?.dialog?.giftMemberPanel?.unregister()
        sendGiftDelegate?.dismiss()
        sendGiftDelegate = null
    }

    /**
     * Called on each member-selection change with the current selection.
     */
    interface OnMembersChangedListener {
        fun onMembersChanged(list: List<KuQunMember>)
    }
}
