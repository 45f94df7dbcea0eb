/*
 * Builds a poster image from layout data carried in the share entity and passes it to a share
 * channel, with a cancellable loading dialog shown meanwhile. shareDirect asks createStrategy for
 * a strategy, which is either PosterShareStrategy or null. It binds the strategy to the delegate's
 * view, shows the dialog, arms a five-second timeout, and calls startBuild with a prepared title
 * and description. The poster strategy loads images and QR codes asynchronously and counts their
 * completions on the UI thread. It then renders and captures a template view, saves the bitmap,
 * and reports through ShareCallback, whose success path starts the actual share. The dialog is
 * hidden by any ShareEvent, by the timeout, by a failed build or by destroy, and dismissing it
 * cancels every pending callback on the handler.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener
import com.zaltatro.dorvatia.allinone.common.qrcode.QrCodeUtils
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveResult
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareDirectEntity
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareExtEntity
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareProgress
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.PosterShareItem
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.PosterItemEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.widget.FissionPosterTemplateView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share.ShareBuilderHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import com.zaltatro.dorvatia.utils.HandlerUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * Live Room Direct Share Delegate
 */
class LiveDirectShareDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val liveRoomType: LiveRoomType
) : ResettableMediaDelegate(activity, liveRoom) {

    /**
     * Created on first use and reused afterwards, so repeated shares show the same dialog
     * instance.
     */
    private var shareDialog: Dialog? = null
    /**
     * Lazy so no Handler exists until a timeout or cleanup needs one; it is bound to the main
     * looper, so the timeout runs on the UI thread.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }

    /**
     * Kept as a field so the strategy, and the async loads it starts, stay referenced until the
     * build reports back.
     */
    private var shareStrategy: ShareStrategy? = null

    companion object {
        private const val TAG = "LiveDirectShareDelegate"

        /**
         * Five seconds: the loading dialog is closed after this even if the build or share never
         * reports.
         */
        private const val SHARE_REQUEST_TIMEOUT = 5_000L
    }

    override fun destroy() {
        super.destroy()
        hideShareDialog()
        // Drops the pending timeout together with anything else posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 收到分享结果时隐藏占位框;
     */
    fun onEventMainThread(event: ShareEvent?) {
        if (event == null) return
        if (isActivityUnavailable()) return

        if (AppLog.isLoggable()) {
            AppLog.d(
                TAG,
                "ShareEvent status = ${event.status}, type = ${event.type}, msg = ${event.msg}"
            )
        }

        // Any share result closes the dialog, whatever its status or type.
        hideShareDialog()
    }

    /**
     * 根据 [ShareExtEntity] 和 [ShareDirectEntity] 判断是否可以直接分享
     */
    fun canDirectShare(
        shareExtEntity: ShareExtEntity?,
        directEntity: ShareDirectEntity?
    ): Boolean {
        // All four conditions must hold; a null entity on either side gives false without calling
        // the checks.
        return shareExtEntity != null
                && directEntity != null
                && shareExtEntity.isDirectShareActivity()
                && directEntity.isDirectShareType()
    }

    /**
     * 根据 [ShareExtEntity] 和 [ShareDirectEntity] 分享
     * 显示loading层;
     */
    fun shareDirect(shareExtEntity: ShareExtEntity?, directEntity: ShareDirectEntity?) {
        if (shareExtEntity == null) return
        if (directEntity == null) return

        // Null entities are ignored silently, with no dialog and no toast.
        startShare(shareExtEntity, directEntity)
    }

    private fun startShare(shareExtEntity: ShareExtEntity, directEntity: ShareDirectEntity) {
        // When createStrategy returns null, the let block is skipped, so nothing is shown and no
        // timeout is armed.
        shareStrategy = createStrategy(shareExtEntity, directEntity)
        shareStrategy?.let { strategy ->
            strategy.bindView(view)
            showShareDialog()
            scheduleTimeout()

            // The share item is created before the build so that the description can be derived
            // from it.
            val item = strategy.getShareItem()

            val paramsBuilder = ShareParamsBuilder.create()
                .setTitle(
                    ShareBuilderHelper.getShareTitle(
                        false,
                        liveRoomType,
                        directEntity
                    )
                )
                .setDesc(
                    ShareBuilderHelper.getShareContent(
                        item,
                        false,
                        liveRoomType,
                        media as? LiveViewerHelper
                    )
                )

            // Runs either synchronously (parse failure) or later on the UI thread once the poster
            // is captured and saved.
            strategy.startBuild(item, paramsBuilder, object : ShareCallback {
                override fun onShareResult(shareItem: ActivityResultListener?, paramBuilder: ShareParamsBuilder?) {
                    // The activity may have closed while images loaded, so the result is dropped
                    // in that case.
                    if (isActivityUnavailable()) return

                    // Both nulls come only from notifyFailure, so any build failure ends here with
                    // the dialog closed and a toast.
                    if (shareItem == null || paramBuilder == null) {
                        hideShareDialog()
                        FxToast.show(context2, ResourceIds.StringIds.share_failed)
                    } else {
                        // 开始分享
                        shareItem.share(paramBuilder.build())

                        // Posted after share() has been called on the item; the dialog itself
                        // stays open until a ShareEvent or the timeout closes it.
                        EventBus2.getInstance().post(ShareProgress(1))
                    }
                }
            })
        }
    }

    private fun showShareDialog() {
        // 显示占位Dialog
        val dialog = shareDialog
        // Three cases: the dialog exists but is hidden, so it is shown again; it is already
        // showing, so nothing happens; it does not exist yet, so it is built below.
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        } else if (shareDialog == null) {
            shareDialog = LoadingDialogBuilder(activity, 0)
                .setMessage(ResourceIds.StringIds.share_loading)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build()

            // The user can cancel by back or outside touch, and this listener also clears the
            // pending timeout when that happens.
            shareDialog?.setOnDismissListener {
                handler.removeCallbacksAndMessages(null)
            }
            shareDialog?.show()
        }
    }

    private fun scheduleTimeout() {
        // 5秒后关闭占位框
        handler.postDelayed({
            hideShareDialog()
        }, SHARE_REQUEST_TIMEOUT)
    }

    private fun hideShareDialog() {
        val dialog = shareDialog
        // Guarded so a dialog that was never created or is already closed is left alone.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun createStrategy(
        shareExtEntity: ShareExtEntity,
        directEntity: ShareDirectEntity
    ): ShareStrategy? {
        // Only the combination of a fission pop activity with a poster share type has a strategy,
        // so every other pairing returns null.
        if (shareExtEntity.isFissionPop() && directEntity.isPosterShareType()) {
            return PosterShareStrategy(hostActivity, shareExtEntity, directEntity)
        }

        return null
    }

    private val handler: Handler
        get() = handlerLazy.value

    /**
     * Call order used by startShare: bindView, then getShareItem, then startBuild, after which the
     * strategy reports once through the callback.
     */
    private interface ShareStrategy {
        fun bindView(view: View?)
        fun startBuild(shareItem: ActivityResultListener, builder: ShareParamsBuilder, callback: ShareCallback)
        fun getShareItem(): ActivityResultListener
    }

    interface ShareCallback {
        fun onShareResult(shareItem: ActivityResultListener?, paramBuilder: ShareParamsBuilder?)
    }

    /**
     * Holds the item, builder and callback from startBuild so that subclasses can finish later
     * with notifySuccess or notifyFailure.
     */
    private abstract class BaseShareStrategy(
        private val activity: Activity
    ) : ShareStrategy {

        private var contentView: View? = null
        private var shareItem: ActivityResultListener? = null
        private var paramsBuilder: ShareParamsBuilder? = null
        private var callback: ShareCallback? = null

        protected fun getActivity(): Activity = activity
        protected fun getBuilder(): ShareParamsBuilder? = paramsBuilder

        override fun bindView(view: View?) {
            contentView = view
        }

        /**
         * Subclasses call this first, because notifySuccess passes back exactly the item and
         * builder stored here.
         */
        override fun startBuild(
            shareItem: ActivityResultListener,
            builder: ShareParamsBuilder,
            callback: ShareCallback
        ) {
            this.shareItem = shareItem
            this.paramsBuilder = builder
            this.callback = callback
        }

        protected fun notifyFailure() {
            // Two nulls are the failure signal understood by startShare's callback.
            callback?.onShareResult(null, null)
        }

        protected fun notifySuccess() {
            callback?.onShareResult(shareItem, paramsBuilder)
        }

    }

    /**
     * Parses the poster layout list and fills each image or QR code entry's bitmap. When every
     * pending load has finished, it captures the template view and saves the result as the share
     * image.
     */
    private class PosterShareStrategy(
        activity: Activity,
        private val shareExtEntity: ShareExtEntity,
        private val directEntity: ShareDirectEntity
    ) : BaseShareStrategy(activity) {
        private var posterContainer: ViewGroup? = null

        /**
         * Counts outstanding image and QR code jobs; it is atomic because QR codes finish on a
         * worker thread, although every decrement happens on the UI thread.
         */
        private val countWait = AtomicInteger(0)
        /**
         * A copy of the parsed entries, kept so the completion check can read the bitmaps that the
         * callbacks filled in.
         */
        private val posterItemList = ArrayList<PosterItemEntity>(0)

        override fun getShareItem(): ActivityResultListener {
            return PosterShareItem(getActivity())
        }

        override fun bindView(view: View?) {
            super.bindView(view)
            // Null when no view is bound or the id is missing; in that case the captured poster is
            // never produced.
            posterContainer = view?.findViewById(ResourceIds.IdRes.poster_container)
        }

        override fun startBuild(shareItem: ActivityResultListener, builder: ShareParamsBuilder, callback: ShareCallback) {
            super.startBuild(shareItem, builder, callback)

            // Malformed layout data is swallowed here and handled as an empty list just below.
            val posterItemList = try {
                JsonUtils.parseList(directEntity.posterData, PosterItemEntity::class.java)
            } catch (e: Throwable) {
                null
            }

            // No entries means nothing to render, so the share fails at once, before any counter
            // is touched.
            if (posterItemList.isNullOrEmpty()) {
                notifyFailure()
                return
            }

            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "startBusiness posterItemList = $posterItemList")
            }

            // Resets the state from any earlier build on this instance before the new entries are
            // counted.
            countWait.getAndSet(0)
            this.posterItemList.clear()
            this.posterItemList += posterItemList

            // Example: the entries image, QR code and star name give countWait 2. The star name is
            // filled in immediately from the cached nickname and needs no wait.
            for (entity in this.posterItemList) {
                if (entity.isImageType() || entity.isQrCodeType()) {
                    countWait.incrementAndGet()
                } else if (entity.isStarNameType()) {
                    entity.text = LiveRoomInOneStaticCache.getNickName()
                }
            }

            // Every job started below ends in exactly one scheduleCompletionCheck, on success or
            // on error, so the count reaches zero once.
            if (countWait.getAndAdd(0) > 0) {
                for (entity in this.posterItemList) {
                    if (entity.isImageType()) {
                        var placeHolder = 0
                        var coverUrl: String? = entity.url
                        // Avatar entries ignore the supplied url and request a 100x100 version of
                        // the current user's logo or the star's logo, with a default avatar as
                        // placeholder.
                        if (entity.isUserLogoType()) {
                            placeHolder = ResourceIds.DrawableRes.default_avatar
                            coverUrl = ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getActivity(), GlobalUser.getUserLogo()), "100x100")
                        } else if (entity.isStarLogoType()) {
                            placeHolder = ResourceIds.DrawableRes.default_avatar
                            coverUrl = ImageUrlHelper.getSizedUrl(ImageUrlUtils.getFullUrl(getActivity(), LiveRoomInOneStaticCache.getUserLogo()), "100x100")
                        } else if (entity.isRoomCoverType()) {
                            coverUrl = ImageUrlUtils.getFullUrl(getActivity(), LiveRoomInOneStaticCache.getRoomCover())
                            if (coverUrl.isNullOrEmpty()) {
                                coverUrl = ImageUrlUtils.getFullUrl(getActivity(), LiveRoomInOneStaticCache.getUserLogo())
                            }
                        }
                        with(
                            ImageLoader.with2(getActivity())
                                .load(coverUrl)
                                .placeholder(placeHolder)
                        ) {
                            if (entity.isCircleType()) {
                                dontAnimate()
                            }

                            // Applied only for a positive width; the width is converted from dp
                            // and an unparsable color becomes -1.
                            if (entity.borderWidth > 0) {
                                this.override(
                                    DensityUtils.dp2px(entity.borderWidth).toInt(),
                                    ColorUtils2.parseColorOrDefault(entity.borderColor, -1)
                                )
                            }

                            listener(object : ImageLoadCallback<Any>() {
                                override fun onResult(result: Any?) {
                                    // The cast assumes the loader delivers a Bitmap for this
                                    // request.
                                    val icon = result as Bitmap
                                    entity.bitmap = icon
                                    scheduleCompletionCheck()
                                }

                                override fun onError(canceled: Boolean) {
                                    super.onError(canceled)

                                    // Only the avatar types set a placeholder, so they alone get a
                                    // default bitmap on error; other images keep a null bitmap.
                                    entity.bitmap = if (placeHolder != 0) {
                                        BitmapFactory.decodeResource(getActivity().resources, placeHolder)
                                    } else {
                                        null
                                    }

                                    scheduleCompletionCheck()
                                }
                            }).submitDirect()
                        }
                    } else if (entity.isQrCodeType()) {
                        // Generated off the UI thread; the bitmap is assigned on the worker thread
                        // before the check is posted to the UI thread.
                        ThreadUtils.execute(Runnable {
                            entity.bitmap = QrCodeUtils.createQrCodeBitmap(
                                entity.text,
                                DensityUtils.dp2px(entity.width).toInt(),
                                DensityUtils.dp2px(entity.height).toInt()
                            )

                            scheduleCompletionCheck()
                        })
                    }
                }
            } else {
                // With no async jobs, this single check takes countWait from 0 to -1, which passes
                // the "> 0" test below, so the poster is built at once.
                scheduleCompletionCheck()
            }
        }

        private fun scheduleCompletionCheck() {
            HandlerUtils.runOnUiThread(Runnable {
                checkAllTasksComplete()
            })
        }

        private fun checkAllTasksComplete() {
            // One decrement per finished job; any result still above zero means other jobs are
            // pending.
            countWait.decrementAndGet()
            if (countWait.getAndAdd(0) > 0) return

            if (AppLog.isLoggable()) {
                AppLog.d(TAG, "checkTaskFullComplete size = ${posterItemList.size}")
            }

            for (entity in posterItemList) {
                // Any image or QR code entry left without a usable bitmap aborts the whole poster.
                if ((entity.isImageType() || entity.isQrCodeType()) && entity.isBitmapEmpty()) {
                    notifyFailure()
                    return
                }
            }

            // A fresh template view is made for each build and bound to the filled entries.
            val fissionPosterTemplateView = FissionPosterTemplateView.create(getActivity())
            fissionPosterTemplateView.bindItems(posterItemList)

            posterContainer?.let { container ->
                container.addView(fissionPosterTemplateView)
                // The view is attached first and captured in a posted runnable, so layout has run
                // before it is drawn to a bitmap.
                container.post(Runnable {
                    val shareBitmap = container.let {
                        return@let ImageStorageHelper.captureView(fissionPosterTemplateView)
                    }

                    // Detached whether or not the capture worked, so the container never keeps the
                    // template.
                    container.removeView(fissionPosterTemplateView)

                    if (shareBitmap == null) {
                        notifyFailure()
                        return@Runnable
                    }

                    shareBitmap(shareBitmap)
                })
            }
        }

        /**
         * Saves the captured poster to the default share folder and reports the outcome through
         * notifySuccess or notifyFailure.
         */
        private fun shareBitmap(bitmap: Bitmap?) {
            ImageStorageHelper.ImageSaveBuilder()
                .useDefaultFxShareFolder()
                .build()
                .save(getActivity(), bitmap, object : ImageStorageHelper.ImageSaveCallback {
                    override fun onResult(result: ImageSaveResult?) {
                        if (result == null || !result.isSuccess) {
                            notifyFailure()
                            return
                        }

                        // The builder is filled only after a successful save, so the shared params
                        // carry both the bitmap and its saved file path.
                        getBuilder()?.setType(2)
                            ?.setImage(bitmap)
                            ?.setImgPath(result.path)

                        notifySuccess()
                    }
                })
        }
    }
}
