/*
 * Stores a downloaded lyric in the lyric cache directory and reports the outcome to the listener.
 * onSuccess writes to a temporary file, renames it to the final name and records the adjust value,
 * which LyricCacheHelper's cache lookup requires before it reuses the file.
 */
package com.zaltatro.dorvatia.aisong

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricCacheManager
import java.io.File

/** 歌词下载回调：先写入临时文件，再改名为缓存文件并登记，最后通知监听者。 */
class LyricDownloadCallback(
    private val context: Context?,
    private val key: String?,
    private val listener: LyricCacheHelper.LyricLoadListener?
) : IFAKrcProtocol.KrcCallback {
    override fun onSuccess(
        content: ByteArray,
        contentType: IFAKrcProtocol.ContentType,
        id: String,
        adjust: Int
    ) {
        val file = File(LyricCacheHelper.getLyricDir(context), key + contentType.suffix)
        val path = file.absolutePath
        Logger.debug("AISongLyricHelper", "path=" + path)
        // Writing to a side file keeps a half-written download off the cache name; a temp file
        // left by an earlier attempt is removed first.
        val tmp = File(path + ".temp")
        if (tmp.exists()) tmp.delete()

        val writeOk = FileUtils.writeBytes(tmp.absolutePath, content)
        if (writeOk) {
            tmp.renameTo(file)
            LyricCacheManager.saveLyricAdjust(path, adjust)
            listener?.onLyricReady(path, key)
        } else {
            tmp.delete()
            listener?.onLyricFailed()
        }
    }

    override fun onError(errCode: Int, errMsg: String) {
        listener?.onLyricFailed()
    }
}
