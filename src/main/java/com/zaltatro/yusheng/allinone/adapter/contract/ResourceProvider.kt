package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper

/**
 * Only the file manager needs a Context; the other two are exposed as argument-free properties.
 */
interface ResourceProvider {
    val songSheetManager: SongSheetHelper
    fun getFileManager(context: Context): DownloadManager2
    val krcProtocol: IFAKrcProtocol
}
