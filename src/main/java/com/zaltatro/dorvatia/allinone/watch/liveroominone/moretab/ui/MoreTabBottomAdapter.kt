/*
 * Supplies the cells of a RecyclerView grid for a more-tab bottom menu of BottomMenuItemEntity
 * items. The adapter builds each MoreTabBottomItemView in code, with a fixed 34dp icon and a
 * fixed-size container with margins. It wraps each view in a BottomItemViewHolder, which binds the
 * entity's name and icon URL onto it. Clicks on a cell go to the adapter's onItemClickListener
 * with that cell's adapter position. The companion exposes the cell sizes so other code can work
 * out how much space each cell takes.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity

class MoreTabBottomAdapter(private val context: Context) : AdapterListeners<BottomMenuItemEntity>() {

    companion object {
        private val spanCount: Int = 4
        /** 左右间距 3dp */
        private val horizontalMargin = DisplayUtil.dpToPx(3)
        /** 上下间距 6dp */
        private val verticalMargin = DisplayUtil.dpToPx(6)
        /** item 宽 56dp */
        private val itemWidth = DisplayUtil.dpToPx(56)
        /** item 高 50dp */
        private val itemHeight = DisplayUtil.dpToPx(50)

        /** 获取间距和宽度 */
        fun getHorizontalMargin(): Int = horizontalMargin
        fun getVerticalMargin(): Int = verticalMargin
        fun getItemWidth(): Int = itemWidth
        /**
         * The totals below add both margins: 56 + 3 × 2 = 62dp wide and 50 + 6 × 2 = 62dp tall, in
         * dp terms.
         */
        fun getItemHeight(): Int = itemHeight
        /** 获取 item 的总宽度（含左右间距） */
        @JvmStatic
        fun getItemTotalWidth(): Int = getItemWidth() + getHorizontalMargin() * 2
        /** 获取 item 的总高度（含上下间距） */
        @JvmStatic
        fun getItemTotalHeight(): Int = getItemHeight() + getVerticalMargin() * 2

        /**
         * Returns the constant 3 and does not read the spanCount field.
         */
        @JvmStatic
        fun getSpanCount(): Int = 3
    }

    class BottomItemViewHolder(private val bottomItemView: MoreTabBottomItemView) : AdapterListeners.BaseRecyclerViewHolder<BottomMenuItemEntity>(bottomItemView), View.OnClickListener {
        private val context = itemView.context

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            onItemClickListener?.onItemClick(v, adapterPosition)
        }

        // ★★★ 核心：这里把 entity 的字段真正绑到 View 上 ★★★
        override fun bind(entity: BottomMenuItemEntity?) {
            // A null entity returns before touching the view, so a recycled cell keeps its
            // previous text, image and tag.
            entity ?: return
            // Stores the entity on the view so click handlers can read it back from the clicked
            // view.
            itemView.tag = entity
            val text = entity.funcName
            val url = entity.currentIconPic
            bottomItemView.setTextAndImageUrl(text, url)
        }
    }

    // ✅ 创建 item 的 ViewHolder
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BottomItemViewHolder {
        // 1. 先创建一个View
        val view = MoreTabBottomItemView(context)
        // 2. view 的 LayoutParams
        val parentParams  = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // WRAP_CONTENT lets the cell's size follow the container's fixed size plus its margins.
        view.layoutParams = parentParams

        // ✅ 强制设置图片宽高
        val imgLayoutParams = view.img.layoutParams
        // These 34dp values replace whatever icon size the item view set for itself.
        imgLayoutParams.width = DisplayUtil.dpToPx(34) // 你想要的宽
        imgLayoutParams.height = DisplayUtil.dpToPx(34) // 你想要的高
        // ✅ 获取 container 的 LayoutParams
        val container1LayoutParams = view.container.layoutParams as ViewGroup.MarginLayoutParams
        // ✅ 设置左右上下间距
        container1LayoutParams.leftMargin = horizontalMargin
        container1LayoutParams.rightMargin = horizontalMargin
        container1LayoutParams.topMargin = verticalMargin
        container1LayoutParams.bottomMargin = verticalMargin

        // ✅ 强制设置 item 宽高
        container1LayoutParams.width = getItemWidth()
        container1LayoutParams.height = getItemHeight()

        val holder = BottomItemViewHolder(view)
        // Because view is the holder's itemView, this replaces the listener set in the holder's
        // init, so clicks report through the adapter's onItemClickListener.
        view.setOnClickListener(ItemClickListener(holder,this, view))
        return holder
    }

    // ✅ item 点击监听
    class ItemClickListener(
        private val holder: BottomItemViewHolder,
        private val adapter: MoreTabBottomAdapter,
        private val view: View
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // ✅ 使用 adapter 的 listener
            adapter.onItemClickListener?.onItemClick(view, holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }
    // ✅ 绑定数据
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates BottomItemViewHolder.
        bindItem(holder as BottomItemViewHolder, position)
    }

    // ✅ 用于绑定数据
    fun bindItem(holder: BottomItemViewHolder, position: Int) {
        // Runs the base class's binding first, then fills the view from the item at this position.
        super.onBindViewHolder(holder, position)
        holder.bind(getItem(position))
    }
}
