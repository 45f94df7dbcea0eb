/*
 * The last step of the normal chain, which starts the live in one of two ways. When
 * MobileLiveStaticCache.isRoleOne() is true, it first requests cover images and starts a live with
 * a head URL and cover URL taken from the response, using live type 6. Otherwise it uses live type
 * 1 and starts the mobile live, taking the background image from a PlayStatusEntity when one is
 * passed as data. Both paths refuse to start while a short video is uploading, and both set live
 * mode 0. It never calls proceed.
 */
package com.zaltatro.dorvatia.modul.mainframe.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;
import com.zaltatro.dorvatia.modul.mainframe.entity.KumaoCoverEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.KumaoCoverReponse;
import com.zaltatro.dorvatia.modul.mainframe.entity.PlayStatusEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.StarCoverProtocol;
import com.zaltatro.shortvideo.upload.ShortVideoUploadManager;

public class NormalLiveFinalProcessor extends BaseProcessor {

    NormalLiveFinalProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(Object data) {
        super.start(data);
        // The dialog is dismissed before the branch, so the cover request runs with no loading
        // dialog showing.
        dismissLoadingDialog();
        if (MobileLiveStaticCache.isRoleOne()) {
            new StarCoverProtocol().requestStarCover(new ObjectCallback<KumaoCoverReponse>() {
                @Override
                public void onSuccess(KumaoCoverReponse result) {
                    startLiveWithCover(result);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // A failed request still starts the live with an empty response object, so
                    // both URLs stay empty unless the default object has images.
                    startLiveWithCover(new KumaoCoverReponse());
                }

                @Override
                public void onNetworkError() {
                    onFail(-1, "");
                }

                public void startLiveWithCover(KumaoCoverReponse coverRes) {
                    // This runs when the cover response arrives, not when the step starts.
                    if (ShortVideoUploadManager.getInstance().isUploading()) {
                        FxToast.showWithType((Context) activity, (CharSequence) "当前视频发布完成后才可以开播!", 1, 1);
                        return;
                    }
                    // This local hides the activity used just above; from here on, the calls use
                    // the handler's activity.
                    Activity activity = getHandler().getActivity();
                    StatisticsEvents.onEvent(activity, "fx3_star_open_live_prepare_live_status", KumaoHelper.getSource());
                    MobileLiveStaticCache.setLiveMode(0);
                    LiveRecordManager.getInstance().setLiveType(6);
                    String headUrl = "";
                    String coverUrl = "";
                    // Entries with imgType 10 give the head URL and 11 the cover URL. Null
                    // entries, empty URLs and other types are skipped, and a later match
                    // overwrites an earlier one. For example, [11 "a", 10 "b", 11 "c"] gives head
                    // "b" and cover "c".
                    if (coverRes != null && coverRes.imgs != null && coverRes.imgs.size() > 0) {
                        for (KumaoCoverEntity coverEntity : coverRes.imgs) {
                            if ((coverEntity != null) && !TextUtils.isEmpty(coverEntity.url)) {
                                if (coverEntity.imgType == 10) {
                                    headUrl = coverEntity.url;
                                } else if (coverEntity.imgType == 11) {
                                    coverUrl = coverEntity.url;
                                }
                            }
                        }
                    }
                    ApplicationController.startLiveWithCovers(activity, headUrl, coverUrl);
                }
            });
        } else {
            if (ShortVideoUploadManager.getInstance().isUploading()) {
                FxToast.showWithType((Context) activity, (CharSequence) "当前视频发布完成后才可以开播!", 1, 1);
                return;
            }
            Activity activity = getHandler().getActivity();
            StatisticsEvents.onEvent(activity, "fx3_star_open_live_prepare_live_status");
            MobileLiveStaticCache.setLiveMode(0);
            LiveRecordManager.getInstance().setLiveType(1);
            // Any other data, including null, starts the live with an empty background URL.
            if (data instanceof PlayStatusEntity) {
                String bgUrl = ((PlayStatusEntity)data).getImgPath();
                ApplicationController.startMobileLive(activity, bgUrl);
            } else {
                ApplicationController.startMobileLive(activity, "");
            }
        }
    }

    @Override
    protected String getProcessorName() {
        return "NormalLiveFinalProcessor";
    }
}
