/*
 * Shows a decorative frame for the star set through setStarInfo: a background, a head image and
 * three side images. The side images fade in and out as a NestedScrollView that reports to this
 * listener scrolls. loadFrameInfo clears the views, requests frame info for the star's id, and
 * renders it only if the star is unchanged and the page is still usable when the response arrives.
 * The background bitmap comes back through BackgroundBitmapCallback, which checks bgFrameEntity so
 * that results for a replaced or cleared frame are dropped. Call bindView before the other
 * methods.
 */
package com.zaltatro.allinone.watch.dynamic.delegate

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarVipFrameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class StarVipFrameDelegate(activity: Activity) : Delegate(activity),
    NestedScrollView.OnScrollChangeListener {
    private var bgLayout: RoundLayout? = null
    private var headImage : ImageView? = null
    private var lSideImage : ImageView? = null
    private var rSideImage : ImageView? = null
    private var hSideImage : ImageView? = null

    private  var starInfo: OpenStarInfoEntity? = null

    private  var  alphaAnimator: ValueAnimator? = null
    /**
     * Scroll distance in pixels past which the side images fade out; 30dp is 90px on a 3x-density
     * screen.
     */
    private  var scrollThreshold: Int = DisplayUtils.dpToPx(getContext2(), 30f)

    /**
     * Holds the three side images in hSide, lSide, rSide order and is rebuilt on each bindView;
     * the head and background are not faded with them.
     */
    private val sideViews = mutableListOf<View?>()

    /**
     * Last requested side state, starting visible; lets setSideVisible skip animating when the
     * state does not change.
     */
    private var sideVisible = true

    /**
     * The frame info whose background is currently wanted; a background bitmap for any other is dropped.
     */
    private var bgFrameEntity: StarVipFrameInfoEntity? = null

    override fun bindView(itemView: View?) {
        super.bindView(itemView)
        bgLayout = itemView?.findViewById(AppResources.ResourceIds.IdRes.starVipFrameBg)
        headImage = itemView?.findViewById(AppResources.ResourceIds.IdRes.starVipFrameHead)
        hSideImage = itemView?.findViewById(AppResources.ResourceIds.IdRes.starVipFrameHSide)
        lSideImage = itemView?.findViewById(AppResources.ResourceIds.IdRes.starVipFrameLSide)
        rSideImage = itemView?.findViewById(AppResources.ResourceIds.IdRes.starVipFrameRSide)

        sideViews.clear()
        sideViews.add(hSideImage)
        sideViews.add(lSideImage)
        sideViews.add(rSideImage)
    }


    fun setStarInfo(info: OpenStarInfoEntity?) {
        starInfo = info
    }

    override fun onScrollChange(
        hostView: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Hide and show use different bounds: with a 90px threshold, scrolling to 100 hides the
        // sides, coming back to 40 leaves them hidden, and only reaching 0 or less shows them
        // again.
        if (scrollY > scrollThreshold) {
            setSideVisible(false)
        } else if (scrollY <= 0) {
            setSideVisible(true)
        }
    }

    fun loadFrameInfo() {
        // Clearing first means the previous star's frame is never left on screen, even when there
        // is no star or the request fails.
        clearFrameViews()
        val info = starInfo ?: return
        // An id of 0 is treated as no star, so no request is made.
        if (info.starKugouId == 0L) {
            return
        }
        // The id is captured so the callback can compare it with the star that is current when the
        // response lands.
        val kugouId = info.starKugouId
        HttpClientFactory.newDefaultClient()
            .url("https://live-service.example/platform/template/starvip/privilege/getFrameInfo")
            .configKey(
                FxConfigKey(
                    "api.fx.platform_template.starvip_privilege_get_frame_info",
                    "show.room.star_vip_getFrameInfo"
                )
            )
            .param("appId", AppConstants.APP_ID.toString()).param("source", "1")
            .param("kugouId", kugouId.toString())
            .get().tag(activity7.javaClass)
            .enqueue(object : NetworkCallbacks.ObjectCallback<StarVipFrameInfoEntity>() {
                override fun onSuccess(entity: StarVipFrameInfoEntity?) {
                    // A cleared star counts as id 0, which never matches, since requests are made
                    // only for non-zero ids.
                    val currentKugouId = starInfo?.starKugouId ?: 0L
                    // Ignore responses that arrive after the star has changed or the page is gone
                    if (!isActivityUnavailable() && currentKugouId == kugouId) {
                        renderFrameInfo(entity)
                    }
                }

                override fun onFail(errorCode: Int, errorMessage: String) {
                    // Failures leave the frame hidden
                }

                override fun onNetworkError() {
                    // Network errors take the same no-op path as server failures.
                    onFail(0, "")
                }
            })
    }


    private fun renderFrameInfo(entity: StarVipFrameInfoEntity?) {
        // A null entity or a frameId of 0 or less means no frame, which hides everything.
        if ((entity?.frameId ?: 0) <= 0) {
            clearFrameViews()
            return
        }
        entity?.let {
            // Recorded before the image request so BackgroundBitmapCallback can recognise the
            // result of this render by identity.
            bgFrameEntity = it
            bgLayout?.let { layout ->
                if (!it.bgUrl.isNullOrEmpty()) {
                    layout.visibility = View.VISIBLE
                    // The background goes through a callback that sets it as the layout's
                    // background drawable, unlike the other images, which load straight into their
                    // ImageViews.
                    ImageLoader.with2(activity).buildRequest(it.bgUrl)
                        .listener(BackgroundBitmapCallback(layout, this, it)).submitDirect()
                } else {
                    layout.background = null
                    layout.visibility = View.GONE
                }
            }

            headImage?.let { image ->
                if (!it.headUrl.isNullOrEmpty()) {
                    image.visibility = View.VISIBLE
                    ImageLoader.with2(activity).buildRequest(it.headUrl).into(image)
                } else {
                    image.setImageDrawable(null)
                    image.visibility = View.GONE
                }
            }
            hSideImage?.let { image ->
                if (!it.gethSideUrl().isNullOrEmpty()) {
                    image.visibility = View.VISIBLE
                    ImageLoader.with2(activity).buildRequest(it.gethSideUrl()).into(image)
                } else {
                    image.setImageDrawable(null)
                    image.visibility = View.GONE
                }
            }
            lSideImage?.let { image ->
                if (!it.getlSideUrl().isNullOrEmpty()) {
                    image.visibility = View.VISIBLE
                    ImageLoader.with2(activity).buildRequest(it.getlSideUrl()).into(image)
                } else {
                    image.setImageDrawable(null)
                    image.visibility = View.GONE
                }
            }
            rSideImage?.let { image ->
                if (!it.getrSideUrl().isNullOrEmpty()) {
                    image.visibility = View.VISIBLE
                    ImageLoader.with2(activity).buildRequest(it.getrSideUrl()).into(image)
                } else {
                    image.setImageDrawable(null)
                    image.visibility = View.GONE
                }
            }

        }


    }

    private fun clearFrameViews() {
        bgLayout?.visibility = View.GONE
        bgLayout?.background = null
        bgFrameEntity = null

        headImage?.visibility = View.GONE
        headImage?.setImageDrawable(null)
        lSideImage?.visibility = View.GONE
        lSideImage?.setImageDrawable(null)
        rSideImage?.visibility = View.GONE
        rSideImage?.setImageDrawable(null)
        hSideImage?.visibility = View.GONE
        hSideImage?.setImageDrawable(null)


    }

    private fun setSideVisible(visible: Boolean) {
        if (visible == sideVisible) return
        sideVisible = visible
        animateSideViews(visible)
    }

    private fun animateSideViews(show: Boolean) {

        // Cancelling the running fade stops it from writing alpha after the new one starts; the
        // new fade always starts from the full 0 or 1 end, not from the current alpha.
        alphaAnimator?.cancel()

        val animator  = if (show) {
            ValueAnimator.ofFloat(0F, 1F)
        }else {

            ValueAnimator.ofFloat(1F, 0F)
        }

        alphaAnimator = animator
        animator.duration = 200
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Only alpha changes; the visibility set by rendering is left as is, so faded-out
                // sides stay laid out.
                for (sideView in sideViews) {
                    sideView?.apply {
                        alpha = animation.animatedValue as Float
                    }
                }
            }
        })
        animator.start()
    }

    override fun destroy() {
        super.destroy()
        // Clearing also sets bgFrameEntity to null, so a background bitmap arriving after destroy
        // is ignored.
        clearFrameViews()
    }

    /**
     * Holds the layout, the delegate and the entity the image was requested for; as a nested
     * non-inner class it reaches delegate state only through frameDelegate.
     */
    class BackgroundBitmapCallback(
        private val layout: RoundLayout,
        private val frameDelegate: StarVipFrameDelegate,
        private val entity: StarVipFrameInfoEntity
    ) :
        ImageLoadCallback<Any>() {
        override fun onResult(result: Any) {

            setBackgroundBitmap((result as Bitmap))
        }



        private fun setBackgroundBitmap(bitmap: Bitmap) {
            // Reference comparison: any later render or clear has replaced or nulled the field, so
            // a bitmap for an older entity is skipped.
            if (frameDelegate.bgFrameEntity !== entity) return
            val context = frameDelegate.getContext2()
            val resources = context.resources
            layout.background = BitmapDrawable(resources, bitmap)
        }


    }
}
