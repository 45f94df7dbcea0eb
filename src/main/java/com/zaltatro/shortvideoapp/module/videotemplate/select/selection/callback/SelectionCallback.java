package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;

import java.util.List;

/**
 * Receives the materials the user picked, with the context and the arguments the selection was
 * started with.
 */
public interface SelectionCallback {
    void onSelected(List<MaterialItem> items, Context context, Bundle args);

    /** The selection was left without picking. */
    default void onCancel() {
    }

    /** The picked items or the shown types changed. */
    default void onSelectionModified() {
    }
}
