/*
 * Image-save channel: share writes the bitmap under key_save_bitmap to storage through
 * ImageStorageHelper. It uses a timestamp file name, the album directory as the legacy folder, and
 * fixed success and failure messages.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.storage.ImageStorageHelper;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

public class SaveImageShare extends BaseShareHandler {
    public SaveImageShare(Activity activity) {
        super(activity);
    }

    @Override
    public void share(Bundle bundle) {
        // Does nothing when the bundle is null or lacks the bitmap key.
        if (bundle == null || !bundle.containsKey("key_save_bitmap")) {
            return;
        }
        Bitmap bitmap = bundle.getParcelable("key_save_bitmap");
        new ImageStorageHelper.ImageSaveBuilder()
                .useTimestampName()
                .setLegacyFolder(FAStoragePathUtil.getAlbumDir())
                .setSuccessMessage("保存成功")
                .setFailMessage("保存失败")
                .build()
                .save(activity, bitmap, null);
    }

    @Override
    public int getIconRes() {
        // Supplies no icon resource or label (0 and null).
        return 0;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getShareType() {
        return 13;
    }

}
