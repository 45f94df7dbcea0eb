/*
 * Runs one face liveness check and reports its outcome over IPC. startDetect2 stores the request
 * in fields and loads the native libraries. It then copies the model asset to external storage on
 * an io thread and starts MegLiveManager detection on the main thread. Every failure path and the
 * listener callbacks end in finishWithResult, which builds an encoded payload for KsWebIpcHelper.
 * The request lives in fields of the single instance, so a new startDetect2 before the last result
 * arrives changes what that result reports.
 */
package com.zaltatro.facedetect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.devicecheck.KsWebIpcHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.LogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.StringCodec;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FaceLivenessDetector {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile FaceLivenessDetector instance;
    /**
     * Request type from startDetect2. A value of 101 enables success reporting and the JSON
     * wrapper, and a value of 0 turns failure result 2 into 0.
     */
    private int detectType;
    private String imgUrl, ext, bizToken;
    private boolean fromWebProcess;
    /**
     * Receives the SDK callbacks. Only the pre-detect and detect callbacks send a result; the file
     * callbacks just log.
     */
    private final MegLiveDetectListener detectListener  = new MegLiveDetectListener() {

        @Override
        public void onPreDetectFinish(int code, String msg) {
            LogHelper.logInfo("ks_sdk", "KSServiceUtils: onPreDetectFinish: " + code + ", " + msg);
            // Code 1000 lets detection continue and sends nothing here. Any other code ends the
            // request as result 2, carrying the SDK code.
            if (code != 1000) {
                finishWithResult(2, code, msg);
            }
        }

        @Override
        public void onDetectFinish(final int code, final String errorMessage, String bizToken) {
            LogHelper.logInfo("ks_sdk", "KSServiceUtils: onDetectFinish: errorCode: " + code +
                    " ,errorMessage: " + errorMessage + ",bizToken: " + bizToken);
            if (code == 1000) {
                // Success is reported only for type 101. For other types a passed check sends no
                // result.
                if (detectType == 101) {
                    // 通过
                    finishWithResult(1, code, errorMessage);
                }
            } else { // 失败
                // A user cancel or missing camera permission maps to result 4; every other error
                // maps to 2.
                if ("USER_CANCEL".equals(errorMessage) || "NO_CAMERA_PERMISSION".equals(errorMessage)) {
                    finishWithResult(4, code, errorMessage);
                } else {
                    finishWithResult(2, code, errorMessage);
                }
            }
        }

        @Override
        public void onLivenessFileCallback(String livenessFilePath) {
            LogHelper.logInfo("ks_sdk", "KSServiceUtils: onLivenessFileCallback: livenessFilePath="
                    + livenessFilePath);
        }

        @Override
        public void onLivenessLocalFileCallBack(MegliveLocalFileInfo localFileInfo) {
            if (localFileInfo != null) {
                String value = localFileInfo.getFilePath() + " , " + localFileInfo.getScrrenFilePath();
                LogHelper.logInfo("ks_sdk", "KSServiceUtils: onLivenessLocalFileCallBack: localFileInfo=" + value);
            }
        }

    };

    public static FaceLivenessDetector getInstance() {
        // The unlocked first check keeps later calls cheap, and the second check inside the lock
        // stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (FaceLivenessDetector.class) {
                if (instance == null) {
                    instance = new FaceLivenessDetector();
                }
            }
        }
        return instance;
    }

    private FaceLivenessDetector() {}

    /**
     * 开始扫脸识别
     *
     * @param fromWebProcess 是否来自Web进程
     * @param context        context
     * @param bizToken       扫脸认证bizToken
     * @param type           扫脸类型
     * @param imgUrl         图片地址
     * @param ext            扩展字段
     */
    public void startDetect2(boolean fromWebProcess, Context context, String bizToken, int type, String imgUrl, String ext) {
        LogHelper.logInfo("ks_sdk", "KSServiceUtils: startDetect: token=" + bizToken + " ,type=" +
                type + " ,imgUrl=" + imgUrl + " ,ext=" + ext + " ,fromWebProcess=" + fromWebProcess);
        // finishWithResult reads these fields later, also from SDK callbacks, so they must be set
        // before any load or detect step.
        this.fromWebProcess = fromWebProcess;
        this.bizToken = bizToken;
        this.detectType = type;
        this.imgUrl = imgUrl;
        this.ext = ext;
        boolean loadLibrary = FaceLibraryLoader.loadNativeLibraries();
        LogHelper.logInfo("ks_sdk", "KSServiceUtils: startDetect: loadLibrary: " + loadLibrary);
        if (loadLibrary) {
            loadModelAndDetect(context, bizToken);
        } else {
            // A library load failure is reported as result 2 with code 1000 and an empty message;
            // finishWithResult rewrites it to 0 for type 0.
            finishWithResult(2, 1000, "");
        }
    }

    private void loadModelAndDetect(final Context context, final String bizToken) {
        // The asset copy runs on an io thread, and its path is delivered on the main thread, where
        // launchDetect starts the SDK.
        modelFileObservable(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Action1<String>() {
                        @Override
                        public void call(String modelFilePath) {
                            // An empty path covers both a null context and a failed copy, and is
                            // reported as result 0 with code -1.
                            if (TextUtils.isEmpty(modelFilePath)) {
                                finishWithResult(0, -1, "create model file failed");
                            } else {
                                launchDetect(context, bizToken, modelFilePath);
                            }
                        }
                    },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable err) {
                            finishWithResult(0, -1, err.getMessage());
                        }
                    }
                );
    }

    private Observable<String> modelFileObservable(final Context context) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String modelFilePath = ensureModelFile(context);
                // Null from ensureModelFile becomes an empty string, so the subscriber only has to
                // test for empty.
                return modelFilePath == null ? "" : modelFilePath;
            }
        });
    }

    // 将assets中的模型文件复制到外部存储，返回模型文件路径，失败时返回null
    private String ensureModelFile(Context context) {
        // A null context returns empty rather than null, and both end as the same failure
        // upstream.
        if (context == null) {
            return "";
        }
        File modelDir = new File(context.getExternalFilesDir("megvii"), "model");
        // mkdirs is tried only when the directory is missing, and failing to create it aborts with
        // null.
        if (!modelDir.exists() && !modelDir.mkdirs()) {
            Log.e("KSServiceUtils", "create megvii model file dir failed");
            return null;
        }
        File modelFile = new File(modelDir, "faceidmodel.bin");
        // A non-empty existing file is reused, so later runs skip the copy.
        if (modelFile.exists() && modelFile.isFile() && modelFile.length() > 0) {
            return modelFile.getAbsolutePath();
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[ 1024];
            // The output file is created before the asset is opened, so a missing asset leaves an
            // empty file, which the catch deletes.
            outputStream = new FileOutputStream(modelFile);
            inputStream = context.getAssets().open("faceidmodel.bin");
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            String modelFilePath = modelFile.getAbsolutePath();
            LogHelper.logInfo("ks_sdk", "KSServiceUtils: getModelFilePath: model file path:" + modelFilePath);
            return modelFilePath;
        } catch (Exception e) {
            Log.e("KSServiceUtils", "copy megvii model file failed");
            // Removing the partial file keeps the length check above from reusing a truncated
            // model next time.
            modelFile.delete();
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e2) {
                Log.e("KSServiceUtils", "copy megvii model file failed");
            }
        }
    }

    private void launchDetect(Context context, String bizToken, String modelFilePath) {
        MegLiveDetectConfig megLiveDetectConfig = new MegLiveDetectConfig();
        megLiveDetectConfig.setBizToken(bizToken);
        megLiveDetectConfig.setHost("https://api.megvii.com");
        megLiveDetectConfig.setModelPath(modelFilePath);
        AppLog.debug("ks_sdk", "KSServiceUtils: launchDetect: bizToken=" + bizToken + " ,host" + "https://api.megvii.com" + " ,modelPath=" + modelFilePath);
        MegLiveManager.getInstance().startDetect(context, megLiveDetectConfig, detectListener);
    }

    private void finishWithResult(int resultType, int errCode, String msg) {
        // For type 0, failure result 2 is sent as 0. For example, a library load failure for type
        // 0 arrives as result 0.
        if (detectType == 0 && resultType == 2) {
            resultType = 0;
        }
        // The vendor info is encoded with StringCodec from its bytes in the platform default
        // charset.
        String info = "{\"vendor\": \"ks\", \"version\": \"v5\"}";
        String encoded = StringCodec.encode(info.getBytes());
        // Type 101 wraps the encoded text in a JSON object with split 0, value set to that text,
        // and count 1. Other types send the encoded text bare.
        if (detectType == 101) {
            JSONObject object = new JSONObject();
            try {
                object.put("split", 0);
                object.put("value", encoded);
                object.put("count", 1);
                postResult(fromWebProcess, resultType, detectType, errCode, msg, bizToken, object.toString());
            } catch (JSONException e) {
                // If building the JSON fails, the fallback sends result 0, code 0, an empty
                // message and the bare encoded string.
                postResult(fromWebProcess, 0, detectType, 0, "", bizToken, encoded);
            }

        } else {
            postResult(fromWebProcess, resultType, detectType, errCode, msg, bizToken, encoded);
        }
    }

    private void postResult(boolean fromWebProcess, int resultType, int detectType, int errCode, String msg, String bizToken, String data) {
        KsWebIpcHelper.INSTANCE.sendFaceResult(fromWebProcess, resultType, detectType, errCode, msg, bizToken, data);
    }

}
