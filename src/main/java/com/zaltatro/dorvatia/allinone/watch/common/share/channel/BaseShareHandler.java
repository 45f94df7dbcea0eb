/*
 * Defines the common base for share channels: each subclass supplies an icon, a label, a share
 * type and a share(Bundle) action. Static helpers read the shared Bundle keys (url, title, desc,
 * image, type and others) and turn the "image" bitmap into a square or a size-capped JPEG.
 * Subclasses keep the Activity passed in and call reportShare2 to send outcomes to the business
 * API. onDestroy and handleActivityResult are empty hooks; channels that override them call super
 * first.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;

import java.io.ByteArrayOutputStream;

public abstract class BaseShareHandler implements ActivityResultListener {
    /**
     * Set once by the constructor and used by subclasses for resources, toasts, the clipboard and
     * share reporting.
     */
    protected Activity activity;

    public BaseShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** The channel's icon in the share panel. */
    public abstract int getIconRes();

    /** The channel's label in the share panel. */
    public abstract String getLabel();

    /** The share type reported for this channel. */
    public abstract int getShareType();

    /** Shares what params describe (url, title, desc, image) through this channel. */
    public abstract void share(Bundle params);

    public static int getShareFrom(Bundle bundle) {
        // getInt gives 0 when the key is absent, so a missing shareFrom reads as 0.
        return bundle.getInt("shareFrom");
    }

    public static String getUrl(Bundle bundle) {
        return bundle.getString("url");
    }

    public static String getTitle(Bundle bundle) {
        String title = bundle.getString("title");
        // Both null and empty titles are replaced with a fixed default, so getTitle never returns
        // null or empty text.
        if (TextUtils.isEmpty(title)) {
            title = "我很喜欢，你觉得呢？";
        }
        return title;
    }

    public static String getDesc(Bundle bundle) {
        return bundle.getString("desc");
    }

    public static String getImgUrl(Bundle bundle) {
        return bundle.getString("imgUrl");
    }

    public static String getImgPath(Bundle bundle) {
        return bundle.getString("imgPath");
    }

    public static String getAudioUrl(Bundle bundle) {
        return bundle.getString("AUDIO_URL");
    }

    /**
     * Center-crops the "image" bitmap to a square and scales it to newSize on each side. For
     * example, 300x200 gives newEdge 200, x 50 and y 0, and the crop is then scaled to newSize x
     * newSize. A missing or recycled image yields the business API's app icon, which is returned
     * without cropping or scaling.
     */
    public static Bitmap getSquareBitmap(Bundle bundle, int newSize) {
        Bitmap bitmap = getImage(bundle);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap.getHeight() != bitmap.getWidth()) {
                int newEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int x = (bitmap.getWidth() - newEdge) / 2;
                int y = (bitmap.getHeight() - newEdge) / 2;
                bitmap = Bitmap.createBitmap(bitmap, x, y, newEdge, newEdge);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newSize, newSize, true);
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            return ModuleApiProvider.getBusinessApi().getAppIcon();
        }
        return bitmap;
    }

    /**
     * Scales the "image" bitmap to targetHeight, then lowers the height until its quality-100 JPEG
     * is at most maxSize bytes. It keeps the aspect ratio when KEY_IS_IMAGE_RATIO_FIXED is true
     * and otherwise center-crops to a square first. Example: an 800x400 image with a fixed ratio
     * gives ratio 2.0, so it tries 800x400, then 760x380, then 720x360.
     */
    public static Bitmap getFittedBitmap(Bundle params, int targetHeight, int maxSize) {
        Bitmap bitmap = getImage(params);
        boolean isRatioFixed = params.getBoolean("KEY_IS_IMAGE_RATIO_FIXED", false);
        Bitmap temp = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            float ratio;
            if (isRatioFixed) {
                ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            } else {
                ratio = 1.0f;
                if (bitmap.getHeight() != bitmap.getWidth()) {
                    int newEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    int x = (bitmap.getWidth() - newEdge) / 2;
                    int y = (bitmap.getHeight() - newEdge) / 2;
                    bitmap = Bitmap.createBitmap(bitmap, x, y, newEdge, newEdge);
                }
            }
            try {
                temp = Bitmap.createScaledBitmap(bitmap, (int) (targetHeight * ratio), targetHeight, true);
                // Compressed without recycling, because temp is the candidate that may be
                // returned.
                int size = bitmapToBytes(temp, false).length;
                // shrink by 20px steps until the JPEG data fits into maxSize bytes
                while (size > maxSize) {
                    targetHeight = targetHeight - 20;
                    temp = Bitmap.createScaledBitmap(bitmap, (int) (targetHeight * ratio), targetHeight, true);
                    size = bitmapToBytes(temp, false).length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (temp == null) {
            temp = ModuleApiProvider.getBusinessApi().getAppIcon();
        }
        return temp;
    }

    public static Bitmap getImage(Bundle bundle) {
        return bundle.getParcelable("image");
    }

    public static int getType(Bundle bundle) {
        // A missing type reads as 0, which the channel builders treat as their default branch.
        return bundle.getInt("type");
    }

    public static boolean isShieldToast(Bundle bundle) {
        return bundle.getBoolean("shieldToast", false);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        return bitmapToBytes(bitmap, 100, needRecycle);
    }

    /**
     * Compresses to JPEG at the given quality and returns null for a null or recycled bitmap. With
     * needRecycle set, the bitmap is recycled right after compression, so the caller must not use
     * it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality, boolean needRecycle) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, baos);
            if (needRecycle) {
                bitmap.recycle();
            }

            byte[] result = baos.toByteArray();

            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Empty defaults; channels holding an SDK helper override these.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Sends the channel type and result string to the business API along with this handler's
     * Activity. The channels here pass "1" for success, "0" for error and "2" for cancel.
     */
    public void reportShare2(int type, String result) {
        ModuleApiProvider.getBusinessApi().reportShare(activity, type, result);
    }
}
