package com.zaltatro.android.kuqun.main.background

import android.graphics.Bitmap
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.main.background.api.KuqunBgApi
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgFetchEntity
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgUploadEntity
import com.zaltatro.android.kuqun.packprop.KuqunPackPropApmUtils
import com.zaltatro.android.kuqun.packprop.api.PackPropApi
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem
import com.zaltatro.android.kuqun.upload.UploadAuthManager
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver
import com.zaltatro.common.msgcenter.protocol.ImageChatMsgUploadTask
import com.zaltatro.common.msgcenter.protocol.MsgTypeConstants
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.BitmapDrawableUtil
import com.zaltatro.common.utils.FileUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import java.io.File
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class KuqunBgSetViewModel(val view: BgCallbacks.SettingView?) : KuqunLifeCycleObserver() {


    companion object {
        internal const val TAG = "KuqunBgSetViewModel"


    }

    fun loadBackground(kuqunId: Int) {
        val disposable = KuqunBgApi.fetchBackground(UserInfoHelper.getUserId(), kuqunId)
                .map(FetchEntityToStateFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BgSetState>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        view?.showErrorView()
                    }

                    override fun onNext(state: BgSetState?) {
                        state?.let {
                            if (it.isReady && it.isSuccess) {
                                view?.onComplete()
                                view?.onBgListLoaded(it.recBgList ?: emptyList(), it.isForceRefresh)
                                view?.onListsLoaded(it.propList, it.usedPropList, it.timestamp)
                                view?.onDataSelected(it.extra, true)
                            } else {
                                AppContext.showToast(
                                        if (!TextUtils.isEmpty(it.message)) {
                                            it.message
                                        } else if (!TextUtils.isEmpty(it.errorMessage)) {
                                            it.errorMessage
                                        } else {
                                            ""
                                        })
                                view?.showErrorView()
                            }
                            return
                        }
                        view?.showErrorView()
                    }
                })
        helper.add(disposable)
    }

    fun loadBackgroundState(forceRefresh: Boolean, kuqunId: Int) {
        val disposable = KuqunBgApi.fetchBackground(UserInfoHelper.getUserId(), kuqunId)
                .subscribeOn(Schedulers.io())
                .map(FetchDataToStateFunc)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BgSetState>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        view?.onListsLoaded(null, null, 0)
                    }

                    override fun onNext(state: BgSetState?) {
                        state?.let {
                            if (it.isSuccess) {
                                view?.onListsLoaded(it.propList, it.usedPropList, it.timestamp)
                                view?.onDismiss()
                            }
                        }
                    }


                })
        helper.add(disposable)
    }

    fun uploadCustomBackground(kuqunId: Int, srcBitmap: Bitmap) {
        val disposable = Observable.just(srcBitmap)
                .subscribeOn(Schedulers.io())
                .map(object : Func1<Bitmap, String?> {
                    override fun call(t: Bitmap): String? {
                        return saveBitmapToFile(t, true, 80)
                    }
                })
                .map(UploadImageFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ImageUploadResult>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        view?.onOperationError(2, null)
                    }

                    override fun onNext(result: ImageUploadResult) {
                        if (result.isSuccess) {
                            val url = ImageUrlUtils.getFullUrl(result.url)
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag(TAG, "把图片上传到酷群自定义背景接口：$url")
                            }
                            submitUploadedBackground(kuqunId, url)
                            return
                        }

                        view?.onOperationError(result.errorCode, null)
                    }

                })
        helper.add(disposable)
    }

    /**
     * 请求道具接口，结果不做处理
     */
    fun loadPackPropList() {
        val disposable = PackPropApi.clearExpiredProps(UserInfoHelper.getUserId(), "", 3.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyPackPropSubscriber())
        helper.add(disposable)
    }

    fun usePackageProp(kuqunId: Int, item: PackagePropItem) {
        if (!UserInfoHelper.isLoggedIn()) {
            view?.onLoadingChanged(false)
            return
        }
        if (kuqunId <= 0) {
            view?.onLoadingChanged(false)
            return
        }
        KuqunPackPropApmUtils.reportPageShow()
        val disposable = PackPropApi.useProp(kuqunId, UserInfoHelper.getUserId(), item.prop_id, item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<PackPropUseEntity?>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        view?.let {
                            KuqunPackPropApmUtils.reportError(1, e)
                            it.onLoadingChanged(false)
                            it.onPropVerified(item,  false,  false,  "")
                        }
                    }

                    override fun onNext(entity: PackPropUseEntity?) {
                        view?.let {
                            it.onLoadingChanged(false)
                            if (entity != null) {
                                if (entity.status == 1) {
                                    KuqunPackPropApmUtils.reportState(1)
                                    it.onTimeSynced(entity.data.timestamp.toLong())
                                    it.onPropVerified(item,  false,  true,  entity.error)
                                } else {
                                    KuqunPackPropApmUtils.reportFlow(1, "", entity.errcode.toString())
                                    it.onPropVerified(item, false,  false,  entity.error)
                                    if (entity.errcode == 2003 || entity.errcode == 2002) {
                                        it.onIndexChanged(kuqunId)
                                    }
                                }
                            } else {
                                KuqunPackPropApmUtils.reportFlow(1, "", "1004")
                                it.onPropVerified(item,  false,  false,  "")
                            }
                        }
                    }

                })
        helper.add(disposable)
    }

    fun cancelPackageProp(kuqunId: Int, item: PackagePropItem) {
        if (!UserInfoHelper.isLoggedIn()) {
            view?.onLoadingChanged(false)
            return
        }
        if (kuqunId <= 0) {
            view?.onLoadingChanged(false)
            return
        }
        val disposable = PackPropApi.cancelProp(kuqunId, UserInfoHelper.getUserId(), item.prop_id, item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<PackPropBaseEntity?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        view?.let {
                            it.onLoadingChanged(false)
                            it.onPropVerified(item,   true,  false, "")
                        }
                    }

                    override fun onNext(entity: PackPropBaseEntity?) {
                        view?.let {
                            it.onLoadingChanged(false)
                            if (entity != null) {
                                var error = ""
                                if (entity.status == 1) {
                                    it.onPropVerified(item,  true,  true,  entity.error)
                                } else {
                                    if (!TextUtils.isEmpty(entity.error)) {
                                        error = entity.error
                                    }
                                    it.onPropVerified(item,  true,  false, error)
                                    if (entity.errcode == 2003 || entity.errcode == 2002) {
                                        it.onIndexChanged(kuqunId)
                                    }
                                }
                            } else {
                                it.onPropVerified(item, true,  false, "")
                            }
                        }
                    }

                })
        helper.add(disposable)
    }

    fun setRecBackground(kuqunId: Int, selected: Boolean, item: KuqunRecBgItem) {
        if (!UserInfoHelper.isLoggedIn()) {
            view?.onLoadingChanged(false)
            return
        }
        if (kuqunId <= 0) {
            view?.onLoadingChanged(false)
            return
        }
        val operator = if (selected) 1 else 2 //1 使用 2取消
        val type: Int = if (item.type == 2) {
            2 //2:自定义
        } else {
            1
        }
        val disposable = KuqunBgApi.setBackgroundSkin(UserInfoHelper.getUserId(), kuqunId, operator, type, item.bgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<KuqunNetResult?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        resetView()
                    }

                    override fun onNext(result: KuqunNetResult?) {
                        view?.onLoadingChanged(false)
                        if (result != null) {
                            if (result.isNetSucceed) {
                                view?.onItemVerified(item, !selected,  true,  result.error)
                            } else {
                                view?.onItemVerified(item, !selected,  false, if (!TextUtils.isEmpty(result.error)) {
                                    result.error
                                } else {
                                    ""
                                })
                            }
                            if (view != null) {
                                return
                            }
                        }
                        resetView()
                    }
                })
        helper.add(disposable)
    }

    private fun submitUploadedBackground(kuqunId: Int, url: String) {
        val disposable = KuqunBgApi.uploadBackground(UserInfoHelper.getUserId(), kuqunId, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<KuqunBgUploadEntity?>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        view?.onOperationError(3, null)
                    }

                    override fun onNext(entity: KuqunBgUploadEntity?) {
                        if (entity != null && entity.status == 1) {
                            if (entity.data != null) {
                                val data = entity.data
                                var status = 0
                                if (data.status == 1) {
                                    status = 1
                                } else if (data.status == 2) {
                                    status = 3
                                } else if (data.status == 3) {
                                    status = 2
                                }
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag(TAG, "" + data.skid + "" + status)
                                }
                                val item = KuqunRecBgItem(url, data.skid, status, 2, System.currentTimeMillis())
                                view?.onItemUsed(item)
                            } else {
                                view?.onOperationError(3,  entity.error)
                            }
                        } else {
                            view?.onOperationError(3, null)
                        }
                    }

                })
        helper.add(disposable)
    }

    // 以 JPEG 保存到自定义背景路径，首次保存超过 2MB 时降低质量再保存一次
    private fun saveBitmapToFile(srcBitmap: Bitmap, firstTry: Boolean, quality: Int): String? {
        val destPath = KuqunBgHelper.getCustomBgPath(AppContext.getContext())
        if (!TextUtils.isEmpty(destPath)) {
            val destFile = File(destPath)
            FileUtils.ensureDir(destPath)
            if (BitmapDrawableUtil.compressBitmap(srcBitmap, destPath, Bitmap.CompressFormat.JPEG, quality)) {
                if (destFile != null && firstTry && destFile.length() > 1024 * 1024 * 2) {
                    return saveBitmapToFile(srcBitmap, false, quality - 10)
                }
                return destPath
            }
        }
        return ""
    }

    /**
     * 上传图片
     */
    private class UploadImageFunc : Func1<String?, ImageUploadResult> {
        override fun call(imagePath: String?): ImageUploadResult {
            return uploadImage(imagePath)
        }


        private fun uploadImage(imagePath: String?): ImageUploadResult {
            val imageResult = ImageUploadResult()
            if (TextUtils.isEmpty(imagePath)) {
                imageResult.errorCode = 0
                return imageResult
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "保存图片成功：路径是:$imagePath")
            }
            val uploadManager = UploadAuthManager()
            val tn = MsgTypeConstants.TypeNames.IMAGE
            val uploadAuth = uploadManager.fetchUploadAuth(2)
            if (uploadAuth?.status == 1) {
                val auth = uploadAuth.data?.authorization
                if (!TextUtils.isEmpty(auth)) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "" + auth?.length + "")
                    }
                    val task = ImageChatMsgUploadTask(60 * 1000, 30 * 1000)
                    val uploadResult = task.uploadFilePath(imagePath, tn, auth)
                    if (uploadResult.isSuccess) {
                        imageResult.isSuccess = true
                        imageResult.url = uploadResult.data.url
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "" + imageResult.url)
                        }
                    } else {
                        imageResult.errorCode = 2
                        imageResult.isSuccess = false
                        imageResult.url = uploadResult.errorMsg
                    }
                }
            } else if (uploadAuth != null) {
                imageResult.errorCode = 1
                imageResult.isSuccess = false
                imageResult.code = uploadAuth.error_code
            } else {
                imageResult.errorCode = 1
                imageResult.isSuccess = false
                imageResult.code = -1
            }
            return imageResult
        }


    }

    private fun resetView() {
        view?.onLoadingChanged(false)
        AppContext.showToast("")
    }

    class BgSetState {
        var isSuccess = false
        var isReady = false
        var message: String? = null
        var propList: List<PackagePropItem>? = null
        var usedPropList: List<PackagePropItem>? = null
        var timestamp: Long = 0
        var errorCode = 0
        var errorMessage: String? = null
        var recBgList: List<KuqunRecBgItem>? = null
        var extra: Any? = null
        var isForceRefresh = false


    }

    private class ImageUploadResult {
        var isSuccess = false
        var errorCode = 0
        var url: String? = null
        var code = 0
    }

    /**
     * 拉取背景列表
     */
    private class FetchEntityToStateFunc : Func1<KuqunBgFetchEntity?, BgSetState> {
        override fun call(entity: KuqunBgFetchEntity?): BgSetState {
            return convertFetchEntity(entity)
        }

        private fun convertFetchEntity(entity: KuqunBgFetchEntity?): BgSetState {
            val state = BgSetState()
            if (entity == null) {
                state.isReady = false
                return state
            }
            if (entity.status == 0) {
                state.isReady = false
                state.errorCode = entity.errorcode
                state.errorMessage = entity.error
                return state
            }
            KuqunBgHelper.fillCustomBgResult(state, entity.data)
            KuqunBgHelper.fillRecBgResult(state, entity)
            state.extra = KuqunBgHelper.pickSelectedBg(state.propList, state.recBgList)
            return state
        }
    }

    private object FetchDataToStateFunc : Func1<KuqunBgFetchEntity?, BgSetState> {
        override fun call(entity: KuqunBgFetchEntity?): BgSetState? {
            return convertFetchData(entity)
        }

        /**
         * 更新背景列表
         */
        private fun convertFetchData(entity: KuqunBgFetchEntity?): BgSetState {
            val state = BgSetState()
            if (entity != null && entity.status == 1) {
                KuqunBgHelper.fillCustomBgResult(state, entity.data)
            }
            return state
        }


    }

    private class EmptyPackPropSubscriber : Subscriber<PackPropBaseEntity?>() {
        override fun onCompleted() {}

        override fun onError(e: Throwable) {}

        override fun onNext(entity: PackPropBaseEntity?) {
            handlePackPropResult(entity)
        }

        private fun handlePackPropResult(entity: PackPropBaseEntity?) {
        }
    }


}
