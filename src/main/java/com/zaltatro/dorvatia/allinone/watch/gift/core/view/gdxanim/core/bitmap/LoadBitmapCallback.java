package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap;

import android.graphics.Bitmap;

/**
 * 动画向宿主取图片；在工作线程调用，可同步加载
 */
public interface LoadBitmapCallback {

    /** The image of bitmapBean, or null when it can't be loaded. */
    Bitmap getBitmap(GdxLoadBitmapBean bitmapBean);
}
