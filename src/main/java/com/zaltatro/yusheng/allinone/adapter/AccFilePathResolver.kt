/*
 * Looks up the download record for an accompaniment URL in the host's file manager. It returns the
 * record's local path only when the record has status 1, a non-empty path, and a file that passes
 * SongFileVerifier against the stored hash; every other case returns null.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import android.text.TextUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util.SongFileVerifier
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2

/**
 * 获取伴奏文件路径的解析器
 */
class AccFilePathResolver : StringResolver2 {
    override fun resolveString(context: Context, audioUrl: String?): String? {
        if (TextUtils.isEmpty(audioUrl)) {
            return null
        }
        // A null file manager, or no record for the URL, leaves filePath null, so the method
        // returns null.
        val downloadTask = AdapterManager.getFactory().getDownloadAdapter().getFileManager(context)
        var filePath: String? = null
        downloadTask?.getDownloadItem(audioUrl)?.let {
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("kuqunchorus", "getAccFilePath--$audioUrl ${it.status} ${it.progress} ${it.size}" +
                        "**${it.path} ${it.hash}")
            }

            // Only status 1 is accepted, so a record with any other status yields null even if its
            // path and hash are present.
            val status = it.status == 1

            if (!TextUtils.isEmpty(it.path) && status &&
                    SongFileVerifier.verify(it.path, it.hash)) {
                filePath = it.path
            }
        }
        return filePath
    }
}
