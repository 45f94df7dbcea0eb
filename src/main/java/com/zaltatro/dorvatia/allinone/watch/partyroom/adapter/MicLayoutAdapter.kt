/*
 * Recycler adapter listing mic layout templates, each as a picture with name, description and an
 * in-use tag. RecyclerView callbacks go to public helpers: onCreateViewHolder to inflateHolder,
 * onBindViewHolder to bindHolder, onViewAttachedToWindow to adjustItemHeight, and the helpers call
 * the matching superclass methods. Items come from the superclass dataList, and clicks reach its
 * item click listener after a one-second throttle. Image sizes are derived from the screen width
 * so three items fit in a row.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity

/**
 * @Description 房间模板样式选择列表适配器
 */
class MicLayoutAdapter(private val context: Context) : AdapterListeners<PartyRoomInfoEntity.MicLayoutVo>() {
    /**
     * Screen width minus 60 dp, split three ways; on a 1080 px wide screen at density 3 this is
     * (1080 - 180) / 3 = 300 px.
     */
    private val itemWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 60f)) / 3

    /**
     * 10 dp in pixels, used as the corner radius of each loaded image.
     */
    private val itemSpacing = DisplayUtils.dip2px(context, 10f)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MicLayoutViewHolder.
        bindHolder(holder as MicLayoutViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MicLayoutViewHolder {
        return inflateHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        adjustItemHeight(holder as MicLayoutViewHolder)
    }

    fun adjustItemHeight(holder: MicLayoutViewHolder) {
        // Calls the superclass attach hook here, since the override above does not.
        super.onViewAttachedToWindow(holder)
        // 图片高宽比为5：4
        val height = (itemWidth * 1.25).toInt()
        holder.image.apply {
            layoutParams.apply {
                this.height = height
            }
        }
    }

    fun inflateHolder(parent: ViewGroup, type: Int): MicLayoutViewHolder {
        // Inflated with no parent, so layout attributes on the item's root view are not applied.
        val itemView = View.inflate(context, R.layout.fa_pr_mic_layout_list_item, null)
        return MicLayoutViewHolder(itemView)
    }

     fun bindHolder(holder: MicLayoutViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Out-of-range positions and null entries leave the holder showing whatever it was last
        // bound to.
        if (position < 0 || position >= dataList.size) {
            return
        }
        val item = dataList[position] ?: return
        holder.title.text = item.micLayoutName
        ImageLoader.with2(context).buildRequest(item.micLayoutPic).placeholder(R.drawable.fa_pr_mic_layout_placeholder)
                .cornerRadius(itemSpacing).into(holder.image)
        holder.usingTag.visibility = if (item.isUsing) View.VISIBLE else View.GONE
        holder.desc.text = item.typeDesc
        // The listener captures the position at bind time, not when the click happens.
        holder.itemView.setOnClickListener { v ->
            if (!ClickThrottle.tryAcquire1000ms()) {
                // Clicks the throttle refuses are dropped without reaching the listener.
                return@setOnClickListener
            }
            getOnItemClickListener()?.onItemClick(v, position)
        }
    }

    class MicLayoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.fa_pr_mic_layout_image)
        val usingTag: TextView = itemView.findViewById(R.id.fa_pr_mic_layout_using_tag)
        val title: TextView = itemView.findViewById(R.id.fa_pr_mic_layout_title)
        val desc: TextView = itemView.findViewById(R.id.fa_pr_mic_layout_des)
    }
}
