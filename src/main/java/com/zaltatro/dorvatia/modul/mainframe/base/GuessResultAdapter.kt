package com.zaltatro.dorvatia.modul.mainframe.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter for rows of several kinds: each item class is registered with the delegate that
 * creates and binds its rows. Items of a class with no delegate get an empty placeholder row.
 *
 * The list passed in is kept, not copied, so the owner changes it and then calls the notify
 * methods.
 */
abstract class GuessResultAdapter(data: List<Any?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data: List<Any?> = data ?: ArrayList()

    private val delegates = ArrayList<BaseItemDelegate<Any?, BaseViewHolder>>()
    private val typeByClass = HashMap<Class<*>, Int>()
    private val placeholder = PlaceholderDelegate()

    /**
     * Rows of items of exactly this class are created and bound by delegate. Registering a class
     * again replaces its delegate.
     */
    fun registerDelegate(itemClass: Class<*>, delegate: BaseItemDelegate<*, *>) {
        @Suppress("UNCHECKED_CAST")
        val itemDelegate = delegate as BaseItemDelegate<Any?, BaseViewHolder>
        itemDelegate.owner = this
        val type = typeByClass[itemClass]
        if (type != null) {
            delegates[type] = itemDelegate
        } else {
            typeByClass[itemClass] = delegates.size
            delegates.add(itemDelegate)
        }
    }

    fun getItems(): List<Any?> = data

    fun isValidPosition(position: Int): Boolean = position >= 0 && position < data.size

    fun getItem(position: Int): Any? = if (isValidPosition(position)) data[position] else null

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) ?: return PLACEHOLDER_TYPE
        return typeByClass[item.javaClass] ?: PLACEHOLDER_TYPE
    }

    @Suppress("UNCHECKED_CAST")
    private fun delegateFor(viewType: Int): BaseItemDelegate<Any?, BaseViewHolder> {
        return if (viewType in delegates.indices) {
            delegates[viewType]
        } else {
            placeholder as BaseItemDelegate<Any?, BaseViewHolder>
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = delegateFor(viewType)
        delegate.context = parent.context
        val holder = delegate.createHolder(parent, viewType)
        holder.itemView.setOnLongClickListener { view ->
            val item = getItem(holder.adapterPosition) ?: return@setOnLongClickListener false
            delegate.onItemLongClick(holder, view, item, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is BaseViewHolder) {
            return
        }
        val item = getItem(position) ?: return
        val viewType = holder.itemViewType
        val delegate = delegateFor(viewType)
        delegate.bindItem(holder, item)
        delegate.onBindExtra(holder, holder.itemView, item, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BaseViewHolder) {
            delegateFor(holder.itemViewType).onViewAttached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BaseViewHolder) {
            delegateFor(holder.itemViewType).onViewDetached(holder)
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        if (holder is BaseViewHolder) {
            return delegateFor(holder.itemViewType).onFailedToRecycleView(holder)
        }
        return super.onFailedToRecycleView(holder)
    }

    companion object {
        private const val PLACEHOLDER_TYPE = -1
    }
}
