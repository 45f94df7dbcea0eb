/*
 * Binds one callback-star list item and switches it between an uncalled layout (title plus call
 * button) and a called layout (up to three fan avatars plus a recall title). Each bind first runs
 * reset, which applies night or day colors and lazily built GradientDrawable backgrounds, then
 * fills whichever layout isCalled selects. Tapping the call button reports a click event and
 * requests a call through CallbackStarApi. On success the returned entity replaces the stored one
 * and is bound again, so the item can flip to the called layout. Tapping the called area's left
 * part opens the fans dialog for the same kugouId.
 */
package com.zaltatro.dorvatia.callbackstar.viewholder

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity

class CallbackStarViewHolder3(itemView: View) : CallbackStarViewHolder(itemView) {
    /**
     * The most recently bound non-null entity. Both click listeners read it at tap time, so taps
     * before the first non-null bind do nothing.
     */
    private var entity: CallbackStarListEntity.CallbackStarSingleEntity? = null
    private val uncallLayout: View = itemView.findViewById(R.id.fa_callback_star_room_uncall_layout)
    private val titleView: TextView = itemView.findViewById(R.id.fa_callback_star_title_tv)
    private val callButton: TextView = itemView.findViewById(R.id.fa_callback_star_btn_tv)

    private val calledLayout: View = itemView.findViewById(R.id.fa_callback_star_called_layout)
    private val calledLeftLayout: View = itemView.findViewById(R.id.fa_callback_star_called_left_layout)
    private val fansHead1View: ImageView = itemView.findViewById(R.id.fa_callback_star_fans1_head_iv)
    private val fansHead2View: ImageView = itemView.findViewById(R.id.fa_callback_star_fans2_head_iv)
    private val fansHead3View: ImageView = itemView.findViewById(R.id.fa_callback_star_fans3_head_iv)
    private val fansCountView: TextView = itemView.findViewById(R.id.fa_callback_star_fans_count_tv)
    private val calledTextView: TextView = itemView.findViewById(R.id.fa_callback_star_called_tv)

    /**
     * These four drawables are created on first need in reset and then reused on every later bind
     * of this holder, so each is built at most once.
     */
    private var callBtnGradientLight: GradientDrawable? = null
    private var callBtnGradientDark: GradientDrawable? = null
    private var calledBackground: GradientDrawable? = null
    private var uncalledBackground: GradientDrawable? = null

    // The exposure event is reported only once per view holder.
    private var exposureReported = false

    /**
     * Listeners are attached once per holder and look up entity only when clicked, so a recycled
     * holder always acts on whatever it last bound.
     */
    init {
        callButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                entity?.let { it ->
                    StatisticsEvents.onEvent(
                        itemView.context,
                        "fx_followtab_call_click",
                        4.toString(),
                        it.kugouId.toString() + "",
                        "1"
                    )
                    CallbackStarApi.fetchHighStarCall(it.kugouId, 4, object : ObjectCallback<CallbackStarListEntity.CallbackStarSingleEntity>() {
                        override fun onSuccess(entity: CallbackStarListEntity.CallbackStarSingleEntity?) {
                            // A null success payload leaves the item unchanged and shows no toast.
                            entity?.let { it ->
                                this@CallbackStarViewHolder3.entity = it
                                // The qualified name is needed because the callback parameter
                                // shadows the field. Rebinding reruns reset and redraws from the
                                // returned entity, showing the called layout if it is marked
                                // called.
                                bind(this@CallbackStarViewHolder3.entity)
                                FxToast.showSuccess(itemView.context, "召唤成功")
                                // After a successful call, the fans dialog opens for the returned
                                // entity's kugouId, with the same arguments the called area's left
                                // part uses.
                                CallbackStarApi.showHalfFansCallDialog(it.kugouId, 6)
                            }
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            // A null or empty server message falls back to a fixed failure text.
                            // Otherwise the server's own message is shown.
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.show(itemView.context, "召唤失败", 1)
                            } else {
                                FxToast.show(itemView.context, errorMessage, 1)
                            }
                        }

                        override fun onNetworkError() {
                            // Network errors reuse onFail with an empty message, so the user sees
                            // the fixed failure text.
                            onFail(0, "")
                        }
                    })
                }
            }
        })
        calledLeftLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                entity?.let {
                    // Same event and arguments as the call-button click except the last one, which
                    // is "2" here instead of "1".
                    StatisticsEvents.onEvent(
                        itemView.context,
                        "fx_followtab_call_click",
                        "4",
                        it.kugouId.toString() + "",
                        "2"
                    )
                    CallbackStarApi.showHalfFansCallDialog(it.kugouId, 6)
                }
            }
        })
    }

    override fun bind(entity: CallbackStarListEntity.CallbackStarSingleEntity?) {
        // reset runs even when entity is null, so a null bind still refreshes the theme. It leaves
        // visibility, texts and the stored entity as they were.
        reset()
        entity?.let { it ->
            if (!exposureReported) {
                exposureReported = true
                // The last argument records the state at first exposure: "2" if the entity is
                // already called, otherwise "1".
                StatisticsEvents.onEvent(
                    itemView.context, "fx_followtab_call_show", "4",
                    it.kugouId.toString() + "", if (it.isCalled) "2" else "1"
                )
            }
            this.entity = it
            if (it.isCalled) {
                calledLayout.visibility = View.VISIBLE
                uncallLayout.visibility = View.GONE
                // Takes at most the first three log entries. For example, with two entries head1
                // and head2 are set, head3 stays empty, and the third avatar view stays hidden.
                val data = it.callUserLogs
                var head1 = ""
                var head2 = ""
                var head3 = ""
                if (data.size > 0) {
                    head1 = data[0]
                    if (data.size > 1) {
                        head2 = data[1]
                        if (data.size > 2) {
                            head3 = data[2]
                        }
                    }
                }
                // All three avatars are hidden first, so a holder recycled from an item with more
                // avatars does not keep showing stale ones.
                fansHead1View.visibility = View.GONE
                fansHead2View.visibility = View.GONE
                fansHead3View.visibility = View.GONE
                // An empty string entry is treated the same as a missing one and keeps its view
                // hidden.
                if (!TextUtils.isEmpty(head1)) {
                    fansHead1View.visibility = View.VISIBLE
                    // The request is built without animation and receives a 0.5dp value converted
                    // to pixels plus a color resource. The placeholder and fallback resources
                    // cover the time before the image loads and the no-image case.
                    ImageLoader.with2(itemView.context)
                        .buildRequest(head1)
                        .dontAnimate()
                        .override(DisplayUtils.dip2px(itemView.context, 0.5f), itemView.context.resources.getColor(R.color.fa_callback_star_head_border))
                        .placeholder(R.color.fa_callback_star_head_placeholder)
                        .fallback(R.drawable.fa_callback_star_default_head)
                        .into(fansHead1View)
                }
                if (!TextUtils.isEmpty(head2)) {
                    fansHead2View.visibility = View.VISIBLE
                    ImageLoader.with2(itemView.context)
                        .buildRequest(head2)
                        .dontAnimate()
                        .override(DisplayUtils.dip2px(itemView.context, 0.5f), itemView.context.resources.getColor(R.color.fa_callback_star_head_border))
                        .placeholder(R.color.fa_callback_star_head_placeholder)
                        .fallback(R.drawable.fa_callback_star_default_head)
                        .into(fansHead2View)
                }
                if (!TextUtils.isEmpty(head3)) {
                    fansHead3View.visibility = View.VISIBLE
                    ImageLoader.with2(itemView.context)
                        .buildRequest(head3)
                        .dontAnimate()
                        .override(DisplayUtils.dip2px(itemView.context, 0.5f), itemView.context.resources.getColor(R.color.fa_callback_star_head_border))
                        .placeholder(R.color.fa_callback_star_head_placeholder)
                        .fallback(R.drawable.fa_callback_star_default_head)
                        .into(fansHead3View)
                }
                // In the called state, fansCountView shows recallTitle, not a number computed
                // here.
                fansCountView.text = it.recallTitle
            } else {
                calledLayout.visibility = View.GONE
                uncallLayout.visibility = View.VISIBLE
                // The default title is written back into the entity, so the entity keeps it after
                // this bind.
                if (TextUtils.isEmpty(it.title)) {
                    it.title = "主播很久没来，快召唤Ta"
                }
                titleView.text = it.title
                // The button text is set on every uncalled bind, so a holder reused after showing
                // other text goes back to the same label.
                callButton.text = "召唤"
            }
        }
    }

    override fun reset() {
        // Night mode is checked on every bind, so a mode change takes effect at the next bind.
        // Both drawable sets can end up cached on one holder.
        if (NightModeManager.getInstance().isNightMode()) {
            // Night item background with 10dp rounded corners. The day branch builds the same
            // shape with the day color.
            if (calledBackground == null) {
                calledBackground = GradientDrawable()
                calledBackground!!.setCornerRadius(DisplayUtils.dip2px(itemView.context, 10.0f).toFloat())
                calledBackground!!.setColor(itemView.context.resources.getColor(R.color.fa_callback_star_item_bg_night))
            }
            // The item background, text colors and compound-drawable icons are set in both
            // branches, so every styled view is overwritten whichever mode applied before.
            itemView.background = calledBackground
            titleView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_text_night))
            fansCountView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_text_night))
            calledTextView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_called_text_night))
            fansCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_callback_star_arrow_night, 0)
            calledTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fa_callback_star_called_icon_night, 0, 0, 0)
            // In night mode the button uses callBtnGradientLight, filled with the night start and
            // end colors from left to right, with 15dp corners.
            if (callBtnGradientLight == null) {
                callBtnGradientLight = GradientDrawable()
                callBtnGradientLight!!.setCornerRadius(DisplayUtils.dip2px(itemView.context, 15.0f).toFloat())
                callBtnGradientLight!!.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                callBtnGradientLight!!.colors = intArrayOf(
                    itemView.context.resources.getColor(R.color.fa_callback_star_btn_start_night), itemView.context.resources.getColor(R.color.fa_callback_star_btn_end_night)
                )
            }
            callButton.background = callBtnGradientLight
        } else {
            if (uncalledBackground == null) {
                uncalledBackground = GradientDrawable()
                uncalledBackground!!.setCornerRadius(DisplayUtils.dip2px(itemView.context, 10.0f).toFloat())
                uncalledBackground!!.setColor(itemView.context.resources.getColor(R.color.fa_callback_star_item_bg))
            }
            itemView.background = uncalledBackground
            titleView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_text))
            fansCountView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_text))
            calledTextView.setTextColor(itemView.context.resources.getColor(R.color.fa_callback_star_called_text))
            fansCountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_callback_star_arrow, 0)
            calledTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fa_callback_star_called_icon, 0, 0, 0)
            // In day mode the button uses callBtnGradientDark, filled with the day start and end
            // colors, with the same shape as the night button.
            if (callBtnGradientDark == null) {
                callBtnGradientDark = GradientDrawable()
                callBtnGradientDark!!.setCornerRadius(DisplayUtils.dip2px(itemView.context, 15.0f).toFloat())
                callBtnGradientDark!!.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
                callBtnGradientDark!!.colors = intArrayOf(
                    itemView.context.resources.getColor(R.color.fa_callback_star_btn_start), itemView.context.resources.getColor(R.color.fa_callback_star_btn_end)
                )
            }
            callButton.background = callBtnGradientDark
        }
    }

    companion object {
        /**
         * Holds a layout resource id, not a drawable id.
         */
        private val defaultAvatarRes: Int = R.layout.fa_callback_star_list_item
    }
}
