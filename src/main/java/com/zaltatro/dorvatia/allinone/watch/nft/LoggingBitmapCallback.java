/*
 * Wraps another bitmap callback, writes a debug log line on each delivered bitmap and then
 * forwards that bitmap to the wrapped callback.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

class LoggingBitmapCallback implements NftPosterHelper.BitmapCallback {
    /**
     * The callback that receives the forwarded bitmap; while it is null, delivery only logs.
     */
    NftPosterHelper.BitmapCallback callback;

    @Override
    public void onBitmap(Bitmap bitmap) {
        LogUtil.debug("dev-bitmap", "onReadBitmap");
        if (callback != null) {
            callback.onBitmap(bitmap);
        }
    }
}
