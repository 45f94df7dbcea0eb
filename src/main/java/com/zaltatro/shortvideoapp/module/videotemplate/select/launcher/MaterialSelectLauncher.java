/*
 * Builds the argument bundle for the material list page and hands it to the fragment-page starter;
 * a missing or finishing activity makes the call do nothing.
 */
package com.zaltatro.shortvideoapp.module.videotemplate.select.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.config.VideoSelectionConfig;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui.MaterialListFragment;

/**
 * Opens the short-video material picker (the local material list page, a fragment: the router's
 * fragment container shows it) with the caller's arguments and selection config.
 */
public class MaterialSelectLauncher {

    public static final String KEY_MULTI_SELECT = "key_multi_select";
    public static final String KEY_SELECTION_CONFIG = "key_selection_config";

    private MaterialSelectLauncher() {
    }

    public static void start(Activity activity, boolean multiSelect, Bundle args, VideoSelectionConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The caller's bundle is written into, not copied, so the keys below also appear in the
        // Bundle object the caller passed.
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putBoolean(KEY_MULTI_SELECT, multiSelect);
        // A null config falls back to the defaults, one video at a time.
        bundle.putSerializable(KEY_SELECTION_CONFIG, config != null ? config : new VideoSelectionConfig());
        bundle.putString("extra_fragment", MaterialListFragment.class.getName());
        ApplicationController.startFragmentPage(activity, bundle);
    }
}
