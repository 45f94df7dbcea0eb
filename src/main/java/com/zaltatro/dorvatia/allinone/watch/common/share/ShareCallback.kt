/*
 * Share result hooks keyed by request code; all are no-ops, so subclasses override only what they
 * need.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share

/**
 * desc: 分享回调
 */
open class ShareCallback {
    open fun onComplete(requestCode: Int) {}
    open fun onError(requestCode: Int, errorMsg : String) {}
    open fun onProgress(requestCode: Int) {}
}
