package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureGift

class PkAdventureGiftAdapter : AdapterListeners<PkAdventureGift>() {

    inner class GiftViewHolder(private val rootLayout: View) : RecyclerView.ViewHolder(rootLayout) {
        private val image: ImageView? = rootLayout.findViewById(R.id.filpk_adventure_gift_image)
        private val gold: TextView? = rootLayout.findViewById(R.id.filpk_adventure_gift_gold)

        fun bind(giftEntity: PkAdventureGift?, position: Int) {
            ImageLoader.with2(rootLayout.context).load(giftEntity?.img ?: "").into(image)
            gold?.text = "${giftEntity?.price}${""}"

            rootLayout.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GiftViewHolder).bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val inflaterLayout = LayoutInflater.from(parent.context).inflate(R.layout.filpk_adventure_gift_item, parent, false)
        return GiftViewHolder(inflaterLayout)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
