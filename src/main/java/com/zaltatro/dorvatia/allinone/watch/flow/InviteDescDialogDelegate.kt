/*
 * Shows a bottom sheet that lists the steps of an invitation, filled in from data fetched ahead of
 * time. loadInviteDesc must finish and store a response before show does anything; calling show
 * earlier returns without creating a dialog. show creates a full-width dialog 269 dp tall at the
 * bottom of the screen. It then fills the title view and a vertical RecyclerView whose items are
 * numbered from 1, carry a rounded background and are spaced 15 dp apart.
 */
package com.zaltatro.dorvatia.allinone.watch.flow

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources.R
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.flow.protocol.FissionInviteDescEntity

class InviteDescDialogDelegate(activity: Activity) : DialogDelegate(activity), View.OnClickListener {
    private var inviteDescEntity: FissionInviteDescEntity? = null

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Turns off event bus registration in the base delegate for this dialog.
     */
    override fun needsEventBus(): Boolean {
        return false
    }

    override fun createView(): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.fx_fission_invite_desc_dialog, null)
        view.findViewById<View>(R.id.fx_fission_invite_desc_close)?.setOnClickListener(this)

        titleView = view.findViewById(R.id.fx_fission_invite_desc_title)
        recyclerView = view.findViewById(R.id.fx_fission_invite_desc_list)

        // Vertical list, not reversed; SpacingItemDecoration adds the gap below each item.
        recyclerView?.layoutManager = FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration())

        return view
    }

    override fun createDialog(style: Int): Dialog {
        val foregroundActivity = DorvatiaRouter.getTopActivity()
        // Falls back to the delegate's own activity when there is no foreground activity or it is
        // finishing.
        val activity = if (foregroundActivity != null && !foregroundActivity.isFinishing) foregroundActivity else activity
        return Dialog(activity, style)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.fx_fission_invite_desc_close) {
            this.dismiss()
        }
    }

    /**
     * Only stores the response, and only while the activity is usable. Failures and network errors
     * leave any earlier value unchanged, so a later show may still display old data.
     */
    fun loadInviteDesc() {
        FissionDiversionApi.requestInviteDesc(object : NetworkCallbacks.ObjectCallback<FissionInviteDescEntity?>() {
            override fun onSuccess(entity: FissionInviteDescEntity?) {
                if (isActivityUnavailable) return

                inviteDescEntity = entity
            }

            override fun onFail(code: Int?, message: String?) {}

            override fun onNetworkError() {}
        })
    }

    fun show() {
        if (!hasInviteDesc()) return

        // Height is fixed at 269 dp, so a long list scrolls inside the RecyclerView rather than
        // growing the sheet.
        createGravityDialog(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(269f).toInt(), Gravity.BOTTOM, true, false)
        bindInviteDesc()
        dialog?.show()
    }

    private fun hasInviteDesc(): Boolean = inviteDescEntity != null

    private fun bindInviteDesc() {
        // Writes to the views assigned in createView; when those are still null, the ?. calls skip
        // them.
        val entity = inviteDescEntity ?: return

        titleView?.text = entity.title
        val adapter = OperationAdapter(entity.operationList)
        recyclerView?.adapter = adapter
        // A fresh adapter is attached on each show, and the whole list is reported as newly
        // inserted from position 0.
        adapter.notifyItemRangeInserted(0, entity.operationList.size)
    }

    private class OperationAdapter(list: List<FissionInviteDescEntity.OperationEntity>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A null list becomes an empty list, so getItemCount returns 0 instead of failing.
         */
        private val items = list ?: ArrayList<FissionInviteDescEntity.OperationEntity>(0)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fx_fission_invite_desc_item, parent, false)
            return OperationViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions outside the list are ignored, and the holder is left as it was.
            if (position >= 0 && position < items.size) {
                (holder as OperationViewHolder).bind(items[position])
            }
        }

        override fun getItemCount(): Int = items.size
    }

    private class OperationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val indexText by lazy { itemView.findViewById<TextView>(R.id.fx_fission_invite_desc_item_index) }
        private val titleText by lazy { itemView.findViewById<TextView>(R.id.fx_fission_invite_desc_item_title) }
        private val descText by lazy { itemView.findViewById<TextView>(R.id.fx_fission_invite_desc_item_desc) }

        init {
            // The 10 dp rounded background is built once per holder in init, not on every bind.
            val backgroundDrawable = DrawableBuilder2.create()
                .setCornerRadius(DensityUtils.dp(10f)) // 圆角
                .setSolidColor(ContextCompat.getColor(itemView.context, R.color.fx_fission_invite_desc_item_bg))
                .build()
            val panelBackground = itemView.findViewById<View>(R.id.fx_fission_invite_desc_item_content)
            panelBackground.background = backgroundDrawable
        }

        fun bind(item: FissionInviteDescEntity.OperationEntity) {
            // The index is 1-based, so adapter position 0 shows "1". A negative position means the
            // holder is no longer bound, and nothing is written.
            val position = this.adapterPosition
            if (position < 0) { return }
            indexText.text = "${position + 1}"
            titleText.text = item.text
            descText.text = item.desc
        }
    }

    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item, including the last, gets a 15 dp bottom gap and no other offset.
            outRect.set(0, 0, 0, DensityUtils.dp(15f).toInt())
        }
    }
} //end class
