/*
 * Feeds a list of PicModelDto items into a RecyclerView, inflating one preview cell per row. Each
 * bound cell receives its position, its item, the shared Handler and a map of selected holders.
 * The map is created once here, so every holder reads and updates the same selection set. Until
 * setItems is called the list is null and the adapter reports zero rows.
 */
package com.zaltatro.dorvatia.facedynamic.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto

class PreviewAdapter(private val context: Context, private val handler: Handler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<PicModelDto>? = null
    private val selectedViewHolders = HashMap<Int, PreviewViewHolder>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PreviewViewHolder(
            LayoutInflater.from(context).inflate(R.layout.fa_face_dynamic_preivew_item, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PreviewViewHolder) {
            viewHolder.bind(
                position, if (items == null) null else items!![position],
                handler, selectedViewHolders
            )
        }
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun setItems(list: ArrayList<PicModelDto>) {
        items = list
    }

}
