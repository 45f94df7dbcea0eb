/*
 * Binds the read-finish row of the dynamics list. It fills up to three avatar slots from
 * DynamicsListPageDelegate.avatarUrls and sets a shared click listener that posts a tab-index
 * event. bindAvatars is static, so it can bind any view that holds the same avatar ids.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicsListPageDelegate
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.resources.ResourceIds

class ReadFinishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmStatic
        fun bindAvatars(avatars: Array<String>?, itemView: View?) {
            if (itemView == null) return
            val imageViews = arrayOf<ImageView?>(
                itemView.findViewById(ResourceIds.IdRes.readFinishAvatar1),
                itemView.findViewById(ResourceIds.IdRes.readFinishAvatar2),
                itemView.findViewById(ResourceIds.IdRes.readFinishAvatar3)
            )
            // Slot i is shown only when avatars has an entry at index i that is neither null nor
            // empty. For example, an array of two with an empty second entry shows the first slot
            // and hides the other two.
            for (i in 0..2) {
                if (avatars != null && avatars.size > i && !avatars[i].isNullOrEmpty()) {
                    val iv = imageViews[i]
                    // A slot whose ImageView is missing is skipped rather than failing the whole
                    // bind.
                    if (iv != null) {
                        iv.visibility = View.VISIBLE
                        val url = ImageUrlHelper.getSizedUrl(avatars[i], "85x85")
                        ImageLoader.with2(itemView.context).dontAnimate().load(url)
                            .placeholder(ResourceIds.DrawableRes.avatarPlaceholder)
                            .border(DisplayUtils.dpToPx(itemView.context, 1.0f), ColorUtils2.getColor(ResourceIds.ColorIds.avatarBorderColor))
                            .into(iv)
                    }
                } else {
                    val iv = imageViews[i]
                    if (iv != null) {
                        iv.visibility = View.GONE
                    }
                }
            }
            // The tag is set after the loop in every case, even when all three slots are hidden.
            itemView.setTag("DynamicReadFinishViewHolder")
        }
    }

    fun bind() {
        bindAvatars(DynamicsListPageDelegate.avatarUrls, itemView)
        itemView.setOnClickListener(ReadFinishClickListener.instance)
    }
}
