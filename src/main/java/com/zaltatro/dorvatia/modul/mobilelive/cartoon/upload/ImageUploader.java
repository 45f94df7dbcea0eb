/*
 * Uploads images with a cached upload token. compressBitmapAndUpload compresses a Bitmap into a
 * file under the cache directory. uploadFileWithToken fetches a token and caches it in
 * UploadTokenManager when none is cached. The private uploadFile then reads the file on ThreadPool
 * and hands the bytes to one shared StreamUploader. The result reaches the caller's UploadCallback
 * as onSuccess with the stored file name, onFail with a message, or onNetworkError;
 * fetchUploadToken only delivers a token, and each caller stores it.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.common.luban.Luban;
import com.zaltatro.common.luban.OnCompressListener;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.upload.UploadHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.UploadFileTokenListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.manager.UploadTokenManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUploader {

    /**
     * Built at the first upload from the uploadUrl of the token cached at that moment, then reused
     * for every later upload; bucket and authorization are read from the current token on each
     * call.
     */
    private static StreamUploader uploader = null;

    /**
     * Public type constants; 201 equals the type parameter sent when fetching a token without
     * cloud storage V3, though that request uses the literal.
     */
    public static int imageTypeDefault = 101;
    public static int imageTypeArlive = 201;

    /**
     * Chooses the token source by FAConstant.isCloudStorageV3Enabled(). With V3, the
     * CommonAuthEntity key becomes authorization, its bucket is copied, uploadUrl comes from
     * CommonRequestHelper and downloadUrl is fixed; a null entity or empty key fails with code -1.
     * Otherwise the server returns the token entity itself. Network errors report -1 on both
     * paths.
     */
    public static void fetchUploadToken(final TokenCallback2 callback) {
        if (FAConstant.isCloudStorageV3Enabled()) {
            UploadHelper.uploadSimple("studioimg", new NetworkCallbacks.ResponseCallback<CommonAuthEntity>() {
                @Override
                public void onSuccess(CommonAuthEntity entity) {
                    if (entity == null || TextUtils.isEmpty(entity.key)) {
                        callback.onTokenFailed(-1, "协议异常");
                        return;
                    }
                    UploadFileTokenListEntity e = new UploadFileTokenListEntity();
                    e.authorization = entity.key;
                    e.bucket = entity.bucket;
                    e.uploadUrl = CommonRequestHelper.getBssulUploadUrl("");
                    e.downloadUrl = "http://images.example/";
                    callback.onTokenReceived(e);
                }

                @Override
                public void onFail(Integer stateCode, String errorMessage) {
                    callback.onTokenFailed(stateCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    callback.onTokenFailed(-1, "网络异常");
                }
            });

        } else {
            HttpClientFactory.newDefaultClient()
                    .url("https://api.example/studio/arlive/user/getUploadInfo")
                    .configKey(new FxConfigKey("api.fx.studio_arlive.user_get_upload_info"))
                    .prepare()
                    .param("type", 201)
                    .execute(new NetworkCallbacks.ResponseCallback<UploadFileTokenListEntity>() {
                @Override
                public void onSuccess(UploadFileTokenListEntity entity) {
                    callback.onTokenReceived(entity);
                }

                @Override
                public void onFail(Integer stateCode, String errorMessage) {
                    callback.onTokenFailed(stateCode, errorMessage);
                }

                @Override
                public void onNetworkError() {
                    callback.onTokenFailed(-1, "网络异常");
                }
            });
        }
    }

    /**
     * 上传文件
     * @param file 文件
     * @param callback 回调
     */
    public static void uploadFile(final File file, final int imageType, final UploadCallback callback) {
        // Expects a token to be cached in UploadTokenManager already, which uploadFileWithToken
        // makes sure of; permits one token-refresh retry.
        uploadFile(file, imageType, callback, true);
    }

    private static void uploadFile(final File file, final int imageType,
                                   final UploadCallback callback, final boolean retryOnTokenError) {
        final UploadListener listener = new UploadListener() {
            @Override
            public void onUploadSuccess(UploadResult result) {
                callback.onSuccess(result.getFilename());
            }

            @Override
            public void onUploadFailure(int failedCode, String failedMsg) {
                // On 80003 a new token is fetched and cached, and the whole upload reruns once; a
                // further 80003 reply on that rerun is reported as a failure.
                if (failedCode == 80003 && retryOnTokenError) {
                    fetchUploadToken(new TokenCallback2() {
                        @Override
                        public void onTokenReceived(UploadFileTokenListEntity entity) {
                            UploadTokenManager.setToken(entity);
                            uploadFile(file, imageType, callback, false);
                        }

                        @Override
                        public void onTokenFailed(Integer errorCode, String errorMsg) {
                            callback.onFail(errorMsg);
                        }
                    });
                } else {
                    callback.onFail(failedMsg);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                callback.onNetworkError("网络异常");
            }
        };

        // A null file goes through the listener with code -1, so it ends in callback.onFail.
        if (file == null) {
            listener.onUploadFailure(-1, "图片错误");
            return;
        }

        // The token is read on the calling thread before the hand-off, so the worker uses this
        // snapshot even if the cache changes in the meantime.
        final UploadFileTokenListEntity entity = UploadTokenManager.getToken();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reading the file and starting the upload happen on a ThreadPool thread, so a
                // read failure calls onFail from that thread.
                byte[] imageData = readFileBytes(file);
                if (imageData == null) {
                    if (listener != null) {
                        listener.onUploadFailure(-1, "图片获取失败");
                    }
                    return;
                }
                LogUtil.info("upload file size: " + imageData.length);
                if (uploader == null) {
                    uploader = new StreamUploader(entity.uploadUrl);
                }
                // Arguments as passed: an empty first string, the extension jpg, the token's
                // bucket, the file bytes as a stream, the token's authorization and the listener.
                uploader.upload(
                        "",
                        "jpg",
                        entity.bucket,
                        new ByteArrayInputStream(imageData),
                        entity.authorization,
                        listener
                );
            }
        });
    }

    /**
     * 在有token的的情况下上传自定义文件
     * @param file
     * @param callback
     */
    public static void uploadFileWithToken(final File file, final int imageType, final UploadCallback callback) {
        // With no cached token it fetches one, stores it and calls itself again, and that call
        // finds the token and uploads. A failed fetch goes to onFail with the returned message.
        UploadFileTokenListEntity entity = UploadTokenManager.getToken();
        if (entity != null) {
            uploadFile(file, imageType, callback);
        } else {
            fetchUploadToken(new TokenCallback2() {
                @Override
                public void onTokenReceived(UploadFileTokenListEntity entity) {
                    UploadTokenManager.setToken(entity);
                    uploadFileWithToken(file, imageType, callback);
                }

                @Override
                public void onTokenFailed(Integer errorCode, String errorMsg) {
                    callback.onFail(errorMsg);
                }
            });
        }
    }

    /**
     * Thin alias for compressBitmapAndUpload with the same arguments.
     */
    public static void compressAndUpload(Context context, Bitmap bmp, final int imageType, UploadCallback callback) {
        compressBitmapAndUpload(context, bmp, imageType, callback);
    }

    /**
     * 压缩Bitmap后上传
     * @param context
     * @param bmp
     * @param imageType
     * @param callback
     */
    public static void compressBitmapAndUpload(Context context, Bitmap bmp, final int imageType, final UploadCallback callback) {
        // The compressor writes into getCompressDir(context), with ignoreBy(600) passed as given.
        // Its output must exist and be a regular file; otherwise onFail gets the same fixed
        // message as on a compressor error.
        Luban.with(context)
                .setSourceMode(Luban.CompressSourceMode.MODE_BITMAP)
                .load(bmp)
                .targetDir(getCompressDir(context))
                .ignoreBy(600)
                .setCompressListener(new OnCompressListener<File>() {
                    @Override
                    public void onSuccess(File compressFile) {
                        if (compressFile == null || !compressFile.isFile()) {
                            callback.onFail("图片上传失败，请重试或者更换新的图片");
                            return;
                        }
                        uploadFileWithToken(compressFile, imageType, callback);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onFail("图片上传失败，请重试或者更换新的图片");
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
    }

    /**
     * Returns the cache directory path with LubanImage and a trailing separator appended; for
     * example, /x/cache gives /x/cache/LubanImage/. mkdirs creates the directory when it is
     * missing, but its result is ignored, so the path is returned even if creation failed. A null
     * context gives an empty string.
     */
    public static String getCompressDir(Context context) {
        if (context == null) {
            return "";
        }

        String compressDir = context.getCacheDir().getAbsolutePath() + File.separator + "LubanImage" + File.separator;
        File dir = new File(compressDir);
        if (dir.mkdirs()) {
        }
        return compressDir;
    }

    /**
     * 加载上传文件bytes
     * @param file
     * @return
     */
    private static byte[] readFileBytes(File file) {
        // Copies the file in 1024-byte chunks, so a 2500-byte file is read as 1024, 1024 and 452.
        // The input stream is closed in finally, and any open or read failure returns null, which
        // uploadFile reports as a failure.
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] b = new byte[1024];
                int bytesRead;
                while ((bytesRead = fis.read(b)) != -1) {
                    bos.write(b, 0, bytesRead);
                }
            } finally {
                fis.close();
            }
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * errorCode carries the server state code, or -1 for the protocol and network failures raised
     * in fetchUploadToken.
     */
    public interface TokenCallback2 {
        void onTokenReceived(UploadFileTokenListEntity entity);
        void onTokenFailed(Integer errorCode, String errorMsg);
    }

    /**
     * onSuccess receives only the file name; CartoonHelper.uploadPhoto prefixes it with the
     * token's downloadUrl to form a URL.
     */
    public interface UploadCallback {
        void onSuccess(String fileName);
        void onFail(String errorMessage);
        void onNetworkError(String errorMessage);
    }
}
