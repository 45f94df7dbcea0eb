/*
 * Owns the views of the live-room recommendation panel: three room slots, a close button, and the
 * frame that shows or hides them. RecLiveController calls bind once, then calls showRecRooms to
 * fill the slots and setPanelVisible to toggle the frame. Each slot is a RecRoomItemHolder that
 * plays an equalizer animation and shows a room's name and avatar. On click, a slot logs an event
 * and opens that room's chat. Filling the panel and clicking a slot both post statistics events
 * that carry the current group id.
 */
package com.zaltatro.android.kuqun.kuqunchat.reclive

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunStatData
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.framework.stats.event.IndexedEvent

class RecLivePanel : View.OnClickListener {

    private var delegate: RecLiveController? = null
    private var panelView: View? = null
    private var frameView: View? = null

    private var head1Item: RecRoomItemHolder? = null
    private var head2Item: RecRoomItemHolder? = null
    private var head3Item: RecRoomItemHolder? = null

    /**
     * Must run once after the stub is inflated, since it looks up the panel views under
     * parentView. Until then frameView and the holders are null, so the other methods change no
     * views.
     */
    fun bind(delegat: RecLiveController, parentView: View) {
        delegate = delegat
        panelView = parentView
        // The three animations share the same 14 frame drawables but run separately, so each slot
        // plays its own cycle of 14 × 120 = 1680 ms.
        val animation1 = AnimationDrawable()
        val animation2 = AnimationDrawable()
        val animation3 = AnimationDrawable()
        var d: Drawable?
        for (i in 0 until 14) {
            val resources = parentView.resources
            val width = SystemUtils.dpToPx(8f)
            val height = SystemUtils.dpToPx(8f)
            d = EqualizerDrawable(resources, width, height, i)
            animation1.addFrame(d, 120)
            animation2.addFrame(d, 120)
            animation3.addFrame(d, 120)
        }
        frameView = parentView.findViewById(KuqunResources.id.kuqun_chat_reclive_frame)
        val closeView = parentView.findViewById<View>(KuqunResources.id.kuqun_chat_reclive_close)
        // The close button resets the controller, which clears the pending rooms, cancels any load
        // and hides this panel.
        closeView.setOnClickListener(this)

        head1Item = RecRoomItemHolder(delegat, animation1, parentView.findViewById(KuqunResources.id.kuqun_chat_reclive_head1))
        head2Item = RecRoomItemHolder(delegat, animation2, parentView.findViewById(KuqunResources.id.kuqun_chat_reclive_head2))
        head3Item = RecRoomItemHolder(delegat, animation3, parentView.findViewById(KuqunResources.id.kuqun_chat_reclive_head3))

        @Suppress("DEPRECATION")
        frameView?.setBackgroundDrawable(
            LevelStyleHelper.createSolidDrawableRaw(
                0x33000000,
                SystemUtils.dpToPx(10f).toFloat()
            )
        )
    }

    override fun onClick(v: View?) {
        if (v?.id == KuqunResources.id.kuqun_chat_reclive_close) {
            delegate?.reset()
        }
    }

    fun setPanelVisible(visible: Boolean) {
        val currentVisible = frameView?.visibility == View.VISIBLE
        // A delayed transition begins only when the frame is about to become visible from any
        // other state, so showing animates the layout change while hiding is immediate. For
        // example, a GONE frame with visible true begins a transition, while a VISIBLE frame with
        // visible false is simply set to GONE.
        if (currentVisible != visible || frameView?.visibility == View.GONE && !visible) {
            if (panelView != null && visible) {
                TransitionManager.beginDelayedTransition(panelView as ViewGroup)
            }
        }
        frameView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the first three rooms are bound and reported. Their ids are comma-joined in slot order,
     * so rooms 11, 22 and 33 yield 11,22,33 in the exposure event.
     */
    fun showRecRooms(dataList: List<RecRoom>) {
        var groupIdList = ""
        for ((i, recRoom) in dataList.withIndex()) {
            if (i == 0) {
                head1Item?.bindRoom(recRoom)
                groupIdList += recRoom.roomId.toString()
            } else if (i == 1) {
                head2Item?.bindRoom(recRoom)
                groupIdList += ",${recRoom.roomId}"
            } else if (i == 2) {
                head3Item?.bindRoom(recRoom)
                groupIdList += ",${recRoom.roomId}"
            }
        }
        BiTraceSender.post(
            IndexedEvent(KuqunStatEvents.statEvent18965)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
                .setStringVar1(groupIdList)
        )
    }

    /**
     * Holds one slot's views and the room last bound to it. The controller is kept so that a click
     * can reach its fragment.
     */
    class RecRoomItemHolder(
        private val controller: RecLiveController?,
        animation: AnimationDrawable?,
        view: View
    ) : View.OnClickListener {
        private var roomData: RecRoom? = null

        private val itemView: View = view
        private val avatarView: ImageView = view.findViewById(KuqunResources.id.kuqun_liverec_item_avatar)
        private val nameView: TextView = itemView.findViewById(KuqunResources.id.kuqun_liverec_item_name)
        private val tipsView: View = itemView.findViewById(KuqunResources.id.kuqun_liverec_item_tips)
        private val coverView: ImageView = itemView.findViewById(KuqunResources.id.kuqun_liverec_item_anim)

        /**
         * The slot's animation starts as soon as the holder is built and keeps running whether or
         * not a room is bound.
         */
        init {
            coverView.setImageDrawable(animation)
            animation?.start()
            tipsView.setBackgroundDrawable(
                LevelStyleHelper.createSolidDrawableRaw(
                    0xFFFF6892.toInt(),
                    SystemUtils.dpToPx(7f).toFloat()
                )
            )
            itemView.setOnClickListener(this)
        }

        fun bindRoom(recRoom: RecRoom) {
            roomData = recRoom
            nameView.text = recRoom.name
            KuqunUtilsCommon.loadImage(avatarView, recRoom.imgUrl, KuqunResources.dimen.kuqun_liverec_avatar_size)
        }

        override fun onClick(v: View?) {
            // Clicks do nothing before bindRoom has run or when there is no controller.
            val roomData = roomData ?: return
            val controller = controller ?: return
            BiTraceSender.post(
                IndexedEvent(KuqunStatEvents.statEvent18966)
                    .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
                    .setStringVar1(roomData.roomId.toString())
            )
            // The room id is passed through setTimestamp. The label joins the current fragment's
            // group id with a fixed marker. The fragment's room type becomes the subtype, or 0
            // when there is no fragment.
            KuqunNavigationUtils.openKuqunChatWithConfig(
                controller.fragment as BaseFragment?,
                KuqunStatData.StatDataBuilder()
                    .setTimestamp(roomData.roomId.toLong())
                    .setLabel("${controller.fragment?.groupId ?: ""}/非直播间推荐")
                    .setStatus(roomData.liveMode)
                    .setSubType(controller.fragment?.roomType ?: 0)
                    .setBundle(Bundle().apply {
                        // RecRoomLoader stores the room's fxRoomId in index and its owner or
                        // captain id in lastUpdateTime. These two calls therefore pass the live
                        // room id and the captain id under their own keys.
                        KuqunStatData.putRoomId(this, roomData.index)
                        KuqunStatData.putCaptainId(this, roomData.lastUpdateTime)
                    })
            )

        }
    }
}
