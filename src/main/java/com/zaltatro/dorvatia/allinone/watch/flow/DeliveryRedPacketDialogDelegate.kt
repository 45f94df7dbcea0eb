/*
 * Shows a one-off red packet popup that counts down to expiry and, when its body is tapped, takes
 * the user into a live room. scheduleShow waits 500 ms, then checks the feature switch, the
 * logged-in user and a shared-preference counter of popup chances before calling
 * FissionDiversionApi.requestRedPacketRain. A successful response goes to loadRedPacketEntity,
 * which either builds and shows the dialog or gives the chance back. While the dialog is open,
 * TimerHandler calls updateCountdown once a second until the remaining time runs out or the dialog
 * is dismissed.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.DeliveryRedPacketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia.utils.HandlerUtils
import java.lang.ref.WeakReference

/**
 * 裂变分享红包雨弹窗
 */
class DeliveryRedPacketDialogDelegate(activity: Activity) : DialogDelegate(activity), View.OnClickListener {
    /**
     * Assigned in createView; updated when a response arrives.
     */
    private var titleView: TextView? = null
    private var expireView: TextView? = null
    /**
     * Last response from the server, kept even when null; onClick and updateCountdown read it.
     */
    private var redPacketEntity: DeliveryRedPacketEntity? = null

    override fun createView(): View {
        val view = View.inflate(context, R.layout.fx_delivery_red_packet_dialog, null)

        val layoutEntrance = view.findViewById<FrameLayout>(R.id.fx_delivery_red_packet_fl)
        // A skin-supplied background takes priority, and the bundled default drawable is used when
        // the skin has none.
        var backgroundDrawable = SkinResourceManager.getInstance(context)
            .getDrawable("fx_delivery_red_packet_bg")

        if (backgroundDrawable == null) {
            backgroundDrawable = context.resources.getDrawable(R.drawable.fx_delivery_red_packet_default_bg)
        }

        layoutEntrance.background = backgroundDrawable
        titleView = view.findViewById(R.id.fx_delivery_red_packet_content)
        expireView = view.findViewById(R.id.fx_delivery_red_packet_expire)

        // The root view is also a click target, so a tap anywhere outside the close button counts
        // as entering the room.
        view.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.fx_delivery_red_packet_close).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        if (v == null) return

        if (v.id == R.id.fx_delivery_red_packet_close) {
            dismiss()
            return
        }

        // Any click closes the dialog first; the room is entered only when an entity has been
        // loaded.
        dismiss()
        val entity = redPacketEntity ?: return
        StatisticsEvents.onEvent(activity, "fx_share_fission_download_page_click")
        // entering the room uses up all remaining popup chances
        AppPrefs.putInt("SP_DeliveryRedPacket", 3)
        val roomListEntity =
            LiveRoomEntityFactory2.createEntity(0L, entity.roomId)
        FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).enter(context)
    }

    fun scheduleShow() {
        HandlerUtils.postDelayed({ requestRedPacketAccessor() }, 500L)
    }

    /**
     * The "SP_DeliveryRedPacket" counter counts popup chances already used, and at most three are
     * allowed. One chance is used up before the request is sent, so a failed or empty call still
     * costs one. For example, 2 becomes 3, and the next call returns at the >= 3 check.
     */
    private fun requestRedPacketAccessor() {
        if (!FAConstant.isFissionPopViewOpen()) return
        val user = GlobalUser.getUserInfo() ?: return
        val remainingTimes = AppPrefs.getInt("SP_DeliveryRedPacket", 0)

        if (remainingTimes >= 3) return

        AppPrefs.putInt("SP_DeliveryRedPacket", remainingTimes + 1)
        val roomId = user.roomId

        FissionDiversionApi.requestRedPacketRain(roomId, object : NetworkCallbacks.ObjectCallback<DeliveryRedPacketEntity?>() {
            override fun onSuccess(entity: DeliveryRedPacketEntity?) {
                if (isActivityUnavailable) return
                loadRedPacketEntity(entity)
            }

            override fun onFail(errCode: Int, errMsg: String?) {}

            override fun onNetworkError() {}
        })
    }

    /**
     * When the skin has no background or a party room is open, the chance taken in
     * requestRedPacketAccessor is handed back without showing anything. The counter is only
     * decremented while it is above zero.
     */
    private fun loadRedPacketEntity(entity: DeliveryRedPacketEntity?) {
        redPacketEntity = entity

        if (entity == null) {
            return
        }

        val backgroundDrawable = SkinResourceManager.getInstance(context)
            .getDrawable("fx_delivery_red_packet_bg")

        if (backgroundDrawable == null || LiveRoomInOneStaticCache.isPartyRoomOpen()) {
            val remainTimes = AppPrefs.getInt("SP_DeliveryRedPacket", 0)

            if (remainTimes > 0) {
                AppPrefs.putInt(
                    "SP_DeliveryRedPacket",
                    remainTimes - 1
                )
            }
            return
        }

        val redPacket = entity.redPacket ?: return
        val content = redPacket.content ?: return

        dialog = createGravityDialog(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER, true, false)
        val title2Render =
            if (redPacket.giftType == 1) SpannableTextBuilder.create(content).append("星币").setTextSize(DisplayUtil.dp(21)).build() else content

        titleView?.text = title2Render
        // Starts the per-second countdown before the dialog is shown, so the expiry text is filled
        // in on first display.
        updateCountdown()
        StatisticsEvents.onEvent(activity, "fx_share_fission_download_page_show")
        dialog.show()
    }

    /**
     * Created lazily by whichever thread first reads it; the no-argument Handler constructor binds
     * it to that thread's Looper.
     */
    val handler: TimerHandler by lazy {
        TimerHandler(this)
    }

    override fun onDialogDismiss(di: DialogInterface?) {
        super.onDialogDismiss(di)
        // Stops pending ticks so a dismissed dialog no longer updates or re-dismisses.
        handler.removeMessages(DIALOG_COUNT_DOWN)
    }

    /**
     * Each tick shows remainTime and then decrements it. With remainTime 2, the ticks show 2 and
     * then 1, and the third tick shows 0, drops the value to -1 and dismisses. The dialog
     * therefore closes about two seconds after it opens. removeMessages at the start keeps only
     * one tick pending.
     */
    private fun updateCountdown() {
        handler.removeMessages(DIALOG_COUNT_DOWN)
        val entity = redPacketEntity ?: return
        val redPacket = entity.redPacket ?: return

        expireView?.text = TimeUtils.formatDuration((redPacket.remainTime * 1000L), true) + " 后失效"
        --redPacket.remainTime
        if (redPacket.remainTime < 0) {
            dismiss()
            return
        }

        handler.sendEmptyMessageDelayed(DIALOG_COUNT_DOWN, 1000L)
    }

    override fun createDialog(style: Int): Dialog? {
        // Uses the foreground activity unless AppFacade forbids dialogs on it, in which case the
        // delegate's own activity is used.
        val topActivity = DorvatiaRouter.getTopActivity()
        val activityUsed =
            if (AppFacade.isForbidDialogActivity(topActivity)) activity else topActivity
        Log.d("DialogDebug", "newDialog: " + activityUsed?.javaClass?.simpleName)
        return Dialog(activityUsed, style)
    }

    /**
     * Holds the delegate weakly, so queued ticks do not keep it alive; a tick that arrives after
     * the delegate is gone is dropped.
     */
    class TimerHandler(delegate: DeliveryRedPacketDialogDelegate) :
        Handler() {
        private val delegateRef = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val delegate = delegateRef.get() ?: return

            when (msg.what) {
                DIALOG_COUNT_DOWN -> delegate.updateCountdown()
            }
        }
    } //end class

    companion object {
        private const val DIALOG_COUNT_DOWN: Int = 0x02
    }
}
