/*
 * Lets an implementer expose and store a nullable RecyclerView.
 */
package com.zaltatro.dorvatia.allinone.common.recycler

import androidx.recyclerview.widget.RecyclerView

interface RecyclerViewProvider {
    fun getRecyclerView(): RecyclerView?
    fun setRecyclerView(recyclerView: RecyclerView?)
}
