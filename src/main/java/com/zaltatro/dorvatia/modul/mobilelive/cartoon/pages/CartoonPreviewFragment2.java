/*
 * Turns a photo handed over through CartoonSourceHolder into an uploaded cartoon material. It
 * shows either the server's recognized preview or a fallback, and on confirmation submits the
 * final upload. checkRecognizeSource runs on first show and whenever the fragment is unhidden; it
 * claims the holder's bitmap and starts an RxJava chain. The chain goes photo upload, then
 * preUpload, then loadRecognizedBitmap on an io thread, and delivers on the main thread. The chain
 * fills the shared fields materialFilename, materialSize, preUploadResult and recognizedBitmap,
 * which the done button's submitUpload later reads. A failure before any pre-upload result opens a
 * retry dialog that reruns the chain.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.drawable.SafeBitmapDrawable;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.api.CartoonApi;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonPreUploadResultEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadResultEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonModeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageInfoAnnotation(id = 799091925)
public class CartoonPreviewFragment2 extends BaseCartoonFragment implements View.OnClickListener {

    private ImageView recognizingImage;
    private View recognizedLayout;
    private ImageView previewImage;
    private TextView previewTips;
    private TextView recreateButton;
    private TextView doneButton;

    /**
     * Bitmap claimed from CartoonSourceHolder; the fragment recycles it in onDestroy, except while
     * a recognition is still running.
     */
    private Bitmap sourceBitmap;
    /**
     * Filename returned by the photo upload, with its size in materialSize. While non-empty,
     * startRecognize reuses it instead of uploading again, so a retry after a preUpload error
     * skips the upload. It is cleared when a new source arrives.
     */
    private String materialFilename;
    private long materialSize;
    /**
     * Bitmap emitted by loadRecognizedBitmap; null when recognition failed or the image could not
     * be loaded. onDestroy recycles it.
     */
    private Bitmap recognizedBitmap;
    /**
     * Last preUpload response, or null when none arrived or the upload gave no filename.
     * showRecognizeFailure and submitUpload both branch on it.
     */
    private CartoonPreUploadResultEntity preUploadResult;

    private Dialog loadingDialog;
    private Dialog retryDialog;
    /**
     * Handle of the running chain; non-null and still subscribed means recognition is in progress,
     * which onDestroy checks before recycling sourceBitmap.
     */
    private Subscription recognizeSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.fx_cartoon_preview_fragment;
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        checkRecognizeSource();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Each time the fragment becomes visible the holder is checked again; because a claimed
        // bitmap is removed from the holder, re-showing without a new photo does nothing.
        if (!hide) {
            checkRecognizeSource();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bitmaps belong to this fragment, so they are recycled here; the source is kept while
        // recognition runs, as its upload may still be encoding it. The subscription is cut so no
        // callback runs after destruction.
        boolean recognizing =
                recognizeSubscription != null && !recognizeSubscription.isUnsubscribed();
        if (!recognizing && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (recognizedBitmap != null && !recognizedBitmap.isRecycled()) {
            recognizedBitmap.recycle();
        }
        if (recognizing) {
            recognizeSubscription.unsubscribe();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        recognizingImage = rootView.findViewById(R.id.fx_recognizing_iv);
        recognizedLayout = rootView.findViewById(R.id.fx_recognized_cl);
        previewImage = rootView.findViewById(R.id.fx_preview_iv);
        previewTips = rootView.findViewById(R.id.fx_preview_tips_tv);

        doneButton = rootView.findViewById(R.id.fx_preview_done_tv);
        doneButton.setOnClickListener(this);
        recreateButton = rootView.findViewById(R.id.fx_preview_recreate_tv);
        recreateButton.setOnClickListener(this);
    }

    private void checkRecognizeSource() {
        CartoonHelper.log(this, "checkRecognize source = " + CartoonSourceHolder.getSourceBitmap());
        if (CartoonSourceHolder.getSourceBitmap() != null) {
            sourceBitmap = CartoonSourceHolder.getSourceBitmap();
            // A new source has to be uploaded again, so the filename and pre-upload result from
            // the last upload are dropped.
            materialFilename = null;
            preUploadResult = null;

            recognizingImage.setImageBitmap(sourceBitmap);
            recognizingImage.setVisibility(View.VISIBLE);
            recognizedLayout.setVisibility(View.INVISIBLE);
            // The preview view shows the source until showRecognizedPreview replaces it with the
            // recognized image.
            previewImage.setImageBitmap(sourceBitmap);

            // Clearing the holder keeps the same bitmap from being claimed and recognized again on
            // the next show.
            CartoonSourceHolder.setSourceBitmap((Bitmap) null);
            // Reset so a previous result cannot be shown for the new source.
            recognizedBitmap = null;
            startRecognize();
        }
    }

    private void startRecognize() {
        CartoonHelper.log(this, "execRecognize");
        // Both subscriber callbacks below dismiss this dialog, so it stays up for the whole upload
        // and recognition.
        showLoading("上传中");
        // Only one chain may write the shared fields, so an earlier run is cancelled before a new
        // one starts.
        if (recognizeSubscription != null && !recognizeSubscription.isUnsubscribed()) {
            recognizeSubscription.unsubscribe();
        }
        recognizeSubscription = Observable.just(sourceBitmap)
                .flatMap(new Func1<Bitmap, Observable<Pair<String, Long>>>() {
                    @Override
                    public Observable<Pair<String, Long>> call(final Bitmap bitmap) {
                        // Set after an earlier successful upload; the pair is rebuilt from the
                        // saved fields rather than uploading the same photo again.
                        if (!TextUtils.isEmpty(materialFilename)) {
                            return Observable.just(new Pair<>(materialFilename, materialSize));
                        }
                        return CartoonHelper.uploadPhoto(getContext(), bitmap);
                    }
                }).flatMap(new Func1<Pair<String, Long>, Observable<CartoonPreUploadResultEntity>>() {
                    @Override
                    public Observable<CartoonPreUploadResultEntity> call(Pair<String, Long> pair) {
                        // A null pair or empty filename skips preUpload and emits null, which
                        // later leaves preUploadResult null and leads to the retry dialog.
                        if (pair != null && !TextUtils.isEmpty(pair.first)) {
                            materialFilename = pair.first;
                            materialSize = pair.second;

                            // These model and material type values are the same ones submitUpload
                            // sends.
                            CartoonUploadEntity req = new CartoonUploadEntity();
                            req.modelType = 6;
                            req.materialFilename = materialFilename;
                            req.materialType = 60100;
                            return preUpload(req);
                        }
                        return Observable.just((CartoonPreUploadResultEntity) null);
                    }
                }).flatMap(new Func1<CartoonPreUploadResultEntity, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(CartoonPreUploadResultEntity result) {
                        // Stored even when recognition failed, because showRecognizeFailure and
                        // submitUpload need to know that a response arrived.
                        preUploadResult = result;
                        // Only a successful recognition loads an image; otherwise null flows on to
                        // the subscriber.
                        if (result != null && result.isRecognizedSuccess()) {
                            return loadRecognizedBitmap(result.materialFilename);
                        }
                        return Observable.just((Bitmap) null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Nothing is touched once the host is gone, since the views and dialogs
                        // may no longer be usable.
                        if (isHostInvalid()) {
                            return;
                        }
                        dismissLoading();

                        recognizedBitmap = bitmap;
                        // The branch depends on preUploadResult, not on the bitmap. A successful
                        // recognition whose image failed to load still shows success, and
                        // showRecognizedPreview then loads the image by filename.
                        if (preUploadResult != null && preUploadResult.isRecognizedSuccess()) {
                            showRecognizeSuccess();
                        } else {
                            // Example: the server answered but did not recognize a face, so
                            // materialFilename and preUploadResult are set and the fallback layout
                            // appears. If the upload gave no filename, preUploadResult is null and
                            // the retry dialog shows its default text.
                            showRecognizeFailure("");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isHostInvalid()) {
                            return;
                        }
                        dismissLoading();

                        // Errors from the upload or preUpload arrive here. With no pre-upload
                        // result for this source, they open the retry dialog with the exception
                        // message.
                        showRecognizeFailure(throwable != null ? throwable.getMessage() : "");
                    }
                });
    }

    /**
     * Wraps the callback-based CartoonApi.preUploadV2 in an Observable that emits one response and
     * completes, or fails with the server message.
     */
    private Observable<CartoonPreUploadResultEntity> preUpload(final CartoonUploadEntity req) {
        CartoonHelper.log(this, "preUpload");
        return Observable.create(new Observable.OnSubscribe<CartoonPreUploadResultEntity>() {
            @Override
            public void call(final Subscriber<? super CartoonPreUploadResultEntity> subscriber) {
                if (req == null) {
                    subscriber.onError(new Exception("preUpload request is invalid"));
                    subscriber.onCompleted();
                    return;
                }
                CartoonApi.preUploadV2(req, new CartoonApi.Callback2<CartoonPreUploadResultEntity>() {
                    @Override
                    public void onSuccess(CartoonPreUploadResultEntity response) {
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // The error code is dropped; only the message travels on and may become
                        // the retry dialog's text.
                        subscriber.onError(new Exception(message));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Emits exactly one value, either a bitmap or null, and then completes, so a failed image load
     * never errors the recognition chain.
     */
    private Observable<Bitmap> loadRecognizedBitmap(final String filename) {
        CartoonHelper.log(this, "loadRecognizedBitmap");
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                // An invalid host or empty filename yields null instead of starting a load.
                if (isHostInvalid() || TextUtils.isEmpty(filename)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                // The image is requested at the preview view's current size.
                ImageLoader.with(getContext()).buildRequest(filename)
                        .resize(previewImage.getWidth(), previewImage.getHeight())
                        .setCallback(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap result) {
                                // The loader's bitmap passes through BitmapUtil.copyBitmap; the
                                // emitted bitmap becomes recognizedBitmap, which onDestroy
                                // recycles.
                                subscriber.onNext(BitmapUtil.copyBitmap(result));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(boolean isMainThread) {
                                // A load failure emits null, so the subscriber still reports
                                // success and showRecognizedPreview falls back to loading by
                                // filename.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        })
                        .submitDirect();
            }
        });
    }

    /**
     * A new dialog is built on every call and replaces loadingDialog. It cannot be cancelled by
     * back or an outside touch, so it stays up until dismissLoading or onDestroy.
     */
    private void showLoading(String title) {
        LoadingDialogBuilder builder = new LoadingDialogBuilder(getContext(), 923340312);
        builder.setMessage(title)
                .setCancelable(false)
                .setShowProgress(true);
        loadingDialog = builder.build();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // When the host is invalid the dialog is left alone; onDestroy dismisses it instead.
        if (isHostInvalid()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showRecognizeSuccess() {
        recognizingImage.setVisibility(View.GONE);
        recognizedLayout.setVisibility(View.VISIBLE);
        previewTips.setText("漫画人脸识别成功，约3分钟后即可开播使用");
        doneButton.setText("完成");
        showRecognizedPreview();
    }

    private void showRecognizedPreview() {
        // Only a successful recognition has an image to preview.
        if (preUploadResult == null || !preUploadResult.isRecognizedSuccess()) {
            return;
        }
        // With no usable bitmap (null from the load, or already recycled), the image is loaded
        // straight into the view by the server filename.
        if (recognizedBitmap == null || recognizedBitmap.isRecycled()) {
            ImageLoader.with(getActivity()).buildRequest(preUploadResult.materialFilename).loadRequest(previewImage);
        } else {
            Drawable newBitmapDrawable = new SafeBitmapDrawable(getResources(), recognizedBitmap);
            previewImage.setImageDrawable(newBitmapDrawable);
        }
    }

    private void showRecognizeFailure(String msg) {
        // Both a filename and a server response mean the upload worked but no face was recognized,
        // so the user may continue with the fallback. Anything less is treated as a network or
        // upload failure and offers a retry.
        if (!TextUtils.isEmpty(materialFilename) && preUploadResult != null) {
            recognizingImage.setVisibility(View.GONE);
            recognizedLayout.setVisibility(View.VISIBLE);
            previewTips.setText("未能识别出漫画人脸，开播时无法使用人脸驱动该漫画脸哦~");
            doneButton.setText("继续使用");
        } else {
            showRetryDialog(msg);
        }
    }

    private void submitUpload() {
        // The done button does nothing until a pre-upload response exists.
        if (preUploadResult == null) {
            return;
        }
        showLoading("");
        CartoonUploadEntity req = new CartoonUploadEntity();
        req.modelType = 6;
        req.materialType = 60100;
        // A recognized result is submitted with the server's returned file names and size.
        // Otherwise force is set, and the fragment's own uploaded filename is sent as both
        // material and brief picture.
        if (preUploadResult.isRecognizedSuccess()) {
            req.preUploadId = preUploadResult.preUploadId;
            req.materialFilename = preUploadResult.materialFilename;
            req.briefPicFilename = preUploadResult.briefPicFilename;
            req.materialSize = preUploadResult.materialSize;
        } else {
            req.force = 1;
            req.preUploadId = preUploadResult.preUploadId;
            req.materialFilename = materialFilename;
            req.briefPicFilename = materialFilename;
            req.materialSize = materialSize;
        }
        CartoonApi.uploadSingleMaterial(JsonUtils.toJson(req), new CartoonApi.Callback2<CartoonUploadResultEntity>() {
            @Override
            public void onSuccess(CartoonUploadResultEntity response) {
                if (isHostInvalid()) {
                    return;
                }
                dismissLoading();

                // Message 1 is also what cancelling the retry dialog posts to the host.
                postMessage(obtainMessageWithObj(1, null));
                // Announces mode 60100 as enabled to other EventBus2 subscribers.
                EventBus2.getDefault().post(new CartoonModeEvent(60100, true));
            }

            @Override
            public void onError(final int errorCode, final String message) {
                if (isHostInvalid()) {
                    return;
                }
                dismissLoading();
                // The server's message is shown when there is one; an empty message falls back to
                // the default text.
                if (!TextUtils.isEmpty(message)) {
                    FxToast.show(getContext(), message, 1, 1);
                } else {
                    FxToast.show(getContext(), "操作失败，请重试", 1, 1);
                }
            }
        });
    }

    private void showRetryDialog(String msg) {
        // The dialog is built again after each retry, so it shows the latest failure's message.
        if (retryDialog == null) {
            retryDialog = DialogUtils2.showConfirmDialog(getActivity(),
                    TextUtils.isEmpty(msg) ? "网络出现异常，请刷新重试" : msg,
                    "重试",
                    "取消",
                    false,
                    new DialogUtils.DialogClickListener() {

                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            retryDialog = null;
                            // The rerun reuses materialFilename when the photo upload had already
                            // succeeded.
                            startRecognize();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                            postMessage(obtainMessageWithObj(1, null));
                        }
                    });
        } else {
            retryDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Recreate finishes this activity and then shows the photo entrance dialog on whatever
        // ApplicationController reports as the top activity.
        if (v.getId() == R.id.fx_preview_recreate_tv) {
            getActivity().finish();
            CartoonHelper.showPhotoEntranceDialog(ApplicationController.getTopActivity()).show();
        } else if (v.getId() == R.id.fx_preview_done_tv) {
            // Done submits the final upload using preUploadResult from the last recognition.
            submitUpload();
        }
    }
}
