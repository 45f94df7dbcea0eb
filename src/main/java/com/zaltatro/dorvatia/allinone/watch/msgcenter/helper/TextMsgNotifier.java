package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;

/**
 * Reports the uploads of chat media files to the cloud storage APM rate: one success, or one
 * failure with the upload id, the error code and the status of the upload service.
 */
public class TextMsgNotifier {

    private TextMsgNotifier() {
    }

    public static void reportUploadSuccess() {
        ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.startRate(true).end();
    }

    public static void reportUploadFailed(String errorCode, String uploadId, int status) {
        ApmDataEnum.APM_BSS_CLOUD_STORAGE_UPLOAD_RATE.startRate(false)
                .addParams("para1", uploadId)
                .addParams("para2", errorCode)
                .addParams("para3", status)
                .end();
    }
}
