/*
 * Runs the publish flow of the dynamic edit page. Text, if any, is validated first. Photos are
 * then either handed to a PhotoPublisher when the async remote switch is on, or uploaded here and
 * followed by a final publish request. The same object loads, searches and adds topics, caches the
 * last hot-topic response, sends red-packet dynamics and acts as the PublishDelegate for video
 * upload. The page is held weakly, and callbacks that touch it re-read it through getAliveActivity
 * and stop on null. topicId, topicAddEnabled and the two ApmRecords are shared state read across
 * these flows.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.BeanFanProtocolCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic.DynamicPublishProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.dynamic.DynamicValidateContentProtocol;
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager;
import com.zaltatro.dorvatia.facedynamic.manager.PublishDataEntity;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.publish.PhotoPublisher;
import com.zaltatro.dorvatia.liveapi.publish.PublishDelegate;
import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;
import com.zaltatro.dorvatia.modul.dynamics.apm.ApmRecord;
import com.zaltatro.dorvatia.modul.dynamics.apm.ApmSession;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicRedPacketEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicTopicAddEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicAddAuthEntity;
import com.zaltatro.dorvatia.modul.dynamics.helper.PublishReason;
import com.zaltatro.dorvatia.modul.dynamics.protocol.DynamicRedPacketProtocol;
import com.zaltatro.dorvatia.modul.dynamics.protocol.DynamicTopicProtocol;
import com.zaltatro.dorvatia.modul.dynamics.ui.DynamicEditActivity;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicPhotoListUploader;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicEventReporter;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsRequestUtils;
import com.zaltatro.dorvatia.modul.dynamics.utils.DynamicsToastUtils;
import com.zaltatro.dorvatia.modul.dynamics.utils.PhotoUploadListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 动态编辑页面的本地动态发布类，同时代理发布视频接口
 */
public class DynamicEditRepository implements PublishDelegate, DynamicEditTopicDataDelegate {

    /**
     * Weak, so pending network callbacks do not keep the page alive; callers go through
     * getAliveActivity, except searchHotTopics, which reads the reference directly for the publish
     * context.
     */
    private WeakReference<DynamicEditActivity> activityRef;

    /**
     * Only stored and returned here through the PublishDelegate getter and setter; nothing in this
     * class calls it.
     */
    private PublishVideoSubHelper publishListener;

    /**
     * Used only on the synchronous photo path, when the async remote switch is off.
     */
    private DynamicPhotoListUploader photoListUploader;

    /**
     * Created lazily on the first async photo publish and reused for later ones.
     */
    private PhotoPublisher photoPublisher;

    /**
     * Restarted with a fresh session id on each publishDynamic call. It is reported by the
     * validation, upload and publish callbacks and passed to PhotoPublisher on the async path.
     * Report calls pass an error type, a stage ("01" validation, "02" upload, "03" publish) and a
     * status code.
     */
    private ApmRecord publishApmRecord = new ApmRecord(ApmDataEnum.APM_PUBLISH_DYNAMIC_TIME, ApmDataEnum.APM_PUBLISH_DYNAMIC_RATE);
    /**
     * Restarted on each publishRedPacketDynamic call; stage "01" is used when the page is already
     * gone before sending, and "02" for the send callbacks.
     */
    private ApmRecord redPacketApmRecord = new ApmRecord(ApmDataEnum.APM_UPLOAD_RED_PACKET_DYNAMIC_TIME, ApmDataEnum.APM_UPLOAD_RED_PACKET_DYNAMIC_RATE);

    /**
     * Result of publishRedPacketDynamic. onSuccess is skipped if the page has gone by the time the
     * send succeeds, while onFailure is delivered even then.
     */
    public interface RedPacketCallback {
        /**
         * 上传成功
         */
        void onSuccess();

        /**
         * error is 10000 when the page was gone before sending, -1 when the server gave no code,
         * and 600001 on a network error.
         */
        void onFailure(int error, String errorMessage);
    }

    /**
     * Last hot-topic response with its keyword and arrival time set; a null response also
     * overwrites it, and it is read through getCachedHotTopic, which hides it once isExpired
     * reports true.
     */
    private DynamicEditHotTopicEntity hotTopicEntity;

    /**
     * Sent with both the async and the synchronous publish requests; empty until setTopicId is
     * called.
     */
    private String topicId = "";


    public DynamicEditRepository(DynamicEditActivity activity) {
        activityRef = new WeakReference<>(activity);
        photoListUploader = new DynamicPhotoListUploader(activity);
    }

    @Override
    public Activity getActivity() {
        // Null when the page is collected or finishing, so the video side sees a closing page as
        // absent.
        return getAliveActivity();
    }

    @Override
    public PublishVideoSubHelper getPublishListener() {
        return publishListener;
    }

    @Override
    public void setPublishListener(PublishVideoSubHelper listener) {
        this.publishListener = listener;
    }

    /**
     * When true, startVideoUpload does nothing; it is set through PublishDelegate.
     */
    private boolean uploadPaused = false;

    @Override
    public void setUploadPaused(boolean uploadPaused) {
        this.uploadPaused = uploadPaused;
    }

    public DynamicEditActivity getAliveActivity() {
        DynamicEditActivity activity = activityRef.get();
        // A finishing page counts as gone, so callbacks arriving while it closes skip all UI work.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void publishDynamic(DynamicEditActivity activity, List<PhotoEntity> photoEntityList, String dynamicText, String isPrivate, boolean isSaveOriginPhoto) {
        // Text with no photos still gets validated on the server before the missing-photo toast.
        // Null or empty text skips validation and shows no loading message. Non-empty text shows a
        // loading message worded by the async switch, then validates. The APM record is restarted
        // before either path, so a validation failure lands in the same session as the publish.
        PublishReason.setReason("[DynamicEditRepository#publishDynamic] dynamicText=" + dynamicText + ";isPrivate=" + isPrivate);
        publishApmRecord.start();
        publishApmRecord.setSessionId(ApmSession.newSessionId());
        if (dynamicText == null || dynamicText.isEmpty()) {
            publishDynamicMayUploadPhoto(activity, photoEntityList, dynamicText, isPrivate, isSaveOriginPhoto);
        } else {
            if (!RemoteConfig.isFxPhotoDynamicAsyncEnable()) {
                activity.showLoadingMessage("上传中...");
            } else {
                activity.showLoadingMessage("加载中...");
            }
            checkDynamicInfo(activity, photoEntityList, dynamicText, isPrivate, isSaveOriginPhoto);
        }
    }

    /**
     * 1.检查动态内容
     */
    private void checkDynamicInfo(Context context, List<PhotoEntity> photoEntityList, String dynamicText, String isPrivate, boolean isSaveOriginPhoto) {
        // Only a successful validation moves on to upload; failure and network error hide the
        // loading and show an error, leaving the user on the page to edit and retry.
        PublishReason.setReason("DynamicEditRepository#checkDynamicInfo");
        DynamicValidateContentProtocol protocol = new DynamicValidateContentProtocol(context);
        protocol.validate(dynamicText, new BeanFanProtocolCallback() {

            @Override
            public void onSuccess(String json, long serverTime) {
                // The loading started in publishDynamic is still showing here; the next step hides
                // it only on the async path or when the photo list is empty.
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                publishDynamicMayUploadPhoto(activity, photoEntityList, dynamicText, isPrivate, isSaveOriginPhoto);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                activity.hideLoading();
                DynamicsToastUtils.showError(activity, errCode, errMsg);
                PublishReason.saveReason("[DynamicValidateContentProtocol$BeanFanProtocolCallback#onFailure] code=" + errCode + ";message=" + errMsg);
                // A validation rejection is reported as error type E5 at stage 01, with the
                // server's code.
                publishApmRecord.reportError("E5", "01", errCode);
            }

            @Override
            public void onNetworkError() {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                activity.hideLoading();
                DynamicsToastUtils.showError(activity, 1, "网络开小差，请亲稍后再试哦");
                PublishReason.setReason("[DynamicValidateContentProtocol$BeanFanProtocolCallback#onNetworkError] isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                // The same network-error callback is split by the device's connectivity: status
                // 100000 when a network is reported, 600001 when not.
                if (NetworkUtils.isNetworkAvailable()) {
                    publishApmRecord.reportError("E1", "01", 100000);
                } else {
                    publishApmRecord.reportError("E1", "01", 600001);
                }
            }
        });
    }


    /**
     * 2.上传图片
     */
    private void publishDynamicMayUploadPhoto(DynamicEditActivity activity, List<PhotoEntity> photoEntityList, String dynamicText, String isPrivate, boolean isSaveOriginPhoto) {
        PublishReason.setReason("[DynamicEditRepository#publishDynamicMayUploadPhoto] dynamicText=" + dynamicText + ";isPrivate=" + isPrivate);
        // 异步时上传前 关闭loading
        if (RemoteConfig.isFxPhotoDynamicAsyncEnable()) {
            activity.hideLoading();
        }
        // A null or empty list ends the flow with the loading hidden and a toast.
        if (photoEntityList != null && photoEntityList.size() > 0) {
            DynamicEventReporter.onDynamicsSendClickEvent(dynamicText, 1);
            // Built for both paths; on the synchronous path it travels through the upload listener
            // into publishDynamicFinally.
            PublishDataEntity publishData = buildPublishData(photoEntityList);
            if (RemoteConfig.isFxPhotoDynamicAsyncEnable()) {
                if (photoPublisher == null) {
                    photoPublisher = LiveApi.getDynamicApi().getDynamicPhotoPublish();
                }
                String requestId = DynamicsRequestUtils.getRequestId();
                // The async path hands the rest of the flow, including topicId, a new request id
                // and the APM record, to PhotoPublisher; nothing else in this class follows it.
                photoPublisher.publishPhotos(activity, photoEntityList, dynamicText, isPrivate, publishData, topicId, true, requestId, publishApmRecord);
            } else {
                // The synchronous path shows progress 0 of N before the uploader reports; the
                // listener from createUploadListener then drives progress and the final publish.
                activity.updateUploadProgress(0, photoEntityList.size());
                photoListUploader.upload(photoEntityList, createUploadListener(dynamicText, isPrivate, publishData), isSaveOriginPhoto);
            }
        } else {
            activity.hideLoading();
            FxToast.showToast(activity, "请添加图片", 1);
        }
    }

    /**
     * 构建同步发布时的参数
     *
     * @param photoEntityList 照片列表
     * @return 发布数据
     */
    private PublishDataEntity buildPublishData(List<PhotoEntity> photoEntityList) {
        // Non-null photos that FaceDynamicPhotoManager accepts add their face file id to
        // faceModelIds (comma-joined) and count toward faceFileSize. Those that also have a
        // non-empty modelId add "faceFileId_modelId" to aiGeneratorIds (semicolon-joined).
        // Example: (7, "m1", valid), (9, no model, valid), (invalid) give "7_m1", "7,9",
        // faceFileSize 2, fileSize 3. A null list gives nulls and zeros.
        String aiGeneratorIds = null;
        String faceModelIds = null;
        int fileSize = 0;
        int faceFileSize = 0;
        if (photoEntityList != null) {
            StringBuilder aiGeneratorIdsBuilder = new StringBuilder();
            StringBuilder faceModelIdsBuilder = new StringBuilder();
            int listSize = photoEntityList.size();
            for (int i = 0; i < listSize; i++) {
                PhotoEntity photoEntity = photoEntityList.get(i);
                if (photoEntity == null) {
                    continue;
                }
                long faceFileId = photoEntity.getFaceFileId();
                String modelId = photoEntity.getModelId();
                boolean validFacePhoto = FaceDynamicPhotoManager.INSTANCE.isValidFacePhoto(photoEntity);
                if (validFacePhoto && modelId != null && !TextUtils.isEmpty(modelId)) {
                    if (aiGeneratorIdsBuilder.length() > 0) {
                        aiGeneratorIdsBuilder.append(";");
                    }
                    aiGeneratorIdsBuilder.append(faceFileId).append("_").append(modelId);
                }
                if (validFacePhoto) {
                    faceFileSize++;
                    if (faceModelIdsBuilder.length() > 0) {
                        faceModelIdsBuilder.append(",");
                    }
                    faceModelIdsBuilder.append(faceFileId);
                }
            }
            // Both id strings stay null, not empty, when no photo contributed.
            if (aiGeneratorIdsBuilder.length() > 0) {
                aiGeneratorIds = aiGeneratorIdsBuilder.toString();
            }
            if (faceModelIdsBuilder.length() > 0) {
                faceModelIds = faceModelIdsBuilder.toString();
            }
            // The raw list size, so null entries are counted in fileSize though skipped above.
            fileSize = listSize;
        }
        return new PublishDataEntity(aiGeneratorIds, faceModelIds, fileSize, faceFileSize);
    }

    /**
     * 创建图片上传监听回调
     *
     * @param dynamicText 描述文本
     * @param isPrivate   是否私密
     * @return 图片上传监听回调
     */
    private PhotoUploadListener createUploadListener(final String dynamicText, final String isPrivate, final PublishDataEntity publishData) {
        // Captures the text, privacy flag and publish data so a successful upload can run the
        // final publish with them.
        return new PhotoUploadListener() {
            @Override
            public void onProgress(int currentProgress, int totalProgress) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                activity.updateUploadProgress(currentProgress, totalProgress);
            }

            @Override
            public void onItemUploadPathEmpty() {
                // Only records E2 with status 200002 at stage 02; it neither stops the upload nor
                // touches the page.
                PublishReason.setReason("[DynamicEditRepository$DynamicPhotoListUploadListener#onItemUploadPathEmpty] errorType=E2;statusCode=200002");
                publishApmRecord.reportError("E2", "02", 200002);
            }

            @Override
            public void onUploadSuccess(String mFileNames, String fileWithSize) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // The final publish runs only if the page is still alive when all uploads finish.
                publishDynamicFinally(mFileNames, fileWithSize, dynamicText, isPrivate, activity, publishData);
            }

            @Override
            public void onUploadFail(Integer errorCode, String errorType) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // Clears the page's publishing flag; the successful final publish sets it to true.
                activity.setPublishing(false);
                PublishReason.saveReason("[DynamicEditRepository$DynamicPhotoListUploadListener#onUploadFail] errorType=" + errorType + ";errorCode=" + errorCode + ";isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                // Online, the uploader's own error type and code are reported; offline, they are
                // replaced by E1 with 600001.
                if (NetworkUtils.isNetworkAvailable()) {
                    publishApmRecord.reportError(errorType, "02", errorCode);
                } else {
                    publishApmRecord.reportError("E1", "02", 600001);
                }
            }
        };
    }

    /**
     * 3.发布动态
     *
     * @param mFileNames    图片名称
     * @param fileWithSize  图片文件大小
     * @param dynamicText   描述内容
     * @param isPrivate     是否私密
     * @param context       上下文
     * @param publishData   发布数据
     */
    private void publishDynamicFinally(String mFileNames, final String fileWithSize, final String dynamicText, String isPrivate, final Context context, final PublishDataEntity publishData) {
        // Only aiGeneratorIds from publishData go into the request; the face report data and file
        // counts are used after success.
        PublishReason.setReason("[DynamicEditRepository#publishDynamicFinally] mFileNames=" + mFileNames + ";fileWithSize=" + fileWithSize + ";dynamicText=" + dynamicText + ";isPrivate=" + isPrivate);

        // A new id for each final publish; the success path fires DynamicsStatistics.onEventAt
        // only when it is non-empty.
        final String requestId = DynamicsRequestUtils.getRequestId();
        DynamicPublishProtocol publishProtocol = new DynamicPublishProtocol(context);
        String ai = publishData != null ? publishData.getAiGeneratorIds() : null;
        publishProtocol.publish(mFileNames, dynamicText, topicId, isPrivate, requestId, fileWithSize, ai,
                new BeanFanProtocolCallback.AbsProtocolCallback() {
                    @Override
                    public void onSuccess(String json, long serverTime) {
                        // Statistics, the publishing flag, the APM success and the face-data save
                        // and report run only while the page is alive.
                        DynamicEditActivity activity = getAliveActivity();
                        if (activity != null) {
                            if (!TextUtils.isEmpty(requestId)) {
                                DynamicsStatistics.onEventAt(context);
                            }
                            StatisticsEvents.onEvent(activity, "fx_dynamics_publish_success");
                            activity.setPublishing(true);
                            publishApmRecord.reportSuccess();
                            if (publishData != null) {
                                FaceDynamicPhotoManager.INSTANCE.saveFaceData(publishData.getFaceDynamicReportData());
                                FaceDynamicPhotoManager.INSTANCE.reportPublishClick(activity, publishData.getFileSize(), publishData.getAiFileSize());
                            }
                        }
                        // Runs even when the page is gone, so the face-photo state is reset after
                        // every successful publish.
                        FaceDynamicPhotoManager.INSTANCE.reset();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        DynamicEditActivity activity = getAliveActivity();
                        if (activity == null) {
                            return;
                        }
                        DynamicsToastUtils.showError(activity, code, message);
                        activity.setPublishing(false);
                        PublishReason.saveReason("[DynamicEditRepository#publishDynamicFinally->BeanFanProtocolCallback$AbsProtocolCallback#onFailure] code=" + code + ";message=" + message);
                        // The error type comes from the callback's getErrorType, with stage 03 and
                        // the server code.
                        publishApmRecord.reportError(getErrorType(), "03", code);
                    }

                    @Override
                    public void onNetworkError() {
                        DynamicEditActivity activity = getAliveActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.setPublishing(false);
                        PublishReason.setReason("[DynamicEditRepository#publishDynamicFinally->BeanFanProtocolCallback$AbsProtocolCallback#onNetworkError] isNetworkAvailable=" + NetworkUtils.isNetworkAvailable());
                        // Same connectivity split as validation: 100000 online, 600001 offline,
                        // both at stage 03.
                        if (NetworkUtils.isNetworkAvailable()) {
                            publishApmRecord.reportError("E1", "03", 100000);
                        } else {
                            publishApmRecord.reportError("E1", "03", 600001);
                        }
                    }
                });
    }

    /**
     * type picks the delivery. 1 shows the response as topic results. 2, the fallback from
     * searchHotTopics, appends a title item and the hot topics to a new empty entity and shows
     * that. Any other value shows them as hot topics. The response is cached for every type.
     */
    public void loadHotTopics(final int type, final String keyword) {
        new DynamicTopicProtocol().requestHotTopics(new ObjectCallback<DynamicEditHotTopicEntity>() {
            @Override
            public void onSuccess(DynamicEditHotTopicEntity result) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                if (result != null) {
                    result.setKeyword(keyword);
                }
                // The cache is replaced even by a null response, which makes getCachedHotTopic
                // return null.
                hotTopicEntity = result;
                if (hotTopicEntity != null) {
                    hotTopicEntity.setCacheTime(System.currentTimeMillis());
                }
                if (type == 1) {
                    activity.showTopicResults(result);
                } else if (type == 2) {
                    DynamicEditHotTopicEntity entity = new DynamicEditHotTopicEntity();
                    mergeHotTopics(entity, result);
                } else {
                    activity.showHotTopics(result);
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // Only type 0 shows the empty hot-topic state on failure; the other types fail
                // without telling the page.
                if (type == 0) {
                    activity.showHotTopics((DynamicEditHotTopicEntity) null);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors take the failure path with code -1.
                onFail(-1, "网络错误");
            }
        });
    }

    public void searchHotTopics(final String keyword) {
        // If the server returns a result with an empty list, one of two things happens. Without
        // add permission, the cached hot topics are appended under a title item, or fetched
        // through loadHotTopics(2) when the cache is empty or expired. With permission, one type-1
        // item holding the keyword is appended. A null result is shown as it is.
        new DynamicTopicProtocol().requestSearchTopics(keyword, activityRef.get() != null ? activityRef.get().getPublishContext() : null, new ObjectCallback<DynamicEditHotTopicEntity>() {
            @Override
            public void onSuccess(DynamicEditHotTopicEntity result) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                if (result != null) {
                    result.setKeyword(keyword);
                }
                if (result != null && CollectionUtils.isEmpty(result.getList())) {
                    if (!topicAddEnabled) {
                        DynamicEditHotTopicEntity cache = getCachedHotTopic();
                        if (cache == null) {
                            // The search result is dropped here; the fetch shows a new entity with
                            // only the title and the fresh hot topics.
                            loadHotTopics(2, keyword);
                        } else {
                            mergeHotTopics(result, cache);
                        }
                        // Returns so the merge path, not the line below, shows the results.
                        return;
                    } else {
                        DynamicEditHotTopicEntity.HotTopicContentEntity createEntity = new DynamicEditHotTopicEntity.HotTopicContentEntity();
                        createEntity.setContent(keyword);
                        createEntity.setType(1);
                        result.getList().add(createEntity);
                    }
                }
                activity.showTopicResults(result);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // Any search failure, including network errors passed in as -1, only notifies the
                // page.
                activity.onTopicLoadFailed();
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "网络错误");
            }
        });
    }

    private void mergeHotTopics(DynamicEditHotTopicEntity result, DynamicEditHotTopicEntity cache) {
        // Mutates result: a type-2 title item is always appended, then the cache entries when a
        // cache is given, and the page is shown the combined list.
        DynamicEditHotTopicEntity.HotTopicContentEntity titleEntity = new DynamicEditHotTopicEntity.HotTopicContentEntity();
        titleEntity.setType(2);
        result.getList().add(titleEntity);
        if (cache != null) {
            result.getList().addAll(cache.getList());
        }
        DynamicEditActivity activity = getAliveActivity();
        if (activity == null) {
            return;
        }
        activity.showTopicResults(result);
    }

    /**
     * False until checkTopicAddAuth succeeds with a result; failures and network errors leave the
     * previous value.
     */
    private boolean topicAddEnabled;

    public void checkTopicAddAuth() {
        // searchHotTopics reads the flag when its results arrive, so a search answered before this
        // request returns treats adding as disabled.
        new DynamicTopicProtocol().requestTopicAddAuth(new ObjectCallback<TopicAddAuthEntity>() {
            @Override
            public void onSuccess(TopicAddAuthEntity result) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                if (result != null) {
                    topicAddEnabled = result.isEnableAdd();
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    public void addTopic(final String topic) {
        new DynamicTopicProtocol().requestAddTopic(topic, new ObjectCallback<DynamicTopicAddEntity>() {
            @Override
            public void onSuccess(DynamicTopicAddEntity result) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // The page is told the name that was sent, not anything read from the response.
                activity.onTopicAdded(topic);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                DynamicEditActivity activity = getAliveActivity();
                if (activity == null) {
                    return;
                }
                // Network errors reach here with message "网络错误" through onNetworkError.
                activity.showTopicAddError(errMsg);
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "网络错误");
            }
        });
    }

    public DynamicEditHotTopicEntity getCachedHotTopic() {
        // Null both when nothing was cached and when the cached response has expired, so callers
        // refetch in either case.
        if (hotTopicEntity != null && !hotTopicEntity.isExpired()) {
            return hotTopicEntity;
        } else {
            return null;
        }
    }

    @Override
    public void startVideoUpload() {
        // No upload starts when the video feature is disabled or uploads are paused through
        // setUploadPaused.
        if (AppRuntime.isVideoFeatureDisabled()) {
            return;
        }
        if (!uploadPaused) {
            LiveApi.getSvApi().getVideoUploader().startUpload();
        }
    }

    /**
     * 发布红包动态
     *
     * @param pureContent    纯文本内容
     * @param redPacketData  动态数据
     * @param callback       回调函数
     */
    public void publishRedPacketDynamic(String pureContent, DynamicRedPacketEntity redPacketData, RedPacketCallback callback) {
        // With a null callback nothing is sent and the APM record is not started.
        if (callback == null) {
            return;
        }
        redPacketApmRecord.start();
        DynamicEditActivity activity = getAliveActivity();
        if (activity == null) {
            // When the page is already gone, the failure is delivered at once with 10000 and no
            // request is sent.
            callback.onFailure(10000, "页面异常，请重新进入发布动态页");
            redPacketApmRecord.reportError("E7", "01", 10000);
            return;
        }
        String requestId = DynamicsRequestUtils.getRequestId();
        // The page's class is given to the protocol.
        new DynamicRedPacketProtocol(activity.getClass()).sendRedPacket(pureContent, requestId, redPacketData, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (getAliveActivity() == null) {
                    return;
                }
                redPacketApmRecord.reportSuccess();
                callback.onSuccess();
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                AppLog.debug("Dynamic","DynamicSendRedPacketProtocol: errCode = "+errCode+", errMsg = "+errMsg);
                // A null errCode becomes -1 for both the APM report and the caller.
                redPacketApmRecord.reportError("E2", "02", errCode == null ? -1 : errCode);
                callback.onFailure(errCode == null ? -1 : errCode, errMsg);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("Dynamic","DynamicSendRedPacketProtocol: onNetworkError");
                // The network error goes to APM with status 0, but the caller receives 600001.
                redPacketApmRecord.reportError("E1", "02", 0);
                callback.onFailure(600001, "网络错误");
            }
        });
    }
}
