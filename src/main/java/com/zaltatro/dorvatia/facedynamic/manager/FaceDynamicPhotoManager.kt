/*
 * Holds app-wide state for photo picking. updatePhotos records how many photos were passed in, and
 * getRemainingSlots and exceedsLimit work out the space left under the limit of nine from that
 * count. saveFaceData passes non-blank response text to a FaceDynamicApi that is created on first
 * use and then reused. reportPublishClick sends a publish-click statistics event.
 */
package com.zaltatro.dorvatia.facedynamic.manager

import android.content.Context
import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.facedynamic.helper.FaceDynamicApi
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity
import java.util.HashMap

object FaceDynamicPhotoManager {

    //最近一次传入的照片数量，未设置时为 -1
    var photoCount = -1
        private set

    private var hasFacePhotos: Boolean = false

    private var helper: FaceDynamicApi? = null

    /**
     * Sets the count to 0 rather than back to -1. Both values give nine free slots.
     */
    fun reset() {
        photoCount = 0
        hasFacePhotos = false
        bitmapCache.clear()
    }

    fun updatePhotos(photos: List<PhotoEntity>?) {
        photoCount = photos?.size ?: 0
        hasFacePhotos = photos?.any { p -> isValidFacePhoto(p) } ?: false
    }

    fun isValidFacePhoto(p: PhotoEntity?): Boolean = p != null && p.faceFileId != 0L

    //剩余可添加的照片数量，总数上限为 9
    fun getRemainingSlots(): Int =
        if (photoCount > 0) 9 - photoCount else 9


    /**
     * With 4 photos, 5 slots remain. A request for 5 exceeds the limit by default (5 >= 5), but
     * not when overLimit is set (5 > 5 is false).
     */
    fun exceedsLimit(requestCount: Int, overLimit: Boolean = false): Boolean {
        val remaining = getRemainingSlots()
        return if (overLimit) {
            requestCount > remaining
        } else {
            requestCount >= remaining
        }
    }


    //交给 FaceDynamicApi 上报正脸信息
    fun saveFaceData(responseJson: String?) {
        if (responseJson.isNullOrBlank()) return
        if (helper == null) helper = FaceDynamicApi()
        helper?.reportStarAlbum(responseJson, null)
    }

    val bitmapCache: HashMap<Long, Bitmap> = hashMapOf()

    fun reportPublishClick(
        context: Context?,
        allCount: Int?,
        aiCount: Int?
    ) {

        if (context == null || allCount == null || aiCount == null) {
            return
        }

        // With allCount 5 and aiCount 2, the event carries "3" and "2". A negative difference
        // sends nothing.
        val img = allCount - aiCount
        if (img < 0) {
            return
        }

        StatisticsEvents.onEvent(context, "fx_ai_publish_click", "$img", "$aiCount")

    }


}
