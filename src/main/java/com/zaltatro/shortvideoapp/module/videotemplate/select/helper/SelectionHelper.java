package com.zaltatro.shortvideoapp.module.videotemplate.select.helper;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

/**
 * Switches the material selection on or off for the arguments a page starts it with.
 */
public class SelectionHelper {

    public static void enableSelection(boolean enable, Bundle args) {
        SelectionSpec spec = SelectionSpec.getInstance();
        spec.enabled = enable;
        spec.args = enable ? args : null;
    }
}
