package com.zaltatro.shortvideoapp.module.videotemplate.select.launcher;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.config.VideoSelectionConfig;

/**
 * Opens the short-video material picker (the local material list page of the router) with the
 * caller's arguments and selection config.
 */
public class MaterialSelectLauncher {

    public static final String KEY_MULTI_SELECT = "key_multi_select";
    public static final String KEY_SELECTION_CONFIG = "key_selection_config";

    /** The router's id of the shortvideoapp LocalMaterialListFragment. */
    private static final int PAGE_LOCAL_MATERIAL_LIST = 938415744;

    private MaterialSelectLauncher() {
    }

    public static void start(Activity activity, boolean multiSelect, Bundle args, VideoSelectionConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putBoolean(KEY_MULTI_SELECT, multiSelect);
        bundle.putSerializable(KEY_SELECTION_CONFIG, config != null ? config : new VideoSelectionConfig());
        FARouterManager.getInstance().startActivity(activity, PAGE_LOCAL_MATERIAL_LIST, bundle);
    }
}
