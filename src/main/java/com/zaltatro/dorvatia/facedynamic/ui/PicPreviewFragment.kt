/*
 * Shows the AI-generated pictures of one task in a list view and a detail view, lets the user pick
 * them in order, toggle a watermark, save one picture to the device, or hand the selection on.
 * onViewCreated reads the task id and keys from the host intent, builds two delegates that share
 * dataList (the detail delegate also gets selectedList), and starts polling that fetches new
 * pictures, drops ones whose file id was already added, and appends the rest. The delegates report
 * user actions only by posting PreviewMsg ordinals to the main-looper handler, and handleMessage
 * dispatches them and tracks which layout is visible in mode. Submitting loads every usable
 * selected image, optionally watermarks it, caches each bitmap, and once every load has reported
 * back, opens the photo list and finishes the activity.
 */
package com.zaltatro.dorvatia.facedynamic.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveBuilder
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveCallback
import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper.ImageSaveResult
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable
import com.zaltatro.dorvatia.facedynamic.util.FaceDynamicLauncher
import com.zaltatro.dorvatia.facedynamic.util.WatermarkCallback
import com.zaltatro.dorvatia.facedynamic.delegate.PhotoPreviewDelegate
import com.zaltatro.dorvatia.facedynamic.delegate.PreviewDelegate
import com.zaltatro.dorvatia.facedynamic.helper.FaceDynamicApi
import com.zaltatro.dorvatia.facedynamic.helper.PicModelDto
import com.zaltatro.dorvatia.facedynamic.helper.RespListStarAlbum
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity
import com.zaltatro.dorvatia.util.FAStoragePathUtil

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.Subscription

/**
 * Implements Handler.Callback so the handler field routes delegate messages into handleMessage,
 * and Reloadable so reload acts as a back step: leave detail mode, or ask the list to quit.
 */
@PageInfoAnnotation(id = 493183732)
class PicPreviewFragment : BaseFragment2(), Handler.Callback, Reloadable {

    /**
     * Drives the list layout; receives the handler and the shared dataList.
     */
    private var listDelegate: PreviewDelegate? = null
    /**
     * Drives the detail layout; it also holds selectedList, so selections made there land in the
     * same list handleMessage maintains.
     */
    private var detailDelegate: PhotoPreviewDelegate? = null

    /**
     * Null when the activity has no intent and -1 when the extra is missing; either value makes
     * requestStarAlbum send nothing.
     */
    private var taskId: Long? = null
    private var accessKey: String? = null
    private var bizId: String? = null
    /**
     * Read when each image finishes loading, not when submit or save starts, so toggling mid-load
     * affects the remaining images.
     */
    private var watermarkEnabled: Boolean = false

    private var listLayout: RelativeLayout? = null
    private var detailLayout: RelativeLayout? = null
    private var loadingLayout: RelativeLayout? = null
    private var mLoadingView: FACommonLoadingView? = null
    private var mLoadingMask: View? = null
    private var mLoadingTv: TextView? = null

    /**
     * Cancelled before every album request and on teardown.
     */
    private var starAlbumCall: RequestHandle<*>? = null
    private var pollSubscription: Subscription? = null
    /**
     * Counts album requests since the last cancel, including the immediate one in startPolling;
     * compared against a config limit on each tick.
     */
    private var pollCount: Int = 0

    /**
     * Null until a response carries the field; only false stops polling, while null or true keep
     * it going.
     */
    private var hasNextData: Boolean? = null
    private var confirmDialog: Dialog? = null
    private var cache: HashMap<Any, Any>? = null

    /**
     * Bound to the main looper, so every delegate message runs on the UI thread and may touch
     * views and the lists directly.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), this)
    /**
     * Passed by reference to both delegates and only ever appended to, so message positions stay
     * valid as new pictures arrive.
     */
    private val dataList: ArrayList<PicModelDto> = ArrayList()
    /**
     * File ids already appended to dataList, used to skip pictures that a later poll returns
     * again.
     */
    private val addedFileIds: HashSet<Long> = HashSet()
    /**
     * Kept in selection order; each item's num is its 1-based place here, as long as UNSELECT
     * passes the removed item's own number.
     */
    private val selectedList: ArrayList<PicModelDto> = ArrayList()
    /**
     * Decides which layout is visible.
     */
    private var mode: Int = PHList

    /**
     * Sends the photo report, the album list requests and the save report.
     */
    private val starAlbumRequester: FaceDynamicApi = FaceDynamicApi()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent; the views used later are looked up through the activity.
        return View.inflate(context, R.layout.fa_face_dynamic_preview_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity, nothing below runs: no delegates, no views and no polling.
        val activity = activity ?: return
        val act = activity

        taskId = activity.intent?.getLongExtra("key_task_id", -1L)
        accessKey = activity.intent?.getStringExtra("key_access_key")
        bizId = activity.intent?.getStringExtra("key_biz_id")

        // Every later use of these views goes through a null-safe call, so a view that is not
        // found is simply skipped.
        listLayout = activity.findViewById<RelativeLayout>(R.id.fa_face_dynamic_list_mode_layout)
        detailLayout = activity.findViewById<RelativeLayout>(R.id.fa_face_dynamic_detail_mode_layout)
        loadingLayout = activity.findViewById<RelativeLayout>(R.id.fa_face_dynamic_loading_layout)
        mLoadingView = activity.findViewById<FACommonLoadingView>(R.id.fa_face_dynamic_loading_view)
        mLoadingMask = activity.findViewById<View>(R.id.fa_face_dynamic_loading_mask)
        mLoadingTv = activity.findViewById<TextView>(R.id.fa_face_dynamic_loading_tip)

        // Both delegates get the same handler and dataList instance, so appends made by polling
        // are visible to them without copying.
        listDelegate = PreviewDelegate(act, handler, dataList)
        detailDelegate = PhotoPreviewDelegate(act, handler, dataList, selectedList)
        addDelegate(listDelegate)
        addDelegate(detailDelegate)

        listDelegate?.bindView(view)
        detailDelegate?.bindView(view)

        // Reported once per view creation, before the first album request.
        starAlbumRequester.reportPhoto(bizId, accessKey, null)
        // Sends one request right away, then one per interval tick.
        startPolling()
    }

    override fun reload() {
        // In detail mode back returns to the list; in list mode it hands the decision to the list
        // delegate.
        if (mode == PHDetail) {
            detailDelegate?.exitToList()
        } else {
            listDelegate?.requestQuit()
        }
    }

    /**
     * onDestroy and onDetach run the same teardown; hideLoading only resets views, dismissDialog
     * checks isShowing, and cancelPolling checks isUnsubscribed, so running it twice repeats no
     * work.
     */
    override fun onDestroy() {
        hideLoading()
        dismissDialog()
        cancelPolling()
        cancelAllRequests()
        super.onDestroy()
    }

    override fun onDetach() {
        hideLoading()
        dismissDialog()
        cancelPolling()
        cancelAllRequests()
        super.onDetach()
    }

    private fun isValidPosition(position: Int): Boolean {
        // True for 0 until size: with 5 items, positions 0 to 4 pass, while -1 or 5 are ignored.
        return position in 0 until dataList.size
    }

    private fun nextSelectionNumber(): Int {
        // Size is never negative, so this is size + 1: with 2 selected the next pick gets number
        // 3.
        val number = selectedList.size + 1
        return if (number < 1) 1 else number
    }

    /**
     * Dispatches on PreviewMsg ordinals; unknown codes are ignored, and true is returned for every
     * message, so the handler treats each one as consumed.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // arg1 is the tapped position; the item gets the next number and is appended, and only
            // its row is redrawn with the new count.
            PreviewMsg.SELECT.ordinal -> {
                val pos = msg.arg1
                if (isValidPosition(pos)) {
                    val item = dataList[pos]
                    item.num = nextSelectionNumber()
                    selectedList.add(item)
                    val indexes = ArrayList<Int>(1).apply { add(pos) }
                    listDelegate?.refreshItems(selectedList.size, indexes, mode)
                }
            }
            PreviewMsg.UNSELECT.ordinal -> {
                val pos = msg.arg1
                val removedNum = msg.arg2
                // arg1 is the position and arg2 the number the item carried. With picks numbered
                // 1, 2 and 3, removing number 2 turns 3 into 2, and the redraw covers the removed
                // row plus each shifted row.
                if (isValidPosition(pos) && removedNum > 0) {
                    val indexes = ArrayList<Int>(1).apply { add(pos) }
                    val removed = dataList[pos]
                    removed.num = null
                    selectedList.remove(removed)
                    // Shift the numbers of later selections down by one
                    for (item in selectedList) {
                        val oldNum = item.num
                        if (oldNum != null && oldNum > removedNum) {
                            item.num = oldNum - 1
                            // Looked up with indexOf, which finds the item's position in dataList
                            // by equality.
                            indexes.add(dataList.indexOf(item))
                        }
                    }
                    listDelegate?.refreshItems(selectedList.size, indexes, mode)
                }
            }
            // arg1 is the position the detail view opens at.
            PreviewMsg.GO_DETAIL_MODE.ordinal -> {
                mode = PHDetail
                listLayout?.visibility = View.GONE
                detailLayout?.visibility = View.VISIBLE
                detailDelegate?.setCurrentPosition(msg.arg1)
            }
            PreviewMsg.GO_LIST_MODE.ordinal -> {
                mode = PHList
                detailLayout?.visibility = View.GONE
                listLayout?.visibility = View.VISIBLE
                // Refreshes count and watermark state because the detail delegate may have changed
                // selectedList while the list was hidden.
                listDelegate?.updateSelectedCount(selectedList.size, watermarkEnabled)
            }
            PreviewMsg.CONFIRM_TO_PUBLISH.ordinal -> {
                // Over the limit, EXCEED_PIC_LIMIT is posted and handled in a later pass of the
                // looper instead of inline.
                if (FaceDynamicPhotoManager.exceedsLimit(selectedList.size, true)) {
                    handler.sendEmptyMessage(PreviewMsg.EXCEED_PIC_LIMIT.ordinal)
                } else {
                    submitSelected()
                }
            }
            PreviewMsg.SAVE_PIC.ordinal -> {
                val data = msg.obj as? PicModelDto
                if (data != null) savePic(data)
            }
            PreviewMsg.WATERMARK_SWITCH.ordinal -> {
                // Flips the flag, then both delegates redraw with the new state and the current
                // mode.
                watermarkEnabled = !watermarkEnabled
                detailDelegate?.refreshAdapter(watermarkEnabled, mode)
                listDelegate?.setWatermarkSelected(watermarkEnabled, mode)
            }
            PreviewMsg.SHOW_QUIT_DIALOG.ordinal -> showQuitDialog()
            PreviewMsg.EXCEED_PIC_LIMIT.ordinal -> {
                if (!isHostInvalid()) {
                    // Shows a toast with the remaining slot count, only while the host is still
                    // valid.
                    val remaining = FaceDynamicPhotoManager.getRemainingSlots()
                    FxToast.a(activity, "最多可选" + remaining + "张写真")
                }
            }
        }
        return true
    }

    /**
     * An empty selection only shows a toast. Otherwise the loading view appears, and items without
     * a file id, with a blank url or with a url that fails conversion are skipped; if none remain,
     * loading is hidden and nothing opens.
     */
    private fun submitSelected() {
        if (selectedList.isNotEmpty()) {
            showLoading("处理中...")

            // Collect valid source beans first
            val sourceBeans = ArrayList<UrlBean>()
            for (item in selectedList) {
                val fileId = item.generatorFileId ?: continue
                val fileUrl = item.generatorFileUrl
                if (fileUrl.isNullOrBlank()) continue
                val convertedUrl = ImageUrlUtils.convert(fileUrl) ?: continue
                // A missing model id is passed on as an empty string.
                val modelId = item.modelId.orEmpty()
                sourceBeans.add(UrlBean(fileId, modelId, convertedUrl))
            }

            // completed counts reported loads, successes and failures alike, so the last reporting
            // callback finishes. With 3 beans and one failure, the third callback opens the list
            // with 2 entities, in completion order rather than selection order.
            if (sourceBeans.isNotEmpty()) {
                val total = sourceBeans.size
                var completed = 0
                val photoEntities = ArrayList<PhotoEntity>(total)

                for (bean in sourceBeans) {
                    ImageLoader.with2(activity)
                        .buildRequest(bean.url)
                        .addListener(object : ImageLoadCallback<Bitmap>() {
                            // A failed load counts as done but adds no entity.
                            override fun onError(isCanceled: Boolean) {
                                super.onError(isCanceled)
                                completed++
                                finishWithPhotos(photoEntities, completed >= total)
                            }

                            override fun onResult(bitmap: Bitmap) {
                                // When the watermark is on, the watermarked bitmap replaces the
                                // loaded one; a watermark failure counts as done without an
                                // entity.
                                if (watermarkEnabled) {
                                    FaceDynamicLauncher.generateWatermark(
                                        activity, bitmap,
                                        object : WatermarkCallback {
                                            override fun onSuccess(wm: Bitmap) {
                                                completed++
                                                val isLast = completed >= total
                                                if (wm != null) {
                                                    addPhotoEntity(bean, wm, photoEntities, isLast)
                                                } else {
                                                    finishWithPhotos(photoEntities, isLast)
                                                }
                                            }

                                            override fun onFailure() {
                                                completed++
                                                finishWithPhotos(photoEntities, completed >= total)
                                            }
                                        })
                                } else {
                                    completed++
                                    addPhotoEntity(bean, bitmap, photoEntities, completed >= total)
                                }
                            }
                        }).start()
                }
            } else {
                hideLoading()
            }
        } else {
            FxToast.a(activity, "请先选择图片")
        }
    }

    /**
     * Builds an entity from the bean's file id, model id and converted url, and stores the bitmap
     * in FaceDynamicPhotoManager.bitmapCache under the file id. On the last result it finishes
     * exactly as finishWithPhotos does.
     */
    private fun addPhotoEntity(
        bean: UrlBean,
        bitmap: Bitmap,
        list: ArrayList<PhotoEntity>,
        isDone: Boolean
    ) {
        val entity = PhotoEntity(null).apply {
            faceFileId = bean.fileId
            modelId = bean.modelId
            uri = bean.url
        }
        list.add(entity)
        FaceDynamicPhotoManager.bitmapCache.put(bean.fileId, bitmap)
        if (isDone) {
            hideLoading()
            reportSelectClick(watermarkEnabled, list.size)
            FaceDynamicLauncher.openPhotoList(activity, list)
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    /**
     * Called for results that add nothing. It acts only on the last result: it reports the
     * watermark state and entity count, opens the photo list with whatever was collected (possibly
     * empty), and finishes the activity.
     */
    private fun finishWithPhotos(
        list: ArrayList<PhotoEntity>,
        isDone: Boolean
    ) {
        if (isDone) {
            hideLoading()
            reportSelectClick(watermarkEnabled, list.size)
            FaceDynamicLauncher.openPhotoList(activity, list)
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    /**
     * The mask covers the page while the spinner and text show; hideLoading undoes each step and
     * clears the text.
     */
    private fun showLoading(text: String) {
        mLoadingMask?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.VISIBLE
        mLoadingView?.startLoading()
        mLoadingTv?.text = text
    }

    private fun hideLoading() {
        mLoadingView?.stopLoading()
        loadingLayout?.visibility = View.GONE
        mLoadingMask?.visibility = View.GONE
        mLoadingTv?.text = ""
    }

    /**
     * Returns without showing loading when there is no activity or the url is blank or cannot be
     * converted. Otherwise it runs load, then optional watermark, then savePicToLocal; each
     * failing branch hides loading, and a started save hides it in its own callback.
     */
    private fun savePic(dto: PicModelDto) {
        if (activity == null) return

        val fileUrl = dto.generatorFileUrl
        var converted = ""
        if (!fileUrl.isNullOrBlank()) {
            converted = ImageUrlUtils.convert(fileUrl) ?: ""
        }
        if (converted.isBlank()) return

        showLoading("保存中...")

        ImageLoader.with2(activity)
            .buildRequest(converted)
            .addListener(object : ImageLoadCallback<Bitmap>() {
                override fun onError(isCanceled: Boolean) {
                    super.onError(isCanceled)
                    if (isHostInvalid()) return
                    hideLoading()
                }

                override fun onResult(bitmap: Bitmap) {
                    if (isHostInvalid()) return
                    if (watermarkEnabled) {
                        FaceDynamicLauncher.generateWatermark(
                            activity,
                            bitmap,
                            object : WatermarkCallback {
                                override fun onSuccess(wm: Bitmap) {
                                    if (isHostInvalid()) return
                                    if (wm != null) {
                                        if (!savePicToLocal(wm, dto)) hideLoading()
                                    } else {
                                        hideLoading()
                                    }
                                }

                                override fun onFailure() {
                                    if (isHostInvalid()) return
                                    hideLoading()
                                }
                            })
                    } else {
                        if (!savePicToLocal(bitmap, dto)) hideLoading()
                    }
                }
            }).start()
    }

    /**
     * Returns false only when the host is already invalid, so the caller hides loading; true means
     * the save started and its callback will hide loading.
     */
    private fun savePicToLocal(bitmap: Bitmap, dto: PicModelDto): Boolean {
        if (isHostInvalid()) return false

        // Files are named by timestamp, and the album directory is passed as the legacy folder;
        // the success and failure texts go to the helper.
        val helper = ImageSaveBuilder()
            .useTimestampName()
            .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
            .setSuccessMessage("写真已保存至本地")
            .setFailMessage("保存失败，请重试")
            .build()

        helper.save(activity, bitmap, object : ImageSaveCallback {
            override fun onResult(result: ImageSaveResult?) {
                if (isHostInvalid()) return
                hideLoading()
                if (result != null && result.isSuccess) {
                    val fileId = dto.generatorFileId
                    val modelId = dto.modelId
                    val fileUrl = dto.generatorFileUrl.orEmpty()

                    // Reported only when both ids exist; file id 42 with model id "m7" gives the
                    // key "42_m7". A missing url is sent as an empty string.
                    if (fileId != null && modelId != null) {
                        starAlbumRequester.reportStarAlbum("${fileId}_$modelId", null)

                        val params = ParamBuilder.create()
                            .put("generatorFileId", fileId.toString())
                            .put("modelId", modelId)
                            .put("generatorFileUrl", fileUrl)
                            .toEscapedJson()
                        StatisticsEvents.onEvent(
                            activity,
                            "fx_ai_aimark_preview_click",
                            params
                        )
                    }
                }
            }
        })
        return true
    }

    private fun cancelRequest() {
        starAlbumCall?.cancel()
    }

    /**
     * Teardown entry point; it cancels the album request through cancelRequest.
     */
    private fun cancelAllRequests() {
        cancelRequest()
    }

    /**
     * pollCount returns to zero only when a live subscription is cancelled, so a later
     * startPolling gets the full request budget.
     */
    private fun cancelPolling() {
        val s = pollSubscription
        if (s != null && !s.isUnsubscribed) {
            s.unsubscribe()
            pollCount = 0
        }
    }

    /**
     * The interval is read once here; the request limit is read on every tick. With interval 3 and
     * limit 5: immediate request (count 1), ticks at 3, 6, 9 and 12 seconds bring the count to 5,
     * and the tick at 15 cancels. Stream errors and completion are ignored.
     */
    private fun startPolling() {
        cancelPolling()
        requestStarAlbum()
        val intervalSecs = FAConstant.getIntConfig(FAConstantKey.fx_face_dynamic_polling_interval).toLong()
        pollSubscription = rx.Observable.interval(intervalSecs, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Subscriber<Long>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
                override fun onNext(aLong: Long?) {
                    // hasNextData is false when the last response said no more data; polling stops
                    // before another request.
                    if (hasNextData == false) {
                        cancelPolling()
                        return
                    }
                    if (pollCount < FAConstant.getIntConfig(FAConstantKey.fx_aiface_preview_polling_count)) {
                        requestStarAlbum()
                    } else {
                        cancelPolling()
                    }
                }
            })
    }

    /**
     * Returns false without a request when the task id is null or -1. Otherwise it cancels any
     * previous call, counts this one, and ignores failures and network errors, leaving the next
     * tick to retry.
     */
    private fun requestStarAlbum(): Boolean {
        val currentTaskId = taskId
        if (currentTaskId == null || currentTaskId == -1L) return false
        cancelRequest()
        pollCount++

        starAlbumRequester.listStarAlbum(currentTaskId, object : ObjectCallback<RespListStarAlbum>() {
            override fun onFail(errorCode: Int?, errorMessage: String?) {}
            override fun onNetworkError() {}
            override fun onSuccess(albumResp: RespListStarAlbum?) {
                if (albumResp == null) return
                val dtos = albumResp.picModelDtoList
                if (dtos != null && dtos.isNotEmpty()) {
                    // Only pictures whose file id is new are appended, so repeated pages do not
                    // duplicate rows.
                    val accepted = filterNewPics(dtos)
                    if (accepted.isNotEmpty()) {
                        appendData(accepted)
                    }
                }
                val pending = albumResp.hasNextData
                if (pending != null) {
                    // Set only when the response carries the field: a value of 1 means more data,
                    // and any other value, such as 0, stops polling on the next tick.
                    hasNextData = pending.toInt() == 1
                }
            }
        })
        return true
    }

    /**
     * Keeps non-null items whose file id is present and not yet in addedFileIds; items without a
     * file id are dropped.
     */
    private fun filterNewPics(dtos: Array<out PicModelDto?>?): ArrayList<PicModelDto> {
        val result = ArrayList<PicModelDto>()
        if (dtos != null && dtos.isNotEmpty()) {
            for (item in dtos) {
                if (item != null) {
                    val fileId = item.generatorFileId
                    if (fileId != null && !addedFileIds.contains(fileId.toLong())) {
                        result.add(item)
                    }
                }
            }
        }
        return result
    }

    /**
     * Called only from appendData, after the items join dataList, so addedFileIds matches what has
     * been shown.
     */
    private fun recordFileIds(items: ArrayList<PicModelDto>?) {
        if (items == null) return
        for (item in items) {
            if (item != null) {
                val fileId = item.generatorFileId
                if (fileId != null) {
                    addedFileIds.add(fileId.toLong())
                }
            }
        }
    }

    /**
     * New items take positions from insertStart on: with 10 loaded and 3 new, positions 10 to 12.
     * The list delegate is notified in either mode.
     */
    private fun appendData(items: ArrayList<PicModelDto>) {
        val insertStart = dataList.size
        val insertCount = items.size
        dataList.addAll(items)
        recordFileIds(items)
        // Skips the notify when nothing was added.
        if (insertStart >= dataList.size || insertCount <= 0) return
        listDelegate?.notifyItemsChanged(insertStart, insertCount)
    }

    /**
     * Closes any earlier dialog first, so confirmDialog tracks a single dialog. Confirm reports an
     * exit, opens the photo list with no photos and finishes the activity; cancel only reports.
     */
    fun showQuitDialog() {
        dismissDialog()
        if (activity == null) return
        confirmDialog = DialogUtils3.showConfirmDialog(
            activity,
            "",
            "退出该页面写真将被清空，确认放弃使用写真、退出该页面吗？",
            "确认",
            "取消",
            true,
            true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    reportExitClick(activity, true)
                    FaceDynamicLauncher.openPhotoList(activity, null)
                    if (activity != null) {
                        activity?.finish()
                    }
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                    reportExitClick(activity, false)
                }
            }
        )
    }

    private fun dismissDialog() {
        // The reference is kept after dismissal; only a showing dialog is dismissed.
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            confirmDialog!!.dismiss()
        }
    }

    private fun reportExitClick(context: Context?, isExit: Boolean) {
        if (context == null) return

        // "2" means the user confirmed leaving and "1" means they stayed; both events send the
        // number of loaded pictures.
        val action = if (isExit) "2" else "1"
        val count = dataList.size

        StatisticsEvents.onEvent(
            context,
            "fx_ai_aimark_click_out",
            action,
            count.toString()
        )
    }

    private fun reportSelectClick(isSelected: Boolean, count: Int) {
        if (activity == null) return
        // Sends "1" when the watermark is on and "0" when off, then the count handed on and the
        // total loaded: 3 submitted of 10 with watermark gives "1", "3", "10".
        val action = if (isSelected) "1" else "0"
        val total = dataList.size

        StatisticsEvents.onEvent(
            activity,
            "fx_ai_aimark_click",
            action,
            count.toString(),
            total.toString()
        )
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the map after the view is gone.
        clearCache()
    }

    companion object {
        /**
         * Values of mode; the page starts in list mode.
         */
        private const val PHList = 1
        private const val PHDetail = 2
    }
}
