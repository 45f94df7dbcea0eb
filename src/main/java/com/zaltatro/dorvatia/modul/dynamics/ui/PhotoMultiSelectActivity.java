/*
 * Launches the system image picker once, on first creation, and turns its reply into a result for
 * the caller: a list of uri strings, capped at maxPicNum, with RESULT_OK only when at least one
 * uri was collected. Cancelling the picker or getting no data back returns RESULT_CANCELED.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

import java.util.ArrayList;

/**
 * Picks several photos for a dynamic with the system picker and returns at most the allowed number
 * of them (their uris, in the order picked) under EXTRA_SELECTED_PHOTOS. In folder mode the picker
 * opens on the device's albums.
 */
public class PhotoMultiSelectActivity extends BaseUIActivity {

    public static final String EXTRA_MAX_PIC_NUM = "extra_max_pic_num";
    public static final String EXTRA_BEGIN_FOLDER_MODE = "extra_begin_folder_mode";
    public static final String EXTRA_SELECTED_PHOTOS = "extra_selected_photos";

    private static final int REQUEST_PICK = 1;

    private int maxPicNum;

    /**
     * Any non-zero enterDrawer selects folder mode; a null activity starts nothing.
     */
    public static void startForResultBeginFolderMode(Activity activity, int requestCode, int maxPicNum, int enterDrawer) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PhotoMultiSelectActivity.class);
        intent.putExtra(EXTRA_MAX_PIC_NUM, maxPicNum);
        intent.putExtra(EXTRA_BEGIN_FOLDER_MODE, enterDrawer);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the restore check, so the cap is set again if the activity is recreated
        // while the picker is open; a missing extra allows one photo.
        maxPicNum = getIntent().getIntExtra(EXTRA_MAX_PIC_NUM, 1);
        if (savedInstanceState != null) {
            // After a restore the picker is not launched a second time; the result of the one
            // already open comes back to this activity.
            return;
        }
        boolean folderMode = getIntent().getIntExtra(EXTRA_BEGIN_FOLDER_MODE, 0) != 0;
        Intent pick = folderMode ? new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPicNum > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> photos = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // The cap counts only the uris actually added: with a cap of 3 and five picked items
            // where the second has no uri, items one, three and four are returned.
            for (int i = 0; i < clip.getItemCount() && photos.size() < maxPicNum; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    photos.add(uri.toString());
                }
            }
        } else if (data.getData() != null) {
            photos.add(data.getData().toString());
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
        // An empty list still goes back in the result intent, but under RESULT_CANCELED.
        setResult(photos.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
