package com.zaltatro.dorvatia.modul.mainframe.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * adapter 只负责数据和 view，本身不具有业务逻辑
 * {@link #bindViewHolder(BaseViewHolder, int)} 当前的 model 会作为方法参数交给 [bindItem]
 */
abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder>(private val layoutId: Int, data: List<T>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 数据请参照下面的
    val data: List<T>

    var itemClickListener: OnItemClickListener? = null

    var itemLongClickListener: OnItemLongClickListener? = null

    // viewHolder 强转成功
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast. It holds because every holder comes from createHolder.
        val viewHolder = holder as VH
        bindViewHolder(viewHolder, position)
    }

    // viewHolder 强转成功
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun bindViewHolder(holder: VH, position: Int) {
        // Out-of-range positions are skipped, so the holder keeps whatever it showed before.
        if (!isValidPosition(position)) {
            return
        }

        val item = getItem(position)

        bindItem(holder, item)
    }

    /**
     * Order: build the holder, attach listeners, then onItemBound, so overrides see the listeners
     * already set.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): VH {
        val viewHolder = createDefaultHolder(parent, viewType)

        setListeners(viewHolder, viewType)

        onItemBound(viewHolder, viewType)

        return viewHolder
    }

    /**
     * 将 item 绑定到 holder
     */
    protected abstract fun bindItem(holder: VH, item: T)

    override fun getItemCount(): Int {
        return data.size
    }

    open fun getItem(position: Int): T {
        return data[position]
    }

    /**
     * 是否为有效的position，且不为 -1
     *
     * @param position
     * @return
     */
    protected fun isValidPosition(position: Int): Boolean {
        return data.isNotEmpty() && position >= 0 && position < data.size
    }

    /**
     * 通过 默认布局构建 VH
     * @param parent
     * @param viewType
     * @return
     */
    protected open fun createDefaultHolder(parent: ViewGroup, viewType: Int): VH {
        return inflateHolder(parent, layoutId)
    }

    /**
     * 构建 VH
     * @param parent
     * @param layoutId
     */
    protected open fun inflateHolder(parent: ViewGroup, layoutId: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        // Unchecked cast. A subclass whose VH is not plain BaseViewHolder must override this or
        // createDefaultHolder.
        return BaseViewHolder(view) as VH
    }

    /**
     * 可由子 类 重载 [getViewType]
     */
    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    /**
     * Return a integer represented the view type.
     *
     * @param position
     * @return
     */
    protected open fun getViewType(position: Int): Int {
        // RecyclerView's default is 0, so single-layout adapters use one view type.
        return super.getItemViewType(position)
    }

    /**
     * 在创建 holder 时调用，设置 item 的点击、长按监听
     * viewType 对于单 item 为0 但对于多item 则是不一样的
     * @param holder
     * @param viewType
     */
    protected open fun setListeners(holder: VH, viewType: Int) {
        // The listeners are read when the holder is created. A listener set later never reaches
        // holders that already exist.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is read at click time because the holder is reused. It is
                    // NO_POSITION while the item is removed or pending layout.
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return
                    }

                    dispatchItemClick(v, position)
                }
            })
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        return false
                    }

                    return dispatchItemLongClick(v, position)
                }
            })
        }
    }

    protected open fun dispatchItemClick(v: View, position: Int) {
        itemClickListener?.onItemClick(this@BaseRecyclerAdapter, v, position)
    }

    protected open fun dispatchItemLongClick(v: View, position: Int): Boolean {
        return itemLongClickListener?.onItemLongClick(this@BaseRecyclerAdapter, v, position) ?: false
    }

    /**
     * 构造函数——单类布局adapter
     * @param layoutId
     * @param data
     */
    init {
        // Null data becomes an empty list, and data is never reassigned afterwards.
        this.data = data ?: ArrayList<Any>() as MutableList<T>
    }

    /**
     * holder 创建并设置监听后调用
     *
     * @param viewHolder
     * @param viewType
     */
    protected open fun onItemBound(viewHolder: VH, viewType: Int) {

    }

    /**
     * Told of a tap on an item row, with the adapter and the row's adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(adapter: BaseRecyclerAdapter<*, *>, view: View, position: Int)
    }

    /**
     * Told of a long press on an item row; returns whether the press was consumed.
     */
    interface OnItemLongClickListener {
        fun onItemLongClick(adapter: BaseRecyclerAdapter<*, *>, view: View, position: Int): Boolean
    }
}
