/*
 * Declares how a creation flow is started from an Activity, an Intent or a Fragment, how to query
 * whether one is running and its type, and how a Bitmap picture is uploaded with its result
 * reported through UploadCallback.
 */
package com.zaltatro.dorvatia.allinone.adapter.bossteam.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFABossTeamCreate {
    void startCreate(Activity activity);
    void startCreateWithType(Activity activity, int type);
    void startCreateForResult(Activity activity, int requestCode);
    boolean isCreating();
    int getCreateType();
    void startCreateFromIntent(Activity activity, Intent intent);
    void startCreateFromFragment(Fragment fragment, int requestCode);

    void uploadPicture(Activity mContext, @CloudPictureUploadType int type, Bitmap bmp, UploadCallback callback);
    int getPictureLimit();

    interface UploadCallback {
        void onUploadComplete(String imgUrl, long id);
        void onUploadError(int code, String msg);
    }

    /**
     * Source retention only: the constants guide callers of uploadPicture, but the annotation is
     * absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CloudPictureUploadType {
        int UserAlbum = 0;
        int Report = 1;
    }

}
