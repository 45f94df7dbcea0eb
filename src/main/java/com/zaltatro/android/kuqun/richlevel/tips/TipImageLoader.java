/*
 * Downloads an image by URL through Glide on an RxJava IO thread, decodes it into a Bitmap and
 * reports the result to one ImageLoadListener on the Android main thread. On screens other than
 * xxhdpi (480 dpi), the file is decoded with density scaling and kept only if the scaled bitmap
 * still holds a valid nine-patch chunk; otherwise, and on xxhdpi screens, KuqunUtils.decodeBitmap
 * does the decoding. Any failure yields a null bitmap, which the subscriber turns into
 * onLoadFailed.
 */
package com.zaltatro.android.kuqun.richlevel.tips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.common.utils.KgLog;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TipImageLoader {
    /**
     * Read when each result is delivered on the main thread, not when loadImage is called, so a
     * listener set or replaced in between receives the result; while it is null, results are
     * dropped.
     */
    private ImageLoadListener listener;

    public  TipImageLoader(){

    }

    public  void setListener( ImageLoadListener listener){
        this.listener = listener;
    }

    /**
     * Each call builds its own pipeline with no cancellation, so overlapping calls may finish in
     * any order, and the listener tells them apart only by the url it is given.
     */
    public  void loadImage( final  Context context, final String url ) {
             //切换到IO线程下载并处理图片
            Observable.just(url).subscribeOn(Schedulers.io())
                    .map(new Func1<String, Bitmap>() {
                        @Override
                        public Bitmap call(String url) {
                            Bitmap bitmap = decodeBitmap(url);
                            return bitmap;
                        }

                        public Bitmap decodeBitmap(String url) {
                            // Integer.MIN_VALUE for both sides is the value Glide uses for the
                            // original size; get() blocks until the file is downloaded, which is
                            // why this runs on the IO scheduler.
                            FutureTarget<File> futureTarget = Glide.with(context)
                                    .load(url)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            try {
                                File file = futureTarget.get();
                                if (file != null && file.exists()) {
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("KuqunWealthRes", url+"下载成功回调");
                                    }

                                    int density = context.getResources().getDisplayMetrics().densityDpi;

                                    if (density == DisplayMetrics.DENSITY_XXHIGH) {
                                        if (KgLog.isLogEnabled()) {
                                            KgLog.logDebugWithTag("KuqunWealthRes",url+"当前的分辨率符合，直接加载图片");
                                        }

                                        return KuqunUtils.decodeBitmap(file.getAbsolutePath());
                                    }else {
                                        if (KgLog.isLogEnabled()) {
                                             KgLog.logDebugWithTag("KuqunWealthRes",url+"当前的分辨率不符合，需要处理图片："+ density);
                                        }
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inScreenDensity = density;
                                        options.inTargetDensity = density;
                                        // With inDensity 480 and inTargetDensity set to the device
                                        // density, BitmapFactory scales the pixels by
                                        // target/density; for example, a 480-px-wide file on a 320
                                        // dpi screen decodes 320 px wide.
                                        options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
                                        Bitmap bitmap =  BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                        // The scaled bitmap is returned only when it carries a
                                        // valid nine-patch chunk; a null decode, or one without
                                        // such a chunk, falls back to KuqunUtils.decodeBitmap on
                                        // the same file.
                                        if (bitmap == null || !isNinePatch(bitmap)) {
                                            if (KgLog.isLogEnabled()) {
                                                KgLog.logDebugWithTag("KuqunWealthRes",url+"处理图片压缩压坏了");
                                            }

                                            return KuqunUtils.decodeBitmap(file.getAbsolutePath());
                                        }else {
                                            return bitmap;
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("KuqunWealthRes",url+"加载图片失败："+  e.getMessage() );
                                }

                            }
                            // Reached when the file is missing or any exception was thrown; RxJava
                            // 1 lets map emit this null, which the subscriber turns into
                            // onLoadFailed.
                            return null;
                        }
                    }) .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            showLoadedBitmap(bitmap);
                        }
                        public void showLoadedBitmap(Bitmap bitmap){
                            if (bitmap != null) {
                                if (listener != null) {
                                    listener.onLoadSuccess(url, bitmap);
                                }
                            }else{
                                if (listener != null) {
                                    // Failures always report image id 0, so the url is the only
                                    // way to tell which load failed.
                                    listener.onLoadFailed(url, 0);
                                }
                            }
                        }

                    }, new ErrorLoggingAction());

    }

    public void release(){

    }


    private boolean isNinePatch(Bitmap bmp) {
        boolean result = NinePatch.isNinePatchChunk(bmp.getNinePatchChunk());
        return result;
    }

    public interface ImageLoadListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFailed(String url, int imageId);
    }


}
