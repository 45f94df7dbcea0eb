package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * Contract for party-room operations. The shown code gives no fixed meaning to the int types,
 * indexes and status it passes or returns.
 */
public interface PartyRoomDelegate {

    int getPartyType();

    int getMicCount();

    int getCategoryCIconRes();

    Fragment createFragment(int type);

    void switchFragment(Fragment fragment, boolean opened);

    void openPartyRoom(Activity activity);

    void closePartyRoom(Activity activity);

    void enterRoom(Activity activity, LiveRoomHost host, DelegateManager delegates);

    void openPartyRoomWithIntent(Activity activity, Intent intent);

    RequestBuilder getAgent();

    int getRoomStatus();

    void shareScreenshot(Activity activity, Bitmap bitmap, ShareCallback callback);

    /**
     * Opens the photo picker for a cover; the picked photo comes back to the activity under
     * request code 2 with result code 17. With a delegated picker (FactoryProvider
     * .isImagePickerDelegated) the album or the camera is offered instead: their results go to
     * onAlbumResult / onCameraResult, which crop the photo; the crop comes back under
     * getCropRequestCode as an "inline-data" result holding the bitmap.
     */
    default void pickImage(final Activity activity) {
        if (!FactoryProvider.isImagePickerDelegated()) {
            LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(activity, 2, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, getAlbumRequestCode());
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(activity)));
                            activity.startActivityForResult(intent, getCameraRequestCode());
                        }
                    }
                }).show();
    }

    default int getAlbumRequestCode() {
        return 0x5101;
    }

    default int getCameraRequestCode() {
        return 0x5102;
    }

    default int getCropRequestCode() {
        return 0x5103;
    }

    /** Where the camera writes the cover photo. */
    default File getCameraFile(Activity activity) {
        return new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "party_room_cover.jpg");
    }

    /** The picked album photo goes to the crop page. */
    default void onAlbumResult(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        startCrop(activity, data.getData());
    }

    /** The camera photo (written to getCameraFile) goes to the crop page. */
    default void onCameraResult(Activity activity) {
        startCrop(activity, Uri.fromFile(getCameraFile(activity)));
    }

    /** A square crop returned as data (the "inline-data" result). */
    default void startCrop(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, getCropRequestCode());
    }

    /**
     * Uploads bitmap as the room cover, the way screenshots are uploaded: onProgress gets the url
     * of the uploaded picture, onResult a failure.
     */
    default void uploadCover(Activity activity, Bitmap bitmap, ShareCallback callback) {
        shareScreenshot(activity, bitmap, callback);
    }

    int getMicIndex(int type);

    void onMicToken(long kugouId, MicTokenEntity token);

    /**
     * Reports share progress as a message with a progress value, then the final result as an error
     * code and a message.
     */
    interface ShareCallback {
        void onProgress(String msg, long progress);
        void onResult(int errorCode, String msg);
    }
}
