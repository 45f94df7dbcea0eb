package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter.PkAdventureGiftAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.AdventureInviteInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureGift
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureInfoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureResultEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.StarInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdventureWebLauncher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftTargetEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.message.BasicHeader
import org.json.JSONException
import org.json.JSONObject

/**
 * PK大冒险业务
 */
class PkBigAdventureDelegate(activity: Activity?, host: LiveRoomHost?, val isAnchor: Boolean) : ResettableMediaDelegate(activity, host), SocketMessageListener, LiveRoomModeListener {
    private var pendant: RightTopPendantDelegate.PendantNode<PkAdventureInfoEntity>? = null
    private var adventureInfo: PkAdventureInfoEntity? = null
    private var host: SuspendWidgetDelegate2? = null
    private var tipsView: View? = null
    private var giftView: View? = null
    private var confirmDialog: Dialog? = null
    private var entryView: View? = null

    init {
        SocketManager.register(
            LiveRoomStateHelper.getRoomId(),
            this,
            *intArrayOf()
        )
    }

    private fun initEntryView() {
        if (entryView == null) {
            entryView = activity?.findViewById(R.id.pk_adventure_entry_stub)
            if (entryView != null && entryView is ViewStub) {
                entryView = (entryView as ViewStub).inflate()
            } else {
                entryView = activity?.findViewById(R.id.pk_adventure_entry)
            }
            if (entryView != null) {
                entryView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        showGiftPanel(if (adventureInfo == null) null else adventureInfo!!.data)
                    }
                })
            }
        }
    }

    private fun showEntry() {
        if (adventureInfo == null || !adventureInfo!!.isAdventuring) {
            return
        }
        initEntryView()
        if (entryView != null) {
            entryView!!.setVisibility(View.VISIBLE)
        }
    }

    private fun hideEntry() {
        if (entryView != null) {
            entryView!!.setVisibility(View.GONE)
        }
    }

    public override fun onDestroy2() {
        reset()
    }

    public override fun onRoomModeChanged(liveroomMode: LiveRoomMode) {
        if (liveroomMode == LiveRoomMode.PK) {
            queryAdventureInfo()
        } else {
            reset()
        }
    }

    fun showPendant(info: PkAdventureInfoEntity?) {
        if (pendant == null) {
            pendant = RightTopPendantDelegate.createPendant(
                "pkAdventureEnter",
                Long.MAX_VALUE,
                "",
                20
            )
            pendant?.payload = info
            PendantObservable.getInstance().addPendant(pendant)
            StatisticsEvents.onEvent(
                context,
                FAStatisticsKey.fx_pkadventure_entrance_show.getKey(),
                StatisticsEvents.getSessionParams()
            )
        } else {
            pendant?.payload = info
            PendantObservable.getInstance().showPendant(pendant)
        }
    }

    private fun updatePendant(info: PkAdventureInfoEntity?) {
        if (pendant != null) {
            pendant?.payload = info
            PendantObservable.getInstance().showPendant(pendant)
        }
    }

    //根据被动数据判断冒险挂件是否需要移除
    fun removePendantIfDisabled() {
        if (adventureInfo == null || adventureInfo!!.isEnable) {
            return
        }
        removePendant()
    }

    private fun removePendant() {
        if (pendant != null) {
            PendantObservable.getInstance().removePendant(pendant)
            pendant = null
        }
    }

    fun reset() {
        removePendant()
        hideTips()
        hideGiftPanel()
        dismissConfirmDialog()
        hideEntry()
    }

    @Throws(JSONException::class)
    public override fun onSocketMessage(message: SocketMessage?) {
        if (message == null) {
            return
        }
        if (message.roomId.toLong() != LiveRoomStateHelper.getRoomId()) {
            return
        }
        if (message.cmd == 304117) {
            val jsonObject = JSONObject(message.body)
            val content = jsonObject.optJSONObject("content")
            val actionId = content.optString("actionId")
            if (TextUtils.equals(actionId, "ADVENTURE_ENABLED")) {
                queryAdventureInfo()
            } else if (TextUtils.equals(actionId, "ADVENTURE_IDEA_CHANGE")) {
                if (isAnchor && adventureInfo != null && pendant != null) {
                    adventureInfo!!.showRedpoint = true
                    updatePendant(adventureInfo)
                }
            } else if (TextUtils.equals(actionId, "ADVENTURE_INVITE")) {
                if (isAnchor) {
                    val info = JsonUtils.fromJson(
                        content?.toString(),
                        AdventureInviteInfo::class.java
                    )
                    if (info != null) {
                        val inviter = info.inviter
                        if (inviter != null) {
                            PkAdventureWebLauncher.openInvitePage(
                                inviter.nickname,
                                inviter.userLogo,
                                info.pkId,
                                info.inviteId,
                                "1"
                            )
                        }
                    }
                }
            } else {
                val entity =
                    JsonUtils.fromJson(content?.toString(), PkAdventureResultEntity::class.java)
                if (entity != null && actionId != null) {
                    when (actionId) {
                        "ADVENTURE_PICK" -> {
                            val pickAdventureInfo = PkAdventureInfoEntity(1, 2, entity)
                            updatePendant(pickAdventureInfo)
                            adventureInfo = pickAdventureInfo
                        }

                        "ADVENTURE_START" -> {
                            val startAdventureInfo = PkAdventureInfoEntity(1, 3, entity)
                            updatePendant(startAdventureInfo)
                            if (!isAnchor) {
                                showGiftPanel(startAdventureInfo.data)
                            }
                            adventureInfo = startAdventureInfo
                        }

                        "ADVENTURE_END" -> {
                            adventureInfo = PkAdventureInfoEntity(1, 4, entity)
                            reset()
                        }
                    }
                }
            }
        }
    }

    private fun queryAdventureInfo() {
        val pkInfo = LiveRoomStateHelper.getArtPkInfo(isAnchor)
        if (pkInfo == null || !pkInfo.isInPK) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .setUrl("https://service.example/soa/pkshow/pk_game/adventure/info")
            .setConfigKey(FxConfigKey("api.fx.soa.pkshow.pk_game_adventure_info"))
            .addHeader(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .asPost()
            .addParam("", GlobalUser.getKugouId())
            .addParam("", LiveRoomStateHelper.getRoomId())
            .addParam("", pkInfo.id)
            .addParam("pkType", "1")
            .addParam("", LiveRoomStateHelper.getStarKugouId())
            .addParam("roomId", LiveRoomStateHelper.getRoomId())
            .setTag(activity.javaClass)
            .request(object : ObjectCallback<PkAdventureInfoEntity>() {
                override fun onNetworkError() {
                }

                override fun onFail(errCode: Int?, errMsg: String?) {
                    handleError(errCode, errMsg)
                }

                override fun onSuccess(entity: PkAdventureInfoEntity?) {
                    handleAdventureInfo(entity)
                }

                fun handleAdventureInfo(entity: PkAdventureInfoEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity == null) {
                        return
                    }
                    adventureInfo = entity
                    if (pkInfo == null || !pkInfo.isInPK) {
                        return
                    }
                    if (!entity.isEnable) {
                        if (isAnchor && pkInfo.stage != "punish") {
                            showPendant(entity)
                        }
                        return
                    }
                    val stage = entity.stage
                    if (stage != null && stage < 4) {
                        showPendant(entity)
                        if (stage == 1 && !isAnchor) {
                            showTips()
                        }
                    }
                    if (entity.isAdventuring && !isAnchor) {
                        showGiftPanel(entity.data)
                    }
                }

                fun handleError(errCode: Int?, errMsg: String?) {
                }
            })
    }

    fun setHost(host: SuspendWidgetDelegate2?) {
        this.host = host
    }

    private fun showTips() {
        if (host != null) {
            tipsView = View.inflate(host!!.context, R.layout.pk_adventure_tips, null)
            val buttonView = tipsView?.findViewById<ImageView?>(R.id.pk_adventure_tips_close)
            val linkView = tipsView?.findViewById<TextView?>(R.id.pk_adventure_tips_link)
            if (buttonView != null) {
                buttonView.setOnClickListener(TipsButtonClickListener(host, this))
            }
            if (linkView != null) {
                linkView.setOnClickListener(TipsLinkClickListener(host))
            }
            tipsView?.setTag("PKBigAdventure_Tips")
            host!!.showView(
                tipsView,
                "PKBigAdventure_Tips",
                DisplayUtils.dp2px(host!!.context, 50f),
                false
            )
            StatisticsEvents.onEvent(
                host!!.context,
                FAStatisticsKey.fx_pkadventure_hudonglan_show.getKey(),
                StatisticsEvents.getSessionParams()
            )
        }
    }

    private fun hideTips() {
        if (host != null) {
            host!!.hideView(this.tipsView, false)
        }
    }

    private fun showGiftPanel(entity: PkAdventureResultEntity?) {
        if (entity == null || entity.gifts == null) {
            return
        }
        if (host == null) {
            return
        }
        if (CollectionUtils.isEmpty(entity.results)) {
            return
        }
        val results = entity.results ?: return
        val result = results[0] ?: return
        val starInfo = result.starInfo ?: return
        giftView = View.inflate(host!!.context, R.layout.pk_adventure_gift_panel, null)
        val closeView = giftView?.findViewById<ImageView>(R.id.pk_adventure_gift_close)
        closeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (host != null) {
                    host!!.hideView(giftView, false)
                }
            }
        })
        val titleView = giftView?.findViewById<TextView>(R.id.pk_adventure_gift_title)
        titleView?.text = "" + starInfo.nickname + ""
        val giftList = giftView?.findViewById<RecyclerView>(R.id.pk_adventure_gift_list)
        if (giftList != null) {
            val layoutManager =
                FixGridLayoutManager(host!!.activity, 1, RecyclerView.HORIZONTAL, false)
            layoutManager.setLogTag("PkBigAdventureDelegate")
            giftList.layoutManager = layoutManager
            val adapter = PkAdventureGiftAdapter()
            adapter.setData(entity.gifts)
            adapter.setOnItemClickListener(
                GiftClickListener(
                    giftList,
                    adapter,
                    host,
                    giftList,
                    starInfo,
                    this,
                    entity
                )
            )
            giftList.adapter = adapter
            giftView?.setTag("PKBigAdventure_Gift")
            host!!.showView(
                giftView,
                "PKBigAdventure_Gift",
                DisplayUtils.dp2px(giftList.context, 80f),
                false
            )
            hideEntry()

            //礼物窗口销毁，则显示入口
            giftView?.addOnAttachStateChangeListener(
                GiftAttachStateListener(
                    host,
                    giftList,
                    starInfo,
                    this,
                    entity
                )
            )

            StatisticsEvents.onEvent(
                giftList.context,
                FAStatisticsKey.fx_pkadventure_hudonggift_show.getKey(),
                StatisticsEvents.getSessionParams()
            )
        }
    }

    private fun hideGiftPanel() {
        if (host != null) {
            host!!.hideView(giftView, false)
        }
    }

    private fun dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog!!.dismiss()
        }
    }

    internal class TipsButtonClickListener(
        private val host: SuspendWidgetDelegate2?,
        private val owner: PkBigAdventureDelegate
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (owner.host != null) {
                owner.host!!.hideView(owner.tipsView, false)
            }
            StatisticsEvents.onEvent(
                host!!.context,
                FAStatisticsKey.fx_pkadventure_hudonglan_click.getKey(),
                "2",
                StatisticsEvents.getSessionParams()
            )
        }
    }

    internal class TipsLinkClickListener(private val host: SuspendWidgetDelegate2?) :
        View.OnClickListener {
        override fun onClick(v: View) {
            PkAdventureWebLauncher.openManagerPage("1")
            StatisticsEvents.onEvent(
                host!!.context,
                FAStatisticsKey.fx_pkadventure_hudonglan_click.getKey(),
                "1",
                StatisticsEvents.getSessionParams()
            )
        }
    }

    internal class GiftClickListener(
        private val view: RecyclerView?,
        private val adapter: PkAdventureGiftAdapter,
        private val host: SuspendWidgetDelegate2?,
        private val giftList: RecyclerView,
        private val starInfo: StarInfo,
        private val owner: PkBigAdventureDelegate,
        private val entity: PkAdventureResultEntity
    ) : AdapterListeners.OnItemClickListener {
        override fun onItemClick(v: View?, position: Int) {
            if (GlobalUser.isLoggedIn()) {
                val gift = adapter.getItem(position)
                if (GiftStoreCache.getInstance()
                        .getGiftById(NumberFormatUtils.parseInt(gift?.id)) != null
                ) {
                    owner.confirmSendGift(
                        gift,
                        starInfo
                    )
                } else {
                    FxToast.show(owner.activity, "网络繁忙，请稍后", 1)
                }
            } else {
                DorvatiaRouter.startLogin(view!!.context)
            }
            StatisticsEvents.onEvent(
                view!!.context,
                FAStatisticsKey.fx_pkadventure_hudonggift_click.getKey(),
                StatisticsEvents.getSessionParams()
            )
        }
    }

    internal inner class GiftAttachStateListener(
        private val host: SuspendWidgetDelegate2?,
        private val giftList: RecyclerView?,
        private val starInfo: StarInfo,
        private val owner: PkBigAdventureDelegate,
        private val entity: PkAdventureResultEntity
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
        }

        override fun onViewDetachedFromWindow(v: View?) {
            //礼物窗口销毁，则显示入口
            owner.showEntry()
            owner.giftView?.removeOnAttachStateChangeListener(this)
        }
    }

    private fun confirmSendGift(gift: PkAdventureGift?, starInfo: StarInfo?) {
        if (gift == null || starInfo == null) {
            return
        }
        val noHint = SpUtils.get(context, "sp_key_confirmed_send_gift", false)
        if (noHint == true) {
            val event = GiftTargetEvent(
                NumberFormatUtils.parseInt(gift.id),
                1,
                GiftTarget(
                    NumberFormatUtils.parseLong(starInfo.userId),
                    NumberFormatUtils.parseLong(starInfo.kugouId),
                    starInfo.nickname,
                    ""
                )
            )
            event.source = 11
            EventBus2.getDefault().post(event)
            return
        }
        val dialogView: View = View.inflate(context, R.layout.pk_adventure_send_confirm_dialog, null)
        val contentView: TextView? = dialogView.findViewById<TextView?>(R.id.pk_adventure_confirm_content)
        val checkView: CheckBox? = dialogView.findViewById<CheckBox?>(R.id.pk_adventure_confirm_checkbox)
        val hintLayout: View? = dialogView.findViewById<View?>(R.id.pk_adventure_confirm_hint)

        val builder: SpannableTextBuilder.Builder = SpannableTextBuilder.getBuilder("")
        builder.append("")
            .append(if (gift.name == null) "" else gift.name)
            .setBold()
            .append("")
            .append(if (starInfo.nickname == null) "" else starInfo.nickname)
            .setBold()
        if (contentView != null) {
            contentView.text = builder.build()
        }
        if (hintLayout != null) {
            hintLayout.setVisibility(if (noHint == true) View.GONE else View.VISIBLE)
        }
        val config: DialogUtils3.Builder = DialogUtils3.Builder()
        config.setButtonId(R.id.dialog_positive_button)
        config.setCancelable(true)
        val position = DialogUtils3.SizeParams(
            0,
            0,
            DisplayUtils.dp2px(context, 275f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
            Gravity.CENTER
        )
        config.setSizeParams(position)
        confirmDialog = DialogUtils3.show(
            activity, dialogView, config,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    val event = GiftTargetEvent(
                        NumberFormatUtils.parseInt(gift.id),
                        1,
                        GiftTarget(
                            NumberFormatUtils.parseLong(starInfo.userId),
                            NumberFormatUtils.parseLong(starInfo.kugouId),
                            starInfo.nickname,
                            ""
                        )
                    )
                    event.source = 11
                    EventBus2.getDefault().post(event)
                    if (hintLayout != null && hintLayout.getVisibility() == View.VISIBLE) {
                        if (checkView != null && checkView.isChecked) {
                            SpUtils.put(context, "sp_key_confirmed_send_gift", true)
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            })
        // The cancel button of the view closes the dialog like onCancelClick.
        dialogView.findViewById<View?>(R.id.dialog_negative_button)?.setOnClickListener { confirmDialog?.dismiss() }
    }

    companion object {
    }
}
