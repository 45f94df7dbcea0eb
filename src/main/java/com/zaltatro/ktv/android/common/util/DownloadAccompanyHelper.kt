/*
 * Downloads one accompaniment track for a chat fragment and reports its progress to a
 * DownloadStateListener. requestDownload records the requested song and then picks a path by
 * privilege level: level 3 fetches a song URL and hands it to the song-sheet manager, level 0 only
 * shows a toast, and any other level goes through the file manager, which may report an already
 * verified file at once. Both managers call back into listeners that are registered when their
 * lazy getters first run. Each callback drops events whose hash differs from the requested song's
 * best hash, rebuilds downloadInfo and notifies the listener. release unregisters both callbacks.
 */
package com.zaltatro.ktv.android.common.util

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.player.protocol.SongUrlRequester
import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo
import com.zaltatro.common.utils.LogUtil
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util.SongFileVerifier
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo
import com.zaltatro.ktv.framework.common.entity.SongInfo
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The listener may be null; every notification goes through a safe call, so a null listener only
 * disables reporting while downloadInfo is still updated.
 */
class DownloadAccompanyHelper(val fragment: KuQunChatFragment, val listener: DownloadStateListener?) {
    /**
     * Replaced with a fresh object on each accepted callback, so readers get a snapshot of the
     * latest event rather than a progressively updated one.
     */
    var downloadInfo: KtvDownloadInfo? = null
        private set
    /**
     * Set at the start of every requestDownload, even when that call returns early, and used by
     * isSameHash to filter callbacks.
     */
    private var songInfo: SongInfo? = null
    /**
     * Registers downloadCallback as a side effect of first access. If the fragment has no context
     * at that moment, the lazy yields null, and Kotlin's lazy keeps that result for all later
     * accesses.
     */
    private val downloadController by lazy {
        val downloadManager2 = AdapterManager.getFactory().getDownloadAdapter().getFileManager(fragment.context ?: return@lazy null)
        downloadManager2?.addListener(downloadCallback)
        downloadManager2
    }

    /**
     * First access registers songSheetCallback, so the listener is attached only once a URL-based
     * download or release touches this property.
     */
    private val mChargeSongDownload by lazy {
        val songSheetManager = AdapterManager.getFactory().getDownloadAdapter().getSongSheetManager()
        songSheetManager?.addListener(songSheetCallback)
        songSheetManager
    }

    /**
     * Receives song-sheet events for all tasks; only events for the currently requested hash reach
     * the listener.
     */
    private val songSheetCallback = object : SongSheetHelper.SongSheetListener {
        override fun onProgress(task: SongSheetItem, progress: Int) {
            if (TextUtils.isEmpty(task.hash)) {
                return
            }
            if (!isSameHash(task.hash)) {
                return
            }
            val kgFileDownloadInfo = KGFileDownloadInfo()
            kgFileDownloadInfo.fileHash = task.hash
            kgFileDownloadInfo.fileSize = task.size.toLong()
            // Progress is a percentage of the total size, e.g. size 2000 and progress 25 give 2000
            // * 25 / 100f = 500.0, stored as 500 bytes.
            kgFileDownloadInfo.downloadSize = (task.size * progress / 100f).toLong()
            kgFileDownloadInfo.tempPath = task.tempPath
            kgFileDownloadInfo.downloadState = FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING.ordinal
            downloadInfo = KtvDownloadInfo().also {
                it.kgFileDownloadInfo = kgFileDownloadInfo
            }
            listener?.onDownloadStateChanged(FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING)
        }

        // Unlike onProgress, this leaves downloadSize unset, so a state snapshot carries no byte
        // count.
        override fun onStateChanged(task: SongSheetItem, state: Int) {
            if (TextUtils.isEmpty(task.hash)) {
                return
            }
            if (!isSameHash(task.hash)) {
                return
            }
            val kgFileDownloadInfo = KGFileDownloadInfo()
            kgFileDownloadInfo.fileHash = task.hash
            kgFileDownloadInfo.fileSize = task.size.toLong()
            kgFileDownloadInfo.tempPath = task.tempPath
            kgFileDownloadInfo.downloadState = state

            downloadInfo = KtvDownloadInfo().also {
                it.kgFileDownloadInfo = kgFileDownloadInfo
            }
            // The raw state is first copied into the snapshot, then overwritten below with a fixed
            // numeric code per recognised state; any unrecognised state becomes -1.
            val stateOf = FileDownloadState.stateOf(state)
            when (stateOf) {
                FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED -> {
                    kgFileDownloadInfo.downloadState = 1
                }
                FileDownloadState.FILE_DOWNLOAD_STATE_STOP -> {
                    kgFileDownloadInfo.downloadState = 3
                }
                FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING -> {
                    kgFileDownloadInfo.downloadState = 5
                }
                FileDownloadState.FILE_DOWNLOAD_STATE_FAILED -> {
                    kgFileDownloadInfo.downloadState = 4
                }
                else -> kgFileDownloadInfo.downloadState = -1
            }
            // The listener receives the enum derived from the raw state, not the remapped numeric
            // code.
            listener?.onDownloadStateChanged(stateOf)

        }

    }
    private val downloadCallback = object : DownloadManager2.DownloadListener {
        override fun onDownloadSuccess(item: DownloadItem?) {
            item?.let {
                handleDownloadItem(item)
            }
        }

        // Only logs the failure string; no state change reaches the listener, so it keeps whatever
        // state it last received.
        override fun onDownloadFail(s: String?) {
            if (LogUtil.isLogEnabled()) {
                LogUtil.e(TAG, "onProgressDelete -- hash" + s)
            }
        }
    }

    /**
     * Shared by the file-manager callback and by requestDownload's already-downloaded path. It
     * maps the item's numeric status to a FileDownloadState and stores the enum's ordinal in the
     * snapshot.
     */
    private fun handleDownloadItem(item: DownloadItem) {

        //如果与目前tpl的歌曲不一样，就不处理
        if (!isSameHash(item.hash)) {
            return
        }

        val kgFileDownloadInfo = KGFileDownloadInfo()
        kgFileDownloadInfo.fileHash = item.hash
        kgFileDownloadInfo.fileSize = item.size.toLong()
        kgFileDownloadInfo.downloadSize = item.progress.toLong()
        kgFileDownloadInfo.downloadState = FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING.ordinal
        val downloadInfo = KtvDownloadInfo().also {
            it.kgFileDownloadInfo = kgFileDownloadInfo
        }
        this.downloadInfo = downloadInfo
        var downloadState: FileDownloadState = FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING
        // Status 1 means succeeded, 3 means stopped and 4 means failed; any other value keeps the
        // DOWNLOADING default.
        when (item.status) {
            1 -> {
                downloadState = FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED
            }
            3 -> {
                downloadState = FileDownloadState.FILE_DOWNLOAD_STATE_STOP
                if (LogUtil.isLogEnabled()) {
                    LogUtil.e(TAG, "onDownloadProgressChange -- 下载停止getStatus：" + item.status)
                }

            }
            4 -> {
                downloadState = FileDownloadState.FILE_DOWNLOAD_STATE_FAILED

                if (LogUtil.isLogEnabled()) {
                    LogUtil.e(TAG, "onDownloadProgressChange -- 下载失败getStatus：" + item.status)
                }

            }
        }
        // Overwrites the provisional DOWNLOADING ordinal set above, so the snapshot and the
        // notification agree.
        kgFileDownloadInfo.downloadState = downloadState.ordinal
        listener?.onDownloadStateChanged(downloadState)
    }

    /**
     * Returns false when no song has been requested, so callbacks that arrive before
     * requestDownload are ignored.
     */
    private fun isSameHash(hash: String?): Boolean {
        return songInfo?.let {
            TextUtils.equals(it.bestHash, hash)
        } ?: false
    }

    /**
     * A null songInfo only shows a "not found" toast; it also clears the stored song, so later
     * callbacks are all dropped.
     */
    fun requestDownload(songInfo: SongInfo?) {
        this.songInfo = songInfo
        // The song is stored before this check, so even a request that fails here changes which
        // hash the callbacks accept.
        if (!NetworkUtils.isNetworkConnected(fragment.context)) {
            ToastUtils.showMessage(fragment.context, "网络未连接")
            return
        }
        val entity: FxSongEntity?
        if (songInfo != null) {
            entity = songInfo.toFxSongEntity()
            // The privilege level decides which manager handles the download. Level 3 uses a
            // fetched URL, level 0 is refused, and every other value goes through the file-manager
            // path below.
            val songPrivilege = SongPrivilegeHelper.getPrivilegeLevel(entity.privilege)
            if (songPrivilege == 3) {
                // 可以播放
                entity.setIsFreeSong(0)
                fetchSongUrl(entity)
            } else if (songPrivilege == 0) {
                //不可以播放
                entity.setIsFreeSong(0)
                AdapterManager.getFactory().getSystemUtilAdapter()
                        .showShortToast(fragment.context, "该资源暂无版权，我们正努力争取～")
            } else {
                //走tpl检查下载
                val result = addDownloadTask(songInfo.hasBestHashPrivilege(), entity)
                // A true result means a verified local file already exists. A synthetic item with
                // status 1 is then routed through handleDownloadItem, so the listener receives
                // SUCCEEDED without any download event.
                if (result) {// 已经下载过
                    val downloadItem = DownloadItem().also {
                        it.hash = entity.songHash
                        it.size = entity.fileSize.toInt()
                        it.status = 1
                    }
                    handleDownloadItem(downloadItem)
                }
            }
        } else {
            entity = null
            ToastUtils.showMessage(fragment.context, "没找到这个伴奏信息")
        }

    }

    /**
     * Requests the song URL asynchronously. On success it starts the song-sheet download, whose
     * progress then arrives via songSheetCallback.
     */
    private fun fetchSongUrl(entity: FxSongEntity) {
        val requester = SongUrlRequester()
        requester.requestSongUrl(entity, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                // The fragment's dialog-showing flag gates every callback path here, so responses
                // arriving after the dialog closes are dropped silently.
                if (!isFragmentAttached()) {
                    return
                }
                if (TextUtils.isEmpty(data)) {
                    this.onFail(0, "")
                    return
                }
                try {
                    val jSONObject = JSONObject(data)
                    val status = jSONObject.optInt("status")
                    // Status 1 carries the download parameters, status 2 means no permission, and
                    // any other status falls through to the default "not found" toast.
                    if (status == 1) {
                        entity.songPath = jSONObject.optString("url")
                        entity.bitRate = jSONObject.optInt("bitRate")
                        entity.extName = jSONObject.optString("extName")
                        entity.fileSize = jSONObject.optInt("fileSize").toLong()

                        var pointer: Long? = null
                        // The manager may be null if the download adapter supplies none, in which
                        // case no download starts and the entity's pointer stays unchanged.
                        pointer = mChargeSongDownload?.startDownload(
                                entity.songPath//路径
                                , entity.songName //歌名
                                , entity.singer //歌手名
                                , entity.bitRate //码率
                                , entity.fileSize //长度
                                , entity.songHash //hash
                                , entity.mixSongId
                                , entity.createTime) //creat_time
                        if (pointer != null) {
                            entity.pointer = pointer
                        }

                    } else if (status == 2) {//无权限
                        // Scans the reasons in order and stops at the first recognised one. For
                        // example, ["x", "buy", "vip"] shows the purchase message, not the VIP
                        // one.
                        val arr = jSONObject.optJSONArray("fail_process")
                        var pay = false
                        if (arr != null) {
                            val fItem = arr.length()
                            for (i in 0 until fItem) {
                                val item = arr.optString(i)
                                // The message text also depends on which app is running, as
                                // reported by AppRuntime.
                                if ("vip" == item || "pkg" == item) {
                                    if (AppRuntime.isKugouApp()) {
                                        onFail(0, "酷狗会员专属歌曲，请先开通VIP")
                                    } else {
                                        onFail(0, "酷狗会员专属歌曲，可前往酷狗音乐开通VIP")
                                    }
                                    pay = true
                                    break
                                }
                                if ("buy" == item) {
                                    if (AppRuntime.isKugouApp()) {
                                        onFail(0, "付费歌曲，请先购买")
                                    } else {
                                        onFail(0, "付费歌曲，可以前往酷狗音乐购买")
                                    }
                                    pay = true
                                    break
                                }
                            }
                        }
                        // When no reason matched, or the array is absent, the empty message makes
                        // onFail fall back to its default text.
                        if (!pay) {
                            onFail(0, "")
                        }
                    } else {
                        this.onFail(0, "")
                    }
                } catch (e: JSONException) {
                    // A malformed response shows the default "not found" text.
                    e.printStackTrace()
                    this.onFail(0, "")
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (!isFragmentAttached()) {
                    return
                }
                // Empty or null messages become the default "not found" text, so the user always
                // sees some toast.
                val message = if (TextUtils.isEmpty(errorMessage)) "没找到这个伴奏信息" else errorMessage
                ToastUtils.showMessage(fragment.context, message)
            }

            // Goes through onFail, so the dialog-showing check also applies to network errors.
            override fun onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置")
            }
        })
    }

    /**
     * 添加下载任务
     */
    private fun addDownloadTask(hasBestHashPrivilege: Boolean, info: FxSongEntity): Boolean {
        // Returns true only for an existing file-manager item with a non-empty path, status 1 and
        // a file that passes SongFileVerifier. Every other outcome starts a download and returns
        // false.
        val singerName = info.singer
        val songName = info.songName
        val bestHash = info.songHash
        val mixSongId = info.mixSongId
        val songId = info.songId
        val ablumId = info.albumId.toInt()
        val createTime = info.createTime
        // Without a file manager, nothing starts and false is returned, so the caller neither
        // reports success nor receives any later callbacks.
        if (downloadController == null) {
            return false
        }
        val item = downloadController?.getDownloadItem(bestHash)
        return if (item == null || TextUtils.isEmpty(item.path) || item.status != 1) {// 没有下载
            if (LogUtil.isLogEnabled()) {
                LogUtil.d(TAG, "addDownloadTask --- 添加下载任务5:" + songName + " " + bestHash)
            }
            downloadController?.startDownload(bestHash, singerName, songName, songId, ablumId, hasBestHashPrivilege, mixSongId, createTime)
            false
        } else if (SongFileVerifier.isValid(item.path, item.hash)) {// 已经下载过
            info.songPath = item.path
            info.mixSongId = item.mixSongId
            info.createTime = item.createTime
            if (LogUtil.isLogEnabled()) {
                LogUtil.i(TAG, "addDownloadTask --- 预先下载完的:${info}")
            }
            true
        } else {// 需要重新下载
            // A recorded item whose file fails verification is downloaded again under the same
            // hash.
            if (LogUtil.isLogEnabled()) {
                LogUtil.d(TAG, "addDownloadTask --- 添加下载任务4:" + songName + " " + bestHash)
            }
            downloadController?.startDownload(bestHash, singerName, songName, songId, ablumId, hasBestHashPrivilege, mixSongId, createTime)
            false
        }
    }

    /**
     * Despite its name, this checks only whether the fragment's dialog is showing.
     */
    private fun isFragmentAttached(): Boolean {
        return fragment.isDialogShowing
    }

    /**
     * Copies only hash, name, singer and creation time. Privilege, size, album and ids keep
     * FxSongEntity's defaults unless set later, e.g. by fetchSongUrl.
     */
    private fun SongInfo.toFxSongEntity(): FxSongEntity {
        return FxSongEntity().also {
            it.songHash = this.getBestHash()
            it.songName = this.songName
            it.singer = this.singerName
            it.createTime = this.createTime
        }
    }

    /**
     * Both lazy properties are read here, so a manager that was never used is created and
     * registered first, then its listener is removed at once.
     */
    fun release() {
        mChargeSongDownload?.removeListener(songSheetCallback)
        downloadController?.removeListener(downloadCallback)
    }

    companion object {
        private const val TAG = "DownloadAccompanyHelper kuqunchorus"
    }
}
