/*
 * Shows expired background props as grayscale, fixed-size thumbnails. getView reuses a holder
 * stored in each row's tag, sets the prop name and passes the background URL to loadImage. The
 * load callbacks switch the icon between a dark placeholder state and the cropped image. The
 * sizes, the grayscale filter and both drawables are built once in init and shared by every row.
 */
package com.zaltatro.android.kuqun.main.background

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.widget.BaseListAdapter
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

class BackgroundExpireAdapter(private val context: Context) :
    BaseListAdapter<PackagePropItem>() {
    private val itemWidth: Int
    private val itemHeight: Int
    /**
     * Setting saturation to zero makes one filter that draws every thumbnail in gray, whether it
     * shows the placeholder or a loaded image.
     */
    private val grayFilter: ColorMatrixColorFilter
    private val placeholderDrawable: Drawable
    /**
     * Black at 20% alpha with 10dp corners, shown behind the placeholder and removed once a real
     * image arrives.
     */
    private val picBackground: Drawable

    init {
        val size = KuqunBgHelper.getItemSize(context)
        itemWidth = size.first
        itemHeight = size.second
        val corner = SystemUtils.dpToPx(10f)
        val cm = ColorMatrix()
        // 设置饱和度为0实现灰度
        cm.setSaturation(0f)
        grayFilter = ColorMatrixColorFilter(cm)
        placeholderDrawable = context.resources.getDrawable(KuqunResources.DrawableRes.bg_expire_placeholder)
        picBackground = LevelStyleHelper.createSolidDrawableRaw(
            ColorUtils2.withAlphaFraction(Color.BLACK, 0.2f),
            corner.toFloat()
        )
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: PropViewHolder
        val view: View

        // A new row starts in the placeholder state until the load callback replaces it. Inflating
        // with a null parent means the root layout params in the XML are not applied.
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(KuqunResources.LayoutRes.bg_item_expire_layout, null)
            holder = PropViewHolder(view)
            holder.icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.icon.background = picBackground
            holder.icon.setImageDrawable(placeholderDrawable)
            view.setTag(holder)
        } else {
            view = convertView
            // A recycled row still shows whatever state its last binding left, until the load
            // below replaces it.
            holder = convertView.tag as PropViewHolder
        }
        val item = getItem(position)
        holder.title.text = item.name
        val extra = item.extra
        // A missing extra gives an empty URL, which is still passed to the loader.
        val url = extra?.backgroundUrl ?: ""
        loadImage(url, holder.icon)
        // This runs on every bind. An ImageView keeps its color filter when the callbacks change
        // its drawable.
        holder.icon.setColorFilter(grayFilter)
        // This changes the existing params in place so the title is as wide as its icon.
        holder.icon.layoutParams.width = itemWidth
        holder.icon.layoutParams.height = itemHeight
        holder.title.layoutParams.width = itemWidth
        return view
    }

    /**
     * Requests a center-cropped image sized to the cell with 10dp corners. Both callbacks reset
     * the scale type and the background, because a recycled view can be in either state.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        ImageLoader.with2(context)
            .buildRequest(url)
            .resize(itemWidth, itemHeight)
            .cornerRadius(
                SystemUtils.dpToPx(
                    10f
                )
            )
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .callback(object : ImageLoadCallback2<Drawable>() {

                override fun onResult(resource: Drawable) {
                    applyResource(resource)
                }

                fun applyResource(resource: Drawable) {
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.background = null
                    imageView.setImageDrawable(resource)
                }

                // On failure the row goes back to the same placeholder state that getView gives a
                // new row.
                override fun onError(state: Boolean) {
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imageView.background = picBackground
                    imageView.setImageDrawable(placeholderDrawable)
                }
            })
            .into(imageView)
    }

    private class PropViewHolder(convertView: View) {
        var icon: ImageView
        var title: TextView
        var subtitle: TextView

        init {
            icon = convertView.findViewById<ImageView>(KuqunResources.IdRes.expire_item_icon)
            title = convertView.findViewById<TextView>(KuqunResources.IdRes.expire_item_title)
            subtitle = convertView.findViewById<TextView>(KuqunResources.IdRes.expire_item_subtitle)
        }
    }
}
