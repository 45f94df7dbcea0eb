package com.zaltatro.dorvatia.core.modul.starcard.ui

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.GlThread
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CameraCallback
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.widget.HorizontalSubRecycleView
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.redloading.ui.CommonLoadingDialog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.BeautyParamManager as PartyBeautyHelper
import com.zaltatro.dorvatia.core.modul.starcard.adapter.PhotoAdapter
import com.zaltatro.dorvatia.core.modul.starcard.beauty.BeautyParamManager
import com.zaltatro.dorvatia.core.modul.starcard.beauty.PhotoListStore
import com.zaltatro.dorvatia.core.modul.starcard.camera.PreviewFrameRenderer
import com.zaltatro.dorvatia.core.modul.starcard.camera.StarAICardCameraRender
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarCardText
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle
import com.zaltatro.dorvatia.dynamic.DynamicError
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent
import com.zaltatro.dorvatia.res.R
import com.zaltatro.dorvatia.util.FAStoragePathUtil
import de.greenrobot.event.EventBus
import java.io.File
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.functions.Func3
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@PageInfoAnnotation(id = 199859188)
class StarAICardTakePhotoActivity : BaseUIActivity(), View.OnClickListener {

    // ==================== 视图 ====================
    private lateinit var cameraSurfaceView: GLSurfaceView
    private var ivSwitchCamera: ImageView? = null
    private var ivCameraIcon: ImageView? = null
    private var ivClose: ImageView? = null
    private var tvPhotoCount: TextView? = null
    private var llBottomPanel: LinearLayout? = null
    private var tvTip: TextView? = null
    private var tvGuide: TextView? = null
    private var llRuleEntrance: LinearLayout? = null
    private var dynamicPreview: DynamicResImageView? = null
    private var rlTopBar: RelativeLayout? = null
    private var llThumbPanel: LinearLayout? = null
    private var tvRetake: TextView? = null
    private var tvAction: TextView? = null
    private var ivPreview: ImageView? = null
    private var rvThumbs: HorizontalSubRecycleView? = null
    private var photoAdapter: PhotoAdapter? = null

    // ==================== 对话框 ====================
    private var quitDialog: Dialog? = null
    val mLoadingDialog: Dialog by lazy {
        val dialog = LoadingDialogBuilder(asBaseActivity(), 199859188).setCancelable(false).setMessage("加载中，请稍候").build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { finish() }
        dialog
    }
    private var resultDialog: Dialog? = null
    val mUploadLoadingDialog: CommonLoadingDialog by lazy {
        val dialog = LoadingDialogBuilder(asBaseActivity(), 199859188).setCancelable(false).setTitle("上传中，请稍候").build()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { finish() }
        dialog as CommonLoadingDialog
    }

    // ==================== 引导页 ====================
    private var ivGuidePhoto: RoundedImageView? = null
    private var llGuideContainer: LinearLayout? = null
    private var enterAnimator: AnimatorSet? = null
    private var exitAnimator: AnimatorSet? = null
    private var guideExpanded = false
    private var slideX = 0f
    private var slideY = 0f

    // ==================== 相机 ====================
    private var cameraRunning = false
    private lateinit var cameraRender: StarAICardCameraRender
    private var previewSurface: FAPreviewSurface? = null
    private var previewRenderer: PreviewFrameRenderer? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var previewType = 0
    private val defaultPreviewWidth = 1287
    private val defaultPreviewHeight = 2288
    private var previewWidth = defaultPreviewWidth
    private var previewHeight = defaultPreviewHeight
    private var outputWidth = 360
    private var outputHeight = 640
    private val cameraFps = 20
    private val tag = "StarAICardTakePhotoActivity"

    // ==================== 拍照逻辑 ====================
    private val photos: MutableList<StarAICardPhotoEntity> = ArrayList()
    private var selectedIndex = 0
    private val subscriptions: MutableList<Subscription> = ArrayList()
    private val uploadObservables: MutableList<Observable<PhotoUploadResult>> = ArrayList()
    private var previewScale = 1.0f
    private var resultUrl = ""
    private var firstTips = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        ContainerLayout(this).apply { attachActivity(this@StarAICardTakePhotoActivity) }.fitsSystemWindows = true
        setContentView(R.layout.fa_star_ai_card_take_photo_activity)
        hideTopBar()
        intent?.apply {
            resultUrl = getStringExtra("resultUrl") ?: ""
            firstTips = getStringExtra("firstTips") ?: "精美写真制作中，预计花费约4小时(如排队人数过多，可能会延长1天左右)，请耐心等待，完成写真制作后，将收到系统玩法通知，即可开玩～"
        }
        bindViews()
        initLibsLoader()
        initBeautySdk()
    }

    private fun initLibsLoader() {
        LiveRecorderLibsLoader.getInstance().setCustomLoader(SoLibraryLoader())
        LiveRecorderLibsLoader.getInstance().setFilePathProvider(AssetPathProvider())
    }

    private fun initBeautySdk() {
        if (!BeautyParamManager.paramsLoaded && !BeautyParamManager.filterLoaded) {
            mLoadingDialog.show()
            if (BeautyParamManager.downloading) {
                BeautyParamManager.callback = (object : BeautyParamManager.InitListener2 {
                    override fun onSuccess() { initCamera(); initPhotoList(); loadSelectedPhoto(); requestCameraPermission(); resumeCamera() }
                    override fun onFail() { if (mLoadingDialog.isShowing) mLoadingDialog.dismiss(); showQuitDialog() }
                })
            } else {
                BeautySdkAgent.initBeautySdkWithCallback(false, FAConstant.isEnableLoadCachePlugin(), object : DefaultPluginLifecycle() {
                    override fun stop() { initCamera(); initPhotoList(); loadSelectedPhoto(); requestCameraPermission(); resumeCamera() }
                    override fun bindPlugin(e: DynamicError?) { mLoadingDialog.dismiss(); showQuitDialog() }
                })
            }
        } else { initCamera(); initPhotoList(); loadSelectedPhoto(); requestCameraPermission(); resumeCamera() }
    }

    private fun loadSelectedPhoto() {
        if (BeautyParamManager.paramsLoaded) { applyEffects(selectedIndex); return }
        if (!mLoadingDialog.isShowing) mLoadingDialog.show()
        if (BeautyParamManager.downloading) {
            BeautyParamManager.applyListener = (object : BeautyParamManager.LoadListener {
                override fun onSuccess() { applyEffects(selectedIndex); if (mLoadingDialog.isShowing) mLoadingDialog.dismiss() }
                override fun onFail() { if (mLoadingDialog.isShowing) mLoadingDialog.dismiss(); showQuitDialog() }
            })
        } else {
            val filterDownload = Observable.create<Boolean> { s -> BeautyParamManager.downloadFilterModels(asBaseActivity(), object : BeautyParamManager.DownloadListener2 { override fun onSuccess() { s.onNext(true); s.onCompleted() }; override fun onFail() { s.onNext(false); s.onCompleted() } }) }
            val makeupDownload = Observable.create<Boolean> { s -> BeautyParamManager.downloadMakeupModels(asBaseActivity(), object : BeautyParamManager.DownloadListener2 { override fun onSuccess() { s.onNext(true); s.onCompleted() }; override fun onFail() { s.onNext(false); s.onCompleted() } }) }
            val subscription: Subscription = Observable.zip(filterDownload, makeupDownload, BooleanAndCombiner).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
                override fun onNext(b: Boolean?) { if (b == true) BeautyParamManager.loadParams(asBaseActivity(), object : BeautyParamManager.LoadListener { override fun onSuccess() { applyEffects(selectedIndex); mLoadingDialog.dismiss() }; override fun onFail() { mLoadingDialog.dismiss(); showQuitDialog() } }) else { mLoadingDialog.dismiss(); showQuitDialog() } }
            })
            subscriptions.add(subscription)
        }
    }

    private fun requestCameraPermission() {
        if (PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) return
        PermissionHelper.requestPermissionType2(this, object : PermissionAdapter.PermissionCallback() { override fun onAccept() { if (!cameraRunning) { cameraRunning = true; cameraSurfaceView.onResume(); cameraRender.resume() } }; override fun onReject() { finish() } })
    }

    private fun bindViews() {
        cameraSurfaceView = findViewById(R.id.fa_preview_surface)
        ivSwitchCamera = findViewById(R.id.switch_camera); ivSwitchCamera?.setOnClickListener(this)
        ivCameraIcon = findViewById(R.id.take_photo); ivCameraIcon?.setOnClickListener(this)
        tvPhotoCount = findViewById(R.id.photo_count)
        llBottomPanel = findViewById(R.id.bottom_panel)
        tvTip = findViewById(R.id.tip_text)
        tvGuide = findViewById(R.id.guide_text); tvGuide?.setShadowLayer(DisplayUtils.dpToPx(asBaseActivity(), 1f) * 1f, DisplayUtils.dpToPx(asBaseActivity(), 1f) * 1f, DisplayUtils.dpToPx(asBaseActivity(), 1f) * 1f, resources.getColor(R.color.text_shadow))
        llRuleEntrance = findViewById(R.id.rule_entrance); llRuleEntrance?.setOnClickListener(this)
        ivClose = findViewById(R.id.close); ivClose?.setOnClickListener(this)
        dynamicPreview = findViewById(R.id.dynamic_preview)
        rlTopBar = findViewById(R.id.top_bar)
        llThumbPanel = findViewById(R.id.photo_action_panel)
        tvRetake = findViewById(R.id.retake); tvRetake?.setOnClickListener(this)
        tvAction = findViewById(R.id.upload_next); tvAction?.setOnClickListener(this)
        ivPreview = findViewById(R.id.photo_preview); ivPreview?.visibility = View.GONE
        rvThumbs = findViewById(R.id.photo_list)
        rvThumbs?.layoutManager = LinearLayoutManager(asBaseActivity(), RecyclerView.HORIZONTAL, false)
        rvThumbs?.addItemDecoration(SpaceItemDecoration(0, DisplayUtils.dpToPx(asBaseActivity(), 5f), false))
        photoAdapter = PhotoAdapter()
        photoAdapter?.setOnItemClickListener(object : AdapterListeners.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (selectedIndex == position) return
                if (selectedIndex < photos.size && selectedIndex >= 0) { if (photos[selectedIndex].isCamera == true) photos[selectedIndex].status = ""; photos[selectedIndex].isSelected = false }
                if (position < photos.size && position >= 0) {
                    if (photos[position].isCamera == true) {
                        photos[position].status = ""
                        dynamicPreview?.visibility = View.VISIBLE; ivPreview?.visibility = View.GONE; llThumbPanel?.visibility = View.GONE; ivCameraIcon?.visibility = View.VISIBLE
                    } else {
                        dynamicPreview?.visibility = View.GONE
                        ImageLoader.with2(view.context).override(outputWidth, outputHeight).format(Bitmap.Config.RGB_565).load(File(photos[position].picPath ?: "")).placeholder(R.drawable.photo_placeholder).into(ivPreview)
                        ivPreview?.visibility = View.VISIBLE; ivCameraIcon?.visibility = View.GONE; updateActionText(photos[position]); llThumbPanel?.visibility = View.VISIBLE
                    }
                    photos[position].isSelected = true
                }
                selectedIndex = position
                updateGuideText()
                applyEffects(selectedIndex)
                photoAdapter?.setData(photos)
            }
        })
        rvThumbs?.adapter = photoAdapter
        val statusBarH = DisplayUtils.getStatusBarHeight(asBaseActivity())
        (rlTopBar?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarH
        rlTopBar?.layoutParams = rlTopBar?.layoutParams

        ivGuidePhoto = findViewById(R.id.guide_photo); ivGuidePhoto?.setOnClickListener(this)
        llGuideContainer = findViewById(R.id.guide_container); llGuideContainer?.visibility = View.GONE; llGuideContainer?.isClickable = false; llGuideContainer?.alpha = 0f; llGuideContainer?.setOnClickListener(this)
    }

    private fun computePreviewLayout() {
        val scale = String.format("", (screenWidth * 1.0f - DisplayUtils.dpToPx(asBaseActivity(), 40f)) / DisplayUtils.dpToPx(asBaseActivity(), 83f))
        previewScale = scale.toFloat()
        slideX = screenWidth * 0.5f - DisplayUtils.dpToPx(asBaseActivity(), 83f) * 0.5f - DisplayUtils.dpToPx(asBaseActivity(), 12f)
        val maxBottomH = screenHeight * 0.5f - DisplayUtils.dpToPx(asBaseActivity(), 83f) * 0.5f - DisplayUtils.dpToPx(asBaseActivity(), 41f)
        val panelH = llBottomPanel?.layoutParams?.height ?: DisplayUtils.dpToPx(asBaseActivity(), 249f)
        slideY = maxBottomH - panelH
    }

    private fun initCamera() {
        FAConstant.getStarAiCardCameraParam()?.let { param ->
            if (param.isNotEmpty()) {
                val parts = param.split(Regex("#")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size == 3) { previewWidth = parts[0].toInt(); previewHeight = parts[1].toInt(); previewType = parts[2].toInt() }
            }
        }
        cameraRender = StarAICardCameraRender(asBaseActivity(), cameraSurfaceView, 0)
        cameraRender.setMirrored(true)
        screenWidth = asBaseActivity().resources.displayMetrics.widthPixels
        screenHeight = DisplayUtils.getScreenHeight(asBaseActivity())
        if (screenWidth != 0) {
            val surfaceH = screenWidth * previewHeight / previewWidth
            val lp = cameraSurfaceView.layoutParams
            lp?.height = surfaceH
            if (screenHeight - surfaceH > DisplayUtils.dpToPx(asBaseActivity(), 249f)) (llBottomPanel?.layoutParams)?.height = screenHeight - surfaceH
            if (outputWidth / outputHeight == screenWidth / surfaceH) cameraRender.setOutputSize(outputWidth, outputHeight) else { outputWidth = screenWidth / 2; outputHeight = surfaceH / 2; cameraRender.setOutputSize(screenWidth / 2, outputHeight) }
        } else { if (outputWidth / outputHeight == previewWidth / previewHeight) cameraRender.setOutputSize(outputWidth, outputHeight) else { outputWidth = previewWidth / 2; outputHeight = previewHeight / 2; cameraRender.setOutputSize(previewWidth / 2, previewHeight / 2) } }

        computePreviewLayout()
        cameraRender.openCamera(previewWidth, previewHeight, cameraFps)
        cameraRender.setPreviewSize(previewWidth, previewHeight)
        cameraRender.setFinishable({ updateBeautyParams() })
        cameraRender.setCameraCallback(object : CameraCallback {
            override fun onStateChanged(s: Int) {}
            override fun onRecordState(s: Int) {}
            override fun onOpen(cameraType: Int, width: Int, height: Int) { if (AppLog.isLoggable()) AppLog.debug(tag, "camera onOpen, $cameraType, $width, $height"); when (cameraType) {
                0, 1 -> { setCameraBackground(true); cameraSurfaceView.visibility = View.VISIBLE }
                3 -> { if (width == 1) FxToast.show(asBaseActivity(), R.string.camera_state_tip_1) else if (width == 0) FxToast.show(asBaseActivity(), R.string.camera_state_tip_0) }
                2 -> { showCameraPermissionDenied() }
            } }
            override fun onPreview(w: Int, h: Int) { if (AppLog.isLoggable()) AppLog.debug(tag, "onPreview, width = $w, height = $h") }
            override fun onClose() { if (AppLog.isLoggable()) AppLog.debug(tag, "onClose") }
            override fun onError(cameraType: Int, errorType: Int, errorDetail: String?) { if (AppLog.isLoggable()) AppLog.debug(tag, "onError, cameraType = $cameraType, errorType = $errorType, errorDetail = $errorDetail") }
        })
        previewSurface = FAPreviewSurface(asBaseActivity())
        previewSurface?.enableRender(true)
        previewSurface?.setEGLContextClientVersion(2)
        previewRenderer = PreviewFrameRenderer()
        previewSurface?.setRenderer(previewRenderer)
        previewSurface?.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
        cameraRender.setPreviewSurface(previewSurface)
    }

    private fun initPhotoList() {
        PhotoListStore.load(object : PhotoListStore.LoadCallback {
            override fun onLoaded(list: List<StarAICardPhotoEntity>) {
                photos.addAll(list)
                for (i in list.indices) {
                    if (list[i].isSelected != true) continue
                    if (list[i].isCamera == true) { dynamicPreview?.visibility = View.VISIBLE; ivPreview?.visibility = View.GONE; ivCameraIcon?.visibility = View.VISIBLE; llThumbPanel?.visibility = View.GONE }
                    else { ivCameraIcon?.visibility = View.GONE; updateActionText(list[i]); llThumbPanel?.visibility = View.VISIBLE; dynamicPreview?.visibility = View.GONE; ImageLoader.with2(asBaseActivity()).override(outputWidth, outputHeight).format(Bitmap.Config.RGB_565).load(File(list[i].picPath ?: "")).placeholder(R.drawable.photo_placeholder).into(ivPreview); ivPreview?.visibility = View.VISIBLE }
                    selectedIndex = i
                    break
                }
                updateCountLabel()
                updateStatuses(true)
                cleanupCachedFiles()
                updateGuideText()
                photoAdapter?.setData(photos)
                rvThumbs?.scrollToPosition(selectedIndex)
            }
            override fun onEmpty() {
                val entity = StarAICardPhotoEntity().apply { isSelected = true; isCamera = true; status = "" }
                selectedIndex = 0
                photos.add(entity)
                updateGuideText()
                photoAdapter?.setData(photos)
            }
        })
    }

    private fun updateBeautyParams() {
        if (!::cameraRender.isInitialized) return
        if (AppLog.isLoggable()) AppLog.debug(tag, "updateBeautyParams")
        PartyBeautyHelper.getInstance().clear()
        val list = PartyBeautyHelper.getInstance().effectParams
        if (!CollectionUtils.isEmpty(list)) { for (p in list) { if (p != null) cameraRender.setEffect(p.mEffectType, p.value) } }
    }

    fun setCameraBackground(transparent: Boolean) {
        if (transparent) cameraSurfaceView.setBackgroundColor(Color.TRANSPARENT) else cameraSurfaceView.setBackgroundColor(resources.getColor(R.color.camera_background))
    }

    private fun showCameraPermissionDenied() {
        if (asBaseActivity() == null) return
        DialogUtils2.showCustomDialog(asBaseActivity(), "星河App需要访问你的相机。请在系统设置中打开权限。", "", null, true, object : DialogUtils.DialogClickListener { override fun onOKClick(dialog: DialogInterface) { dialog.dismiss(); asBaseActivity().finish() }; override fun onCancelClick(dialog: DialogInterface) {} })
    }

    private fun takePhoto() {
        if (AppLog.isLoggable()) AppLog.debug(tag, "takePhoto")
        val bitmap = previewRenderer?.getBitmap()
        if (bitmap == null) { if (AppLog.isLoggable()) AppLog.debug(tag, "origin pic is null"); return }
        if (selectedIndex >= photos.size) { if (AppLog.isLoggable()) AppLog.debug(tag, "select position is more than mDatas size"); return }
        val subscription: Subscription = Observable.zip(saveOriginPicObservable(), saveCameraPicObservable(), saveBeautyAiPicObservable(), Func3<Boolean, Boolean, Boolean, Boolean> { originSaved, cameraSaved, beautySaved ->
            val success = originSaved && cameraSaved && beautySaved
            // Drop the files of a shot that was only partly saved
            if (!success && selectedIndex < photos.size && selectedIndex >= 0) {
                FileUtils.deleteRecursive(photos[selectedIndex].picPath)
                FileUtils.deleteRecursive(photos[selectedIndex].originPic)
                FileUtils.deleteRecursive(photos[selectedIndex].beautyAIPic)
                resetEntity(photos[selectedIndex])
            }
            success
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onCompleted() { if (AppLog.isLoggable()) AppLog.debug(tag, "take photo onCompleted"); photoAdapter?.setData(photos); PhotoListStore.save(photos) }
                override fun onError(e: Throwable?) {}
                override fun onNext(b: Boolean) { if (AppLog.isLoggable()) AppLog.debug(tag, "take photo onNext $b ${photos[selectedIndex].picPath}"); if (b) { ivCameraIcon?.visibility = View.GONE; updateActionText(photos[selectedIndex]); llThumbPanel?.visibility = View.VISIBLE } else FxToast.show(asBaseActivity(), "") }
            })
        subscriptions.add(subscription)
    }

    private fun saveOriginPicObservable(): Observable<Boolean> = Observable.create { s ->
        val builder = ImageStorageHelper.ImageSaveBuilder().useTimestampName().asJpeg().setQuality(85)
        if (previewType == 1) builder.setLegacyFolder(FAStoragePathUtil.getAlbumDir()) else builder.setFolder(FAStoragePathUtil.getUserDir())
        builder.build().save(asBaseActivity(), previewRenderer?.getBitmap(), object : ImageStorageHelper.ImageSaveCallback {
            override fun onResult(r: ImageStorageHelper.ImageSaveResult?) {
                if (isActivityDestroyed()) return
                if (r != null) {
                    if (r.isSuccess()) { if (AppLog.isLoggable()) AppLog.debug(tag, "origin_pic onSaveComplete success, ${r.getPath()}"); if (selectedIndex < photos.size && selectedIndex >= 0) photos[selectedIndex].originPic = r.getPath(); s.onNext(true) }
                    else { if (AppLog.isLoggable()) AppLog.debug(tag, "onSaveComplete fail, ${r.getMessage()}"); s.onNext(false) }
                    s.onCompleted()
                }
            }
        })
    }

    private fun saveBeautyAiPicObservable(): Observable<Boolean> = Observable.create { s ->
        cameraRender.captureFrame(object : CaptureCallback {
            override fun onResult(bitmap: Bitmap) {
                val builder = ImageStorageHelper.ImageSaveBuilder().useTimestampName().asJpeg().setQuality(85)
                if (previewType == 1) builder.setLegacyFolder(FAStoragePathUtil.getAlbumDir()) else builder.setFolder(FAStoragePathUtil.getUserDir())
                builder.build().save(asBaseActivity(), bitmap, object : ImageStorageHelper.ImageSaveCallback {
                    override fun onResult(r: ImageStorageHelper.ImageSaveResult?) {
                        if (isActivityDestroyed()) return
                        if (r != null) {
                            if (r.isSuccess()) { if (AppLog.isLoggable()) AppLog.debug(tag, "beauty2_pic onSaveComplete success, ${r.getPath()}"); if (selectedIndex < photos.size && selectedIndex >= 0) photos[selectedIndex].beautyAIPic = r.getPath(); s.onNext(true) }
                            else { if (AppLog.isLoggable()) AppLog.debug(tag, "onSaveComplete fail, ${r.getMessage()}"); s.onNext(false) }
                            bitmap.recycle()
                            s.onCompleted()
                        }
                    }
                })
            }
        })
    }

    private fun saveCameraPicObservable(): Observable<Boolean> = Observable.create { s ->
        cameraRender.captureBitmap(object : CaptureCallback {
            override fun onResult(bitmap: Bitmap) {
                ImageStorageHelper.ImageSaveBuilder().setFolder(FAStoragePathUtil.getUserDir()).useTimestampName().asJpeg().setQuality(85).build().save(asBaseActivity(), bitmap, object : ImageStorageHelper.ImageSaveCallback {
                    override fun onResult(r: ImageStorageHelper.ImageSaveResult?) {
                        if (isActivityDestroyed()) return
                        if (r != null) {
                            if (r.isSuccess()) {
                                if (AppLog.isLoggable()) AppLog.debug(tag, "beauty1_pic onSaveComplete success, ${r.getPath()}")
                                if (selectedIndex < photos.size && selectedIndex >= 0) { photos[selectedIndex].isCamera = false; photos[selectedIndex].status = ""; photos[selectedIndex].picPath = r.getPath() }
                                dynamicPreview?.visibility = View.GONE
                                if (selectedIndex >= 0 && selectedIndex < photos.size) ImageLoader.with2(asBaseActivity()).override(outputWidth, outputHeight).format(Bitmap.Config.RGB_565).load(File(photos[selectedIndex].picPath ?: "")).placeholder(R.drawable.photo_placeholder).into(ivPreview)
                                ivPreview?.visibility = View.VISIBLE
                                s.onNext(true)
                            } else { if (AppLog.isLoggable()) AppLog.debug(tag, "onSaveComplete fail, ${r.getMessage()}"); s.onNext(false) }
                            bitmap.recycle()
                            s.onCompleted()
                        }
                    }
                })
            }
        })
    }

    override fun onResume() { super.onResume(); if (AppLog.isLoggable()) AppLog.debug(tag, "onResume"); resumeCamera() }

    private fun resumeCamera() { if (PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA) && ::cameraRender.isInitialized && !cameraRunning) { cameraRunning = true; cameraSurfaceView.onResume(); cameraRender.resume() } }

    override fun onStop() { super.onStop(); if (AppLog.isLoggable()) AppLog.debug(tag, "onStop"); pauseCamera() }

    private fun pauseCamera() { if (::cameraRender.isInitialized && cameraRunning) { cameraRunning = false; cameraRender.pause(); cameraSurfaceView.onPause() } }

    override fun onDestroy() { BeautyParamManager.applyListener = (null); BeautyParamManager.callback = (null); releaseCamera(); unsubscribeAll(); previewRenderer?.recycleBitmap(); cancelAnimators(); super.onDestroy(); AvatarFacade.getInstance().destroyAvatar(); GlThread.getInstance().requestStop() }

    private fun cancelAnimators() { enterAnimator?.removeAllListeners(); enterAnimator?.cancel(); enterAnimator?.end(); exitAnimator?.removeAllListeners(); exitAnimator?.cancel(); exitAnimator?.end() }

    private fun releaseCamera() { if (AppLog.isLoggable()) AppLog.debug(tag, "releaseCamera"); if (::cameraRender.isInitialized) { setCameraBackground(false); cameraRender.pause(); cameraRender.stopPreview(); cameraRender.setVideoDataCallback(null); cameraRender.setPreviewSurface(null); cameraRender.release(); cameraRunning = false } }

    fun switchCamera() { cameraRender.switchCamera() }

    override fun onClick(v: View?) {
        if (!ClickThrottle.tryAcquire()) return
        when (v?.id) {
            R.id.switch_camera -> switchCamera()
            R.id.take_photo -> PermissionHelper.requestPermissionType1(asBaseActivity(), object : PermissionAdapter.PermissionCallback() { override fun onAccept() { takePhoto() }; override fun onReject() { FxToast.show(asBaseActivity(), "") } })
            R.id.retake -> { llThumbPanel?.visibility = View.GONE; ivCameraIcon?.visibility = View.VISIBLE; dynamicPreview?.visibility = View.VISIBLE; ivPreview?.visibility = View.GONE; ThreadPool.getInstance().execute { if (selectedIndex < photos.size && selectedIndex >= 0) { FileUtils.deleteRecursive(photos[selectedIndex].picPath); FileUtils.deleteRecursive(photos[selectedIndex].originPic); FileUtils.deleteRecursive(photos[selectedIndex].beautyAIPic); resetEntity(photos[selectedIndex]); ThreadUtils.runOnUiThread { if (isActivityDestroyed()) return@runOnUiThread; updateCountLabel(); photoAdapter?.setData(photos) }; PhotoListStore.save(photos) } } }
            R.id.upload_next -> { if (isPhotosFull()) { uploadAll(); return }
                if (selectedIndex < photos.size && selectedIndex >= 0) { if (!isUploadDone(photos[selectedIndex])) { photos[selectedIndex].status = ""; uploadEntity(photos[selectedIndex]) }
                    val cur = selectedIndex
                    selectedIndex = photos.size
                    // Move to the first slot that still needs a photo
                    for (i in photos.indices) { if (photos[i].isCamera != true) continue; photos[cur].isSelected = false; photos[i].isSelected = true; photos[i].status = ""; selectedIndex = i; dynamicPreview?.visibility = View.VISIBLE; ivPreview?.visibility = View.GONE; llThumbPanel?.visibility = View.GONE; ivCameraIcon?.visibility = View.VISIBLE; break }
                    if (selectedIndex == photos.size && photos.size < 20) { val entity = StarAICardPhotoEntity(); photos[cur].isSelected = false; entity.isSelected = true; entity.isCamera = true; entity.status = ""; photos.add(entity); dynamicPreview?.visibility = View.VISIBLE; ivPreview?.visibility = View.GONE; llThumbPanel?.visibility = View.GONE; ivCameraIcon?.visibility = View.VISIBLE }
                    photoAdapter?.setData(photos)
                    if (selectedIndex < 20) { updateGuideText(); applyEffects(selectedIndex); rvThumbs?.smoothScrollToPosition(selectedIndex) }
                    PhotoListStore.save(photos) }
            }
            R.id.close -> finish()
            R.id.rule_entrance -> { val config = FxConfigManager.getInstance().getConfigValue(HttpRequestType.aiCardPhotoRuleUrl); val url = if (config.isNullOrEmpty()) "https://webapp.example/cterm/ai_card_lottery/m/views/photo.html/rule" else config; UrlRouter.openUrl(asBaseActivity(), url) }
            R.id.guide_photo -> { if (!guideExpanded) showGuide() else hideGuide() }
            R.id.guide_container -> { hideGuide() }
        }
    }

    private fun resetEntity(entity: StarAICardPhotoEntity) { entity.isCamera = true; entity.status = ""; entity.picPath = ""; entity.originPic = ""; entity.beautyAIPic = ""; entity.originPicUpload = false; entity.originPicUploadPath = ""; entity.beautyAIPicUpload = false; entity.beautyAIPicUploadPath = "" }

    private fun isUploadDone(entity: StarAICardPhotoEntity): Boolean = entity.originPicUpload == true && entity.beautyAIPicUpload == true

    private fun allUploaded(): Boolean = photos.all { isUploadDone(it) }

    private fun isPhotosFull(): Boolean { if (photos.size != 20) return false; return photos.none { it.isCamera == true } }

    private fun updateActionText(entity: StarAICardPhotoEntity) { if (isPhotosFull()) { tvAction?.text = ""; return }; if (isUploadDone(entity) || entity.status == "") tvAction?.text = "" else tvAction?.text = "上传并拍下一张" }

    private fun updateCountLabel() { var count = 0; for (e in photos) { if (isUploadDone(e)) count++ }; tvPhotoCount?.text = "" + count + ""; mUploadLoadingDialog.getProgressView().setProgressText("" + count + "") }

    private fun updateStatuses(forceRecompute: Boolean) { for (e in photos) { if (isUploadDone(e)) e.status = "" else if (forceRecompute && e.status == "") e.status = "" } }

    private fun cleanupCachedFiles() { ThreadPool.getInstance().execute { for (e in photos) { if (isUploadDone(e)) { if (!e.originPic.isNullOrEmpty()) { FileUtils.deleteRecursive(e.originPic); e.originPic = "" }; if (!e.beautyAIPic.isNullOrEmpty()) { FileUtils.deleteRecursive(e.beautyAIPic); e.beautyAIPic = "" } } } } }

    private fun clearAllPicPaths() { ThreadPool.getInstance().execute { for (e in photos) { if (!e.picPath.isNullOrEmpty()) { FileUtils.deleteRecursive(e.picPath); e.picPath = "" } } } }

    private fun updateGuideText() {
        var guide = ""; val tip = ""; var drawableName = ""
        when (selectedIndex) {
            in 0..4 -> { guide = "正面、无表情"; drawableName = "camera_guide_photo1" }
            in 5..9 -> { drawableName = "camera_guide_photo2" }
            in 10..14 -> { drawableName = "camera_guide_photo3" }
            in 15..19 -> { drawableName = "camera_guide_photo4" }
        }
        tvGuide?.text = SpannableTextBuilder.of(guide).foregroundColor(ColorUtils2.parseColorOrDefault("", -0x100)).textSize(DisplayUtils.dpToPx(asBaseActivity(), 20f)).append("").build()
        tvTip?.text = tip
        val drawable = SkinResourceManager.getInstance(asBaseActivity()).getDrawable(drawableName)
        if (drawable != null) ivGuidePhoto?.setImageDrawable(drawable)
    }

    private fun applyEffects(index: Int) { if (BeautyParamManager.paramsLoaded && ::cameraRender.isInitialized) { cameraSurfaceView.queueEvent {
        if (index < BeautyParamManager.effectLists.size) { for (p in BeautyParamManager.effectLists[index]) cameraRender.applyEffect(p.mEffectType, p.value) }; if (index < BeautyParamManager.filterLists.size) { for (f in BeautyParamManager.filterLists[index]) cameraRender.setFilter(0, f.model, f.filterStrength) }; if (index < BeautyParamManager.makeupLists.size) { for (m in BeautyParamManager.makeupLists[index]) cameraRender.setMakeup(m) } } } }

    private fun uploadEntity(entity: StarAICardPhotoEntity) {
        if (isUploadDone(entity)) return
        if (!entity.originPic.isNullOrEmpty() && !entity.beautyAIPic.isNullOrEmpty()) {
            val subscription: Subscription = Observable.merge(buildUploadObservable("fxcard", 0, entity).retryWhen(RetryTwiceDelay), buildUploadObservable("fxcard", 1, entity).retryWhen(RetryTwiceDelayAlt))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PhotoUploadResult> {
                    override fun onCompleted() { if (isActivityDestroyed()) return; if (isUploadDone(entity)) { entity.status = ""; ThreadPool.getInstance().execute { FileUtils.deleteRecursive(entity.originPic); FileUtils.deleteRecursive(entity.beautyAIPic); entity.originPic = ""; entity.beautyAIPic = "" }; updateCountLabel() } else entity.status = ""; updateActionText(photos[selectedIndex]); photoAdapter?.notifyDataSetChanged(); PhotoListStore.save(photos); if (AppLog.isLoggable()) AppLog.debug(tag, "upload onCompleted") }
                    override fun onError(e: Throwable?) {}
                    override fun onNext(r: PhotoUploadResult?) { if (isActivityDestroyed()) return; if (AppLog.isLoggable()) AppLog.debug(tag, "upload onNext ${r?.fileName}, ${r?.absPath}, ${r?.index}"); if (r != null && !r.fileName.isNullOrEmpty()) { when (r.index) { 0 -> { entity.originPicUpload = true; entity.originPicUploadPath = r.fileName }; 1 -> { entity.beautyAIPicUpload = true; entity.beautyAIPicUploadPath = r.fileName } } } }
                })
            subscriptions.add(subscription)
        } else { entity.status = ""; updateActionText(photos[selectedIndex]); photoAdapter?.notifyDataSetChanged(); PhotoListStore.save(photos) }
    }

    private fun uploadAll() {
        mUploadLoadingDialog.show()
        for (e in photos) { if (!isUploadDone(e) && e.status != "") { e.status = ""; uploadObservables.add(Observable.merge(buildUploadObservable("fxcard", 0, e), buildUploadObservable("fxcard", 1, e))) } }
        if (uploadObservables.size > 0) {
            photoAdapter?.notifyDataSetChanged()
            val subscription: Subscription = Observable.merge(uploadObservables).retryWhen(RetryTwiceDelayThird).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<PhotoUploadResult> {
                override fun onCompleted() { if (isActivityDestroyed()) return; mUploadLoadingDialog.dismiss(); photoAdapter?.notifyDataSetChanged(); PhotoListStore.save(photos); if (AppLog.isLoggable()) AppLog.debug(tag, "singleTaskUpload onCompleted"); if (!allUploaded()) FxToast.show(asBaseActivity(), "上传失败，请重试") else submitPhotos() }
                override fun onError(e: Throwable?) {}
                override fun onNext(r: PhotoUploadResult?) { if (isActivityDestroyed()) return; if (AppLog.isLoggable()) AppLog.debug(tag, "singleTaskUpload onNext ${r?.fileName}, ${r?.absPath}, ${r?.index}"); if (r != null && !r.fileName.isNullOrEmpty()) { when (r.index) { 0 -> { r.photoEntity.originPicUpload = true; r.photoEntity.originPicUploadPath = r.fileName }; 1 -> { r.photoEntity.beautyAIPicUpload = true; r.photoEntity.beautyAIPicUploadPath = r.fileName } }; if (isUploadDone(r.photoEntity)) { r.photoEntity.status = ""; ThreadPool.getInstance().execute(PhotoCleanupTask(r)); updateCountLabel() } } else if (r != null) r.photoEntity.status = "" }
            })
            subscriptions.add(subscription)
        } else { mUploadLoadingDialog.dismiss(); if (!allUploaded()) FxToast.show(asBaseActivity(), "上传失败，请重试") else submitPhotos() }
    }

    private fun unsubscribeAll() { for (s in subscriptions) { if (s.isUnsubscribed()) continue; s.unsubscribe() }; subscriptions.clear() }

    private fun submitPhotos() {
        val originSb = SpannableStringBuilder(); val beautySb = SpannableStringBuilder()
        for (i in photos.indices) {
            if (!photos[i].originPicUploadPath.isNullOrEmpty() && !photos[i].beautyAIPicUploadPath.isNullOrEmpty()) {
                originSb.append(photos[i].originPicUploadPath)
                beautySb.append(photos[i].beautyAIPicUploadPath)
                if (i != photos.size - 1) { originSb.append(","); beautySb.append(",") }
            }
        }
        BeautyParamManager.uploadPicture(this, originSb.toString(), beautySb.toString(), object : BeautyParamManager.UploadListener {
            override fun onSuccess() { if (isActivityDestroyed()) return; clearAllPicPaths(); PhotoListStore.clear2(); showResultDialog() }
            override fun onError(msg: String) { if (isActivityDestroyed()) return; FxToast.show(asBaseActivity(), msg) }
        })
    }

    private fun buildUploadObservable(type: String, index: Int?, entity: StarAICardPhotoEntity): Observable<PhotoUploadResult> = Observable.create(AiPhotoUploadOnSubscribe(index, entity, type))

    private fun showQuitDialog() {
        if (isActivityDestroyed()) return
        if (quitDialog != null && quitDialog?.isShowing == true) return
        quitDialog = DialogUtils2.showDialog(asBaseActivity(), "", "", "", false, object : DialogUtils.DialogClickListener { override fun onOKClick(dialog: DialogInterface) { dialog.dismiss(); finish() }; override fun onCancelClick(dialog: DialogInterface) { dialog.dismiss() } })
    }

    private fun showResultDialog() {
        if (isActivityDestroyed()) return
        if (resultDialog != null && resultDialog?.isShowing == true) return
        if (resultDialog == null) {
            val contentView = View.inflate(asBaseActivity(), R.layout.fa_star_ai_card_result_dialog, null)
            val tvContent = contentView.findViewById<TextView>(R.id.dialog_content); tvContent.text = firstTips
            resultDialog = DialogUtils.showCustomDialog(asBaseActivity(), contentView, R.id.dialog_ok, 0, object : DialogUtils.DialogClickListener { override fun onOKClick(dialog: DialogInterface) { EventBus.getDefault().post(StarCardText("")); if (resultUrl.isNotEmpty()) UrlRouter.openUrl(asBaseActivity(), resultUrl); dialog.dismiss(); finish() }; override fun onCancelClick(dialog: DialogInterface) {} })
            resultDialog?.setCanceledOnTouchOutside(false)
        }
        resultDialog?.show()
    }

    private fun showGuide() {
        if (enterAnimator?.isRunning == true || guideExpanded) return
        if (enterAnimator == null) {
            val dur = 300L
            val animX = ObjectAnimator.ofFloat(ivGuidePhoto, View.TRANSLATION_X, 0f, slideX).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val animY = ObjectAnimator.ofFloat(ivGuidePhoto, View.TRANSLATION_Y, 0f, -slideY).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val scaleX = ObjectAnimator.ofFloat(ivGuidePhoto, View.SCALE_X, 1f, previewScale).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val scaleY = ObjectAnimator.ofFloat(ivGuidePhoto, View.SCALE_Y, 1f, previewScale).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val alpha = ObjectAnimator.ofFloat(llGuideContainer, View.ALPHA, 0f, 1f).setDuration(dur)
            enterAnimator = AnimatorSet().apply { playTogether(animX, animY, scaleX, scaleY, alpha); addListener(object : AnimatorListenerAdapter() { override fun onAnimationEnd(animation: Animator) { if (isActivityDestroyed()) return; guideExpanded = true; llGuideContainer?.isClickable = true } }) }
        }
        llGuideContainer?.visibility = View.VISIBLE
        enterAnimator?.start()
    }

    private fun hideGuide() {
        if (exitAnimator?.isRunning == true || !guideExpanded) return
        if (exitAnimator == null) {
            val dur = 300L
            val animX = ObjectAnimator.ofFloat(ivGuidePhoto, View.TRANSLATION_X, slideX, 0f).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val animY = ObjectAnimator.ofFloat(ivGuidePhoto, View.TRANSLATION_Y, -slideY, 0f).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val scaleX = ObjectAnimator.ofFloat(ivGuidePhoto, View.SCALE_X, previewScale, 1f).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val scaleY = ObjectAnimator.ofFloat(ivGuidePhoto, View.SCALE_Y, previewScale, 1f).setDuration(dur).apply { interpolator = AccelerateDecelerateInterpolator() }
            val alpha = ObjectAnimator.ofFloat(llGuideContainer, View.ALPHA, 1f, 0f).setDuration(dur)
            exitAnimator = AnimatorSet().apply { playTogether(animX, animY, scaleX, scaleY, alpha); addListener(object : AnimatorListenerAdapter() { override fun onAnimationEnd(animation: Animator) { if (isActivityDestroyed()) return; guideExpanded = false; llGuideContainer?.visibility = View.GONE } }) }
        }
        llGuideContainer?.isClickable = false
        exitAnimator?.start()
    }

    class PhotoUploadResult(val fileName: String?, val absPath: String?, private val fileSize: Long?, val index: Int?, val photoEntity: StarAICardPhotoEntity)
}
