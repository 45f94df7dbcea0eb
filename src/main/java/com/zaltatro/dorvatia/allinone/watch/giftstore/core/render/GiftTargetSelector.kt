/*
 * Shows a bottom dialog with a four-column grid of gift recipients, marks the current one, and
 * reports the tapped recipient to a listener before closing. The first call to show inflates the
 * panel and builds the dialog once. Every call then reapplies the day or night colours, replaces
 * the shared target list, refreshes the adapter, sets the window layout and shows the dialog. The
 * inner adapter and view holders read the selector's targets, selectedTarget, nightMode and
 * listener fields directly, so show sets these before asking the adapter to rebind.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.WindowLayoutHelper

class GiftTargetSelector(private val mActivity: Activity, private val isStar: Boolean) {
    private var contentView: View? = null
    private var recyclerView: RecyclerView? = null
    private var titleText: TextView? = null
    private var tipText: TextView? = null
    private var dialog: Dialog? = null
    private var adapter: TargetAdapter? = null
    private val targets = mutableListOf<GiftTarget>()
    private var selectedTarget: GiftTarget? = null
    private var listener: OnTargetSelectedListener? = null
    private var nightMode = false

    interface OnTargetSelectedListener {
        fun onTargetSelected(target: GiftTarget)
    }

    fun setOnTargetSelectedListener(listener: OnTargetSelectedListener?) {
        this.listener = listener
    }

    fun getOnTargetSelectedListener(): OnTargetSelectedListener? = listener

    /**
     * A null list returns at once, leaving the previous list, selection and dialog untouched.
     * Later calls reuse the same dialog and view.
     */
    fun show(gifts: List<GiftTarget>?, target: GiftTarget, nightMode: Boolean) {
        if (gifts == null) return
        this.nightMode = nightMode
        if (dialog == null) {
            val contentView = getContentView()
            if (contentView != null) {
                val width = DisplayUtils.getScreenWidth(mActivity)
                val height = DisplayUtils.dp2px(mActivity, 263f)
                this.dialog = createDialog(contentView, width, height, Gravity.BOTTOM, true, false, AppResources.style.giftTargetDialog)
            }
        }
        // Colours are reapplied on every call because the cached view outlives one show, and
        // nightMode may differ from the previous call.
        contentView?.setBackgroundResource(if (nightMode) AppResources.drawable.giftTargetPanelBgNight else AppResources.drawable.giftTargetPanelBgDay)
        tipText?.setTextColor(tipText?.context?.resources?.getColor(if (nightMode) AppResources.color.giftTargetTextNight else AppResources.color.giftTargetTextDay)!!)

        // The selection is stored before notifyDataSetChanged so that rebound items compare
        // against the new target. The list is copied, so later changes to the caller's list do not
        // reach the grid.
        selectedTarget = target
        targets.clear()
        targets.addAll(gifts)
        adapter?.notifyDataSetChanged()

        // The orientation is read from the static cache on each show, so the layout follows the
        // orientation current at that call rather than at dialog creation.
        WindowLayoutHelper.applyWindowLayoutForLive(LiveRoomInOneStaticCache.isLandscape(), DisplayUtils.dp2px(mActivity, 376f), DisplayUtils.dp2px(mActivity, 263f), dialog!!.window, true, isStar)

        dialog?.show()
    }

    /**
     * Inflates only while no view is cached. Later calls, and the check in show, receive the same
     * view.
     */
    fun getContentView(): View = contentView ?: createView()

    private fun createView(): View {
        val view = LayoutInflater.from(mActivity).inflate(AppResources.layout.giftTargetPanel, null)
        contentView = view
        recyclerView = view.findViewById(AppResources.id.giftTargetList)
        titleText = view.findViewById(AppResources.id.giftTargetTitle)
        tipText = view.findViewById(AppResources.id.giftTargetTip)

        adapter = TargetAdapter()
        recyclerView?.setAdapter(adapter)
        // Four columns, so for example nine targets fill three rows.
        recyclerView?.setLayoutManager(GridLayoutManager(view.context, 4))

        return view
    }

    inner class TargetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(AppResources.layout.giftTargetItem, parent, false)
            return TargetViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as TargetViewHolder).bind(targets[position])
        }

        override fun getItemCount(): Int = targets.size
    }

    inner class TargetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var target: GiftTarget? = null
        private val itemBg: View?
        private val avatarImage: ImageView?
        private val nameText: TextView?
        private val checkMark: View?

        init {
            itemBg = itemView.findViewById(AppResources.id.giftTargetItemBg)
            avatarImage = itemView.findViewById(AppResources.id.giftTargetAvatar)
            nameText = itemView.findViewById(AppResources.id.giftTargetName)
            checkMark = itemView.findViewById(AppResources.id.giftTargetCheck)

            // The target is read when the click happens, not when the listener is attached, so a
            // recycled holder reports whatever it was last bound to. An unbound holder ignores
            // clicks. The listener runs before the dialog closes.
            itemView.setOnClickListener {
                target?.let {
                    listener?.onTargetSelected(it)
                    dialog?.dismiss()
                }
            }
        }

        /**
         * With a null target the holder keeps its previous visuals and only clears its click
         * target.
         */
        fun bind(target: GiftTarget?) {
            this.target = target
            if (target == null) return

            // Selection state is only updated while a target is selected
            selectedTarget?.let { selected ->
                if (selected.kugouId == target.kugouId) {
                    itemBg?.isSelected = true
                    checkMark?.visibility = View.VISIBLE
                } else {
                    itemBg?.isSelected = false
                    checkMark?.visibility = View.GONE
                }
            }

            // Requests the 100x100 sized avatar, cropped to a circle, and shows the default avatar
            // until it loads.
            ImageLoader.with2(avatarImage?.context).buildRequest(ImageUrlHelper.getSizedUrl(target.logoUrl, "100x100"))
                    .circleCrop().placeholder(AppResources.drawable.defaultAvatar).into(avatarImage)
            nameText?.setText(StringUtils2.formatText(target.userName))

            // Item colours follow the selector's nightMode at bind time, so notifyDataSetChanged
            // in show also repaints existing items.
            itemBg?.setBackgroundResource(if (nightMode) AppResources.drawable.giftTargetItemBgNight else AppResources.drawable.giftTargetItemBgDay)
            nameText?.setTextColor(nameText?.context?.resources?.getColor(if (nightMode) AppResources.color.giftTargetTextNight else AppResources.color.giftTargetTextDay)!!)
        }
    }

    /**
     * Touching outside the window cancels the dialog. From show it is called with dimming on and
     * transparentBg off, so the style's own background stays.
     */
    fun createDialog(contentView: View, width: Int, height: Int, gravity: Int, showDim: Boolean, transparentBg: Boolean, style: Int): Dialog {
        val dialog = Dialog(mActivity, style)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(contentView)

        dialog.window?.let { window ->
            val params = window.attributes
            if (!showDim) {
                // Clears only the dim-behind bit and keeps the other flags. The dim amount is also
                // zeroed.
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                params.dimAmount = 0f
            } else {
                params.dimAmount = 0.2f
            }
            params.gravity = gravity
            params.width = width
            params.height = height
            // The edited params are assigned back to the window so the new size, gravity and dim
            // take effect.
            window.attributes = params
        }

        if (transparentBg) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        return dialog
    }
}
