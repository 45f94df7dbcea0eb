package com.zaltatro.dorvatia.core.modul.starcard.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity
import com.zaltatro.dorvatia.h.ResourceIds
import java.io.File

class PhotoAdapter : AdapterListeners<StarAICardPhotoEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterListeners.BaseRecyclerViewHolder<StarAICardPhotoEntity> {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as PhotoViewHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        var view = View.inflate(parent.context, ResourceIds.LayoutIds.star_card_photo_item, null)
        var holder = PhotoViewHolder(view)
        holder.onItemClickListener = onItemClickListener
        return holder
    }

    fun bindHolder(holder: PhotoViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class PhotoViewHolder : AdapterListeners.BaseRecyclerViewHolder<StarAICardPhotoEntity> {
        constructor(itemView: View) : super(itemView) {

        }

        private val photoImage = itemView.findViewById<RoundedImageView>(ResourceIds.ViewIds.fx_photo)
        private val indexText = itemView.findViewById<TextView>(ResourceIds.ViewIds.fx_photo_index)
        private val statusText = itemView.findViewById<TextView>(ResourceIds.ViewIds.fx_photo_status)
        private val photoLayout = itemView.findViewById<FrameLayout>(ResourceIds.ViewIds.fx_photo_layout)

        override fun bind(entity: StarAICardPhotoEntity?) {}


        fun bind(entity: StarAICardPhotoEntity?, position: Int) {

            if (entity == null) {
                return
            }
            indexText.setText(String.format("", position + 1))
            statusText.setText(entity.status ?: "")
            if (entity.status == "") {
                statusText.setTextColor(ColorUtils2.parseColorOrDefault("", 0))
            } else {
                statusText.setTextColor(ColorUtils2.parseColorOrDefault("", 0))
            }

            if (entity.isSelected == true) {
                if (entity.status == "" || entity.status == "") {
                    photoLayout.setForeground(ContextCompat.getDrawable(itemView.context, ResourceIds.TabIconRes.selectedForeground))
                } else {
                    photoLayout.setForeground(ContextCompat.getDrawable(itemView.context, ResourceIds.TabIconRes.normalForeground))
                }
            } else {
                if (entity.status == "" || entity.status == "") {
                    photoLayout.setForeground(ContextCompat.getDrawable(itemView.context, ResourceIds.TabIconRes.emptyForeground))
                } else {
                    photoLayout.setForeground(null)
                }
            }

            if (entity.isCamera == true) {
                photoImage.setVisibility(View.GONE)
            } else {
                photoImage.setVisibility(View.VISIBLE)
            }
            ImageLoader.with2(itemView.context)
                    .load(File(entity.picPath ?: ""))
                    .resize(90, 160)
                    .format(Bitmap.Config.RGB_565)
                    .placeholder(ResourceIds.TabIconRes.placeholder)
                    .into(photoImage)

            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }

    }


}
