/*
 * A RecyclerView adapter that lists effect items with a title, a cover image and a marker on the
 * selected item, and reports taps to a listener. setItems copies the given list into the adapter's
 * own list and setSelectedItem records the choice. Both of them redraw every row. Each holder
 * stores its bound item in the row's tag, and the click handler reads it back from there, so a
 * click only reaches the listener after bind has run.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.EffectItem
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.yusheng.pr.util.LoginChecker

class EffectAdapter(val context: Context, val listener: OnEffectClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own copy. Later changes to a list passed to setItems do not reach it.
     */
    private val items = mutableListOf<EffectItem>()

    private var selectedItem: EffectItem? = null

    /**
     * Null leaves the adapter empty.
     */
    fun setItems(items: List<EffectItem>?) {
        this@EffectAdapter.items.clear()
        if (items != null) {
            this@EffectAdapter.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun setSelectedItem(item: EffectItem?) {
        selectedItem = item
        // bind compares the selection by reference, so the item passed here must be the same
        // instance held in items, not an equal copy.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createEffectHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createEffectHolder.
        bindItem(holder as EffectViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createEffectHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
        val itemView = LayoutInflater.from(context).inflate(KuqunResources.layout.ktv_control_sound_item, parent, false)
        return EffectViewHolder(itemView)
    }

    fun bindItem(holder: EffectViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class EffectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView? = itemView.findViewById(KuqunResources.id.sound_item_title)
        private val coverView: ImageView? = itemView.findViewById(KuqunResources.id.sound_item_cover)
        private val selectedMarker: View? = itemView.findViewById(KuqunResources.id.sound_item_selected)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Taps made while logged out are ignored and never reach the listener.
                    if (!LoginChecker.isLoggedIn()) {
                        return
                    }
                    // A row bound to a null item has a null tag, so tapping it sends nothing.
                    if (view.tag is EffectItem) {
                        listener?.onEffectSelected(view.tag as EffectItem)
                    }
                }
            })
        }

        fun bind(item: EffectItem?) {
            if (item != null) {
                titleView?.text = item.title
                ImageLoader.with2(context).load(item.imgUrl).centerCrop().placeholder(KuqunResources.color.sound_item_cover_placeholder).into(coverView)
                selectedMarker?.visibility = if (item === this@EffectAdapter.selectedItem) View.VISIBLE else View.GONE
            } else {
                // A null item blanks the title and clears the cover image.
                titleView?.text = ""
                coverView?.setImageResource(0)
            }
            // The tag is set on every bind, including null, so the click handler always sees the
            // most recently bound item.
            itemView.setTag(item)
        }
    }


    interface OnEffectClickListener {

        fun onEffectSelected(item: EffectItem)
    }
}
