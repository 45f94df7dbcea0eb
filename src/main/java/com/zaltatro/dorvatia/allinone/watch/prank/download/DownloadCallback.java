/*
 * Signalled when a prank emotion resource has been downloaded, unpacked and is ready on disk.
 */
package com.zaltatro.dorvatia.allinone.watch.prank.download;

public interface DownloadCallback {
    void onComplete();
}
