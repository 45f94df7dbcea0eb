/*
 * Shows an image in a dimmed full-screen dialog and, when a config flag allows, lets the user save
 * it to the system gallery with a watermark. showImage records the URL plus a cache key and user
 * id from the live room's static cache, then builds the dialog only on the first call and reuses
 * it after that. Saving goes through a permission request, an image load and a pool thread that
 * writes the watermark PNG and the source JPEG to temporary paths, merges them into a third file
 * and copies that into the media store. The result comes back to the main thread as a Boolean
 * message that shows a success or failure toast.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famediatool.watermark.FXWaterMarkTools;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.utils.WatermarkUtils;

import java.io.File;

/**
 * 查看大图，并可保存到相册
 */
public class ImageSaveDialog extends DialogMediaDelegate implements View.OnClickListener {
    private View rootView;
    private ImageView imageView;
    private View saveButton;

    private String imageUrl;

    private String cacheKey;
    private long userId;

    /**
     * Set while a save is in progress so repeated taps start only one save; it is cleared on each
     * early exit and after the background save ends.
     */
    private boolean saving;

    /**
     * Posts results to the main looper so the toast is shown on the UI thread; set to null in
     * destroy.
     */
    private Handler handler;
    private final int messageWhat = 49;

    public ImageSaveDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Skips the toast if the activity can no longer host it.
                if(isActivityUnavailable()){
                    return;
                }
                // Only messages with this code and a Boolean payload are handled.
                if(msg.what == messageWhat && msg.obj instanceof Boolean){
                    FxToast.showToast(getActivity(), (boolean)msg.obj ? "成功保存到相册" : "保存失败", 1);
                }
            }
        };
    }

    @Override
    protected View getContentView() {
        // Inflates the views on first use.
        if(rootView == null){
            initViews();
        }
        return rootView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(handler != null){
            // Pending result messages are removed so none are handled after destroy.
            handler.removeMessages(messageWhat);
            handler = null;
        }
    }

    public void showImage(String url){
        imageUrl=url;
        // The cache key and user id are captured here, when the image is shown, and used later to
        // build the watermark.
        cacheKey= LiveRoomInOneStaticCache.getCacheKey();
        userId= LiveRoomInOneStaticCache.getUserId();
        if(dialog == null){
            initViews();
            // Views are inflated before the dialog is created, and the dialog is sized to the full
            // screen width and height.
            dialog = createGravityDialogWithType(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()), Gravity.CENTER, true, true, ResourceIds.ResStyle.fullscreen_dialog_style);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.8f;
            window.setAttributes(lp);
        }

        // Visibility is set again on every show, so a change to the config flag takes effect on
        // the next image.
        if(FAConstant.isGameVideoDownloadWithWatermark()){
            saveButton.setVisibility(View.VISIBLE);
        }else{
            saveButton.setVisibility(View.GONE);
        }

        ImageLoader.with(activity).buildRequest(imageUrl).loadRequest(imageView);
        dialog.show();
    }

    private void initViews(){
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.image_save_dialog, null);
        imageView = rootView.findViewById(ResourceIds.IdRes.image_save_image);
        saveButton = rootView.findViewById(ResourceIds.IdRes.image_save_button);

        rootView.setOnClickListener(this);
        // The image has its own listener that matches neither branch of onClick, so a tap on the
        // image does nothing while a tap elsewhere on the root dismisses the dialog.
        imageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        // Moves the content up by the status bar height.
        rootView.setTranslationY(-statusBarHeight);
    }

    @Override
    public void onDestroy2() {
        if(imageView != null){
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceIds.IdRes.image_save_root){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }else if(view.getId() == ResourceIds.IdRes.image_save_button){
            requestPermissionAndSave();
        }
    }

    private void requestPermissionAndSave() {
        PermissionHelper.requestStoragePermission(getActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                // Reads imageUrl when permission is granted, so it saves whichever image was shown
                // last; a rejection does nothing.
                saveImage(imageUrl);
            }

            @Override
            public void onReject() {

            }
        });
    }

    private void saveImage(String imagePath){
        if(saving){
            return;
        }
        saving=true;

        if(!DisplayUtils.isSdCardAvailable()){
            FxToast.showToast(getActivity(), "无法保存，未检测到SdCard", 1);
            saving=false;
            return;
        }

        if(TextUtils.isEmpty(imagePath)){
            saving=false;
            return;
        }
        // The image is loaded again by URL to get a Bitmap, and the save continues in the load
        // callback.
        ImageLoader.with(getContext()).buildRequest(imagePath).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object result) {
                onBitmapReady((Bitmap) result);
            }

            public void onBitmapReady(final Bitmap bitmap){
                saveImageAsync(bitmap);
            }
        }).submitDirect();
    }

    private void saveImageAsync(final Bitmap bitmap) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Boolean saved = saveWithWatermark(bitmap);
                saving=false;
                // Copies the field into a local so a destroy between the null check and the send
                // cannot make the send use null.
                Handler h = handler;
                if(h != null){
                    h.sendMessage(Delegate.createMessageWithObject(messageWhat, saved));
                }
            }
        });
    }

    private boolean saveWithWatermark(Bitmap bitmap){
        // A missing or recycled bitmap counts as a failed save.
        if(bitmap == null || bitmap.isRecycled()){
            return false;
        }
        String watermarkFile = getWatermarkFilePath();
        // The watermark is drawn from the cache key and user id captured in showImage.
        Bitmap watermarkBitmap = WatermarkUtils.createWatermarkBitmap(cacheKey, String.valueOf(userId));
        if(watermarkBitmap == null || watermarkBitmap.isRecycled()) return false;
        BitmapUtils.saveBitmap(watermarkBitmap, watermarkFile, Bitmap.CompressFormat.PNG, 100);

        String originFile = getTimestampedJpgPath();
        BitmapUtils.saveBitmap(bitmap, originFile, Bitmap.CompressFormat.JPEG, 100);
        String destFile = getTimestampedJpgPath();
        // The merged image goes to a third path; only on success is it copied into the Pictures
        // collection of the media store and its temporary file removed.
        boolean status = FXWaterMarkTools.filterImageWaterMark(originFile, watermarkFile, destFile, 20, 40);
        if(status){
            // 保存到系统相册
            MediaStorageUtils.copyFileToMediaStore(destFile, Environment.DIRECTORY_PICTURES, true);
            FileUtils.deleteRecursive(destFile);
        }

        // The temporary source and watermark paths are cleaned up whether or not the merge
        // succeeded.
        FileUtils.deleteSubFiles(originFile);
        FileUtils.deleteSubFiles(watermarkFile);
        if(watermarkBitmap != null && !watermarkBitmap.isRecycled()){
            watermarkBitmap.recycle();
        }
        // The loaded bitmap is recycled here once it has been written out.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        return status;
    }

    private String getWatermarkFilePath(){
        String destFile = WatermarkUtils.getSavePath();
        File dest = new File(destFile);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // If the last dot comes after the last slash, the save path is treated as a file and its
        // parent folder is used. For example, /a/b/x.png gives /a/b/fx_water_mark.png, while /a/b
        // has no dot and gives /a/b/fx_water_mark.png from the path itself.
        int lastPos1 = destFile.lastIndexOf("/");
        int lastPos2 = destFile.lastIndexOf(".");
        // The fixed file name means each save overwrites the previous watermark file.
        File destPath = lastPos1 < lastPos2 ? new File(dest.getParent()) : dest;
        String destPathStr = destPath.getPath();
        if (!destPathStr.endsWith("/")) {
            destPathStr += "/";
        }
        destPathStr = destPathStr + "fx_water_mark.png";
        return destPathStr;
    }

    /**
     * Uses the same folder rule as getWatermarkFilePath, but names the file by the current time in
     * milliseconds with a .jpg extension.
     */
    private String getTimestampedJpgPath(){
        String destFile = WatermarkUtils.getSavePath();
        File dest = new File(destFile);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        int lastPos1 = destFile.lastIndexOf("/");
        int lastPos2 = destFile.lastIndexOf(".");
        File destPath = lastPos1 < lastPos2 ? new File(dest.getParent()) : dest;
        String destPathStr = destPath.getPath();
        if (!destPathStr.endsWith("/")) {
            destPathStr += "/";
        }
        destPathStr = destPathStr + System.currentTimeMillis() + ".jpg";
        return destPathStr;
    }
}
