/*
 * download() resets any earlier download, checks the hash and the network, stores songInfo, hash
 * and callback, and asks SongUrlRequester for the url. requestUrl's answer starts the host
 * downloader, whose events come back through songSheetListener. The three stored fields are the
 * shared state: the url answer is checked against callback by reference and downloader events
 * against hash, so anything arriving after clear() matches nothing. Success, failure, stop, reset
 * and cancel all end a download in clear().
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.player.protocol.SongUrlRequester
import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.adapter.SongSheetItem
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Downloads the accompaniment of one song at a time: asks for the file url of its hash, hands the
 * url to the host's song-sheet downloader and reports progress, the finished file or the failure
 * to the DownloadCallback. A new download, reset() or cancel() drops the one before; results of a
 * dropped download are ignored.
 */
class DownloadDelegate(val fragment: KuQunChatFragment) {

    /**
     * Set together in download() and nulled together in clear(); cancel() reads it to tell the
     * callback which song was dropped.
     */
    private var songInfo: YsKtvBaseSongInfo? = null
    /**
     * The hash that downloader events are matched against; it is null between downloads, so
     * isSameHash rejects every event then.
     */
    private var hash: String? = null
    /**
     * Callback of the download in flight; requestUrl compares its answer's callback to this by
     * reference to spot a stale answer.
     */
    private var callback: DownloadCallback? = null

    /**
     * Registered with the host downloader on the first use of songSheetManager; events for any
     * hash other than the current one are dropped by isSameHash.
     */
    private val songSheetListener = object : SongSheetHelper.SongSheetListener {
        override fun onProgress(item: SongSheetItem, progress: Int) {
            val cb = callback ?: return
            if (!isSameHash(item.hash)) {
                return
            }
            // For example, item.size 4,000,000 at progress 25 gives downloadSize 1,000,000 on this
            // info, while the callback also gets 25 as the percentage.
            val info = toDownloadInfo(item, FileDownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING)
            // progress is a percentage of item.size.
            info.downloadSize = (item.size * progress / 100f).toLong()
            cb.onProgress(info, progress.toFloat())
        }

        override fun onStateChanged(item: SongSheetItem, state: Int) {
            val cb = callback ?: return
            if (!isSameHash(item.hash)) {
                return
            }
            // Only success, failure and stop end the download; every other state is ignored and
            // leaves it tracked.
            when (FileDownloadState.stateOf(state)) {
                FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED -> {
                    val info = toDownloadInfo(item, FileDownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED)
                    info.downloadSize = item.size.toLong()
                    item.paths?.firstOrNull { !TextUtils.isEmpty(it) }?.let { info.tempPath = it }
                    // Cleared before onSuccess, so a download that the callback starts from inside
                    // onSuccess keeps its own state instead of being wiped right after.
                    clear()
                    cb.onSuccess(info)
                }
                // A stopped download is reported as a failure; the callback's onCancel comes only
                // from cancel().
                FileDownloadState.FILE_DOWNLOAD_STATE_FAILED, FileDownloadState.FILE_DOWNLOAD_STATE_STOP -> {
                    clear()
                    cb.onFail("伴奏下载失败")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Built on first access, which happens only in requestUrl's answer; a null manager from the
     * factory gets no listener, and every download then fails at that point.
     */
    private val songSheetManager: SongSheetHelper? by lazy {
        AdapterManager.getFactory().getDownloadAdapter().getSongSheetManager()?.also {
            it.addListener(songSheetListener)
        }
    }

    /**
     * Downloads the accompaniment of songInfo: its order hash (accHash) when useAccHash is true,
     * otherwise the hash it plays now (playAccHash).
     */
    fun download(songInfo: YsKtvBaseSongInfo, callback: DownloadCallback, useAccHash: Boolean) {
        // Drops the earlier download first, so its late url answer and downloader events no longer
        // match callback or hash.
        reset()
        val hash = if (useAccHash) songInfo.accHash else songInfo.playAccHash
        // An empty hash or no network fails at once without storing anything, so nothing stays
        // tracked and a later cancel() reports nothing.
        if (TextUtils.isEmpty(hash)) {
            callback.onFail("没找到这个伴奏信息")
            return
        }
        if (!NetworkUtils.isNetworkConnected(fragment.context)) {
            callback.onFail("网络未连接")
            return
        }
        this.songInfo = songInfo
        this.hash = hash
        this.callback = callback
        // onStart comes before the url request, so the callback hears it even when the request
        // fails right after.
        callback.onStart(songInfo)
        // Only hash, name and singer go into the request; the url answer fills in path, bit rate,
        // extension and size.
        val entity = FxSongEntity().also {
            it.songHash = hash
            it.songName = songInfo.songName
            it.singer = songInfo.singerName
        }
        requestUrl(entity, callback)
    }

    private fun requestUrl(entity: FxSongEntity, requestCallback: DownloadCallback) {
        SongUrlRequester().requestSongUrl(entity, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                // The download was reset, cancelled or replaced meanwhile.
                if (callback !== requestCallback) {
                    return
                }
                // Every content or parse problem goes through onFail with an empty message, which
                // makes onFail report its fallback text.
                if (TextUtils.isEmpty(data)) {
                    onFail(0, "")
                    return
                }
                try {
                    val json = JSONObject(data)
                    // Any status other than 1, including a missing one read as 0, counts as a
                    // failure.
                    if (json.optInt("status") != 1) {
                        onFail(0, "")
                        return
                    }
                    // optString gives an empty string for a missing url, and the check below turns
                    // that into a failure.
                    entity.songPath = json.optString("url")
                    entity.bitRate = json.optInt("bitRate")
                    entity.extName = json.optString("extName")
                    entity.fileSize = json.optInt("fileSize").toLong()
                } catch (e: JSONException) {
                    KgLog.ignoreThrowable(e)
                    onFail(0, "")
                    return
                }
                val manager = songSheetManager
                if (manager == null || TextUtils.isEmpty(entity.songPath)) {
                    onFail(0, "")
                    return
                }
                // From here the download belongs to the host; its progress and end come back to
                // songSheetListener, matched by hash.
                manager.startDownload(
                    entity.songPath, entity.songName, entity.singer, entity.bitRate,
                    entity.fileSize, entity.songHash, entity.mixSongId, entity.createTime
                )
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                // Same reference check as in onSuccess: a stale failure neither clears the newer
                // download nor reaches any callback.
                if (callback !== requestCallback) {
                    return
                }
                // Cleared before reporting, so the callback may start a new download from inside
                // onFail.
                clear()
                requestCallback.onFail(if (TextUtils.isEmpty(errorMessage)) "没找到这个伴奏信息" else errorMessage!!)
            }

            // Routed through onFail so the staleness check applies and the callback gets this
            // network message instead of the fallback.
            override fun onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置")
            }
        })
    }

    private fun isSameHash(hash: String?): Boolean {
        // An empty hash never matches, so events without a hash are dropped even while hash is
        // null.
        return !TextUtils.isEmpty(hash) && TextUtils.equals(this.hash, hash)
    }

    /**
     * downloadState holds the enum's ordinal, so reordering FileDownloadState changes the stored
     * value.
     */
    private fun toDownloadInfo(item: SongSheetItem, state: FileDownloadState): KGFileDownloadInfo {
        return KGFileDownloadInfo().also {
            it.fileHash = item.hash
            it.fileSize = item.size.toLong()
            it.tempPath = item.tempPath
            it.downloadState = state.ordinal
        }
    }

    private fun clear() {
        songInfo = null
        hash = null
        callback = null
    }

    /** Drops the current download without telling its callback. */
    fun reset() {
        clear()
    }

    /** Drops the current download and tells its callback that it was cancelled. */
    fun cancel() {
        // Callback and song are read before clear() so onCancel can still be sent; with no
        // download in flight nothing is sent.
        val cb = callback
        val info = songInfo
        clear()
        if (cb != null && info != null) {
            cb.onCancel(info)
        }
    }
}
