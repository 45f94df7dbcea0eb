package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.detection.DetectionManager;
import com.zaltatro.dorvatia.allinone.base.detection.GlobalStore;
import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper.Face240PointsSwtich;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBaseUi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.modul.aireport.AiReporter;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.OptionalTagProtocol;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MobileLiveTagController extends LiveRoomBaseUi implements SocketMessageListener {
    private static final String TAG = MobileLiveTagController.class.getSimpleName();

    private TagRecognizeController tagController;
    private TagNoticeView tagNoticeView;
    private TagInfoDialog tagInfoDialog;
    private String aiDetectDir;
    private boolean mobileLiveSucceeded;

    @Override
    public void destroy() {
        super.destroy();
        if (tagInfoDialog != null) {
            tagInfoDialog.dismiss();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onTimeTick(long passTime) {
        SocketManager.register(passTime, this, new int[]{});
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    public MobileLiveTagController(Activity activity, DelegateManager delegateManager, LiveViewerHelper helper) {
        super(activity, delegateManager, helper);
    }

    /**
     * 打开标签识别
     */
    public void loadOptionalTags(final boolean force, final int status, final List<StarOptionalTagEntity> tags) {
        OptionalTagProtocol.request(new OptionalTagProtocol.TagCallback() {
            @Override
            public void onSuccess() {
                if (isActivityUnavailable()) return;
                showTagRecognizer(force, tags);
                if (force || status == 2)
                    sendMessage(Delegate.createMessageWithObject(12222, Integer.valueOf(1)));
            }

            @Override
            public void onFail(String errorMsg) {
                if (isActivityUnavailable()) return;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "直播标签已暂停使用，请重新开播";
                }
                FxToast.show(getHostContext(), errorMsg, 1);
            }
        });
    }

    private void showTagRecognizer(boolean forceRefresh, List<StarOptionalTagEntity> tags) {
        if (tagController == null) {
            tagController = new TagRecognizeController(getHostActivity(), liveViewerHelper);
            tagController.parentDelegate = this;
            addDelegate(tagController);
        }
        tagController.bindTags(forceRefresh, tags);
    }

    private void initNoticeView() {
        tagNoticeView = new TagNoticeView(getHostActivity(), liveViewerHelper);
        tagNoticeView.parentDelegate = this;
        View stub = null;
        if (ViewerFeatureSwitch.isNewStyleEnabled()) {
            stub = view.findViewById(R.id.fx_liveroom_dance_lable_notice_stub_new);
        } else {
            stub = view.findViewById(R.id.fx_liveroom_dance_lable_notice_stub);
        }
        if (stub == null) {
            stub = view.findViewById(R.id.fx_liveroom_dance_lable_notice_view);
        }
        tagNoticeView.bindView(stub);
        addDelegate(tagNoticeView);
    }

    /**
     * 主播开播成功
     */
    public void onMobileLiveSuccess() {
        AppLog.debug(TAG, "onMobileLiveSuccess");
        final StarOptionalTagEntity tag = getSelectedTag();
        if (tag != null) {
            OptionalTagProtocol.request(new OptionalTagProtocol.TagCallback() {
                @Override
                public void onSuccess() {
                    if (isActivityUnavailable()) return;
                    mobileLiveSucceeded = true;
                    updateOptionalTag(false);
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
        }
    }

    @Override
    public void onSocketMessage(SocketMessage message) {
        if (message == null || isActivityUnavailable()) return;
        AppLog.verboseFormat(TAG, "socket msg = %s", message.content);

        if (message.cmd == 302104) {
            showTagInfoDialog(message.content);
        } else if (message.cmd == 301417) {
            refreshOnTagMatch(message.content);
        }
    }

    private void refreshOnTagMatch(String content) {
        if (!mobileLiveSucceeded) return;

        if (!FAConstant.isHourlyRankDanceOn()) return;

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                JSONObject innerObj = obj.optJSONObject("content");
                if (innerObj != null) {
                    int tagId = innerObj.optInt("tagId");
                    if (MobileLiveStaticCache.getErrorCode() == tagId) {
                        updateOptionalTag(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新标签信息
     */
    public void updateOptionalTag(boolean matchedStarDanceTag) {
        AppLog.debug(TAG, "updateOptionalTag");
        if (tagNoticeView == null) {
            initNoticeView();
        }
        tagNoticeView.refreshTip(matchedStarDanceTag);
    }

    /**
     * 收到标签的socket消息时显示详情
     */
    private void showTagInfoDialog(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            JSONObject innerObj = obj.optJSONObject("content");
            if (innerObj != null) {
                String titile = innerObj.optString("title");
                String text = innerObj.optString("context");
                int tagCode = innerObj.optInt("tagCode");

                if (tagInfoDialog == null) {
                    tagInfoDialog = new TagInfoDialog(getHostContext());
                }
                tagInfoDialog.show(titile, text, tagCode);
            }
        } catch (Exception e) {

        }
    }

    public static boolean hasMatchedTags() {
        List<StarOptionalTagEntity> tags = MobileLiveStaticCache.getOptionalTags();
        return resetSelectedTypes(tags);
    }

    /**
     * 重置selectedType
     */
    public static boolean resetSelectedTypes(List<StarOptionalTagEntity> tags) {
        boolean hasChanged = false;
        if (tags != null && tags.size() > 0) {
            for (StarOptionalTagEntity tag : tags) {
                if (tag == null) {
                    continue;
                }
                if (hasChildTags(tag)) {
                    for (int j = 0; j < tag.childrenList.size(); j++) {
                        StarOptionalTagEntity childTag = tag.childrenList.get(j);
                        if (childTag != null && childTag.type == 1) {
                            childTag.type = 0;
                            hasChanged = true;

                        }
                    }

                } else {
                    if (tag.type == 1) {
                        tag.type = 0;
                        hasChanged = true;
                    }
                }
            }
        }
        return hasChanged;
    }

    /**
     * Drops the star's chosen tag: no cached tag or child tag stays selected.
     */
    public static void clearSelectedTag() {
        resetSelectedTypes(MobileLiveStaticCache.getOptionalTags());
        MobileLiveStaticCache.setSelectedTag(null);
    }

    public static boolean hasCurrentTag() {
        return getSelectedTag() != null;
    }

    /**
     * 获取当前的tagName
     */
    public static String getCurrentTagName() {
        return buildTagLabel(getSelectedTag());
    }

    /**
     * 构造tag标签名
     */
    private static String buildTagLabel(StarOptionalTagEntity optionalTag) {
        StringBuilder sb = new StringBuilder();
        if (optionalTag != null) {
            if (optionalTag.childrenList != null && optionalTag.childrenList.size() != 0) {
                for (int i = 0; i < optionalTag.childrenList.size(); i++) {
                    StarOptionalTagEntity childTag = optionalTag.childrenList.get(i);
                    if (childTag != null && childTag.type == 1) {
                        sb.append(optionalTag.tagName);
                        sb.append("-");
                        sb.append(childTag.tagName);
                        break;
                    }
                }
            } else if (optionalTag.type == 1) {
                sb.append(optionalTag.tagName);
            }
        }
        return sb.toString();
    }

    private static boolean hasChildTags(StarOptionalTagEntity tag) {
        return tag != null && tag.childrenList != null && tag.childrenList.size() > 0;
    }

    public static int getAvatarTagCode() {
        int tagCode = VirtualAvatarCache.getTagId();
        return tagCode;
    }

    public static StarOptionalTagEntity getSelectedTag() {
        final List<StarOptionalTagEntity> tags = MobileLiveStaticCache.getOptionalTags();
        if (tags == null || tags.isEmpty()) return null;

        StarOptionalTagEntity tag;
        for (int i = 0, size = tags.size(); i < size; i++) {
            tag = tags.get(i);
            if (tag != null && tag.childrenList != null && !tag.childrenList.isEmpty()) {
                for (int j = 0, subSize = tag.childrenList.size(); j < subSize; j++) {
                    StarOptionalTagEntity subTag = tag.childrenList.get(j);
                    if (subTag != null && subTag.type == 1) {
                        MobileLiveStaticCache.setSelectedTag(subTag);
                        return subTag;
                    }
                }
            } else {
                //没有子标签的不需要遍历
                if (tag != null && tag.type == 1) {
                    MobileLiveStaticCache.setSelectedTag(tag);
                    return tag;
                }
            }
        }
        return null;
    }

    public static boolean hasSelectedTag() {
        return getSelectedTag() != null;
    }

    /**
     * 按场景开启AI识别
     */
    public void startAiDetection() {
        aiDetectDir = CacheDirUtils.getCacheDir(DorvatiaRouter.getApplication(), "tag_ai_recognize_dir").getAbsolutePath() + File.separator;

        int enableModule = 0;
        String tagId;
        StarOptionalTagEntity tag = getSelectedTag();

        if (tag != null) {
            tagId = String.valueOf(tag.tagId);
        } else {
            tagId = "";
        }

        DetectionManager.getInstance().disableAllModules();

        if (MobileLiveStaticCache.isBannerShown()) {
            AIReporterManager.getInstance().setReporter(AiReporter.getInstance());
            grey:
            switch (MobileLiveStaticCache.getSceneId()) {
                case 1://舞蹈
                    int danceLevel = RemoteConfig.getDanceDetectLevel();
                    if (danceLevel >= 3) {
                        danceLevel = danceLevel - 1;
                    }
                    enableModule = (!new File(aiDetectDir).exists()//文件夹不存在
                            || tag == null//标签没有配置
                            || !Face240PointsSwtich.deviceLevelJudge(danceLevel)//机型效果检测
                    ) ? 0 : 1;

                    if (enableModule == 1) {
                        AppLog.info("ai_detect_test", "开启舞蹈AI识别");
                        GlobalStore.getInstance().put("tagId", tagId);
                        DetectionManager.getInstance().enableModule(DorvatiaRouter.getApplication(), 1, aiDetectDir);
                    }
                    break grey;
                case 2://乐器
                    int instruments = RemoteConfig.getInstrumentDetectLevel();
                    if (instruments >= 3) {
                        instruments = instruments - 1;
                    }
                    enableModule = (!new File(aiDetectDir).exists() ||
                            tag == null ||
                            !RemoteConfig.isInstrumentDetectEnabled() ||
                            !Face240PointsSwtich.deviceLevelJudge(instruments)
                    ) ? 0 : 1;

                    if (enableModule == 1) {
                        AppLog.info("ai_detect_test", "开启乐器识别");
                        GlobalStore.getInstance().put("tagId", tagId);
                        DetectionManager.getInstance().enableModule(DorvatiaRouter.getApplication(), 2, aiDetectDir);
                    }
                    break grey;
                case 3:
                    enableModule = (!new File(aiDetectDir).exists() ||
                            tag == null ||
                            !RemoteConfig.isIndoorOutdoorDetectEnabled()
                    ) ? 0 : 1;

                    if (enableModule == 1) {
                        AppLog.info("ai_detect_test", "");
                        GlobalStore.getInstance().put("tagId", tagId);
                        DetectionManager.getInstance().enableModule(DorvatiaRouter.getApplication(), 3, aiDetectDir);
                    }
                    break grey;
                case 4://户外
                    enableModule = (!new File(aiDetectDir).exists() ||
                            tag == null ||
                            !RemoteConfig.isOutdoorDetectEnabled()
                    ) ? 0 : 1;

                    if (enableModule == 1) {
                        AppLog.info("ai_detect_test", "开启户外AI识别");
                        GlobalStore.getInstance().put("tagId", tagId);
                        DetectionManager.getInstance().enableModule(DorvatiaRouter.getApplication(), 4, aiDetectDir);
                    }
                    break grey;
                case 36://国风
                    enableModule = (!new File(aiDetectDir).exists() ||
                            tag == null ||
                            !RemoteConfig.isChineseStyleDetectEnabled()
                    ) ? 0 : 1;

                    if (enableModule == 1) {
                        AppLog.info("ai_detect_test", "开启国风识别");
                        GlobalStore.getInstance().put("tagId", tagId);
                        DetectionManager.getInstance().enableModule(DorvatiaRouter.getApplication(), 36, aiDetectDir);

                    }
            }
        } else {
            DetectionManager.getInstance().disableAllModules();
        }

        int start = enableModule == 1 ? 1 : 0;
        String result = start == 1 ? "1" : "0";

        int detectType = MobileLiveStaticCache.getSceneId();
        StatisticsEvents.onEvent(getHostActivity(), FAStatisticsKey.fx_tag_ai_detect_start_result.getKey(), result, String.valueOf(detectType));
    }

    public void startAvatarRecognition() {
        int tagCode = getAvatarTagCode();
        if (tagController == null) {
            tagController = new TagRecognizeController(getHostActivity(), liveViewerHelper);
            tagController.parentDelegate = this;
            addDelegate(tagController);
        }
        tagController.startRecognize(String.valueOf(tagCode));
    }

    public void onNewIntent(Intent intent) {
        if (tagController != null) {
            tagController.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tagController != null) {
            tagController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBitmapCaptured(Bitmap bitmap) {
        if (MobileLiveStaticCache.isPartyModeEnabled()) return;
        if (tagController != null) {
            tagController.onBitmapCaptured(bitmap);
        }
    }

    /**
     * tag的开关
     */
    public static boolean isTagFeatureAvailable() {
        boolean isMicLocked = MobileLiveStaticCache.isMicLocked();
        boolean isLiveModeSpecial = MobileLiveStaticCache.isLiveModeSpecial();
        boolean isFeatureEnable =  !MobileLiveStaticCache.isTagFeatureBlocked();
        return !isMicLocked && !isLiveModeSpecial && isFeatureEnable;
    }


    public void onTagIndexChanged(int tagIndex) {
        if (tagController != null) {
            tagController.onTagIndexChanged(tagIndex);
        }
    }

    public void pauseTagRecognizer() {
        if (tagController != null) {
            tagController.pause();
        }
    }

    public void stopTagRecognizer() {
        if (tagController != null && tagController.isRecognizing()) {
            tagController.stop();
        }
    }
}
