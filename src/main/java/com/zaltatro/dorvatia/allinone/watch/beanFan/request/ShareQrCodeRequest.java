/*
 * Fetches a QR code image for a live room and turns it into a Bitmap for the caller. Both public
 * entry points lead to requestScaledQrCode, which wraps the caller's QrCodeCallback in a response
 * callback and passes it to postQrCodeRequest. That method builds the params, adding a scene
 * string only for a logged-in user, and sends a GET. On reply the text is checked, the piece after
 * the first comma is decoded into bytes and then into a Bitmap, which is scaled if needed; server
 * errors, network errors and bad data all report null.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareExtEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码相关请求
 */
public class ShareQrCodeRequest extends BaseHttpRequest {
    public ShareQrCodeRequest(Context context) {
        super(context);
    }

    public void requestQrCode(int roomId, ShareExtEntity shareExtEntity, final QrCodeCallback callback) {
        // A width and height of 0 mean no scaling, so the decoded bitmap is passed on at its own
        // size.
        requestQrCodeAtPage(roomId, 0, 0, shareExtEntity, callback);
    }

    /**
     * 获取二维码图片, 并设置图片尺寸
     * @param roomId 直播间id
     * @param width 图片宽
     * @param height 图片高
     */
    public void requestQrCodeAtPage(int roomId, int width, int height, ShareExtEntity shareExtEntity, final QrCodeCallback callback) {
        // Page type 1 is fixed for both public entry points; only requestScaledQrCode lets a
        // caller choose another.
        requestScaledQrCode(1, roomId, width, height, shareExtEntity, callback);
    }


    public void requestScaledQrCode(int pageType, int roomId, final int width, final int height, ShareExtEntity shareExtEntity, final QrCodeCallback callback) {
        NetworkCallbacks.ResponseCallback responseCallback = new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                onQrCodeResult((String) result);
            }

            public void onQrCodeResult(String result) {
                // Text that StringCodec does not accept as encoded data yields null before any
                // split is tried.
                if (!StringCodec.isEncodedData(result)) {
                    callback.onResult(null);
                    return;
                }

                String[] split = result.split(",");
                // No comma, or nothing after it, gives null; for "head," split drops the trailing
                // empty string, so length is 1. For "head,body,extra" only "body" is decoded.
                if (split.length < 2 || TextUtils.isEmpty(split[1])) {
                    callback.onResult(null);
                    return;
                }

                Bitmap bitmap = null;
                try {
                    byte[] resultBytes = StringCodec.decode(split[1]);
                    // decodeByteArray returns null for bytes it cannot read as an image, which the
                    // else branch handles; exceptions from decode go to the catch below.
                    bitmap = BitmapFactory.decodeByteArray(resultBytes, 0, resultBytes.length);

                    if (bitmap != null) {
                        // Scaling needs both sizes non-zero; for example, a width of 300 with a
                        // height of 0 hands over the bitmap unscaled.
                        if (width != 0 && height != 0) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                            callback.onResult(scaledBitmap);
                            // createScaledBitmap may hand back the source when the size already matches
                            if (scaledBitmap != bitmap) {
                                // The source is recycled only after the callback returns and only
                                // when a separate copy was made, so the bitmap handed over stays
                                // usable.
                                bitmap.recycle();
                            }
                        } else {
                            callback.onResult(bitmap);
                        }
                    } else {
                        callback.onResult(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }

            @Override
            public void onFail(Integer errorCode, String str) {
                // Server failures and network errors both become a null bitmap, so the caller
                // cannot tell them apart from bad image data.
                callback.onResult(null);
            }

            @Override
            public void onNetworkError() {
                callback.onResult(null);
            }
        };

        // 请求二维码
        postQrCodeRequest(pageType, roomId, shareExtEntity, responseCallback);
    }


    /**
     * 开始请求
     * @param pageType 页面标识
     * @param roomId 直播间id
     * @param shareExtEntity 扩展实体
     * @param callback 回调
     */
    private void postQrCodeRequest(int pageType, int roomId, ShareExtEntity shareExtEntity, NetworkCallbacks.ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("pageType", pageType);
            params.put("roomId", roomId);
            params.put("hyaline", false); // 是否透明

            // Without a logged-in user the request carries only pageType, roomId and hyaline.
            if (GlobalUser.isLogin()) {
                String scene = "referKugouId=" + GlobalUser.getKugouId();
                if (shareExtEntity != null) {
                    // Share extras are appended only in the logged-in branch. For user 42 and
                    // extra id 7 the scene reads referKugouId=42&textId=7&urlQueryObj= followed by
                    // getAllParameters().
                    scene += "&textId=" + shareExtEntity.getId()
                            + "&urlQueryObj=" + shareExtEntity.getAllParameters();
                }
                params.put("scene", scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply to this GET goes to the response callback built in requestScaledQrCode.
        super.requestGet("https://gateway.example/biz/wxcommon/commonQrCodeV2", params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.WX_COMMON_QR_CODE;
    }

    /**
     * Receives the decoded and possibly scaled bitmap, or null for any failure.
     */
    public interface QrCodeCallback {
        void onResult(Bitmap bitmap);
    }

}
