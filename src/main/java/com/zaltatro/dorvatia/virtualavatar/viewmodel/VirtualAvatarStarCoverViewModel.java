/*
 * Drives the cover and tag settings for a star: loading a cover record, uploading a cover image,
 * saving the chosen cover and saving an optional tag. Each operation reports through its own
 * LiveData field. The three request-based operations each keep a RequestHandle, which their
 * callbacks clear. loadStarCover and saveStarCover ignore calls while their status is 0, but the
 * upload and the tag save have no such guard. cancelAll resets the two cover statuses and cancels
 * their requests, and onCleared runs it and also cancels the tag request.
 */
package com.zaltatro.dorvatia.virtualavatar.viewmodel;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.externalreport.livedata.StatusLiveData;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.OptionalTagProtocol;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.entity.VACoverResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarStarEntity;

import java.io.File;

/**
 * 星秀封面设置
 */
public class VirtualAvatarStarCoverViewModel extends AndroidViewModel {

    //封面
    public final StatusLiveData<LoadStatus<Pair<VirtualAvatarStarEntity, VACoverResultEntity>>> coverStatus = new StatusLiveData<>();
    //封面上传完成回调
    public final MutableLiveData<Pair<String,String>> coverImagePath = new MutableLiveData<>();
    //封面选择完成提交回调
    public final StatusLiveData<LoadStatus<Pair<String, Integer>>> starCoverStatus = new StatusLiveData<>();
    //星签提交完成回调
    public final StatusLiveData<Boolean> tagStatus = new StatusLiveData<>();

    /**
     * Pending handles for loadStarCover, saveStarCover and saveStarOptionalTag; each is set to
     * null by its own callbacks.
     */
    private RequestHandle coverCall;
    private RequestHandle starCoverCall;
    private RequestHandle tagCall;

    public VirtualAvatarStarCoverViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelAll();
        if (null != tagCall) {
            tagCall.cancel();
        }
    }

    /**
     * coverStatus is cleared only when a cover request is pending, while starCoverStatus is always
     * reset; clearing them also lifts the status-0 guards in loadStarCover and saveStarCover. The
     * tag request is not touched here.
     */
    public void cancelAll() {
        if (null != coverCall) {
            coverStatus.setValue(null);
            coverCall.cancel();
        }
        if (null != starCoverStatus) {
            starCoverStatus.setValue(null);
        }
        if (null != starCoverCall) {
            starCoverCall.cancel();
        }
    }

    /**
     * 获取封面
     */
    public void loadStarCover(final VirtualAvatarStarEntity star, final String post) {
        // Status 0 marks a cover load in flight; repeated calls, and the star they carry, are
        // dropped.
        if (coverStatus.getValue() != null && coverStatus.getValue().status == 0) {
            return;
        }
        if (coverCall != null) {
            coverCall.cancel();
        }
        coverStatus.setValue(LoadStatus.loading());
        // post is the only input sent; star is kept in the closure and paired with the response.
        coverCall = VirtualAvatarApi.getStarCoverLog(post,new NetworkCallbacks.ObjectCallback<VACoverResultEntity>() {
            @Override
            public void onSuccess(VACoverResultEntity entity) {
                handleCover(entity);
            }

            private void handleCover(VACoverResultEntity entity) {
                if (entity != null) {
                    coverStatus.setValue(LoadStatus.success(new Pair<VirtualAvatarStarEntity, VACoverResultEntity>(star, entity)));
                } else {
                    // A null body becomes an error with local code -100000001.
                    coverStatus.setValue(LoadStatus.error(-100000001, "save fail"));
                }
                coverCall = null;
                AppLog.debug("VirtualAvatarStarCover", "getStarCoverLog.success");
            }

            @Override
            public void onFail(Integer error, String reason) {
                coverStatus.setValue(LoadStatus.error(error, reason));
                coverCall = null;
                AppLog.debug("VirtualAvatarStarCover", "getStarCoverLog.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                coverStatus.setValue(LoadStatus.error(-100000000, "network error"));
                AppLog.debug("VirtualAvatarStarCover", "getStarCoverLog.network error");
                coverCall = null;
            }
        });
    }

    /**
     * 上传封面图片
     */
    public void uploadCover(final Context context, final String filePath) {
        // The upload keeps no handle, so neither cancelAll nor onCleared cancels it; its result
        // always arrives on coverImagePath.
        new FileUploadHelper(context).upload("fxmobilecover", new File(filePath), false, new FileUploadHelper.UploadCallback() {

            @Override
            public void onUploadSuccess(String result, String remotePath, long size) {
                // first is the local path passed in, and second is the remote path from the upload
                // service.
                coverImagePath.setValue(new Pair<String, String>(filePath,remotePath));
            }

            @Override
            public void onUploadFail(Integer status, String msg) {
                // On failure the local path is kept but the remote path is empty, which is how
                // observers tell the outcomes apart; status and msg are dropped.
                coverImagePath.setValue(new Pair<String, String>(filePath,""));
            }
        });
    }

    /**
     * 星驾设置封面
     */
    public void saveStarCover(final String imagePath, final int starId) {
        // Status 0 marks a save in flight; a second save started while one runs is dropped.
        if (starCoverStatus.getValue() != null && starCoverStatus.getValue().status == 0) {
            return;
        }
        starCoverStatus.setValue(LoadStatus.loading());
        starCoverCall = VirtualAvatarApi.saveStarCover(imagePath,starId,new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String protocol) {
                // The response string is not read; success is reported with the imagePath and
                // starId that were sent.
                starCoverStatus.setValue(LoadStatus.success(new Pair<String, Integer>(imagePath,starId)));
                starCoverCall = null;
                AppLog.debug("VirtualAvatarStarCover", "saveStarCover.imgPath:" + imagePath);
                AppLog.debug("devtester","saveStarCover.onSuccess:"+imagePath);
            }

            @Override
            public void onFail(Integer error, String reason) {
                starCoverStatus.setValue(LoadStatus.error(error, reason));
                starCoverCall = null;
                AppLog.debug("VirtualAvatarStarCover", "saveStarCover.errorCode:" + error + ",errorMessage:" + reason);
                AppLog.debug("devtester","saveStarCover.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                starCoverStatus.setValue(LoadStatus.error(-100000000, "network error"));
                starCoverCall = null;
                AppLog.debug("VirtualAvatarStarCover", "saveStarCover.network error");
                AppLog.debug("devtester","saveStarCover.network error");
            }
        });
    }

    /**
     * No in-flight guard: each call starts a new request and overwrites tagCall.
     */
    public void saveStarOptionalTag(int tagId) {
        // tagId 0 is sent as an empty string and any other id as its decimal text; for example, 42
        // becomes "42".
        tagCall = VirtualAvatarApi.saveStarOptionalTag(tagId == 0 ? "" : String.valueOf(tagId),new OptionalTagProtocol.TagCallback() {
            @Override
            public void onSuccess() {
                // The handle is cleared before tagStatus is set, and the failure text is never
                // passed on, so observers only get true or false.
                tagCall = null;
                tagStatus.setValue(true);
                AppLog.debug("VirtualAvatarStarCover", "saveStarOptionalTag.success");
            }

            @Override
            public void onFail(String str) {
                tagCall = null;
                tagStatus.setValue(false);
                AppLog.debug("VirtualAvatarStarCover", "saveStarOptionalTag.fail");
            }
        });
    }

}
