package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;

/**
 * The camera of the material picker: takes a photo into a new file (where the capture strategy
 * says) and remembers its uri and path for the picker's result.
 */
public class GiftController {
    private final Activity activity;
    private CaptureStrategy captureStrategy;
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public GiftController(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
    }

    /** Opens the camera for a photo; its answer comes to the activity with requestCode. */
    public void dispatchCaptureIntent(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureStrategy == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
            currentPhotoPath = photo.getAbsolutePath();
            currentPhotoUri = FileProvider.getUriForFile(activity, captureStrategy.authority, photo);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
