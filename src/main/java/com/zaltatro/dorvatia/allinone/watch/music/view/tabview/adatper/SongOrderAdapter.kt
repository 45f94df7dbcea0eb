package com.zaltatro.dorvatia.allinone.watch.music.view.tabview.adatper

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.holder.SongOrderViewHolder

class SongOrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    private val dataList: ArrayList<SongOrderEntity> by lazy(LazyThreadSafetyMode.NONE) { ArrayList<SongOrderEntity>() }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as SongOrderViewHolder, position)
    }

    fun bindHolder(viewHolder: SongOrderViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(group, viewType)
    }

    fun createHolder(content: ViewGroup, viewType: Int): SongOrderViewHolder {
        return SongOrderViewHolder(LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.song_order_item, content, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
