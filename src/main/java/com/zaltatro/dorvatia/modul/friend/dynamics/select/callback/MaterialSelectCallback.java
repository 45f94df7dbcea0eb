package com.zaltatro.dorvatia.modul.friend.dynamics.select.callback;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

import java.util.List;

/**
 * The outcome of a material selection: the picked items, a cancel, or an error.
 */
public interface MaterialSelectCallback {
    void onSelected(List<MaterialItem> items, Context context, Bundle args);

    void onCancel();

    void onError();
}
