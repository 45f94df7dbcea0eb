package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;

/**
 * Makes the square video cover of a star who has opus: the video is picked in the material
 * chooser in video-cover mode, after the permission, publish-right and recorder checks
 * (OpusCoverHelper.openCoverPageWithPermission). With autoOpenVideoSelector the page that asked
 * closes once the chooser is open.
 */
class UploadSquareVideoCoverTask {

    void start(Activity activity, boolean autoOpenVideoSelector) {
        OpusCoverHelper.openCoverPageWithPermission(activity, autoOpenVideoSelector);
    }
}
