/*
 * Holds one image-save configuration and turns a bitmap into an ImageSaveResult. ImageSaveBuilder
 * collects the settings. Its build method picks the subclass, either the provider's album storage
 * for legacy folders or FileImageStorage, and copies every setting into it. save passes the work
 * to ImageSaveExecutor, which runs saveSync on a worker and then handleResult on the main thread
 * for toasts and the callback.
 */
package com.zaltatro.dorvatia.allinone.common.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * These fields are assigned only by ImageSaveBuilder.build, and the shown code never changes them
 * afterward.
 */
public abstract class ImageStorageHelper {
    private boolean legacyMode;
    private boolean useInternalStorage;
    /**
     * Passed on to compression. Bitmap.compress accepts 0 to 100 and ignores the value for PNG.
     */
    private int quality = 100;

    private String mimeType = "image/png";
    private String fileName = "default";
    private String folderName;
    /**
     * When this is above zero, saveSync passes it to MediaStorageUtils.trimImagesInAlbum before
     * each write; zero skips trimming.
     */
    private int cleanupLimit = 0;
    private boolean showSuccessToast;
    private boolean showFailToast;
    private String successMessage;
    private String failMessage;
    private boolean useFileProvider;

    /**
     * The Activity overload goes through the permission step for legacy helpers. The Context
     * overload below skips permission and starts the save directly.
     */
    public void save(Activity activity, final Bitmap bitmap, final ImageSaveCallback callback) {
        ImageSaveExecutor helper = new ImageSaveExecutor();
        helper.saveWithPermission(activity, this, callback, bitmap);
    }

    public void save(final Context context, final Bitmap bitmap, final ImageSaveCallback callback) {
        ImageSaveExecutor helper = new ImageSaveExecutor();
        helper.saveOnThread(context, this, callback, bitmap);
    }

    /**
     * Runs the write on the caller's thread. A null or recycled bitmap fails before any trimming
     * or disk access.
     */
    public ImageSaveResult saveSync(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return ImageSaveResult.failure("bitmap is null or recycled");
        }
        if (cleanupLimit > 0) {
            MediaStorageUtils.trimImagesInAlbum(context, folderName, cleanupLimit);
        }
        return saveBitmap(context, bitmap, fileName, quality, mimeType);
    }

    protected abstract ImageSaveResult saveBitmap(Context context, Bitmap bitmap, String fileName,
                                                  int quality, String mimeType);

    public boolean isLegacyMode() {
        return legacyMode;
    }

    protected boolean isInternalStorage() {
        return useInternalStorage;
    }

    protected boolean isFileProviderEnabled() {
        return useFileProvider;
    }

    /**
     * The success toast shows whenever it is enabled. The failure toast needs both the result and
     * the helper to allow it. The callback, if present, runs afterward, and empty custom messages
     * fall back to fixed default texts.
     */
    public void handleResult(Context context, ImageSaveResult result, ImageSaveCallback callback) {
        if (result.isSuccess() && showSuccessToast) {
            ModuleApiProvider.getBusinessApi().getIStorageProvider().showToast(context,
                    TextUtils.isEmpty(successMessage) ? "保存成功" : successMessage);
        }
        if (!result.isSuccess() && result.shouldShowToast() && showFailToast) {
            ModuleApiProvider.getBusinessApi().getIStorageProvider().showToast(context,
                    TextUtils.isEmpty(failMessage) ? "保存失败" : failMessage);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    protected String getFolderName() {
        return folderName;
    }

    public static class ImageSaveBuilder {
        private final StorageProvider storageProvider;
        private boolean legacyMode;
        private boolean useFileProvider;
        private String folderName;
        private boolean useInternalStorage;
        private int quality = 100;
        private String mimeType = "image/png";
        private String fileName = "default";
        private int cleanupLimit = 0;
        private boolean showSuccessToast;
        private boolean showFailToast;
        private String successMessage;
        private String failMessage;

        public ImageSaveBuilder() {
            storageProvider = ModuleApiProvider.getBusinessApi().getIStorageProvider();
        }

        public ImageSaveBuilder asJpeg() {
            mimeType = "image/jpeg";
            return this;
        }

        public ImageSaveBuilder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /**
         * Shortcut for the share folder: non-legacy mode, FileProvider URIs, and the base name
         * "fx_share", which build turns into "fx_share.png" or "fx_share.jpg".
         */
        public ImageSaveBuilder useDefaultFxShareFolder() {
            return setFolder(storageProvider.getFxStoragePath())
                    .withFileProvider()
                    .setFileName("fx_share");
        }

        /**
         * setFolder and setLegacyFolder overwrite each other. The last call decides both the
         * folder and legacy mode, and legacy mode later chooses the subclass and whether
         * permission is requested.
         */
        public ImageSaveBuilder setFolder(String folderName) {
            legacyMode = false;
            this.folderName = folderName;
            return this;
        }

        public ImageSaveBuilder setLegacyFolder(String folderName) {
            legacyMode = true;
            this.folderName = folderName;
            return this;
        }

        public ImageSaveBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ImageSaveBuilder useTimestampName() {
            // Uses the epoch time in milliseconds as the name, so two builders set in the same
            // millisecond get the same name.
            this.fileName = String.valueOf(System.currentTimeMillis());
            return this;
        }

        public ImageSaveBuilder useDateTimeName() {
            // Produces year-month-day_hour-minute-second in the default time zone. Two saves named
            // within the same second share a name.
            this.fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
            return this;
        }

        public ImageSaveBuilder withFileProvider() {
            this.useFileProvider = true;
            return this;
        }

        public ImageSaveBuilder enableSuccessToast() {
            this.showSuccessToast = true;
            return this;
        }

        public ImageSaveBuilder setSuccessMessage(String message) {
            this.showSuccessToast = true;
            this.successMessage = message;
            return this;
        }

        /**
         * This is the only builder method that turns the failure toast on.
         */
        public ImageSaveBuilder setFailMessage(String message) {
            this.showFailToast = true;
            this.failMessage = message;
            return this;
        }

        public ImageStorageHelper build() {
            ImageStorageHelper helper;
            if (legacyMode) {
                helper = ModuleApiProvider.getBusinessApi().getIStorageProvider().createAlbumStorage();
            } else {
                helper = new FileImageStorage();
            }
            helper.cleanupLimit = cleanupLimit;
            helper.showFailToast = showFailToast;
            helper.legacyMode = legacyMode;
            helper.useFileProvider = useFileProvider;
            helper.quality = quality;
            helper.useInternalStorage = useInternalStorage;
            helper.showSuccessToast = showSuccessToast;
            helper.mimeType = mimeType;
            // The extension follows the MIME type at build time, so asJpeg may be called before or
            // after setFileName.
            helper.fileName = appendExtension(fileName, mimeType);
            helper.folderName = folderName;
            helper.successMessage = successMessage;
            helper.failMessage = failMessage;
            return helper;
        }

        /**
         * Appends ".jpg" for "image/jpeg" and ".png" for any other type, unless the name already
         * ends in one of the two. For example, "shot" with JPEG becomes "shot.jpg", while
         * "shot.png" with JPEG stays unchanged. The suffix check is case-sensitive, and an empty
         * name gets no extension.
         */
        private static String appendExtension(String fileName, String mimeType) {
            String extension = "";
            if (!TextUtils.isEmpty(fileName) && !(fileName.endsWith(".jpg") || fileName.endsWith(".png"))) {
                if ("image/jpeg".equals(mimeType)) {
                    extension = ".jpg";
                } else {
                    extension = ".png";
                }
            }
            return fileName + extension;
        }
    }

    public interface ImageSaveCallback {
        void onResult(ImageSaveResult result);
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. It returns null for a null
     * view or one with zero width or height.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Created only by the factories below. A success result has no message and a false toast flag,
     * and failure() always allows the toast.
     */
    public static class ImageSaveResult {
        private boolean success;
        private String path;
        private Uri uri;
        private String message;
        private boolean showToast;

        public static ImageSaveResult success(String path, Uri uri) {
            ImageSaveResult result = new ImageSaveResult();
            result.success = true;
            result.path = path;
            result.uri = uri;
            return result;
        }

        public static ImageSaveResult failure(String message) {
            return failureWithToast(message, true);
        }

        public static ImageSaveResult failureWithToast(String message, boolean showToast) {
            ImageSaveResult result = new ImageSaveResult();
            result.success = false;
            result.message = message;
            result.showToast = showToast;
            return result;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean shouldShowToast() {
            return showToast;
        }

        public String getPath() {
            return path;
        }

        public Uri getUri() {
            return uri;
        }

        public String getMessage() {
            return message;
        }
    }
}
