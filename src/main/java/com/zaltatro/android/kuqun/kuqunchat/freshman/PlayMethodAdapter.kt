/*
 * Shows a list of play methods as selectable cards, each with a name, an intro, an optional logo
 * and either a free label or a coin price. The selected id is shared by binding, clicks and
 * lookups, and it is saved per user through KuqunPreference so the last choice comes back when a
 * new adapter is created. setPlayMethods replaces the data; a click updates the selection, tells
 * the listener, saves the id and redraws every row. setWatchSeconds changes the free label on
 * every free card at once.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.InteractivePlayListEntity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.SystemUtils

class PlayMethodAdapter : RecyclerView.Adapter<PlayMethodAdapter.PlayMethodViewHolder>() {
    private val playMethods = ArrayList<InteractivePlayListEntity.PlayMethodEntity>()
    /**
     * -1 means nothing selected yet; the init block replaces it with the id stored for the current
     * user.
     */
    private var selectedId = -1L
    private var listener: OnPlayMethodClickListener? = null
    /**
     * Only a value above 0 switches free cards to the watch-to-get-free label.
     */
    private var watchSeconds = -1

    init {
        selectedId = KuqunPreference.getLastSelectedInteractiveId(UserInfoHelper.getUserId())
    }

    interface OnPlayMethodClickListener {
        fun onPlayMethodClick(entity: InteractivePlayListEntity.PlayMethodEntity?)
    }

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list are
     * not shown until this is called again.
     */
    fun setPlayMethods(data: List<InteractivePlayListEntity.PlayMethodEntity>) {
        playMethods.clear()
        playMethods.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayMethodViewHolder =
        PlayMethodViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.final_xy_dialog_freshman_item, null)
        )

    override fun onBindViewHolder(holder: PlayMethodViewHolder, position: Int) {
        // Positions outside the list leave the holder as it is.
        if (position in 0 until playMethods.size) {
            val playMethodEntity = playMethods[position]
            holder.name.text = playMethodEntity.playName
            holder.description.text = playMethodEntity.playIntroduce
            if (!TextUtils.isEmpty(playMethodEntity.playLogo)) {
                Glide.with(holder.itemView.context)
                    .load(playMethodEntity.playLogo)
                    .into(holder.logo)
            } else {
                // Clears any earlier Glide request and image, so a recycled holder does not keep
                // the previous item's logo.
                Glide.with(holder.itemView.context).clear(holder.logo)
                holder.logo.setImageDrawable(null)
            }
            // 是否全免费
            if (playMethodEntity.freeGoodId > 0) {
                holder.freeCounter.visibility = View.VISIBLE
                holder.coinIcon.visibility = View.GONE
                holder.costNum.visibility = View.GONE
                if (watchSeconds > 0) {
                    // For example, watchSeconds 15 shows "观看15s免费"; with watchSeconds at -1 or 0
                    // it falls back to the free count, such as "免费x2".
                    holder.freeCounter.text = "观看" + watchSeconds + "s免费"
                } else {
                    holder.freeCounter.text = "免费x" + playMethodEntity.freedGoodNum
                }
            } else {
                holder.freeCounter.visibility = View.GONE
                holder.coinIcon.visibility = View.VISIBLE
                holder.costNum.visibility = View.VISIBLE
                holder.costNum.text = playMethodEntity.coin.toString()
            }
            // 默认为第一个节目
            if (selectedId == -1L && position == 0) {
                holder.container.isSelected = true
                selectedId = playMethodEntity.id
                KuqunPreference.setLastSelectedInteractiveId(UserInfoHelper.getUserId(), selectedId)
            } else {
                holder.container.isSelected = playMethodEntity.id == selectedId
            }

            // The lambda captures this row's entity. notifyDataSetChanged rebinds every row, so
            // the old card loses its highlight and the new one gains it.
            holder.itemView.setOnClickListener {
                selectedId = playMethodEntity.id
                listener?.onPlayMethodClick(findSelectedPlayMethod())
                // 记录选择玩法
                KuqunPreference.setLastSelectedInteractiveId(UserInfoHelper.getUserId(), selectedId)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = playMethods.size

    /**
     * Linear scan that returns the first entity whose id equals selectedId, or null when none
     * matches.
     */
    fun findSelectedPlayMethod(): InteractivePlayListEntity.PlayMethodEntity? {
        playMethods.forEach {
            if (it.id == selectedId) {
                return it
            }
        }
        return null
    }

    fun setWatchSeconds(seconds: Int) {
        watchSeconds = seconds
        notifyDataSetChanged()
    }

    fun setOnPlayMethodClickListener(listener: OnPlayMethodClickListener) {
        this.listener = listener
    }

    class PlayMethodViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val container: View = rootView.findViewById(R.id.final_xy_dialog_freshman_item_container)
        val name: TextView = rootView.findViewById(R.id.final_xy_dialog_item_name)
        val description: TextView = rootView.findViewById(R.id.final_xy_dialog_item_description)
        val logo: ImageView = rootView.findViewById(R.id.final_xy_dialog_item_logo)
        val freeCounter: TextView = rootView.findViewById(R.id.final_xy_dialog_item_free_counter)
        val coinIcon: ImageView = rootView.findViewById(R.id.final_xy_dialog_item_cost_icon)
        val costNum: TextView = rootView.findViewById(R.id.final_xy_dialog_item_cost_num)
        /**
         * Sizes each card to one third of the screen width less 36dp, using integer division. For
         * example, with a 1080px screen and dpToPx(36f) = 108, the width is (1080 - 108) / 3 =
         * 324px.
         */
        init {
            val itemWidth = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(36f)) / 3
            if (container.layoutParams != null) {
                container.layoutParams?.width = itemWidth
                // The params are set again so the view picks up the new width.
                container.layoutParams = container.layoutParams
            } else {
                // With no params, new LinearLayout params are created with 5dp top and bottom
                // margins and 3dp side margins.
                val params =
                    LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = SystemUtils.dpToPx(5f)
                params.bottomMargin = SystemUtils.dpToPx(5f)
                params.leftMargin = SystemUtils.dpToPx(3f)
                params.rightMargin = SystemUtils.dpToPx(3f)
                container.layoutParams = params
            }
        }
    }
}
