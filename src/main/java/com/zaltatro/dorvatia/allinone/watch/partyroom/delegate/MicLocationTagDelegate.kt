/*
 * Drives an inline panel for editing one mic position's tag text and color in a party room.
 * bindLocation fills the panel from a LocationListBean, shows it and posts a MicTagFocusTask that
 * focuses the input and opens the keyboard. The save button sends the room id, color, text and
 * position through the protocol from PartyProtocolFactory, and on success resetAndHide closes the
 * panel. The color button cycles tagColor through a fixed palette and restyles the swatch.
 * tagColor and location are shared between bindLocation and onClick, so bindLocation must run
 * before a save for the request to carry a real position.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.os.Message
import android.text.InputFilter
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.helper.TextLengthFilter
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory

class MicLocationTagDelegate(activity: Activity, host: LiveRoomHost?) : ResettableMediaDelegate(activity, host), View.OnClickListener {
    private var rootView: View? = null
    private var inputView: EditText? = null
    private var labelView: TextView? = null
    private var colorTagView: FxCornerTextView? = null
    /**
     * Palette cycled by nextTagColor; the order here is the cycle order.
     */
    private val colors = arrayOf("#22212D", "#6152FF", "#FF5285", "#00D2BB")
    /**
     * Hex string of the current tag color; it starts empty, which nextTagColor treats as not in
     * the palette, so the first switch yields colors[0].
     */
    private var tagColor = ""
    /**
     * Mic position sent with the save request; it stays -1 until bindLocation sets it.
     */
    private var location = -1;

    override fun bindView(view: View?) {
        super.bindView(view)
        bindViews(view)
    }

    /**
     * Read by MicTagFocusTask to report the panel's measured height.
     */
    fun getRootView(): View? {
        return rootView;
    }

    /** Lets [MicTagFocusTask] forward messages through this delegate. */
    internal fun forwardMessageFromTask(message: Message) {
        forwardMessage(message)
    }

    private fun bindViews(view: View?) {
        view?.apply {
            // If the stub id still resolves to a ViewStub, the stub is inflated and the inflated
            // layout becomes rootView; otherwise the found view is used directly.
            this@MicLocationTagDelegate.rootView = findViewById(R.id.fx_p_r_mic_tag_guide_panel_stub)
            if (this@MicLocationTagDelegate.rootView is ViewStub) {
                this@MicLocationTagDelegate.rootView = (this@MicLocationTagDelegate.rootView as ViewStub).inflate()
            }
            this@MicLocationTagDelegate.rootView?.apply {
                inputView = findViewById(R.id.fx_p_r_mic_tag_input)
                // Input is capped through TextLengthFilter with a limit of 8.
                inputView?.filters = arrayOf<InputFilter>(TextLengthFilter(8))

                // Save and color-switch clicks both go to onClick, which tells them apart by view
                // id.
                findViewById<TextView>(R.id.fx_p_r_mic_tag_save).setOnClickListener(this@MicLocationTagDelegate)
                colorTagView = findViewById(R.id.fx_tv_tag_color_switch)
                colorTagView?.setOnClickListener(this@MicLocationTagDelegate)
                labelView = findViewById(R.id.fx_p_r_mic_tag_location)
            }
        }
    }

    fun bindLocation(info: MicLocationInfoEntity.LocationListBean) {
        location = info.location
        rootView?.visibility = View.VISIBLE
        labelView?.text = "${location} 麦标签"
        tagColor = info.tagColor
        // The color from the entity is parsed with the resource color passed as the default
        // argument to parseColorOrDefault.
        colorTagView?.applyStyle(ColorUtils.parseColorOrDefault(info.tagColor, resources.getColor(R.color.fx_app_common_king_color)), R.color.fx_app_common_negative_light)
        // Posting with a 50 ms delay lets the just-shown panel go through layout before the task
        // focuses the input and reads its measured height.
        inputView?.let { it.postDelayed(MicTagFocusTask(it, this), 50) }
    }

    /**
     * Undoes what MicTagFocusTask set up: it hides the panel, clears focus and text, forwards its
     * own message set, resets ChatInputHelper and hides the keyboard. Message 604 carries argument
     * 1 here, while the task sends it with 2.
     */
    fun resetAndHide() {
        rootView?.visibility = View.GONE
        inputView?.apply {
            clearFocus()
            setText("")
        }
        forwardMessage(createMessage(42))
        forwardMessage(createMessage(2400))
        forwardMessage(createMessage(3100))
        forwardMessage(createMessage(3520))
        forwardMessage(createMessageWithArgs(604, 1, 0))
        ChatInputHelper.reset()
        DisplayUtils.hideSoftInput(activity, inputView)
    }

    /**
     * Only a hide triggers a reset; becoming visible does nothing here.
     */
    fun onPanelVisibilityChanged(visible: Boolean) {
        if (!visible) {
            resetAndHide()
        }
    }

    override fun onClick(v: View?) {
        v?.apply {
            if (id == R.id.fx_p_r_mic_tag_save) {
                val protocol = PartyProtocolFactory.getProtocol()
                val roomId: Int = LiveRoomInOneStaticCache.getRoomId()
                val color = tagColor
                val input = inputView?.text.toString()
                // The panel closes only on success; on failure or a network error it stays open
                // with the entered text so the user can retry.
                protocol.requestPartyStringsAction(roomId, color, input, location, object : NetworkCallbacks.BaseStringCallback() {
                    override fun onSuccess(data: String?) {
                        resetAndHide()
                        FxToast.show(activity, "设置成功")
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        // Falls back to a fixed message when the server returns no error text.
                        FxToast.show(activity, if (errorMessage.isNullOrEmpty()) "设置失败，请重新设置" else errorMessage)
                    }

                    override fun onNetworkError() {
                        FxToast.show(activity, R.string.NetworkErrorAuditText)
                    }

                })
            } else if (id == R.id.fx_tv_tag_color_switch) {
                tagColor = nextTagColor(tagColor)
                colorTagView?.apply {
                    applyStyle(
                        ColorUtils.parseColorOrDefault(tagColor, resources.getColor(R.color.fx_app_common_king_color)),
                        R.color.fx_app_common_negative_light
                    )

                }

            }
        }

    }

    /**
     * Example: "#6152FF" is at index 1, so index 2 gives "#FF5285". "#00D2BB" gives index 4, which
     * is past the end, so it wraps to colors[0]. A value not in the palette gets -1 from indexOf,
     * so index 0 also gives colors[0].
     */
    private fun nextTagColor(s: String): String {
        var index = colors.indexOf(s) + 1

        if (index >= colors.size) {
            return colors.get(0)
        }

        return colors[index]
    }

    override fun onDestroy2() {

    }

}
