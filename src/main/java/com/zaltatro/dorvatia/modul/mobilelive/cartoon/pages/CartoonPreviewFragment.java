/*
 * Crop-and-upload page for a photo left in the shared view model. onFirstShow takes ownership of
 * that bitmap, shows it in the crop view and posts cropRunnable. cropRunnable adds one centered
 * crop frame with the target aspect ratio and makes it the active frame. Pressing done runs an Rx
 * chain on an io thread: cropBitmap, then CartoonHelper.uploadPhoto, then
 * CartoonHelper.uploadMaterial, with the result handled on the main thread. The uploading flag
 * blocks repeat uploads and keeps onDestroy from recycling the bitmaps while the chain runs.
 * Cancel only posts a message to the host.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.core.widget.crop.BitmapCropUtil;
import com.zaltatro.dorvatia.core.widget.crop.BitmapSource;
import com.zaltatro.dorvatia.core.widget.crop.BitmapTransformUtil;
import com.zaltatro.dorvatia.core.widget.crop.CropHighlightView;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadResultEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonModeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.widget.CartoonCropImageView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 311799228)
public class CartoonPreviewFragment extends BaseCartoonFragment implements View.OnClickListener {
    /**
     * Preference key for the one-time tip. Once it is stored as true, the tip is not shown again.
     */
    private static String tipsKey = "CARTOON_BG_TIPS_SHOW_KEY";
    private TextView cancelView;
    private CartoonCropImageView cropImageView;
    /**
     * Builds the crop frame from the current sourceBitmap and the view's current size. It is
     * posted from onFirstShow and removed in onDestroyView.
     */
    Runnable cropRunnable = new Runnable() {
        @Override
        public void run() {
            // If the host is already invalid, the runnable does nothing.
            if (!CartoonPreviewFragment.this.isHostInvalid()) {
                buildHighlight();
                CartoonPreviewFragment.this.cropImageView.invalidate();
                // The highlight becomes the active crop frame only when exactly one highlight
                // exists. cropBitmap returns null while cropHighlightView is unset.
                if (CartoonPreviewFragment.this.cropImageView.highlightViews.size() == 1) {
                    CartoonPreviewFragment.this.cropHighlightView = CartoonPreviewFragment.this.cropImageView.highlightViews.get(0);
                    CartoonPreviewFragment.this.cropHighlightView.setFocus(true);
                }
            }
        }

        // Builds a centered frame in bitmap pixels. For example, with a 1080x1920 image and a 9:16
        // target (keepRatio false), the else branch gives cropHeight 1080 and cropWidth 1080*9/16
        // = 607, with x = (1080-607)/2 = 236 and y = (1920-1080)/2 = 420.
        private void buildHighlight() {
            CropHighlightView hv = new CropHighlightView(CartoonPreviewFragment.this.cropImageView);
            int imageWidth = CartoonPreviewFragment.this.sourceBitmap.getWidth();
            int imageHeight = CartoonPreviewFragment.this.sourceBitmap.getHeight();
            Rect imageRect = new Rect(0, 0, imageWidth, imageHeight);
            // The frame starts from the image's short side, so it fits inside the image before the
            // ratio is applied.
            int cropWidth = Math.min(imageWidth, imageHeight);
            int cropHeight = cropWidth;
            // A zero target means no ratio is set, so the frame stays square.
            if (CartoonPreviewFragment.this.targetWidth == 0 || CartoonPreviewFragment.this.targetHeight == 0) {
                cropHeight = cropWidth;
            } else if (CartoonPreviewFragment.this.targetWidth > CartoonPreviewFragment.this.targetHeight) {
                cropHeight = CartoonPreviewFragment.this.keepRatio ? CartoonPreviewFragment.this.targetHeight * cropWidth : (CartoonPreviewFragment.this.targetHeight * cropWidth) / CartoonPreviewFragment.this.targetWidth;
            } else {
                cropHeight = cropWidth;
                cropWidth = CartoonPreviewFragment.this.keepRatio ? cropWidth * CartoonPreviewFragment.this.targetWidth : (cropWidth * CartoonPreviewFragment.this.targetWidth) / CartoonPreviewFragment.this.targetHeight;
            }
            int x = (imageWidth - cropWidth) / 2;
            int y = (imageHeight - cropHeight) / 2;
            CartoonHelper.log(CartoonPreviewFragment.this, "imageWidth = " + imageWidth + ", imageHeight = " + imageHeight + ", cropWidth = " + cropWidth + ", cropHeight = " + cropHeight + ", x = " + x + ", y = " + y);
            RectF cropRect = new RectF((float) x, (float) y, (float) (x + cropWidth), (float) (y + cropHeight));
            Matrix matrix = new Matrix();
            BitmapSource source = new BitmapSource(CartoonPreviewFragment.this.sourceBitmap);
            // The matrix maps bitmap pixels to view pixels, so the highlight can draw the
            // bitmap-space cropRect on screen.
            fitImage(source, matrix);
            // The last argument is false when keepRatio is set. Otherwise it is true only when
            // both targets are non-zero.
            if (CartoonPreviewFragment.this.keepRatio) {
                hv.setup(matrix, imageRect, cropRect, CartoonPreviewFragment.this.roundCrop, false);
            } else {
                hv.setup(matrix, imageRect, cropRect, CartoonPreviewFragment.this.roundCrop, CartoonPreviewFragment.this.targetWidth != 0 && CartoonPreviewFragment.this.targetHeight != 0);
            }
            CartoonPreviewFragment.this.cropImageView.addHighlightView(hv);
        }

        /** Scales the image to fit the view (at most 3x) and centers it. */
        private void fitImage(BitmapSource source, Matrix outMatrix) {
            float viewWidth = (float) CartoonPreviewFragment.this.cropImageView.getWidth();
            float viewHeight = (float) CartoonPreviewFragment.this.cropImageView.getHeight();
            float imgWidth = source.getWidth();
            float imgHeight = source.getHeight();
            outMatrix.reset();
            // For example, a 1080x1600 view and a 1080x1920 image give min(1.0, 0.833) = 0.833.
            // The image is drawn 900 pixels wide and shifted right by (1080-900)/2 = 90, with no
            // vertical offset.
            float scaleFactor = Math.min(Math.min(viewWidth / imgWidth, 3.0f), Math.min(viewHeight / imgHeight, 3.0f));
            // The rotation is applied first, then the scale, then the centering shift. The sizes
            // used here are the unrotated source width and height.
            outMatrix.postConcat(source.getRotateMatrix());
            outMatrix.postScale(scaleFactor, scaleFactor);
            outMatrix.postTranslate((viewWidth - (imgWidth * scaleFactor)) / 2.0f, (viewHeight - (imgHeight * scaleFactor)) / 2.0f);
        }
    };
    private TextView doneView;
    /**
     * Passed to BitmapTransformUtil.transform when the crop is scaled to a custom output size.
     */
    private boolean filter = true;
    /**
     * The active crop frame. It is set only by cropRunnable and read by cropBitmap.
     */
    CropHighlightView cropHighlightView;
    private Subscription subscription;
    private boolean keepRatio = false;
    private int outputWidth;
    private int outputHeight;
    private Bitmap sourceBitmap;
    /**
     * Set when an upload starts and cleared in the success or error callback, but only while the
     * host is valid. While it is set, repeat taps are ignored and onDestroy keeps both bitmaps.
     */
    boolean uploading;
    /**
     * Output of the last crop. The previous value is recycled before being replaced on each new
     * upload.
     */
    private Bitmap resultBitmap;
    private Dialog loadingDialog;
    private boolean roundCrop = false;
    private boolean useCustomSize;
    /**
     * Target aspect ratio for the crop frame. Zero in either field gives a square frame.
     */
    private int targetHeight;
    private int targetWidth;

    @Override
    protected void initViews() {
        this.cropImageView = (CartoonCropImageView) this.rootView.findViewById(R.id.fx_preview_iv);
        this.cancelView = (TextView) this.rootView.findViewById(R.id.fx_cancel_tv);
        this.cancelView.setOnClickListener(this);
        this.doneView = (TextView) this.rootView.findViewById(R.id.fx_done_tv);
        this.doneView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are set after super.onViewCreated has run initViews, but before onResume calls
        // onFirstShow, so cropRunnable sees a 9:16 portrait target. Zero output sizes make
        // cropBitmap use the frame's own size.
        this.targetWidth = 9;
        this.targetHeight = 16;
        this.outputWidth = 0;
        this.outputHeight = 0;
        this.useCustomSize = true;
        this.keepRatio = false;
    }

    private void showTipsIfNeeded() {
        // The stored flag defaults to false, so the tip is shown on the first use and is then
        // marked as shown.
        if (!SpUtils.get(hostActivity, tipsKey, false).booleanValue()) {
            View popupView = View.inflate(getContext(), R.layout.fx_cartoon_live_list_tips_layout, null);
            ((TextView) popupView.findViewById(R.id.fx_cartoon_tips_tv)).setText("背景可移动缩放");
            // The popup content is 134x90 dp, converted to pixels, and shown over rootView with
            // clipping disabled.
            PopupBuilder.newBuilder().setContentView(popupView, DisplayUtils.dip2px(getContext(), 134.0f), DisplayUtils.dip2px(getContext(), 90.0f)).setFocusable(true).setOutsideTouchable(true).setClippingEnabled(false).build().showAtLocation(this.rootView, 17, 0, 0);
            SpUtils.put(hostActivity, tipsKey, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending cropRunnable is dropped, so it cannot touch cropImageView after the view is
        // gone.
        ThreadUtils.removeCallbacks(this.cropRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cropImageView != null) {
            // The crop view is cleared and its highlight list emptied before the bitmaps it
            // displayed are recycled below.
            this.cropImageView.clear();
            if (this.cropImageView.highlightViews != null) {
                this.cropImageView.highlightViews.clear();
            }
        }
        // This fragment owns the bitmap, because onFirstShow took it from the view model and
        // cleared the view model's reference. Both are kept while an upload may still use them.
        if (!this.uploading && this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.sourceBitmap.recycle();
        }
        if (!this.uploading && this.resultBitmap != null && !this.resultBitmap.isRecycled()) {
            this.resultBitmap.recycle();
        }
        // Unsubscribing stops any pending upload callbacks from running after destroy.
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // The view model reference is cleared below, so on later resumes this body runs only if a
        // new photo was stored in between.
        if (this.viewModel.getBitmap() != null) {
            this.sourceBitmap = this.viewModel.getBitmap();
            // Ownership moves to this fragment, so the view model no longer holds a bitmap that
            // onDestroy may recycle.
            this.viewModel.setBitmap(null);
            this.cropImageView.setImageBitmap(this.sourceBitmap);
            this.cropImageView.setImageBitmapResetBase(this.sourceBitmap, true);
            // The frame is built in a posted runnable rather than here, after the image has been
            // set on the view.
            ThreadUtils.post(this.cropRunnable);
            showTipsIfNeeded();
        }
    }

    /** Crops the image, uploads it and then registers it as cartoon background material. */
    private void uploadCroppedImage() {
        // A tap while an upload is running is ignored.
        if (!this.uploading) {
            this.uploading = true;
            showLoading();
            // Any earlier subscription still active is cancelled before a new chain replaces it.
            if (this.subscription != null && !this.subscription.isUnsubscribed()) {
                this.subscription.unsubscribe();
            }
            // The empty string only triggers the chain and is ignored. Because of
            // subscribeOn(Schedulers.io()), cropBitmap and both uploads run off the main thread.
            this.subscription = Observable.just("").map(new Func1<String, Bitmap>() {
                public Bitmap cropBitmap(String s) {
                    return CartoonPreviewFragment.this.cropBitmap();
                }

                @Override
                public Bitmap call(String s) {
                    return cropBitmap(s);
                }
            }).flatMap(new Func1<Bitmap, Observable<Pair<String, Long>>>() {
                public Observable<Pair<String, Long>> uploadPhoto(Bitmap resultBitmap) {
                    // A null crop, with no active frame, passes null on, and the next step turns
                    // it into an error.
                    if (resultBitmap == null) {
                        return Observable.<Pair<String, Long>>just(null);
                    }
                    // The previous crop result is recycled before the new one takes its place.
                    if (!(CartoonPreviewFragment.this.resultBitmap == null || CartoonPreviewFragment.this.resultBitmap.isRecycled())) {
                        CartoonPreviewFragment.this.resultBitmap.recycle();
                    }
                    CartoonPreviewFragment.this.resultBitmap = resultBitmap;
                    return CartoonHelper.uploadPhoto(CartoonPreviewFragment.this.getContext(), resultBitmap);
                }

                @Override
                public Observable<Pair<String, Long>> call(Bitmap bitmap) {
                    return uploadPhoto(bitmap);
                }
            }).flatMap(new Func1<Pair<String, Long>, Observable<CartoonUploadResultEntity>>() {
                @Override
                public Observable<CartoonUploadResultEntity> call(Pair<String, Long> uploadResult) {
                    // The first value of the pair is used as both filenames and the second as the
                    // material size. A missing or empty name becomes an Exception with no message,
                    // which the error handler shows as the default toast.
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.first)) {
                        CartoonUploadEntity uploadEntity = new CartoonUploadEntity();
                        // Both codes are fixed, and the same materialType value is posted as the
                        // CartoonModeEvent mode on success.
                        uploadEntity.modelType = 6;
                        uploadEntity.materialType = 60200;
                        uploadEntity.materialFilename = uploadResult.first;
                        uploadEntity.briefPicFilename = uploadResult.first;
                        uploadEntity.materialSize = uploadResult.second.longValue();
                        return CartoonHelper.uploadMaterial(uploadEntity);
                    }
                    return Observable.error(new Exception());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CartoonUploadResultEntity>() {
                public void onUploadSuccess(CartoonUploadResultEntity result) {
                    // If the host is already invalid, nothing is done and uploading stays set.
                    if (!CartoonPreviewFragment.this.isHostInvalid()) {
                        CartoonPreviewFragment.this.uploading = false;
                        CartoonPreviewFragment.this.hideLoading();
                        // Message 1 goes to the host through postMessage, and then the mode event
                        // is posted on EventBus2.
                        CartoonPreviewFragment.this.postMessage(obtainMessageWithObj(1, null));
                        EventBus2.getDefault().post(new CartoonModeEvent(60200));
                    }
                }

                @Override
                public void call(CartoonUploadResultEntity cartoonUploadResultEntity) {
                    onUploadSuccess(cartoonUploadResultEntity);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onUploadError(throwable);
                }

                public void onUploadError(Throwable throwable) {
                    if (!CartoonPreviewFragment.this.isHostInvalid()) {
                        CartoonPreviewFragment.this.uploading = false;
                        CartoonPreviewFragment.this.hideLoading();
                        // The default text is used when the error has no message, as with the
                        // Exception created above.
                        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
                            FxToast.show(CartoonPreviewFragment.this.getContext(), "操作失败，请重试", 1, 1);
                        } else {
                            FxToast.show(CartoonPreviewFragment.this.getContext(), throwable.getMessage(), 1, 1);
                        }
                    }
                }
            });
        }
    }

    private void showLoading() {
        if (this.loadingDialog == null) {
            // Built once and then reused. It cannot be cancelled, so it stays up until an upload
            // callback or onDestroy hides it.
            this.loadingDialog = new LoadingDialogBuilder(getContext(), 923340312).setCancelable(false).setDimEnabled(true).build();
        }
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
    }

    private void hideLoading() {
        // The dialog is dismissed only while the host is valid and the dialog is showing.
        if (!isHostInvalid() && this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Throttled taps are ignored for both buttons.
        if (ClickThrottle.isClickAllowed()) {
            if (v.getId() == R.id.fx_cancel_tv) {
                // Cancel only posts message 17 with "MODE_PREVIEW" and leaves the switch to the
                // host.
                postMessage(obtainMessageWithObj(17, "MODE_PREVIEW"));
            } else if (v.getId() == R.id.fx_done_tv) {
                uploadCroppedImage();
            }
        }
    }

    /**
     * Returns null without an active frame. With no output size set, or with useCustomSize on, it
     * copies the frame at its own size and may then scale it. Otherwise it centers the frame into
     * a fixed output size without scaling.
     */
    protected Bitmap cropBitmap() {
        Bitmap bitmap;
        if (this.cropHighlightView == null) {
            return null;
        }
        if (this.outputWidth == 0 || this.outputHeight == 0 || this.useCustomSize) {
            Rect cropRect = this.cropHighlightView.getCropRect();
            int cropWidth = cropRect.width();
            int cropHeight = cropRect.height();
            // keep the dimensions even
            if (cropWidth % 2 == 1) {
                cropWidth--;
            }
            if (cropHeight % 2 == 1) {
                cropHeight--;
            }
            // Round crops need ARGB_8888 for the transparent corners. Otherwise RGB_565 is used,
            // which has no alpha and uses half the memory.
            bitmap = BitmapCropUtil.createBitmap(cropWidth, cropHeight, this.roundCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Rect dstRect = new Rect(0, 0, cropWidth, cropHeight);
            // The destination is at most one pixel smaller on each axis than cropRect, so the copy
            // is almost 1:1.
            canvas.drawBitmap(this.sourceBitmap, cropRect, dstRect, null);
            if (this.roundCrop) {
                // clear everything outside the inscribed circle
                Canvas clipCanvas = new Canvas(bitmap);
                Path circlePath = new Path();
                circlePath.addCircle(((float) cropWidth) / 2.0f, ((float) cropHeight) / 2.0f, ((float) cropWidth) / 2.0f, Path.Direction.CW);
                clipCanvas.clipPath(circlePath, Region.Op.DIFFERENCE);
                clipCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
            // The crop is scaled only when both output sizes are non-zero and useCustomSize is on.
            // Rounding the output to even sizes changes the fields themselves.
            if (!(this.outputWidth == 0 || this.outputHeight == 0 || !this.useCustomSize)) {
                if (this.outputWidth % 2 == 1) {
                    this.outputWidth--;
                }
                if (this.outputHeight % 2 == 1) {
                    this.outputHeight--;
                }
                bitmap = BitmapTransformUtil.transform(new Matrix(), bitmap, this.outputWidth, this.outputHeight, this.filter, true);
            }
            return bitmap;
        }
        // Fixed output path: the fields are made even here as well, and the bitmap is created at
        // exactly that size.
        if (this.outputWidth % 2 == 1) {
            this.outputWidth--;
        }
        if (this.outputHeight % 2 == 1) {
            this.outputHeight--;
        }
        bitmap = BitmapCropUtil.createBitmap(this.outputWidth, this.outputHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Rect cropRect = this.cropHighlightView.getCropRect();
        Rect resultRect = new Rect(0, 0, this.outputWidth, this.outputHeight);
        // center the smaller rectangle inside the larger one
        int offsetX = (cropRect.width() - resultRect.width()) / 2;
        int offsetY = (cropRect.height() - resultRect.height()) / 2;
        // For example, an 800x600 frame and a 400x400 output give offsets of 200 and 100, so
        // cropRect shrinks to a centered 400x400. If the frame is narrower than the output, the
        // negative offset insets resultRect instead, and the output outside it is not drawn.
        cropRect.inset(Math.max(0, offsetX), Math.max(0, offsetY));
        resultRect.inset(Math.max(0, -offsetX), Math.max(0, -offsetY));
        canvas.drawBitmap(this.sourceBitmap, cropRect, resultRect, null);
        return bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_cartoon_bg_preview_fragment;
    }
}
