/*
 * Feeds song column cards to StackCardsView. Each getView call inflates a new song column layout,
 * binds the item at that position through a new SongColumnHolder, attaches the click listener and
 * stores the holder in the view's tag. convertView is not reused, so every call returns a fresh
 * view and holder. setItems replaces the list, and getCount follows its size.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.res.R
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder.SongColumnHolder
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.widget.StackCardsView

class SongColumnAdapter(context: Context?) : StackCardsView.CardAdapter() {

    private val items: MutableList<SongColumnEntity.Content>? = ArrayList()

    /**
     * Null when the constructor gets a null context; getView then returns null for every position.
     */
    private var inflater: LayoutInflater? = null

    private var itemClickListener: HeadlineAdapter.OnItemClickListener? = null

    init {
        context?.let { inflater = LayoutInflater.from(it) }
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(list: List<SongColumnEntity.Content>?) {
        // A null list keeps the previous cards, and nothing here tells the view to refresh.
        if (list == null) return
        items?.clear()
        items?.addAll(list)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val root = inflater?.inflate(R.layout.fx_mainframe_headline_song_column, parent, false)
        root?.let {
            val holder = SongColumnHolder(it)
            items?.let { list ->
                val size = getCount()
                if (position in 0 until size) {
                    val item = list[position]
                    // The card's position is passed as both the position and the group index.
                    holder.bind(item, position, position)
                    bindItemClick(holder.itemView, item, position)
                }
            }
            // The tag is set even for an out-of-range position, in which case the holder stays
            // unbound.
            it.tag = holder
        }
        return root
    }

    fun setItemClickListener(listener: HeadlineAdapter.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * Like the list adapter, the handler reads the listener at click time; if none is set when the
     * card is built, the card gets no click handler.
     */
    private fun bindItemClick(view: View?, item: HolderItem, position: Int) {
        if (itemClickListener == null || view == null) return
        view.setOnClickListener {
            itemClickListener?.onItemClick(item, position)
        }
    }
}
