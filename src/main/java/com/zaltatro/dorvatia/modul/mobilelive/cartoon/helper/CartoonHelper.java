/*
 * Supports the cartoon feature's image flow. Two bottom dialogs send the user to one router target
 * to take or pick either a photo or a background. getPhotoFromResult turns the returned Intent
 * into a Bitmap, and uploadPhoto and uploadMaterial wrap the callback-based image uploader and
 * material API as RxJava 1 Observables. Three static fields pass the chosen photo, material id and
 * background between callers until clear() empties them. A comma-separated list stored through
 * SpUtils records which material ids were clicked.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.manager.UploadTokenManager;
import com.zaltatro.dorvatia.core.widget.crop.CropUtil;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.api.CartoonApi;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadResultEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload.ImageUploader;
import com.zaltatro.dorvatia.router.FARouterManager;

public class CartoonHelper {

    /**
     * Static hand-off slots shared by every caller in the process; each setter stores the
     * reference as given, and it stays until clear() or another set replaces it.
     */
    private static Bitmap photoBitmap;

    private static String materialId;

    private static Bitmap backgroundBitmap;

    /**
     * Builds the tag from the caller's simple class name, or from CartoonHelper when object is
     * null; an anonymous class has an empty simple name, which gives just CartoonLog-. Nothing is
     * logged unless LogUtil.isDebug() is true.
     */
    public static void log(Object object, String msg) {
        if (LogUtil.isDebug()) {
            String tag = "CartoonLog-" + (object == null ? "CartoonHelper" : object.getClass().getSimpleName());
            LogUtil.debug(tag, msg);
        }
    }

    public static Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public static void setPhotoBitmap(Bitmap bitmap) {
        photoBitmap = bitmap;
    }

    public static String getMaterialId() {
        return materialId;
    }

    public static void setMaterialId(String id) {
        materialId = id;
    }

    public static Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public static void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    /**
     * Resets all three slots together, so every getter returns null afterwards.
     */
    public static void clear() {
        photoBitmap = null;
        materialId = null;
        backgroundBitmap = null;
    }

    /**
     * Both items open the same router target, 172798839, with BIZ_KEY CARTOON_IMAGE, and
     * ACTION_KEY chooses camera capture or gallery selection. The dialog is returned so the caller
     * can hold or dismiss it.
     */
    public static Dialog showPhotoEntranceDialog(final Activity activity) {
        final Dialog dialog1;
        Dialog dialog = DialogUtils2.createDialog(activity, LayoutInflater.from(activity).inflate(R.layout.fx_cartoon_photo_entrance_layout, null), -1, -2,
                Gravity.BOTTOM, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);
        dialog1 = dialog;

        View cameraItem = dialog1.findViewById(R.id.fx_upload_from_camera_item);
        View photoItem = dialog1.findViewById(R.id.fx_upload_from_photo_item);

        cameraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing to the camera waits for onAccept, but dismiss is called right after the
                // request without waiting for the answer; if onAccept never comes, nothing opens.
                PermissionHelper.requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        Bundle bundle = new Bundle();
                        bundle.putString("BIZ_KEY", "CARTOON_IMAGE");
                        bundle.putString("ACTION_KEY", "IMAGE_CAPTURE");
                        FARouterManager.getInstance().startActivity(activity, 172798839, bundle);
                    }
                });
                dialog1.dismiss();
            }
        });

        photoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery selection starts without any permission request.
                Bundle bundle = new Bundle();
                bundle.putString("BIZ_KEY", "CARTOON_IMAGE");
                bundle.putString("ACTION_KEY", "IMAGE_SELECT");
                FARouterManager.getInstance().startActivity(activity, 172798839, bundle);
                dialog1.dismiss();
            }
        });
        return dialog1;
    }

    /**
     * Reuses the photo entrance layout, hides its sample section and replaces the title, then
     * wires the same two items. It differs from showPhotoEntranceDialog only in sending BIZ_KEY
     * CARTOON_BG.
     */
    public static Dialog showBackgroundEntranceDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fx_cartoon_photo_entrance_layout, null);
        view.findViewById(R.id.fx_upload_sample_ll).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.fx_upload_title_tv)).setText("请上传一张背景图");
        final Dialog dialog1;
        Dialog dialog = DialogUtils2.createDialog(activity, view, -1, -2,
                Gravity.BOTTOM, true, false, R.style.fa_Dorvatia_LiveRoom_Dialog);
        dialog1 = dialog;

        View cameraItem = dialog1.findViewById(R.id.fx_upload_from_camera_item);
        View photoItem = dialog1.findViewById(R.id.fx_upload_from_photo_item);

        cameraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestPermissionType2(activity, new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        Bundle bundle = new Bundle();
                        bundle.putString("BIZ_KEY", "CARTOON_BG");
                        bundle.putString("ACTION_KEY", "IMAGE_CAPTURE");
                        FARouterManager.getInstance().startActivity(activity, 172798839, bundle);
                    }
                });
                dialog1.dismiss();
            }
        });

        photoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("BIZ_KEY", "CARTOON_BG");
                bundle.putString("ACTION_KEY", "IMAGE_SELECT");
                FARouterManager.getInstance().startActivity(activity, 172798839, bundle);
                dialog1.dismiss();
            }
        });
        return dialog1;
    }

    /**
     * Nothing runs until subscription, and each subscription compresses and uploads again. On
     * success it emits one pair: the token's downloadUrl joined with the returned file name, and
     * bitmap.getByteCount(). That count is the in-memory pixel size, not the uploaded file size;
     * for example, a 1024x1024 ARGB_8888 bitmap gives 4,194,304. A null or recycled bitmap fails
     * at once.
     */
    public static rx.Observable<Pair<String, Long>> uploadPhoto(final Context context, final Bitmap bitmap) {
        log(null, "uploadPhoto");
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<String, Long>>() {
            @Override
            public void call(final rx.Subscriber<? super Pair<String, Long>> subscriber) {
                if (bitmap == null || bitmap.isRecycled()) {
                    subscriber.onError(new Exception("uploadPhoto: bitmap is invalid"));
                    subscriber.onCompleted();
                    return;
                }
                ImageUploader.compressAndUpload(context, bitmap, 0, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String filename) {
                        String url = UploadTokenManager.getToken().downloadUrl + filename;
                        subscriber.onNext(new Pair<String, Long>(url, (long)bitmap.getByteCount()));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(String s) {
                        subscriber.onError(new Exception(s));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onNetworkError(String s) {
                        subscriber.onError(new Exception(s));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Serializes the entity to JSON with JsonHelper, posts it through
     * CartoonApi.uploadSingleMaterial and emits the server result once. A null entity fails with
     * an Exception that has no message. On an API error the numeric code is dropped and only the
     * message reaches onError.
     */
    public static rx.Observable<CartoonUploadResultEntity> uploadMaterial(final CartoonUploadEntity uploadEntity) {
        log(null, "uploadMaterial");
        return rx.Observable.create(new rx.Observable.OnSubscribe<CartoonUploadResultEntity>() {
            @Override
            public void call(final rx.Subscriber<? super CartoonUploadResultEntity> subscriber) {
                if (uploadEntity == null) {
                    subscriber.onError(new Exception());
                    subscriber.onCompleted();
                    return;
                }
                CartoonApi.uploadSingleMaterial(JsonHelper.toJson(uploadEntity), new CartoonApi.Callback2<CartoonUploadResultEntity>() {
                    @Override
                    public void onSuccess(CartoonUploadResultEntity cartoonUploadResultEntity) {
                        subscriber.onNext(cartoonUploadResultEntity);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(int code, String message) {
                        subscriber.onError(new Exception(message));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Handles two result shapes. An action of inline-data means the bitmap itself sits in the
     * extras under data. In every other case the image is a URI: it comes from getData() when the
     * action is empty, or is parsed from the action string when it is not. That URI is decoded by
     * CropUtil with -1 and 1024 * 1024 (1,048,576), then passed through transformBitmap with 0. A
     * null context or Intent returns null.
     */
    public static Bitmap getPhotoFromResult(Context context, Intent mData) {
        Bitmap bitmap = null;
        if (mData == null || context == null) {
            return bitmap;
        }
        String imageAction = mData.getAction();
        try {
            if (!TextUtils.isEmpty(imageAction) && "inline-data".equals(imageAction))// 小图
            {
                bitmap = (Bitmap) mData.getExtras().get("data");
            } else // 大图
            {
                Uri uri = TextUtils.isEmpty(imageAction) ? mData.getData() : Uri.parse(imageAction);
                if (uri != null) {
                    long time = System.currentTimeMillis();
                    bitmap = CropUtil.decodeBitmap(-1, 1024 * 1024, uri,
                            context.getContentResolver(), false);
                    if (bitmap != null) {
                        bitmap = CropUtil.transformBitmap(bitmap, 0);
                    }
                    log(null, "getPhotoFromResult bitmap cost time = " + (System.currentTimeMillis() - time));
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing extras Bundle, is only logged. The method then
            // returns whatever was assigned before the failure, so a bitmap decoded before
            // transformBitmap failed is still returned.
            LogUtil.log(e.getMessage());
        }
        return bitmap;
    }

    /**
     * SpUtils key whose value holds the clicked ids joined by commas, such as 12,7.
     */
    private static String materialIdKey = "CARTOON_CLICKED_MATERIALID_KEY";

    /**
     * Adds no leading comma when nothing is stored yet: empty becomes 12, and then 12 becomes
     * 12,7. An id already present is skipped, so no id is stored twice.
     */
    public static void saveClickedMaterialId(Context context, int materialId) {
        if (hasClickedMaterialId(context, materialId)) {
            return;
        }
        String originSaved = SpUtils.get(context, materialIdKey, "");
        originSaved += (TextUtils.isEmpty(originSaved) ? "" : ",") + materialId;
        SpUtils.put(context, materialIdKey, originSaved);
    }

    /**
     * Matches whole entries only: with 12,7 stored, 7 and 12 are found but 1 is not. An empty
     * store splits into one empty string, which never equals an id.
     */
    public static boolean hasClickedMaterialId(Context context, int materialId) {
        String originSaved = SpUtils.get(context, materialIdKey, "");
        String[] ids = originSaved.split(",");
        boolean contains = false;
        for (String id: ids) {
            if (id != null && id.equals(String.valueOf(materialId))) {
                contains = true;
            }
        }
        return contains;
    }
}
