/*
 * Holds fixed file paths under StoragePaths.otherImagesDir for crop and upload images, and
 * launches the system content picker for images. openImagePicker delegates with request code 0x0b,
 * no extra MIME types and no request list. The picker starts only when SystemUtils.canHandleIntent
 * accepts the intent for the fragment's activity.
 */
package com.zaltatro.common.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.storage.StoragePaths;

/**
 * 本地头像裁剪和选择图片上传相关的路径与方法
 */
public class ImageUploadUtils {

    public static boolean enabled = false;

    /***
     * 路径前缀
     */
    public static final String imageDir = StoragePaths.otherImagesDir;

    /***
     * 头像裁剪临时存放路径
     */
    public static final String userImageTmpPath = imageDir + "user_image_tmp.jpg";

    /***
     * 用户上传图片路径
     */
    public static final String userUploadImagePath = imageDir + "user_upload_image.jpg";

    /***
     * 注册
     */
    public static final String regUserUploadImagePath = imageDir + "reg_user_upload_image.jpg";
    /**
     * Paths are built by plain concatenation, so imageDir must already end with a separator for
     * these file names to land inside it.
     */
    public static final String regUserUploadTempImagePath = imageDir + "reg_user_upload_temp_image.jpg";


    /***
     * 打开图库选择图片
     *
     * @param delegateFragment fragment
     */
    public static void openImagePicker(Fragment delegateFragment) {
        openImagePickerForResult(delegateFragment, null, null, 0x0b);
    }

    /**
     * 打开图库选择图片，结果通过 requestCode 返回
     */
    public static void openImagePickerForResult(Fragment delegateFragment, String[] extraMimeTypes, int[] requestWhatList, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (extraMimeTypes != null && extraMimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);
        }
        if (SystemUtils.canHandleIntent(delegateFragment.getActivity(), intent)) {
            try {
                // The request list is stored only on DelegateFragment instances and before
                // startActivityForResult; other Fragment types ignore it. Exceptions from starting
                // the picker are caught and printed.
                if (requestWhatList != null && delegateFragment instanceof DelegateFragment) {
                    ((DelegateFragment) delegateFragment).setRequestWhatList(requestWhatList);
                }
                delegateFragment.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
