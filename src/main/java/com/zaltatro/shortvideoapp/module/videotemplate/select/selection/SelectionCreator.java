package com.zaltatro.shortvideoapp.module.videotemplate.select.selection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.MaterialSelector;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.callback.MaterialSelectCallback;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

import java.util.List;

/**
 * Starts a material selection with the current SelectionSpec: the user picks materials of the
 * spec's kinds and the spec's callback receives them with the arguments given here.
 */
public class SelectionCreator {

    /**
     * @param activity the activity to select from, when no fragment is given
     * @param fragment the fragment to select from; its activity is used
     * @param capture  the camera may be offered next to the album
     * @param multiple more than one material may be picked
     * @param args     handed to the callback with the result
     */
    public static void start(Activity activity, Fragment fragment, boolean capture, boolean multiple, final Bundle args) {
        Activity host = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : activity;
        if (host == null) {
            return;
        }
        final SelectionSpec spec = SelectionSpec.getInstance();
        spec.capture = capture;
        MaterialSelector.select(host, spec.mimeTypeSet, multiple, new MaterialSelectCallback() {
            @Override
            public void onSelected(List<MaterialItem> items, Context context, Bundle unused) {
                SelectionCallback callback = spec.selectionCallback;
                if (callback != null) {
                    callback.onSelected(items, context, args);
                }
            }

            @Override
            public void onCancel() {
                // Nothing was picked; the spec's callback only hears of picked materials.
            }

            @Override
            public void onError() {
                // The picker could not run; as with a cancel, no materials reach the callback.
            }
        });
    }
}
