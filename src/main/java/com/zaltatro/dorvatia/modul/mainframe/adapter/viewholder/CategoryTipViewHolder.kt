/*
 * Holds one tip row and copies a tip card entity's content into its text view.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTipCardEntity
import com.zaltatro.dorvatia.resource.ResourceIds

class CategoryTipViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val contentText: TextView

    init {
        contentText = itemView.findViewById(
            ResourceIds.ViewIds.tipContent
        )
    }

    fun bindEntity(entity: CategoryTipCardEntity?) {
        // A null entity leaves the text from any earlier bind in place.
        if(entity != null){
            contentText.setText(entity.content)
        }
    }

}
