/*
 * Publishes a photo dynamic in two chained steps: DynamicPhotoListUploader uploads the photos, and
 * an upload success alone starts DynamicPublishProtocol's publish with the returned file names and
 * sizes. Outcomes go to the caller's ApmRecord, and PublishReason gets a trace line at the points
 * along the way. A successful publish also sends statistics events and hands the face data to
 * FaceDynamicPhotoManager, which is then reset.
 */
package com.zaltatro.dorvatia.modul.dynamics.publish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api.BeanFanApi;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic.DynamicPublishProtocol;
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager;
import com.zaltatro.dorvatia.facedynamic.manager.PublishDataEntity;
import com.zaltatro.dorvatia.liveapi.publish.PhotoPublisher;
import com.zaltatro.dorvatia.modul.dynamics.apm.ApmRecord;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicPhotoListUploader;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsToastUtils;
import com.zaltatro.dorvatia.modul.dynamics.utils.PhotoUploadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The asynchronous photo publish of the dynamic editor (DynamicEditRepository hands the publish
 * over here when the remote config makes it async, and the editor page may close meanwhile): the
 * photos are uploaded, then the dynamic is published with their file names. The caller's APM
 * record gets the success or the failing step ("02" upload, "03" publish), as in the synchronous
 * path.
 */
public class PhotoPublisherImpl implements PhotoPublisher {

    @Override
    public void publishPhotos(Activity activity, List<? extends PhotoEntity> photos, String content, String isPrivate,
                              PublishDataEntity publishData, String topicId, boolean saveOrigin,
                              String requestId, ApmRecord apmRecord) {
        // Only the application context is kept, since the upload and publish callbacks below can
        // run after the activity has closed.
        final Context context = activity.getApplicationContext();
        // Copied into a List<PhotoEntity> to drop the wildcard type; a null list stays null and is
        // passed to the uploader as is.
        List<PhotoEntity> photoList = photos != null ? new ArrayList<PhotoEntity>(photos) : null;
        new DynamicPhotoListUploader(context).upload(photoList, new PhotoUploadListener() {
            @Override
            public void onProgress(int currentProgress, int totalProgress) {
                // The editor page does not wait for an async publish, so no one shows progress.
            }

            @Override
            public void onItemUploadPathEmpty() {
                // The trace line and the APM report carry the same type and code, so the two can
                // be matched.
                PublishReason.setReason("[PhotoPublisherImpl#onItemUploadPathEmpty] errorType=E2;statusCode=200002");
                apmRecord.reportError("E2", "02", 200002);
            }

            @Override
            public void onUploadSuccess(String fileNames, String fileWithSize) {
                // Only this callback leads to the publish; the file names and sizes from the
                // uploader are passed on unchanged.
                publish(context, fileNames, fileWithSize, content, isPrivate, publishData, topicId, requestId, apmRecord);
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorType) {
                PublishReason.saveReason("[PhotoPublisherImpl#onUploadFail] errorType=" + errorType + ";errorCode=" + errorCode + ";isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                // The network state is read when the failure arrives. Offline, the uploader's type
                // and code are replaced: a failure with code 500 while offline is reported as E1
                // with 600001.
                if (NetworkUtils.isNetworkAvailable()) {
                    apmRecord.reportError(errorType, "02", errorCode);
                } else {
                    apmRecord.reportError("E1", "02", 600001);
                }
            }
        }, saveOrigin);
    }

    private void publish(final Context context, String fileNames, String fileWithSize, String content, String isPrivate,
                         final PublishDataEntity publishData, String topicId, final String requestId,
                         final ApmRecord apmRecord) {
        PublishReason.setReason("[PhotoPublisherImpl#publish] fileNames=" + fileNames + ";fileWithSize=" + fileWithSize + ";content=" + content + ";isPrivate=" + isPrivate);
        // The AI generator ids come from publishData and are null when there is none.
        String ai = publishData != null ? publishData.getAiGeneratorIds() : null;
        new DynamicPublishProtocol(context).publish(fileNames, content, topicId, isPrivate, requestId, fileWithSize, ai,
                new BeanFanApi.PublishCallback() {
                    @Override
                    public void onSuccess(String json, long serverTime) {
                        // DynamicsStatistics.onEventAt runs only for a non-empty requestId; the
                        // success event and reportSuccess follow on every success.
                        if (!TextUtils.isEmpty(requestId)) {
                            DynamicsStatistics.onEventAt(context);
                        }
                        StatisticsEvents.onEvent(context, "fx_dynamics_publish_success");
                        apmRecord.reportSuccess();
                        // Face data is saved and the click reported only when publishData exists,
                        // but the manager is reset either way so the next publish starts from an
                        // empty state.
                        if (publishData != null) {
                            FaceDynamicPhotoManager.INSTANCE.saveFaceData(publishData.getFaceDynamicReportData());
                            FaceDynamicPhotoManager.INSTANCE.reportPublishClick(context, publishData.getFileSize(), publishData.getAiFileSize());
                        }
                        FaceDynamicPhotoManager.INSTANCE.reset();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The toast uses the application context, and the server's failure code is
                        // also the code sent to APM.
                        DynamicsToastUtils.showError(context, code, message);
                        PublishReason.saveReason("[PhotoPublisherImpl#publish->onFailure] code=" + code + ";message=" + message);
                        apmRecord.reportError(getErrorType(), "03", code);
                    }

                    @Override
                    public void onNetworkError() {
                        PublishReason.setReason("[PhotoPublisherImpl#publish->onNetworkError] isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                        // The same choice as in onUploadFail: 100000 when the device still reports
                        // a network, 600001 when it does not, both as E1 in the publish step.
                        if (NetworkUtils.isNetworkAvailable()) {
                            apmRecord.reportError("E1", "03", 100000);
                        } else {
                            apmRecord.reportError("E1", "03", 600001);
                        }
                    }
                });
    }
}
