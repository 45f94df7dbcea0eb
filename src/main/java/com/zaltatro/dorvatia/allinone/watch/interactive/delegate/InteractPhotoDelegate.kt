package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.ImageUploader
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ExtraPhotoThemeInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ExtraTheme
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.PhotoInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.ReqPhotoInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult
import java.io.File
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class InteractPhotoDelegate(activity: Activity, roomHost: LiveRoomHost) : ResettableMediaDelegate(activity, roomHost) {
    private var countdownSubscription: Subscription? = null
    private var delaySubscription: Subscription? = null
    private var rootView: View? = null
    private var countdownText: TextView? = null
    private var frameImage: ImageView? = null
    private var photoImage: ImageView? = null
    private var tagText: TextView? = null
    private var counterLayout: RelativeLayout? = null
    private var numberText: TextView? = null
    private var counterText: TextView? = null
    private var maskView: View? = null
    private val animatorSet = AnimatorSet()

    private var submitted: Boolean = false
    private var photoList: Array<PhotoInfo>? = null
    private var photoNum: Int? = null
    private var livePicUrl: String? = null
    private var ruleId: Long? = null
    private var queueId: String? = null
    private var fontInfo: FontInfo? = null
    private var photoFrameUrl: String? = null
    private var nickName: String? = null
    private var reqPhotoInfo: ReqPhotoInfo? = null
    private var index: Int = -1

    override fun bindView(view: View) {
        super.bindView(view)
    }

    override fun onDestroy2() {
        reset()
    }

    override fun destroy() {
        reset()
        super.destroy()
    }

    private fun reset() {
        cancelCountdown()
        cancelDelay()
        resetMask()
    }

    // Inflates the photo-shot layout on first use and caches its child views.
    private fun initViews() {
        val currentView = view ?: return
        
        if (rootView == null) {
            rootView = currentView.findViewById(AppResources.ResourceIds.IdRes.interactPhotoShotLayout)
            if (rootView == null) {
                rootView = currentView.findViewById(AppResources.ResourceIds.IdRes.interactPhotoShotStub)
            }
        }
        
        val stub = rootView
        if (stub is ViewStub && stub.parent != null) {
            rootView = stub.inflate()
        }
        
        val currentRoot = rootView
        if (currentRoot is RelativeLayout) {
            if (countdownText == null) {
                countdownText = currentRoot.findViewById(AppResources.ResourceIds.IdRes.photoShotCountdownText)
            }
            
            if (frameImage == null) {
                frameImage = rootView?.findViewById(AppResources.ResourceIds.IdRes.photoShotFrameImage)
                val skinManager = SkinResourceManager.getInstance(currentView.context)
                val bitmap = skinManager.getBitmap("fa_interact_photo_shot_frame")
                if (bitmap != null) {
                    frameImage?.setImageBitmap(bitmap)
                }
            }
            
            if (photoImage == null) {
                photoImage = rootView?.findViewById(AppResources.ResourceIds.IdRes.photoShotThemeImage)
            }
            
            if (tagText == null) {
                tagText = rootView?.findViewById<TextView>(AppResources.ResourceIds.IdRes.photoShotContentText)?.also { tv ->
                    tv.background = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, null
                    ).apply {
                        setColor(DisplayUtil.parseColor(""))
                        cornerRadius = DisplayUtil.dpToPx(12f).toFloat()
                    }
                }
            }
            
            if (counterLayout == null) {
                counterLayout = rootView?.findViewById<RelativeLayout?>(AppResources.ResourceIds.IdRes.photoShotCounterLayout)?.also { layout ->
                    layout.background = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, null
                    ).apply {
                        val colorStrings = arrayOf("", "")
                        colors = IntArray(2) { DisplayUtil.parseColor(colorStrings[it]) }
                        
                        val radii = floatArrayOf(6f, 0f, 6f, 0f)
                        cornerRadii = floatArrayOf(
                            DisplayUtil.dpToPx(radii[0]), DisplayUtil.dpToPx(radii[0]),
                            DisplayUtil.dpToPx(radii[1]), DisplayUtil.dpToPx(radii[1]),
                            DisplayUtil.dpToPx(radii[3]), DisplayUtil.dpToPx(radii[3]),
                            DisplayUtil.dpToPx(radii[2]), DisplayUtil.dpToPx(radii[2])
                        )
                    }
                }
            }
            
            if (numberText == null) {
                numberText = rootView?.findViewById(AppResources.ResourceIds.IdRes.photoShotTotalText)
            }
            
            if (counterText == null) {
                counterText = rootView?.findViewById(AppResources.ResourceIds.IdRes.photoShotIndexText)
            }
            
            if (maskView == null) {
                maskView = rootView?.findViewById(AppResources.ResourceIds.IdRes.photoShotMask)
            }
        }
    }

    fun bindData(info: ExtraPhotoThemeInfo?) {
        index = -1
        submitted = false
        info?.let {
            if (it.queueStatus != 0 && it.queueStatus != 2) {
                photoList = it.list
                photoNum = it.photoNum
                
                val picUrl = it.livePicUrl
                if (!picUrl.isNullOrBlank()) {
                    livePicUrl = InteractResourceHelper.encodeKey(picUrl)
                }
                
                index = it.completePhotoNum ?: -1
                ruleId = it.ruleId
                queueId = it.queueId
                nickName = it.nickName
                
                ruleId?.let { id ->
                    InteractProtocolCache.getRuleResourceById()[id.toString()]?.let { rule ->
                        rule.themeId?.let { themeId ->
                            InteractProtocolCache.getThemeResourceById()[themeId]?.let { theme ->
                                theme.extraPhotoThemeInfo?.let { photoTheme ->
                                    fontInfo = photoTheme.fontInfo
                                    
                                    photoTheme.extraImage?.let { extraImage ->
                                        val frameUrl = extraImage.photoFrameUrl
                                        if (!frameUrl.isNullOrBlank()) {
                                            photoFrameUrl = InteractResourceHelper.encodeKey(frameUrl)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                showNextPhoto()
            }
        }
    }

    private fun showNextPhoto(): Boolean {
        if (submitted) {
            return false
        }
        
        if (photoList.isNullOrEmpty() || index < 0 || index >= photoList!!.size) {
            return false
        }
        
        val currentIndex = index
        val photo = photoList!![currentIndex]
        
        if (photo != null) {
            index++
            showPhoto(livePicUrl, photo, currentIndex, photoNum, ruleId, queueId)
            return true
        }
        
        return false
    }

    fun hide() {
        submitted = true
        rootView?.visibility = View.GONE
    }

    private fun showPhoto(picUrl: String?, photo: PhotoInfo?, index: Int?, total: Int?, ruleId: Long?, queueId: String?) {
        if (picUrl == null || photo == null || index == null || total == null || ruleId == null || queueId == null) {
            showNextPhoto()
            return
        }
        
        initViews()
        rootView?.visibility = View.VISIBLE
        
        val photoText = photo.content ?: ""
        val themeExtraId = photo.themeExtraId
        var extraTheme: ExtraTheme? = null
        
        if (themeExtraId != null) {
            InteractProtocolCache.getRuleResourceById()[ruleId.toString()]?.themeId?.let { themeId ->
                InteractProtocolCache.getThemeResourceById()[themeId]?.extraPhotoThemeInfo?.extraThemList?.let { themes ->
                    for (theme in themes) {
                        if (theme?.themeExtraId == themeExtraId) {
                            extraTheme = theme
                            break
                        }
                    }
                }
            }
        }
        
        val moodIconUrl = extraTheme?.resourceInfo?.moodIconUrl
        val themeUrl = InteractResourceHelper
            .encodeKey(extraTheme?.resourceInfo?.extraThemeUrl)
        val encodedMoodIconUrl = InteractResourceHelper.encodeKey(moodIconUrl)
        
        if (!photoText.isNullOrBlank()) {
            tagText?.text = photoText
            tagText?.visibility = View.VISIBLE
        } else {
            tagText?.visibility = View.GONE
        }
        
        if (!themeUrl.isNullOrBlank()) {
            ImageLoader.with2(context).load(themeUrl).listener(object : ImageLoadCallback<Bitmap>() {
                override fun onResult(resource: Bitmap) {
                    val bitmapWidth = resource.width
                    val bitmapHeight = resource.height
                    val height = DisplayUtils.dip2px(context, 29f)
                    // Scale the width to the fixed height, keeping the aspect ratio.
                    val width = bitmapWidth * height / bitmapHeight
                    
                    photoImage?.let { imageView ->
                        val layoutParams = imageView.layoutParams
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            layoutParams.width = width
                            layoutParams.height = height
                            imageView.layoutParams = layoutParams
                        }
                        imageView.setImageBitmap(resource)
                    }
                }

                override fun onError(isStop: Boolean) {
                    super.onError(isStop)
                    photoImage?.setImageDrawable(null)
                }
            }).submitDirect()
        }
        
        if (total > 1) {
            val totalText = "${total}"
            numberText?.text = totalText
            
            val spannable = SpannableTextBuilder.create("${index + 1}")
                .setForegroundColor(ColorUtils2.parseColorOrDefault("", -1))
                .append("/$total")
                .build()
            counterText?.text = spannable
            counterLayout?.visibility = View.VISIBLE
        } else {
            counterLayout?.visibility = View.GONE
        }
        
        startCountdown(extraTheme, picUrl)
        
        reqPhotoInfo = ReqPhotoInfo(photo.photoId, photo.themeExtraId, null, index, total, queueId, ruleId, photoText, encodedMoodIconUrl)
    }

    // Shows a 3-2-1 countdown, flashes the mask at zero and then moves on to the next photo;
    // separately schedules the snapshot event after the configured delay.
    private fun startCountdown(extraTheme: ExtraTheme?, picUrl: String?) {
        extraTheme?.resourceInfo?.cuteFaceUrl?.let { cuteFaceUrl ->
            val path = InteractResourceHelper.getCachedDirPath(cuteFaceUrl, ResourceDownloadTask(cuteFaceUrl))
            if (!path.isNullOrBlank()) {
                forwardMessage(createMessageWithObject(205469, path))
            }
        }
        
        countdownText?.text = "3"
        countdownText?.visibility = View.VISIBLE
        
        cancelCountdown()
        
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long?> {
            private var count = 2
            
            override fun onCompleted() {}
            
            override fun onError(e: Throwable?) {}
            
            override fun onNext(t: Long?) {
                if (count >= 0) {
                    if (count > 0) {
                        countdownText?.setText(count.toString())
                    } else {
                        countdownText?.setText("")
                        fadeInMask()
                    }
                    count--
                } else {
                    countdownText?.visibility = View.GONE
                    cancelCountdown()
                    
                    reqPhotoInfo?.let { photoInfo ->
                        val currentIndex = photoInfo.index
                        val totalCount = photoInfo.photoNum
                        if (currentIndex != null && totalCount != null && currentIndex == totalCount - 1) {
                            rootView?.visibility = View.GONE
                        }
                    }
                    
                    showNextPhoto()
                }
            }
        })
        
        cancelDelay()
        delaySubscription = Observable.timer(FAConstant.roomInteractiveGamePhotoSnapshotDelayTime().toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long?> {
                override fun onCompleted() {}
                
                override fun onError(e: Throwable?) {}
                
                override fun onNext(t: Long?) {
                    sendEvent(picUrl)
                }
            })
    }

    private fun cancelCountdown() {
        countdownSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun cancelDelay() {
        delaySubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun sendEvent(data: String?) {
        forwardMessage(createMessageWithObject(205470, data))
    }

    fun onPhotoLoaded(bitmap: Bitmap?) {
        bitmap?.let {
            loadOverlays(it, reqPhotoInfo)
        }
    }

    // Loads the frame and the mood icon; the share image is rendered once both have finished.
    private fun loadOverlays(bitmap: Bitmap?, photoInfo: ReqPhotoInfo?) {
        if (photoInfo == null) return
        
        val requestId = photoInfo.copy()
        var frameLoaded = false
        var moodIconLoaded = false
        var frameBitmap: Bitmap? = null
        var moodBitmap: Bitmap? = null
        
        ImageLoader.with2(context).load(photoFrameUrl ?: "").listener(object : ImageLoadCallback<Bitmap>() {
            override fun onResult(resource: Bitmap) {
                frameLoaded = true
                frameBitmap = resource
                
                if (frameLoaded && moodIconLoaded) {
                    renderShareImage(bitmap, frameBitmap, moodBitmap, photoInfo)
                }
            }

            override fun onError(isStop: Boolean) {
                super.onError(isStop)
                frameLoaded = true
                frameBitmap = null
                
                if (frameLoaded && moodIconLoaded) {
                    renderShareImage(bitmap, frameBitmap, moodBitmap, photoInfo)
                }
            }
        }).submitDirect()
        
        ImageLoader.with2(context).load(requestId.moodIconUrl ?: "").listener(object : ImageLoadCallback<Bitmap>() {
            override fun onResult(resource: Bitmap) {
                moodIconLoaded = true
                moodBitmap = resource
                
                if (frameLoaded && moodIconLoaded) {
                    renderShareImage(bitmap, frameBitmap, moodBitmap, photoInfo)
                }
            }

            override fun onError(isStop: Boolean) {
                super.onError(isStop)
                moodIconLoaded = true
                moodBitmap = null
                
                if (frameLoaded && moodIconLoaded) {
                    renderShareImage(bitmap, frameBitmap, moodBitmap, photoInfo)
                }
            }
        }).submitDirect()
    }

    // Lays out the share card offscreen, draws it into a bitmap and uploads it.
    private fun renderShareImage(photoBitmap: Bitmap?, frameBitmap: Bitmap?, moodBitmap: Bitmap?, photoInfo: ReqPhotoInfo?) {
        if (photoBitmap == null || photoBitmap.isRecycled || frameBitmap == null || frameBitmap.isRecycled) {
            return
        }
        
        if (photoInfo == null || isActivityUnavailable()) {
            return
        }
        
        val view = LayoutInflater.from(context).inflate(AppResources.ResourceIds.LayoutRes.interactPhotoShareLayout, null)
        val frameView = view.findViewById<ImageView>(AppResources.ResourceIds.IdRes.photoShareFrameImage)
        val photoView = view.findViewById<ImageView>(AppResources.ResourceIds.IdRes.photoSharePhotoImage)
        val nickNameText = view.findViewById<TextView>(AppResources.ResourceIds.IdRes.photoShareNickNameText)
        val tipText = view.findViewById<TextView>(AppResources.ResourceIds.IdRes.photoShareTipText)
        val moodIconView = view.findViewById<ImageView>(AppResources.ResourceIds.IdRes.photoShareMoodIcon)
        
        val fontUrl = fontInfo?.fontUrl
        InteractResourceHelper.loadTypeface(fontUrl, nickNameText)
        InteractResourceHelper.loadTypeface(fontUrl, tipText)
        
        frameView?.setImageBitmap(frameBitmap)
        photoView?.setImageBitmap(photoBitmap)
        
        if (moodBitmap != null && !moodBitmap.isRecycled && moodIconView != null) {
            moodIconView.setImageBitmap(moodBitmap)
        }
        
        if (!nickName.isNullOrBlank()) {
            nickNameText?.text = nickName
        }
        
        val moodText = photoInfo.tip
        if (!moodText.isNullOrBlank()) {
            tipText?.text = moodText
        }
        
        val height = DisplayUtils.dip2px(context, 378f)
        val width = DisplayUtils.dip2px(context, 305f)
        
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        
        try {
            val displayMetrics = resources.displayMetrics
            val shareBitmap = Bitmap.createBitmap(displayMetrics, width, height, Bitmap.Config.ARGB_8888).apply {
                density = displayMetrics.densityDpi
            }
            view.draw(Canvas(shareBitmap))
            
            ImageUploader.requestUploadAuth(shareBitmap, PhotoSubmitCallback(photoInfo))
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }
    }

    private fun fadeInMask() {
        resetMask()
        
        maskView?.let { mask ->
            val fadeIn = ObjectAnimator.ofFloat(mask, View.ALPHA, 0f, 0.6f).apply {
                duration = 160L
            }
            
            val fadeOut = ObjectAnimator.ofFloat(mask, View.ALPHA, 0.6f, 0f).apply {
                duration = 160L
            }
            
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    maskView?.visibility = View.VISIBLE
                }
                
                override fun onAnimationEnd(animation: Animator) {
                    maskView?.visibility = View.GONE
                }
                
                override fun onAnimationCancel(animation: Animator) {}
                
                override fun onAnimationRepeat(animation: Animator) {}
            })
            
            animatorSet.play(fadeOut).after(fadeIn)
            animatorSet.start()
        }
    }

    private fun resetMask() {
        if (!isActivityUnavailable()) {
            maskView?.visibility = View.GONE
        }
        
        animatorSet.removeAllListeners()
        animatorSet.cancel()
    }

    class PhotoSubmitCallback(private val photoInfo: ReqPhotoInfo?) : ImageUploader.UploadCallback {
        
        class SubmitResponseHandler : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(t: String?) {
            }
            
            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }
            
            override fun onNetworkError() {
            }
        }
        
        override fun onUploadSuccess(result: SingleFileUploadResult) {
            val photos = ArrayList<ReqPhotoInfo>(1)
            
            result?.filename?.takeIf { it.isNotBlank() }?.let { filename ->
                photoInfo?.let { info ->
                    info.photoUrl = filename
                    if (info.photoId != null && info.themeExtraId != null) {
                        photos.add(info)
                    }
                }
            }
            
            if (photos.isEmpty()) {
                return
            }
            
            photoInfo?.let { info ->
                val queueId = info.queueId
                val ruleId = info.ruleId
                val index = info.index
                val photoNum = info.photoNum
                val isLast = index != null && photoNum != null && index == photoNum - 1
                InteractProtocolCache.submitPhotoInfo(photos.toTypedArray(), queueId, ruleId, isLast, SubmitResponseHandler())
            }
        }

        override fun onUploadFailed() {
        }
    }

    class ResourceDownloadTask(private val url: String) : Runnable {
        override fun run() {
            if (InteractProtocolCache.hasZipUrl(url)) {
                return
            }
            
            InteractProtocolCache.addZipUrl(url)
            
            val path = InteractResourceHelper.getCuteFaceDir()
            val hash = HashUtils.hash(url)
            val fileName = "${hash}.zip"
            val filePath = "$path${File.separator}$fileName"
            
            val logRecord = LogRecord(url, fileName, filePath, hash, "zip", false, true)
            
            InteractResourceHelper.downloadResource(logRecord, object : DownloadManager.DownloadListener2 {
                override fun onTaskStart(record: LogRecord?) {
                }
                
                override fun onTaskSuccess(record: LogRecord?) {
                    if (record == null) {
                        InteractProtocolCache.removeZipUrl(url)
                    } else {
                        InteractProtocolCache.extractZipAsync(record.tag) {
                            InteractProtocolCache.removeZipUrl(url)
                        }
                    }
                }
                
                override fun onProgress2(record: LogRecord?, current: Long, total: Long) {
                }
                
                override fun onTaskFailure(record: LogRecord?) {
                }
                
                override fun onTaskCancel(record: LogRecord?) {
                    InteractProtocolCache.removeZipUrl(url)
                }
            })
        }
    }
}
