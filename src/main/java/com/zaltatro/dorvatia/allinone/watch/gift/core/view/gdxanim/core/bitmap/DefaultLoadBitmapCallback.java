/*
 * Decodes a bean's image address into a bitmap only when it names an existing local file,
 * otherwise returning null.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 默认的取图：只加载本地文件（路径或 file:// 地址），其它地址交给子类
 */
public class DefaultLoadBitmapCallback implements LoadBitmapCallback {

    private static final String FILE_SCHEME = "file://";

    @Override
    public Bitmap getBitmap(GdxLoadBitmapBean bitmapBean) {
        if (bitmapBean == null || TextUtils.isEmpty(bitmapBean.imageUrl)) {
            return null;
        }
        String path = bitmapBean.imageUrl;
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }
        // Missing paths, folders and network addresses fail here and give null before any
        // decoding.
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
