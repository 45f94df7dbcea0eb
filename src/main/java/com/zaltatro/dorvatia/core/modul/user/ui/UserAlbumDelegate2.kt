/*
 * Shows the profile's album photos in a gallery container through a GalleryPhotoAdapter, falling
 * back to a single default drawable entry when there is nothing to show. refresh chooses between
 * the logged-in path, which seeds the placeholder and installs click and selection handling, and a
 * cleared state with no listener. setAlbumData rebuilds the entries from album photos, and
 * removePhoto deletes by id from both the entries and the album detail. A photo click opens the
 * full-screen viewer using the banner gallery's on-screen bounds. bindView must run first, or the
 * safe calls on the unbound views do nothing.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Activity
import android.view.View
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity
import com.zaltatro.dorvatia.allinone.user.entity.UserGalleryPhotoEntity
import com.zaltatro.dorvatia.allinone.user.gallery.GalleryPhotoAdapter
import com.zaltatro.dorvatia.allinone.user.widget.UserPhotoGalleryContainer
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.photo.ui.PhotoFullScreenActivity

/*
 * Delegate that manages the photo album area at the top of the profile.
 */
class UserAlbumDelegate2(activity: Activity, isNewStyle: Boolean) : Delegate(activity) {

    /**
     * Created only by showLoggedInPhotos or clearAlbum, so until refresh has run, the safe calls
     * in updateAlbum and removePhoto pass data to nothing.
     */
    private var photoAdapter: GalleryPhotoAdapter? = null
    /**
     * Last detail applied by updateAlbum; null after clearAlbum, and isAlbumEmpty treats null as
     * empty, which stops openPhotoFullScreen.
     */
    private var albumDetail: UserAlbumDetailEntity? = null
    /**
     * Holds either one entry per album photo or a single default drawable entry; the same list
     * object is handed to setData each time.
     */
    private val photoEntities = mutableListOf<UserGalleryPhotoEntity>()

    private var photoContainer: UserPhotoGalleryContainer? = null
    private var bannerGallery: BannerGallery? = null
    private var topContainer: View? = null
    private var indicator: View? = null
    private var topMask: View? = null
    var callback: AccountSelectListener? = null

    override fun bindView(root: View) {
        super.bindView(root)
        topContainer = root.findViewById(R.id.fx_userinfo_top_container_layout)
        bannerGallery = root.findViewById(R.id.fx_banner_gallery)
        photoContainer = root.findViewById(R.id.fx_user_album_photo_container)
        indicator = root.findViewById(R.id.fx_circle_indicator)
        topMask = root.findViewById(R.id.fx_top_layout_bg_mask)

        // Registering a listener makes the view clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        root.findViewById<View>(R.id.fa_userinfo_top_layout)?.setOnClickListener(AlbumTopClickListener)
    }

    fun setCurrentPhoto(position: Int) {
        photoContainer?.setCurrentPhoto(position)
    }

    fun refresh() {
        photoContainer?.setAutoScroll(false)
        // Needs both a login and loaded user info; otherwise the album is cleared and its listener
        // removed.
        if (SessionState.isLoggedIn() && SessionState.getUserInfo() != null) {
            showLoggedInPhotos()
        } else {
            clearAlbum()
        }
    }

    fun removePhoto(dynamicId: Long) {
        // Every entry with a matching mId is dropped, so duplicates all go; removing through the
        // iterator avoids a concurrent modification error.
        val iterator = photoEntities.iterator()
        while (iterator.hasNext()) {
            if (dynamicId == iterator.next().mId) {
                iterator.remove()
            }
        }
        // Keeps albumDetail in step, so removing the last photo also makes isAlbumEmpty true and
        // later clicks stop opening the viewer.
        removePhotoFromAlbum(dynamicId)
        if (photoEntities.isEmpty()) {
            showDefaultPhoto()
        } else {
            photoAdapter?.setData(photoEntities)
            photoContainer?.setAdapter(photoAdapter)
        }
    }

    private fun removePhotoFromAlbum(dynamicId: Long) {
        val detail = albumDetail
        // A null detail passes this check, but then the iterator is null and the loop is skipped.
        if (detail?.photos?.isEmpty() == true) return

        val iterator = albumDetail?.photos?.iterator()
        while (iterator != null && iterator.hasNext()) {
            if (dynamicId == iterator.next().dynamicId) {
                iterator.remove()
            }
        }
    }

    fun setAlbumData(detail: UserAlbumDetailEntity) {
        updateAlbum(detail)
    }

    private fun showLoggedInPhotos() {
        val defaultPhoto = UserGalleryPhotoEntity(R.drawable.fx_userinfo_star_topbar_host_bg)

        if (photoAdapter == null) {
            photoAdapter = GalleryPhotoAdapter()
        }

        // The placeholder is added only to an empty list, so album photos already loaded survive a
        // refresh.
        if (photoEntities.isEmpty()) {
            photoEntities.add(defaultPhoto)
            photoAdapter?.setData(photoEntities)
            photoContainer?.setAdapter(photoAdapter)
        }

        // The listener is replaced on every logged-in refresh and removed by clearAlbum.
        photoContainer?.setListener(object : UserPhotoGalleryContainer.PhotoGalleryListener {
            override fun onPhotoClick(position: Int, item: Any) {
                openPhotoFullScreen(position)
            }

            override fun onPhotoSelected(position: Int, item: Any) {
                // Statistics are sent only for real photos of a loaded album, with a 1-based
                // position, e.g. position 0 is reported as "1"; the callback still fires for every
                // selection, including the placeholder.
                if (item is UserGalleryPhotoEntity && !item.isDefaultRes) {
                    if (!isHostInvalid() && albumDetail != null) {
                        StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_profile_photo_show.key, (position + 1).toString())
                    }
                }
                callback?.onSelected(position)
            }
        })
    }

    private fun showDefaultPhoto() {
        val defaultPhoto = UserGalleryPhotoEntity(R.drawable.fx_userinfo_star_topbar_host_bg)
        photoEntities.clear()
        photoEntities.add(defaultPhoto)
        photoAdapter?.setData(photoEntities)
        photoContainer?.setAdapter(photoAdapter)
    }

    private fun clearAlbum() {
        if (photoAdapter == null) {
            photoAdapter = GalleryPhotoAdapter()
        }
        albumDetail = null
        showDefaultPhoto()
        photoContainer?.setListener(null)
    }

    private fun isAlbumEmpty(): Boolean {
        val detail = albumDetail
        // True for a null detail or an empty photo list; a detail whose photos list is null counts
        // as not empty.
        return detail == null || detail?.photos?.isEmpty() == true
    }

    private fun openPhotoFullScreen(position: Int) {
        if (isAlbumEmpty()) return

        // The statistic needs an in-range position, but the viewer is started either way.
        if (position in photoEntities.indices) {
            StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_profile_photo_click.key, (position + 1).toString())
        }

        // Every PhotoInfo gets the same rectangle: the banner gallery's screen origin plus its
        // width and height; the !! calls require bindView to have found that gallery.
        val location = IntArray(2)
        bannerGallery?.getLocationOnScreen(location)

        val photoInfoList = ArrayList<com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo>()
        for (entity in photoEntities) {
            val info = com.zaltatro.dorvatia.allinone.common.user.entity.PhotoInfo(entity.mWebUrl, entity.mId)
            info.left = location[0]
            info.top = location[1]
            info.width = bannerGallery!!.width
            info.height = bannerGallery!!.height
            photoInfoList.add(info)
        }

        PhotoFullScreenActivity.start(
            hostContext, photoInfoList, position,
            17,
            true, false
        )
    }

    private fun updateAlbum(detail: UserAlbumDetailEntity) {
        // An equal detail is ignored, so repeated deliveries of the same album do not rebuild the
        // adapter.
        if (albumDetail != null && albumDetail == detail) return

        photoContainer?.setShowIndicator(false)
        albumDetail = detail

        // An empty album shows the placeholder but still keeps the detail, so isAlbumEmpty stays
        // true.
        if (isAlbumEmpty()) {
            showDefaultPhoto()
            return
        }

        photoEntities.clear()
        // Passing false makes the top mask VISIBLE, because the flag is inverted for the mask.
        setIndicatorVisible(false)

        // Entries follow album order and carry each photo's dynamicId, which is the id that
        // removePhoto later matches against mId.
        for (photo in detail!!.photos) {
            photoEntities.add(UserGalleryPhotoEntity(photo.url, photo.dynamicId))
        }

        photoAdapter?.setData(photoEntities)
        photoContainer?.setAdapter(photoAdapter)
    }

    private fun setIndicatorVisible(visible: Boolean) {
        topMask?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
    }

    private object AlbumTopClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // No action
        }
    }
}
