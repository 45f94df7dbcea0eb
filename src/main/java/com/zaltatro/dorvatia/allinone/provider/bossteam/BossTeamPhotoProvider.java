/*
 * Serves the boss-team create adapter by picking images and uploading bitmaps. The fragment and
 * activity entry points open LiveBaseManager's photo page with default crop options.
 * startCreateForResult opens the system content picker for images. uploadPicture sends a bitmap
 * through FileUploadHelper and passes the result to the caller's UploadCallback only while the
 * activity is still alive. isCreating reports LiveBaseManager's IM voice-call state, startCreate
 * and startCreateFromIntent do nothing, and both limit getters return 0.
 */
package com.zaltatro.dorvatia.allinone.provider.bossteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.bossteam.create.IFABossTeamCreate;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.core.common.utils.TakingUserImageUtil;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class BossTeamPhotoProvider implements IFABossTeamCreate {
    @Override
    public void startCreateFromFragment(Fragment fragment, int requestCode) {
        // Crop options are built from the fragment's own context, and the photo page is opened
        // with the caller's requestCode.
        LiveBaseManager.getInstance().showSelectPhotoPage(fragment, requestCode, false, TakingUserImageUtil.defaultCropOptions(fragment.getContext()));
    }

    @Override
    public void startCreateWithType(Activity activity, int requestCode) {
        LiveBaseManager.getInstance().showSelectPhotoPage(activity, requestCode, false, TakingUserImageUtil.defaultCropOptions((Context) activity));
    }

    @Override
    public void startCreate(Activity activity) {
    }

    @Override
    public void startCreateForResult(Activity activity, int requestCode) {
        // Nothing is launched for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void uploadPicture(Activity activity, int i, Bitmap bitmap, UploadCallback callback) {
        // Type 1 uploads to fxmobilereport, and any other value, such as 0 or 2, uses fxuseralbum.
        String bucket = i != 0 ? (i == 1 ? "fxmobilereport" : "fxuseralbum") : "fxuseralbum";
        FileUploadHelper uploadHelper = new FileUploadHelper(activity);
        uploadHelper.upload(bucket, bitmap, 75, false, new FileUploadHelper.UploadCallback() {
            @Override
            public void onUploadSuccess(String s, String path, long fileId) {
                // If the activity is null or finishing when the upload ends, the result is dropped
                // and the callback is never called; the failure branch below behaves the same way.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadComplete(path, fileId);
                }
            }

            @Override
            public void onUploadFail(Integer code, String message) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (callback != null) {
                    callback.onUploadError(code, message);
                }
            }
        });
    }

    @Override
    public void startCreateFromIntent(Activity activity, Intent data) {
        // Not implemented
    }

    @Override
    public boolean isCreating() {
        return LiveBaseManager.getInstance().isImVoiceCallIng();
    }

    @Override
    public int getPictureLimit() {
        return 0;
    }

    @Override
    public int getCreateType() {
        return 0;
    }
}
