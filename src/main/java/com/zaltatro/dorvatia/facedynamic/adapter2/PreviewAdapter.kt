/*
 * Supplies the pages of an image preview ViewPager, one page per PicModelDto given to setItems.
 * Each page is inflated, its image is loaded from the item's formatted generatorFileUrl while a
 * loading view shows, and a room-id watermark is shown or hidden according to showRoomId. The page
 * view itself is the key object, so isViewFromObject compares by identity and destroyItem removes
 * that same view. Both setters only store values, and pages reflect them when they are next
 * instantiated.
 */
package com.zaltatro.dorvatia.facedynamic.adapter2

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto

/**
 * 图片预览ViewPager的适配器
 */
class PreviewAdapter(private val activity: Activity) : PagerAdapter() {

    fun getActivity(): Activity = activity

    /**
     * Null until setItems is called; until then getCount reports 0 and no page is built.
     */
    private var items: ArrayList<PicModelDto>? = null
    /**
     * Read only in instantiateItem, so a change affects only pages created afterwards.
     */
    private var showRoomId: Boolean = false

    fun setShowRoomId(showRoomId: Boolean) {
        this.showRoomId = showRoomId
    }

    override fun getCount(): Int = items?.size ?: 0

    /**
     * Returning POSITION_NONE makes the ViewPager treat every existing page as gone on
     * notifyDataSetChanged, so all pages are rebuilt with the current items and showRoomId.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching so the view can be filled in first and added once, further
        // down.
        val view = LayoutInflater.from(activity).inflate(R.layout.fa_face_dynamic_preview_detail_item, container, false)
        if (view != null) {
            val item = items?.get(position)
            // Stays empty when there is no item, when its generatorFileUrl is null or blank, or
            // when formatUrl returns null.
            var photoUrl = ""
            if (item != null) {
                val generatorFileUrl = item.generatorFileUrl
                if (!generatorFileUrl.isNullOrBlank()) {
                    photoUrl = ImageUrlUtils.formatUrl(generatorFileUrl) ?: ""
                }
            }

            val loading = view.findViewById<FACommonLoadingView>(R.id.fa_loading_progress_bar)
            // The spinner stays visible until the load either fails or delivers a bitmap.
            loading?.visibility = View.VISIBLE
            val imageView = view.findViewById<ImageView>(R.id.fa_face_dynamic_photo)
            imageView?.let {
                val loader = ImageLoader.with2(activity).buildRequest(photoUrl)
                loader.addListener(object : ImageLoadCallback<Any>() {
                    override fun onError(canceled: Boolean) {
                        super.onError(canceled)
                        // Skips touching the views once the activity is finishing or destroyed.
                        if (isActivityInvalid(getActivity())) {
                            return
                        }
                        loading?.visibility = View.GONE
                    }

                    override fun onResult(result: Any?) {
                        // The result is cast straight to Bitmap, so this request is expected to
                        // yield one.
                        onBitmapLoaded(result as Bitmap)
                    }

                    fun onBitmapLoaded(bitmap: Bitmap) {
                        if (isActivityInvalid(getActivity())) {
                            return
                        }
                        imageView.setImageBitmap(bitmap)
                        loading?.visibility = View.GONE
                    }

                })
                loader.load()
            }
            val ivLogo = view.findViewById<DynamicResImageView>(R.id.fa_face_dynamic_watermark_logo)
            val tvRoomId = view.findViewById<TextView>(R.id.fa_face_dynamic_watermark_room_id)
            if (showRoomId) {
                ivLogo?.visibility = View.VISIBLE
                var roomIdText = ""
                // A missing user gives -1. Only a positive room id produces text; otherwise the
                // label is still made visible but left empty.
                val roomId = GlobalUser.getCurrentUser()?.roomId ?: -1
                if (roomId > 0) {
                    roomIdText = "房间号:$roomId"
                }
                tvRoomId?.text = roomIdText
                tvRoomId?.visibility = View.VISIBLE
            } else {
                ivLogo?.visibility = View.GONE
                tvRoomId?.visibility = View.GONE
            }
            // Adding the view puts the page on screen, and the same view is returned as the page
            // key.
            container.addView(view)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only View keys are removed, which matches what instantiateItem returns.
        if (`object` is View) {
            val view = `object`
            container.removeView(view)
        }
    }

    fun setItems(items: ArrayList<PicModelDto>) {
        // Does not call notifyDataSetChanged, so the caller must call it for the pager to pick up
        // the new list.
        this.items = items
    }

    fun isActivityInvalid(target: Activity?): Boolean {
        if (target == null) {
            return true
        }
        // isDestroyed exists only from API 17, hence the version check; on older versions only
        // isFinishing counts.
        return target.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && target.isDestroyed)
    }
}
