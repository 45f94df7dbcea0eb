/*
 * Starts camera capture for a user image once permissions are granted, and builds the inputs for
 * CropImageActivity. Capture writes to a fixed temp file in the user directory, the same file
 * getTmpImageUri returns. Each capture also records in preferences, read back by isCameraFlag,
 * that the camera was started. Crop settings travel as a CropOptions value, which can become
 * intent extras, a full or basic Bundle, or a Parcel. The default options give a square crop sized
 * from a dimension resource, and the free options add freeCrop on top.
 */
package com.zaltatro.dorvatia.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.FileUriUtils;
import com.zaltatro.dorvatia.core.modul.crop.CropImageActivity;
import com.zaltatro.dorvatia.livebase.R;
import com.zaltatro.dorvatia.util.FAStoragePathUtil;

import java.io.File;

public class TakingUserImageUtil {
    /**
     * Same path that both takePhoto variants build inline, so a caller can find the captured file
     * after the result arrives.
     */
    public static Uri getTmpImageUri() {
        return Uri.fromFile(new File(FAStoragePathUtil.getUserDir() + "user_image_tmp.jpg"));
    }

    public static void takePhoto(final Activity activity, final boolean primaryRequest) {
        // Passes frontCamera as false.
        takePhoto(activity, primaryRequest, false);
    }

    public static void takePhoto(final Activity activity, final boolean primaryRequest, final boolean frontCamera) {
        // Capture starts only in onAccept after PermissionHelper grants the permissions; this
        // variant adds no reject handling of its own.
        PermissionHelper.requestType2ThenType1(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                final Uri fromFile = Uri.fromFile(new File(FAStoragePathUtil.getUserDir() + "user_image_tmp.jpg"));
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is MediaStore.EXTRA_OUTPUT and tells the camera app where to write the
                // full image; the file Uri goes through FileUriUtils.getFileUri before it is
                // handed out.
                intent.putExtra("output", FileUriUtils.getFileUri(activity, fromFile));
                intent.putExtra("android.intent.extras.CAMERA_FACING", frontCamera ? 1 : 0);

                // resolveActivity returns null when no installed activity handles image capture,
                // and starting one anyway would throw ActivityNotFoundException, so a toast is
                // shown instead.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // The flag is written only when a camera activity is about to start.
                    setCameraFlag((Context)activity, true);
                    int requestCode;
                    // The two request codes let the result handler tell which kind of request the
                    // capture answers.
                    if (primaryRequest) {
                        requestCode = 12;
                    }
                    else {
                        requestCode = 15;
                    }
                    activity.startActivityForResult(intent, requestCode);
                }
                else {
                    FxToast.show(activity, "当前设备不支持该操作", 0);
                }
            }
        });
    }

    public static void takePhoto(final Fragment fragment, final boolean primaryRequest, final boolean frontCamera, final PermissionAdapter.PermissionCallback permissionCallback) {
        // The fragment variant starts the camera from the fragment, so the result comes back to
        // the fragment's onActivityResult rather than the activity's.
        PermissionHelper.requestType2ThenType1(fragment.getActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                final Uri fromFile = Uri.fromFile(new File(FAStoragePathUtil.getUserDir() + "user_image_tmp.jpg"));
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", FileUriUtils.getFileUri(fragment.getContext(), fromFile));
                intent.putExtra("android.intent.extras.CAMERA_FACING", frontCamera ? 1 : 0);

                if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                    setCameraFlag(fragment.getContext(), true);
                    int requestCode;
                    if (primaryRequest) {
                        requestCode = 12;
                    } else {
                        requestCode = 15;
                    }
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    FxToast.show(fragment.getActivity(), "当前设备不支持该操作", 0);
                }
            }

            @Override
            public void onReject() {
                super.onReject();
                if (permissionCallback != null) {
                    permissionCallback.onReject();
                }
            }
        });
    }

    public static void setCameraFlag(final Context context, final boolean isCamera) {
        // Within this class only takePhoto writes the flag, always as true, so setting it back to
        // false is up to callers.
        SpUtils.put(context, "TakingUserImageUtil_is_camera", isCamera);
    }

    public static boolean isCameraFlag(final Context context) {
        // Gives false when the flag was never written.
        return (boolean)SpUtils.get(context, "TakingUserImageUtil_is_camera", false);
    }

    public static Intent getCropIntent(final Activity activity) {
        // Uses the default square options.
        return buildCropIntent(activity, defaultCropOptions(activity));
    }

    public static Intent buildCropIntent(final Activity activity, final CropOptions cropOptions) {
        // Each CropOptions field becomes an extra of the same name, the same keys toBundle uses.
        final Intent intent = new Intent((Context)activity, (Class)CropImageActivity.class);
        intent.putExtra("aspectX", cropOptions.aspectX);
        intent.putExtra("aspectY", cropOptions.aspectY);
        intent.putExtra("outputX", cropOptions.outputX);
        intent.putExtra("outputY", cropOptions.outputY);
        intent.putExtra("scale", cropOptions.scale);
        intent.putExtra("setWallpaper", cropOptions.setWallpaper);
        intent.putExtra("noFaceDetection", cropOptions.noFaceDetection);
        intent.putExtra("freeCrop", cropOptions.freeCrop);
        return intent;
    }

    /**
     * Uses the same keys and values as the extras in buildCropIntent, but puts them in a Bundle.
     */
    public static Bundle toBundle(final CropOptions cropOptions) {
        final Bundle bundle = new Bundle();
        bundle.putInt("aspectX", cropOptions.aspectX);
        bundle.putInt("aspectY", cropOptions.aspectY);
        bundle.putInt("outputX", cropOptions.outputX);
        bundle.putInt("outputY", cropOptions.outputY);
        bundle.putBoolean("scale", cropOptions.scale);
        bundle.putBoolean("setWallpaper", cropOptions.setWallpaper);
        bundle.putBoolean("noFaceDetection", cropOptions.noFaceDetection);
        bundle.putBoolean("freeCrop", cropOptions.freeCrop);
        return bundle;
    }

    public static CropOptions defaultCropOptions(final Context context) {
        final CropOptions cropOptions = new CropOptions();
        // getDimension returns pixels for the current density, truncated here to int; for example,
        // a 100dp value on a 3x screen gives a 300 by 300 output.
        final int size = (int)context.getResources().getDimension(R.dimen.user_image_crop_size);
        cropOptions.aspectX = 1;
        cropOptions.aspectY = 1;
        cropOptions.outputX = size;
        cropOptions.outputY = size;
        cropOptions.scale = true;
        cropOptions.setWallpaper = false;
        cropOptions.noFaceDetection = true;
        // freeCrop keeps its field default of false.
        return cropOptions;
    }

    public static CropOptions freeCropOptions(final Context context) {
        final CropOptions defaultCropOptions = defaultCropOptions(context);
        // Keeps the 1:1 aspect and the output size from the defaults and only turns freeCrop on.
        defaultCropOptions.freeCrop = true;
        return defaultCropOptions;
    }

    /** The options of the default square crop, under the name the live prepare page uses. */
    public static CropOptions getDefaultCropOptions(final Context context) {
        return defaultCropOptions(context);
    }

    /** The options of the default square crop, under the name the party room cover picker uses. */
    public static CropOptions getOutputPath(final Context context) {
        return defaultCropOptions(context);
    }

    /** Photos of identity papers are cropped freely, as the people auth page does. */
    public static CropOptions getTakingParams(final Context context) {
        return freeCropOptions(context);
    }

    /**
     * Carries only the aspect ratio and output size, leaving out all four flags.
     */
    public static Bundle toBasicBundle(final CropOptions cropOptions) {
        final Bundle bundle = new Bundle();
        bundle.putInt("aspectX", cropOptions.aspectX);
        bundle.putInt("aspectY", cropOptions.aspectY);
        bundle.putInt("outputX", cropOptions.outputX);
        bundle.putInt("outputY", cropOptions.outputY);
        return bundle;
    }

    /**
     * Builds a fixed 400 by 400 square output that does not depend on the dimension resource. It
     * also adds fixHighlightView, which CropOptions has no field for, and leaves freeCrop unset.
     */
    public static Intent defaultCropIntent(final Activity activity) {
        final Intent intent = new Intent((Context)activity, (Class)CropImageActivity.class);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("setWallpaper", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("fixHighlightView", true);
        return intent;
    }

    public static class CropOptions implements Parcelable {
        /**
         * Parcel uses CREATOR to rebuild instances; it is assigned in the static block.
         */
        public static final Creator<CropOptions> CREATOR;
        public int aspectX;
        public int aspectY;
        public boolean freeCrop;
        public boolean noFaceDetection;
        public int outputX;
        public int outputY;
        public boolean scale;
        public boolean setWallpaper;

        static {
            CREATOR = new Creator<CropOptions>() {
                @Override
                public CropOptions createFromParcel(final Parcel parcel) {
                    return new CropOptions(parcel);
                }

                @Override
                public CropOptions[] newArray(final int size) {
                    return new CropOptions[size];
                }
            };
        }

        /**
         * Leaves every int at 0 and every flag false, so callers set the fields themselves, as
         * defaultCropOptions does.
         */
        public CropOptions() {
        }

        /**
         * Reads in exactly the order writeToParcel writes, four ints then four bytes; changing one
         * side alone misreads every later field.
         */
        protected CropOptions(final Parcel parcel) {
            this.aspectX = parcel.readInt();
            this.aspectY = parcel.readInt();
            this.outputX = parcel.readInt();
            this.outputY = parcel.readInt();
            // Booleans travel as bytes, and any nonzero byte means true.
            this.scale = (parcel.readByte() != 0);
            this.setWallpaper = (parcel.readByte() != 0);
            this.noFaceDetection = (parcel.readByte() != 0);
            this.freeCrop = (parcel.readByte() != 0);
        }

        public int describeContents() {
            // No file descriptors are written, so there are no special contents to flag.
            return 0;
        }

        public void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeInt(this.aspectX);
            parcel.writeInt(this.aspectY);
            parcel.writeInt(this.outputX);
            parcel.writeInt(this.outputY);
            parcel.writeByte((byte)(this.scale ? 1 : 0));
            parcel.writeByte((byte)(this.setWallpaper ? 1 : 0));
            parcel.writeByte((byte)(this.noFaceDetection ? 1 : 0));
            parcel.writeByte((byte)(this.freeCrop ? 1 : 0));
        }
    }
}
