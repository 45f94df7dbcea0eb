/*
 * Maps bucket names to the code strings that the upload-key request expects, then starts that
 * request. A static table, filled once when the class loads, holds the mapping. Each public entry
 * point passes its arguments to uploadToBucket, which looks up the code, creates a fresh
 * BssUploadApi and returns that API's request handle. The three wrappers differ only in the
 * simpleUpload flag and the scope they pass.
 */
package com.zaltatro.dorvatia.allinone.common.upload;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadApi;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.util.HashMap;

public class UploadHelper
{
    /**
     * The map is public and mutable, so any code can add or replace entries. Lookups are plain
     * HashMap gets, so a name that was never put here maps to null.
     */
    public static final HashMap<String, String> BUCKET_CODES = new HashMap<>();

    static
    {
        // Each name gets a distinct code. A later put with the same key would replace the earlier
        // code.
        BUCKET_CODES.put(BusinessType.HIGHLIGHT_VIDEO_BUCKET, "29");
        BUCKET_CODES.put(BusinessType.HIGHLIGHT_VIDEO_IMG_BUCKET, "37");
        BUCKET_CODES.put(BusinessType.SQUARE_VIDEO_BUCKET, "38");

        BUCKET_CODES.put(BusinessType.DIY_ROCKET_BUCKET, "44");
        BUCKET_CODES.put(BusinessType.SHORT_VIDEO_BUCKET, "51");
        BUCKET_CODES.put(BusinessType.FX_FACE_PICTURE_BUCKET, "52");
        BUCKET_CODES.put(BusinessType.FX_USER_AUDIO_BUCKET, "53");
        BUCKET_CODES.put(BusinessType.IM_CHAT_AUDIO_BUCKET, "54");
        BUCKET_CODES.put(BusinessType.TYPE_REPORT, "55");
        BUCKET_CODES.put(BusinessType.TYPE_USER_LOGO, "56");
        BUCKET_CODES.put(BusinessType.TYPE_USER_ALBUM, "57");
        BUCKET_CODES.put(BusinessType.TYPE_MOBILE_LIVE_COVER, "58");
        BUCKET_CODES.put(BusinessType.SQUARE_VIDEO_IMG_BUCKET, "65");
        BUCKET_CODES.put(BusinessType.SONG_LIST_COVER_BUCKET, "68");
        BUCKET_CODES.put(BusinessType.IM_CHAT_IMG_BUCKET, "70");
        BUCKET_CODES.put(BusinessType.KUCY_ABS_DRESS_BUCKET, "71");
        BUCKET_CODES.put(BusinessType.SHORT_VIDEO_IMG_BUCKET, "73");
        BUCKET_CODES.put(BusinessType.FX_AI_SONG_M4A, "100");
        BUCKET_CODES.put(BusinessType.FX_STAR_CARD, "111");


    }


    /**
     * 申请授权信息
     *
     * @param bucketName bucket名字
     * @param callback   回调
     */
    public static void requestAuth(String bucketName, NetworkCallbacks.ResponseCallback<CommonAuthEntity> callback)
    {
        // Uses non-simple mode with an empty scope. The handle returned by uploadToBucket is
        // dropped here.
        uploadToBucket(bucketName, false, "", callback);
    }
    /**
     * 申请授权信息
     *
     * @param bucketName bucket名字
     * @param prefix     前缀
     * @param callback   回调
     */
    public static <T> RequestHandle<T> uploadWithPrefix(String bucketName, String prefix, ResponseCallback<T> callback)
    {
        // Works like requestAuth, but the prefix becomes the scope and the handle is returned to
        // the caller.
        return uploadToBucket(bucketName, false, prefix, callback);
    }

    /**
     * 申请授权信息
     *
     * @param bucketName bucket名字
     * @param callback   回调
     */
    public static <T> RequestHandle<T> uploadSimple(String bucketName, ResponseCallback<T> callback)
    {
        // This is the only entry point that sets simpleUpload to true. The scope stays empty.
        return uploadToBucket(bucketName, true, "", callback);
    }

    /**
     * 按bucket名字取得bucket编号后发起请求
     *
     * @param bucketName   bucket名字
     * @param simpleUpload 是否简单上传
     * @param scope        前缀
     * @param callback     回调
     */
    public static <T> RequestHandle<T> uploadToBucket(String bucketName, boolean simpleUpload, String scope, ResponseCallback<T> callback)
    {
        // A name missing from the table, or a null name, yields null here, and that null is passed
        // unchanged to requestUploadKey.
        String bucketCode = BUCKET_CODES.get(bucketName);
        // A new BssUploadApi is created on every call, so no API instance is shared between calls.
        BssUploadApi apiService = new BssUploadApi();
        return apiService.requestUploadKey(bucketCode, simpleUpload, scope, callback);
    }

}
