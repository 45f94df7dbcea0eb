/*
 * Turns activity results into a Bitmap for subclasses, reporting through onPicReceived or
 * onPicReceiveFail, whose base versions only log. Request 11 loads the result Uri through
 * MediaStore, 12 decodes a temporary file guarded by ImageUploadUtils flags, and 13 reads either a
 * URI held in the intent action or a file path in a "data" extra. A cancelled result reports
 * failure for any request code; other result codes are ignored.
 */
package com.zaltatro.android.kuqun.authlive;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ImageUploadUtils;
import com.zaltatro.common.utils.KgLog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class TakePicBaseFragment extends DelegateFragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // A null intent ends this case without calling either callback.
                    if (data != null) {
                        Uri uri = data.getData();
                        Bitmap photo = null;
                        try {
                            // Both exceptions below are only logged; photo stays null and leads to
                            // onPicReceiveFail.
                            photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        } catch (FileNotFoundException e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebug(e.getMessage());
                            }
                        } catch (IOException e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebug(e.getMessage());
                            }
                        }
                        if (photo != null) {
                            onPicReceived(photo);
                        } else {
                            onPicReceiveFail();
                        }
                    }
                    break;
                case 12:
                    // When the flag is off or the file is gone, this returns without calling
                    // either callback and leaves the flag as it was.
                    if (!ImageUploadUtils.enabled || !FileUtils.fileExists(ImageUploadUtils.userImageTmpPath)) {
                        return;
                    }
                    Bitmap b = BitmapUtils2.decodeFile(ImageUploadUtils.userImageTmpPath);
                    if (b != null) {
                        onPicReceived(b);
                    } else {
                        onPicReceiveFail();
                    }
                    // Clearing the flag after decoding stops a later code-12 result from decoding
                    // this same temp file again.
                    ImageUploadUtils.enabled = false;
                    break;
                case 13:
                    Bitmap photo = null;
                    // Code 13: a non-empty action other than "inline-data" is parsed as an image URI.
                    // "inline-data" means the "data" extra holds a file path instead.
                    String action = data.getAction();
                    // An empty action yields no bitmap and therefore the failure callback.
                    if (TextUtils.isEmpty(action)) {
                        photo = null;
                    } else if (!"inline-data".equals(action)) {
                        Uri uri2 = Uri.parse(action);
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri2);
                        } catch (FileNotFoundException e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebug(e.getMessage());
                            }
                        } catch (IOException e) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebug(e.getMessage());
                            }
                        }
                    } else {
                        String url = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(url)) {
                            photo = BitmapUtils2.decodeFile(url);
                        }
                    }
                    if (photo != null) {
                        onPicReceived(photo);
                    } else {
                        onPicReceiveFail();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onPicReceiveFail();
        }
    }

    /**
     * Subclass hook for a decoded bitmap.
     */
    protected void onPicReceived(Bitmap bitmap) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("TakePicBaseFragment", "picReciverSuccessed bitmap@" + bitmap);
        }
    }

    /**
     * Subclass hook for a cancelled pick or a failed decode.
     */
    protected void onPicReceiveFail() {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("TakePicBaseFragment", "picReciverFail");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
