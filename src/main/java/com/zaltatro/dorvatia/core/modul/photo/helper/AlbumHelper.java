package com.zaltatro.dorvatia.core.modul.photo.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Takes the picture the photo picker returns (result code 17, as the other pickers' callers read
 * it) and hands it to the album page: the bitmap when the picker sent it inline ("inline-data",
 * under the "data" extra), otherwise the picture's uri, which the picker sends as the action.
 */
public class AlbumHelper {

    /** The picker's result code for a picked picture. */
    private static final int RESULT_IMAGE = 17;

    public interface AlbumListener {
        void onPhotoPicked(Bitmap bitmap, Uri originUri);
    }

    private Activity activity;
    private AlbumListener listener;

    public AlbumHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAlbumListener(AlbumListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_IMAGE || data == null || listener == null || activity == null) {
            return;
        }
        String action = data.getAction();
        if ("inline-data".equals(action)) {
            Object bitmap = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (bitmap instanceof Bitmap) {
                listener.onPhotoPicked((Bitmap) bitmap, null);
            }
        } else if (!TextUtils.isEmpty(action)) {
            listener.onPhotoPicked(null, Uri.parse(action));
        }
    }

    /** The page is closing: no more results go to it. */
    public void release() {
        listener = null;
        activity = null;
    }
}
