/*
 * Deletes the contents of the starrecord cache directory used for recordings;
 * RecordStarVoiceFragment's onDestroy runs it through TaskExecutor.
 */
package com.zaltatro.dorvatia.aisong

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils

internal object StarRecordCacheCleaner : Runnable {
    override fun run() {
        val recordDir = CacheDirUtils.getDiskFile(DorvatiaRouter.getApplication(), "starrecord")
        FileUtils.deleteSubFiles(recordDir.absolutePath)
    }
}
