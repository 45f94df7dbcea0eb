/*
 * Renders a mixed list by pairing each item with a registered ViewHolderProxy. A row's view type
 * is the index of the first matching proxy, so registration order fixes the view type numbers.
 * Proxies must be registered before rows are shown. onCreateViewHolder and onBindViewHolder both
 * look up the proxy by that index. Subclasses may map adapter positions to dataList indices
 * through toDataIndex.
 */
package com.zaltatro.dorvatia.base

import android.view.View
import android.view.ViewGroup
import java.lang.reflect.ParameterizedType

open class MultiTypeAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    val dataList = ArrayList<Any>()

    /**
     * A proxy's index in this list is its view type.
     */
    private val proxies = ArrayList<ViewHolderProxy<*, *>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // The click wrapper is attached only when a listener is set before the holder is created;
        // holders that already exist keep their old state.
        val vh = proxies[viewType].createViewHolder(parent, viewType)
        itemClickListener?.let {
            vh.itemView.setOnClickListener(ItemClickWrapper(it, vh))
        }
        return vh
    }

    override fun onBindViewHolder(vh: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val index = toDataIndex(position)
        (proxies[getItemViewType(position)] as ViewHolderProxy<Any, androidx.recyclerview.widget.RecyclerView.ViewHolder>).let { proxy ->
            proxy.bind(vh, dataList[index], position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item needs a matching proxy; no match gives -1, and proxies[-1] then throws.
        return dataList[toDataIndex(position)].let { findProxyIndex(it) }
    }

    override fun getItemCount(): Int = dataList.size

    open fun getItem2(index: Int): Any? {
        // For size 3, indices 0 to 2 are valid; an empty list always gives null.
        return if (index in 0..(dataList.size - 1)) {
            dataList[index]
        } else {
            null
        }
    }

    fun <T, VH : androidx.recyclerview.widget.RecyclerView.ViewHolder> registerProxy(proxy: ViewHolderProxy<T, VH>) {
        proxies += proxy
    }

    private fun findProxyIndex(o: Any): Int {
        return proxies.indexOfFirst {
            // A TypeKeyed item matches when its key equals the proxy class's string, such as
            // "class a.b.FooProxy". Any other item matches when its class equals the first type
            // argument of the proxy's direct superclass. The proxy must therefore subclass
            // ViewHolderProxy directly with a concrete T.
            if (o is TypeKeyed) {
                o.getTypeKey() == it::class.java.toString()
            } else {
                ((it::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0]).toString() == o::class.java.toString()
            }
        }
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    open fun toDataIndex(index: Int): Int {
        return index
    }

    interface OnItemClickListener {
        /**
         * @param type view type of the clicked item
         */
        fun onItemClick(v: View, position: Int, type: Int)
    }

}
