/*
 * Told how an album pick ended: the chosen items with a context and an extra bundle, a cancel, or
 * a failure.
 */
package com.zaltatro.dorvatia.allinone.sdk.main.album;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.sdk.main.album.entity.SimpleMaterialItem;

import java.util.List;

/**
 * 相册选择结果回调
 */
public interface MaterialCallback {
    void onSelected(List<SimpleMaterialItem> items, Context context, Bundle extra);

    void onCancel();

    void onFail();
}
