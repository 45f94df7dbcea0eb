/*
 * Adapts a fixed PhotoInfo list into rounded image items, marking the selected position with a
 * border. A throttled click on an image moves the selection and forwards the position to the
 * listener. Images load through ImageLoader with a placeholder colour, and a failed load that was
 * not canceled is retried once, but only if the view's holder still shows the same position.
 * boundPosition records which position each holder displays; recycling resets it so that late
 * retries do nothing.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo
import com.zaltatro.common.widget.roundedimageview.RoundedImageView

class UserPreviewAlbumAdapter(
    private val context: Context,
    private val photos: List<PhotoInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Border width applied to the selected item: 1dp converted to pixels.
     */
    private val selectedAlpha = DisplayUtil.dpToPxFloat(1.0f)
    /**
     * Selection starts on the first item.
     */
    private var selectedPosition: Int = 0
    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createPhotoViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindPhoto(holder as ViewHolder, position)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) =
        recycleHolder(holder as ViewHolder)

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        // Repeated or out-of-range positions are ignored; a full rebind is used because both the
        // old and the new item need their borders redrawn.
        if (position == selectedPosition || !isValidPosition(position)) return
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun createPhotoViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.fx_user_album_item_layout_new, parent, false)
        // The tag lets the click handler and the retry find the holder from the image's parent,
        // which assumes the image is a direct child of the item root.
        val holder = ViewHolder(itemView).also { it.itemView.setTag(it) }
        holder.image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Drops any click that comes within 500ms of the previous accepted one.
                if (!ClickThrottle.tryAcquire500ms()) return
                val vh = (v.parent as ViewGroup).tag as ViewHolder
                if (v.id == R.id.fx_user_album_photo) {
                    val position = vh.adapterPosition
                    setSelectedPosition(position)
                    listener?.onItemClick(position, v)
                }
            }
        })
        return holder
    }

    private fun isValidPosition(position: Int): Boolean =
        position in photos.indices

    fun bindPhoto(holder: ViewHolder, position: Int) {
        // Recorded before loading, so a posted retry can compare it with the position it was
        // started for.
        holder.boundPosition = position
        if (position <= photos.size) {
            loadImage(photos[position].url, holder.image, position, true)
        }
    }

    private fun loadImage(url: String?, view: RoundedImageView, position: Int, retry: Boolean) {
        // A null url gets the placeholder colour and the selection border, with no request made.
        if (url == null) {
            view.setImageResource(R.color.black_20)
            updateSelection(position, view)
            return
        }
        val request = ImageLoader.with2(context).load(url).placeholder(R.color.black_20)
        // Retries the load once if it fails without being canceled
        if (retry) {
            request.listener(object : ImageLoadCallback2<Drawable>() {
                override fun onResult(drawable: Drawable) = onDrawableReady(drawable)
                fun onDrawableReady(drawable: Drawable) {}

                override fun onError(canceled: Boolean) {
                    super.onError(canceled)
                    if (!canceled) {
                        // The retry is posted, so by then the view may belong to another position;
                        // the boundPosition check skips it then, and passing retry=false caps it
                        // at a single retry.
                        view.post {
                            val holder = (view.parent as? ViewGroup)?.tag as? ViewHolder
                            if (holder?.boundPosition == position) loadImage(url, view, position, false)
                        }
                    }
                }
            })
        }
        request.into(view)
        // The border is set right away, whatever the result of the load.
        updateSelection(position, view)
    }

    private fun updateSelection(position: Int, view: RoundedImageView) {
        if (selectedPosition == position) {
            view.setBorderWidth(selectedAlpha)
        } else {
            view.setBorderWidth(0f)
        }
    }

    fun recycleHolder(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Clearing the image keeps a reused view from briefly showing the old photo, and
        // NO_POSITION makes any pending retry check fail.
        holder.image?.setImageResource(0)
        holder.boundPosition = RecyclerView.NO_POSITION
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: RoundedImageView = itemView.findViewById(R.id.fx_user_album_photo)
        var boundPosition: Int = 0
    }
}
