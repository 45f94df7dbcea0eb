/*
 * Displays exit tips in a RecyclerView as fixed 120 by 35 dp cells, each showing an icon chosen by
 * the item's type and the item's name. Callers fill the live list returned by getItems, and the
 * adapter never calls a notify method itself. Each created cell gets one click listener. That
 * listener reads the bound item back from the view tag and passes it to whatever TipsItemListener
 * is set at click time, so the listener can be swapped after cells exist.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.exit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.KuqunExitRoomHelper.ExitTipsItem
import com.zaltatro.android.kuqun.kuqunchat.delegate.exit.KuqunExitRoomHelper.TipsItemListener
import com.zaltatro.common.utils.SystemUtils

/**
 * Shows exit tips as fixed-size cells. The list starts empty, so getItemCount is 0 until items are
 * put in it through getItems.
 */
class ExitTipsAdapter(context: Context) : RecyclerView.Adapter<ExitTipsAdapter.ExitTipsViewHolder>() {

    private val mItemList by lazy {
        arrayListOf<ExitTipsItem>()
    }

    /**
     * Read through getListener on every click, so while it is null, clicks do nothing.
     */
    private var listener : TipsItemListener? = null

    private val itemWidth  = SystemUtils.dpToPx(context, 120f)
    private val itemHeight = SystemUtils.dpToPx(context, 35f)

    override fun onBindViewHolder(holder : ExitTipsViewHolder, position : Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : ExitTipsViewHolder {
        return createItemViewHolder(parent,viewType)
    }

    /**
     * Returns the backing list itself, not a copy, so edits change what getItemCount and binding
     * see. The caller must notify the adapter after changing it.
     */
    fun getItems(): MutableList<ExitTipsItem> {
        return mItemList
    }

    fun getListener(): TipsItemListener? {
        return listener
    }

    fun setListener(listener: TipsItemListener?) {
        this.listener = listener
    }

    fun createItemViewHolder(parent: ViewGroup, itemType: Int): ExitTipsViewHolder {
        // Inflating with a null parent drops the root's layout_ attributes, which is why the cell
        // size is set explicitly just below.
        val root = LayoutInflater.from(parent.context).inflate(
                KuqunResources.LayoutRes.kuqun_exit_tips_item,
                null
        )
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.MarginLayoutParams(itemWidth, itemHeight))
        root.layoutParams = layoutParams
        val holder = ExitTipsViewHolder(root)
        holder.itemView.setOnClickListener { v : View? ->
            val tipsItem = v!!.getTag()
            // A cell whose tag is null, or holds something other than an ExitTipsItem, ignores the
            // click.
            if (tipsItem !is ExitTipsItem) {
                return@setOnClickListener
            }

            getListener()?.onTipsItemClick(v, tipsItem)
        }
        return holder
    }

    fun bindItemViewHolder(
            holder: ExitTipsViewHolder,
            position: Int
    ) {
        if (position < getItemCount()) {
            holder.bind(getItems()[position])
        } else {
            holder.bind(null)
        }
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    class ExitTipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var iconView: ImageView? = itemView.findViewById(KuqunResources.IdRes.kuqun_exit_tips_icon)
        private var titleView: TextView? = itemView.findViewById(KuqunResources.IdRes.kuqun_exit_tips_title)

        fun bind(item: ExitTipsItem?){
            itemView.tag = item
            if(item != null){
                // Types 1 to 4 each pick their own drawable. Any other type, such as 0 or 5, gets
                // resource id 0, the same value the empty binding sets.
                val iconId = when (item.type) {
                    1 -> KuqunResources.DrawableRes.kuqun_exit_tips_icon_type_1
                    2 -> KuqunResources.DrawableRes.kuqun_exit_tips_icon_type_2
                    3 -> KuqunResources.DrawableRes.kuqun_exit_tips_icon_type_3
                    4 -> KuqunResources.DrawableRes.kuqun_exit_tips_icon_type_4
                    else -> 0
                }
                iconView?.setImageResource(iconId)
                titleView?.text = item.name
            }else{
                iconView?.setImageResource(0 )
                titleView?.text =  ""
            }
        }
    }
}
