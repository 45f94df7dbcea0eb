/*
 * Callback that is handed the new FileDownloadState whenever a file download changes state.
 */
package com.zaltatro.ktv.android.common.util;

import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;

/**
 * Description: 文件下载状态的回调 <br/>
 */
public interface DownloadStateListener {
	
	public void onDownloadStateChanged(FileDownloadState state);

}
