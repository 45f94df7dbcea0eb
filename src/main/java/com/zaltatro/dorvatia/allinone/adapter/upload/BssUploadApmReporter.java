/*
 * Implements BssUploadService by handing each upload to a new BssUploader2 and turning each upload
 * outcome into APM records. startUpload can stamp the request's authority before a chunked upload,
 * while startUploadWithListener does a single upload from an entity source. onUploadProgress
 * records elapsed time on success; on failure it records a rate with mapped error and step codes.
 * Both outcomes are tagged with retry and realtime2 parameters.
 */
package com.zaltatro.dorvatia.allinone.adapter.upload;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadParams;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadService;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader2;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadRequest;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;

public class BssUploadApmReporter implements BssUploadService {
    /**
     * Indexed by BssUploadError.getStep(); steps 1 and 4 both map to "02".
     */
    private static final String[] STEP_CODES = new String[]{"01", "02", "03", "04", "02", "05"};
    /**
     * Indexed by getErrorType(): type 0 gives "E4", type 1 gives "E3" and type 2 gives "E5".
     */
    private static final String[] ERROR_CODES = new String[]{"E4", "E3", "E5"};

    @Override
    public Observable<UploadResult> startUploadWithListener(UploadRequest request, BssUploadParams params, BssUploader.EntitySource source) {
        // A fresh BssUploader2 handles each call, and this path sets no authority.
        return new BssUploader2().uploadSingle(request, params, source);
    }

    @Override
    public Observable<UploadResult> startUpload(UploadRequest request, BssUploadParams params) {
        // The authority is a boolean turned into the string "true" or "false", taken from the app
        // config's phone-bind flag.
        if (params.needAuthority) {
            request.setAuthority(String.valueOf(FactoryProvider.getInstance().getAppConfigHelper().isDynamicPhoneBindEnable()));
        }
        return new BssUploader2().uploadChunked(request, params);
    }

    @Override
    public void onUploadProgress(UploadRequest request, BssUploadParams params, boolean isSuccess, long start, long end, BssUploadError error) {
        // error is read only in the failure branch, so it may be null when isSuccess is true but
        // must not be null otherwise.
        if (isSuccess) {
            //成功
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_TIME.startTimeConsuming(start);
            // realtime1 is "1" for a retried request and "0" otherwise.
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_TIME.addParams("realtime1", request.isRetry() ? "1" : "0");
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_TIME.addParams("realtime2", params.apmRealtime2);
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_TIME.end(end);
        } else {
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.startRate(false);
            //失败
            int errorType = error.getErrorType();
            int errorStep = error.getStep();
            // Both indexes are range-checked first: errorType 3 or errorStep 6 would run past the
            // arrays, so such values go to the crash reporter instead of addError.
            if (errorType < 0 || errorType >= ERROR_CODES.length || errorStep < 0 || errorStep >= STEP_CODES.length) {
                //错误信息不合规范的相应进行捕捉处理
                String msg = "errorType = " + errorType + " errorStep = " + errorStep;
                // The upload error becomes the cause of the posted Throwable, which keeps its
                // stack trace.
                CrashReport.postCatchedException(new Throwable(msg, error));
            } else {
                ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.addError(ERROR_CODES[errorType], STEP_CODES[errorStep], error.getErrorCode());
            }
            // These run after either inner branch, so an out-of-range failure still closes the
            // rate record.
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.addParams("realtime1", request.isRetry() ? "1" : "0");
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.addParams("realtime2", params.apmRealtime2);
            ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.end();
        }
        Log.e("commitUploadApm", "is success = " + isSuccess);
    }
}
