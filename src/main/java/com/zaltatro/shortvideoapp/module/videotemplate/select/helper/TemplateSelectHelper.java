package com.zaltatro.shortvideoapp.module.videotemplate.select.helper;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

/**
 * Opens the local video selection in MV upload mode (the web page's "upload local MV"): a new
 * videos-only selection whose uploads are filed under the given tag type, shown by the material
 * list page in the fragment container.
 */
public class TemplateSelectHelper {

    private static final String MATERIAL_LIST_PAGE =
            "com.zaltatro.shortvideoapp.module.videotemplate.select.selection.ui.MaterialListFragment";
    private static final String EXTRA_MV_UPLOAD = "extra_type_mv_upload";

    public static void startSelect(Activity activity, int tagTypeId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SelectionSpec spec = SelectionSpec.create(true);
        spec.uploadStrategy = tagTypeId;
        Intent intent = new Intent(activity, FxFragmentContainerActivity2.class);
        intent.putExtra(FxFragmentContainerActivity2.EXTRA_FRAGMENT, MATERIAL_LIST_PAGE);
        intent.putExtra(EXTRA_MV_UPLOAD, true);
        activity.startActivity(intent);
    }
}
