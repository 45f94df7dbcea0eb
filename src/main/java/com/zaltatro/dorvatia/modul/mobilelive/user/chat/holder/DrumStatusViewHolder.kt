/*
 * Shows a drum-game status message as a chat row with a title, a body line and an optional join
 * button. Instances come only from create, which inflates the layout. applyTheme colours the row
 * for PC or mobile style, and bindData fills the texts. Only type 10007 shows the button and makes
 * the whole row clickable, and a tap hands the original message to the supplied Callback2.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter

/**
 * The constructor is private so holders are always built through create with the matching layout.
 */
class DrumStatusViewHolder private constructor(itemView: View) : MobileChatAdapter.BaseMsgHolder(itemView) {
    private var iconView: DynamicResImageView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var joinView: TextView? = null

    init {
        itemView.apply {
            iconView = findViewById(R.id.fa_drum_icon_iv)
            titleView = findViewById(R.id.fa_drum_title)
            contentView = findViewById(R.id.fa_drum_content)
            joinView = findViewById(R.id.fa_drum_join)
        }
    }

    /**
     * PC style uses dark text on the PC background with a red rounded join button. Mobile style
     * uses white text with a white rounded button and dark label. Both use an 8dp radius converted
     * to pixels.
     */
    override fun applyTheme(isPcStyle: Boolean) {
        itemView.context?.also {
            if (isPcStyle) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg)
                titleView?.setTextColor(it.resources.getColor(R.color.fa_c_101010))
                contentView?.setTextColor(it.resources.getColor(R.color.fa_c_666666))
                joinView?.apply {
                    setTextColor(it.resources.getColor(R.color.fa_white))
                    ViewBackgroundHelper.setBackground(
                        this, DrawableBuilder()
                            .setSolidColor(it.resources.getColor(R.color.fa_FF5555))
                            .setCornerRadius(DisplayUtils.dip2px(it, 8F).toFloat())
                            .build()
                    )
                }
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg)
                titleView?.setTextColor(it.resources.getColor(R.color.fa_white))
                contentView?.setTextColor(it.resources.getColor(R.color.fa_white_80))
                joinView?.apply {
                    setTextColor(it.resources.getColor(R.color.fa_c_202020))
                    ViewBackgroundHelper.setBackground(
                        this, DrawableBuilder()
                            .setSolidColor(it.resources.getColor(R.color.fa_white))
                            .setCornerRadius(DisplayUtils.dip2px(it, 8F).toFloat())
                            .build()
                    )
                }
            }
        }
    }

    /**
     * The texts are set from content even when it is null. In that case type is null, so the else
     * branch hides the button.
     */
    fun bindData(
        drumGameStatusMsg: DrumGameStatusMsg,
        onClickCallback: ViewerEventListener.Callback2<MobileSocketEntity>
    ) {

        titleView?.text = drumGameStatusMsg.content?.t1
        contentView?.text = drumGameStatusMsg.content?.t2
        //只有 type 10007 可以点击，其他type的没有按钮
        when (drumGameStatusMsg.content?.type) {
            // The listener is set on the whole row, not only on joinView, so tapping anywhere on a
            // 10007 row fires the callback.
            10007 -> {
                joinView?.apply {
                    text = drumGameStatusMsg.content?.btn
                    visibility = View.VISIBLE
                }
                itemView.setOnClickListener(
                    DrumStatusClickListener(
                        onClickCallback, drumGameStatusMsg
                    )
                )
            }
            else -> {
                // Recycled holders may still carry a 10007 listener and a visible button. Clearing
                // both here keeps other types inert.
                joinView?.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
        }
    }

    private class DrumStatusClickListener(
        private val callback: ViewerEventListener.Callback2<MobileSocketEntity>,
        private val msg: DrumGameStatusMsg
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The message is passed through unchanged; deciding what the join action does is left
            // to the callback.
            callback.onResult2(msg)
        }
    }

    companion object {
        /**
         * The view is inflated with attachToRoot false so the adapter's RecyclerView can attach it
         * itself.
         */
        @JvmStatic
        fun create(parent: ViewGroup): DrumStatusViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.fx_mobile_liveroom_drum_game_status_chat_layout, parent, false)
            return DrumStatusViewHolder(itemView)
        }
    }

}
