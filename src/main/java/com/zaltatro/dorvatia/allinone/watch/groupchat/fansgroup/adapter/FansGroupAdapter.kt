/*
 * Shows a list of fans groups, each row with a logo, name, member count and an action button whose
 * look follows the group's status. The three flags are fixed for the adapter's life: the button
 * appears only when isStar and isHost are both false, and the name color is overridden only when
 * isStar is false and isInRoom is true. Each holder remembers the entity it last bound and reports
 * it to listener when its row is tapped. It builds its button backgrounds on the first bind that
 * shows the button and reuses them afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter

import androidx.core.content.ContextCompat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

/**
 * @Description FansGroup Adapter.
 */
class FansGroupAdapter(val isStar: Boolean, val isHost: Boolean, val isInRoom: Boolean, private val dataList: List<FansGroupEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnGroupClickListener {
        //Click item
        fun onItemClick(entity: FansGroupEntity?)
    }

    /**
     * Read at tap time inside each holder's click handler, so it can be set or replaced after rows
     * exist; while it is null, taps do nothing.
     */
    var listener: OnGroupClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.groupchat_fans_group_item, parent, false)
        return FansGroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FansGroupViewHolder) {
            holder.bindData(dataList[position])
        }
    }

    /**
     * FansGroup Item holder.
     * @param itemView View
     */
    inner class FansGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //Bind Entity
        private var entity: FansGroupEntity? = null

        /**
         * Cached per holder: created lazily in updateButton and reused for every entity later
         * bound to this holder.
         */
        private var primaryBackground: GradientDrawable? = null
        private var outlineBackground: GradientDrawable? = null
        private var secondaryBackground: GradientDrawable? = null
        private var disabledBackground: GradientDrawable? = null

        //Logo image
        private val logo: ImageView? = itemView.findViewById(R.id.groupchat_logo)
        //Group name
        private val name: TextView? = itemView.findViewById(R.id.groupchat_name)
        //Member number
        private val memberCount: TextView? = itemView.findViewById(R.id.groupchat_member_count)
        //Button, Join group Or apply join group
        private val actionButton: TextView? = itemView.findViewById(R.id.groupchat_join)

        init {
            // The listener receives entity as it is at tap time, which is the item most recently
            // bound to this holder, or null if the row is tapped before any bind.
            itemView.setOnClickListener { v ->
                listener?.onItemClick(entity)
            }
        }

        /**
         * Bind data.
         * @param data [FansGroupEntity]
         */
        fun bindData(data: FansGroupEntity) {
            entity = data
            // The logo value goes through ImageUrlHelper.getUserLogo with the size token 100x100
            // before loading; a placeholder color shows while loading and a default drawable on
            // failure.
            val applyImgUrl: String = ImageUrlHelper.getUserLogo(data.logo, "100x100")
            ImageLoader.with2(itemView.context)
                .buildRequest(applyImgUrl)
                .placeholder(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.fx_image_placeholder)))
                .error(R.drawable.fx_image_default)
                .loadRequest(logo)
            if (name != null) {
                name.text = data.groupName
                // When this condition is false the name color is not set here, so it keeps
                // whatever color the view already has, including one left by an earlier bind of a
                // recycled row.
                if (!isStar && isInRoom) {
                    if (NightModeManager.getInstance().isNightMode) {
                        name.setTextColor(itemView.context.resources.getColor(R.color.fx_groupchat_fffffeff))
                    } else {
                        name.setTextColor(itemView.context.resources.getColor(R.color.fx_group_name_text))
                    }
                }
            }
            // The member count is the number followed by a fixed suffix; for example, num 25 gives
            // 25 and then that suffix.
            memberCount?.text = data.num.toString() + "人"
            // Visibility is set on both branches, so a recycled row shows or hides the button
            // according to this adapter's flags.
            if (!isStar && !isHost) {
                actionButton?.visibility = View.VISIBLE
                updateButton(data)
            } else {
                actionButton?.visibility = View.GONE
            }
        }

        /**
         * update button style
         * @param entity [FansGroupEntity]
         */
        private fun updateButton(entity: FansGroupEntity) {
            // Alpha and enabled state are reset first because holders are recycled; otherwise a
            // row that last showed status 4, 6 or 7 would stay disabled.
            setButtonAlpha(1f)
            setButtonEnabled(true)
            // With clickable set to false, the button does not take the tap as its own click.
            actionButton?.isClickable = false
            // The corner radius is 30dp converted to pixels. The colors below are read on every
            // call but are used only when a background is first built.
            val radius: Float = DisplayUtils.dpToPx(itemView.context, 30f).toFloat()
            val primaryStartColor = itemView.context.resources.getColor(R.color.fx_groupchat_primary_start)
            val primaryEndColor = itemView.context.resources.getColor(R.color.fx_groupchat_fff8968f)
            val secondaryStartColor = itemView.context.resources.getColor(R.color.fx_groupchat_secondary_start)
            val secondaryEndColor = itemView.context.resources.getColor(R.color.fx_groupchat_secondary_end)
            // Each background is built only if it is missing, so later binds reuse it with the
            // colors it was built with.
            if (primaryBackground == null) {
                primaryBackground = GradientDrawable()
                primaryBackground?.run {
                    cornerRadius = radius
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(primaryStartColor, primaryEndColor)
                }
            }
            if (outlineBackground == null) {
                outlineBackground = GradientDrawable()
                outlineBackground?.run {
                    cornerRadius = radius
                    // Outline style: a 1dp stroke in the primary start color, with no fill.
                    setStroke(DisplayUtils.dpToPx(itemView.context, 1f), primaryStartColor)
                }
            }
            if (secondaryBackground == null) {
                secondaryBackground = GradientDrawable()
                secondaryBackground?.run {
                    cornerRadius = radius
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(secondaryStartColor, secondaryEndColor)
                }
            }
            // Solid fill used for statuses 6 and 7.
            if (disabledBackground == null) {
                disabledBackground = GradientDrawable()
                disabledBackground?.run {
                    cornerRadius = radius
                    setColor(itemView.context.resources.getColor(R.color.fx_k))
                }
            }
            //Status code decides button background, text and enabled state
            when (entity.status) {
                // Statuses 1, 2 and 5 share the primary gradient and differ only in label. Status
                // 3 uses the outline, 4 clears the background, and 6 and 7 use the solid disabled
                // fill. Only 4, 6 and 7 disable the button. Any other status sets nothing, so the
                // button keeps the background, label and color from the previous bind.
                1 -> {
                    actionButton?.background = primaryBackground
                    actionButton?.text = "立即加入"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_groupchat_fffffeff))
                }
                2 -> {
                    actionButton?.background = primaryBackground
                    actionButton?.text = "申请加入"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_groupchat_fffffeff))
                }
                3 -> {
                    actionButton?.background = outlineBackground
                    actionButton?.text = "入群条件"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_groupchat_fff8968f))
                }
                4 -> {
                    // With no background only the label shows, in the same text color as statuses
                    // 6 and 7.
                    actionButton?.background = null
                    actionButton?.text = "已申请"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_a))
                    setButtonEnabled(false)
                }
                5 -> {
                    actionButton?.background = primaryBackground
                    actionButton?.text = "进入群聊"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_groupchat_fffffeff))
                }
                6 -> {
                    actionButton?.background = disabledBackground
                    actionButton?.text = "未通过"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_a))
                    setButtonEnabled(false)
                }
                7 -> {
                    actionButton?.background = disabledBackground
                    actionButton?.text = "人员已满"
                    actionButton?.setTextColor(itemView.context.resources.getColor(R.color.fx_a))
                    setButtonEnabled(false)
                }
            }
        }

        /**
         * Set button enabled.
         * @param enable Boolean
         */
        private fun setButtonEnabled(enable: Boolean) {
            // This changes only the enabled state; updateButton sets it back to true on every bind
            // before a status can disable it.
            this.actionButton?.isEnabled = enable
        }

        /**
         * Set button alpha style.
         * @param alpha Float
         */
        private fun setButtonAlpha(alpha: Float) {
            // Called only with 1 in this class, which restores full opacity on each bind.
            this.actionButton?.alpha = alpha
        }
    }
}
