/*
 * Runs two independent requests for the saved avatar list screen: deleting a decorate by ruleId
 * and reporting that a decorate was used. Each has its own LoadStatus LiveData and request handle
 * and ignores new calls while its status is 0. Each also cancels any leftover handle, and every
 * callback clears that handle. Delete results come back paired with the VirtualAvatarSaveData the
 * caller passed. onCleared calls reset and then cancels both requests.
 */
package com.zaltatro.dorvatia.virtualavatar.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity.VirtualAvatarSaveData;

/**
 * 形象列表
 */
public class VirtualAvatarListViewModel extends AndroidViewModel {

    /**
     * Result of deleteDecorate: the server response together with the item the caller asked to
     * delete, so the screen can remove that exact entry.
     */
    public final MutableLiveData<LoadStatus<Pair<VAHandResultEntity, VirtualAvatarSaveData>>> deleteStatus = new MutableLiveData<>();
    /**
     * Result of reportUseDecorate; it is separate from deleteStatus, so a report and a delete can
     * run at the same time.
     */
    public final MutableLiveData<LoadStatus<VAHandResultEntity>> reportStatus = new MutableLiveData<>();

    private RequestHandle deleteCall;
    private RequestHandle reportCall;

    public VirtualAvatarListViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        reset();
        if (null != deleteCall) {
            deleteCall.cancel();
        }
        if (null != reportCall) {
            reportCall.cancel();
        }
    }

    public void reset() {

    }


    public void deleteDecorate(final String ruleId, final VirtualAvatarSaveData saveData) {
        // Status 0 is the in-flight marker; a second delete during one is dropped, along with its
        // saveData.
        if (deleteStatus.getValue() != null && deleteStatus.getValue().status == 0) {
            return;
        }

        // Any leftover handle is cancelled before a new one is stored.
        if (deleteCall != null) {
            deleteCall.cancel();
        }

        deleteStatus.setValue(LoadStatus.loading());
        deleteCall = VirtualAvatarApi.deleteDecorate(ruleId, new NetworkCallbacks.ObjectCallback<VAHandResultEntity>() {
            @Override
            public void onSuccess(VAHandResultEntity entity) {
                handleDelete(entity);
            }

            private void handleDelete(VAHandResultEntity entity) {
                if (entity != null) {
                    // saveData comes from the caller's argument, not from the response.
                    deleteStatus.setValue(LoadStatus.success(new Pair<>(entity, saveData)));
                } else {
                    // A null body becomes an error with local code -100000001 and an empty
                    // message.
                    deleteStatus.setValue(LoadStatus.error(-100000001, ""));
                }

                deleteCall = null;
                // Logs entity.result, or null when the body was missing.
                AppLog.debug("VirtualAvatarList", "deleteDecorate.success" + (entity != null ? entity.result : null));
            }

            @Override
            public void onFail(Integer error, String reason) {
                deleteStatus.setValue(LoadStatus.error(error, reason));
                deleteCall = null;
                AppLog.debug("VirtualAvatarList", "deleteDecorate.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                deleteStatus.setValue(LoadStatus.error(-100000000, "network error"));
                AppLog.debug("VirtualAvatarList", "deleteDecorate.network error");
                deleteCall = null;
            }
        });
    }

    /**
     * ruleId and rotatePos are passed to the API as given; the status guard and cancellation work
     * as in deleteDecorate.
     */
    public void reportUseDecorate(String ruleId, String rotatePos) {
        if (reportStatus.getValue() != null && reportStatus.getValue().status == 0) {
            return;
        }

        if (reportCall != null) {
            reportCall.cancel();
        }

        reportStatus.setValue(LoadStatus.loading());
        reportCall = VirtualAvatarApi.reportRuleUse(ruleId,rotatePos,new NetworkCallbacks.ObjectCallback<VAHandResultEntity>() {
            @Override
            public void onSuccess(VAHandResultEntity entity) {
                handleReport(entity);
            }

            private void handleReport(VAHandResultEntity entity) {
                if (entity != null) {
                    reportStatus.setValue(LoadStatus.success(entity));
                } else {
                    // A null body becomes an error with local code -100000001.
                    reportStatus.setValue(LoadStatus.error(-100000001, "data is null"));
                }

                reportCall = null;
                AppLog.debug("VirtualAvatarList", "reportUseDecorate.success" + (entity != null ? entity.result : null));
            }

            @Override
            public void onFail(Integer error, String reason) {
                reportStatus.setValue(LoadStatus.error(error, reason));
                reportCall = null;
                AppLog.debug("VirtualAvatarList", "reportUseDecorate.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                reportStatus.setValue(LoadStatus.error(-100000000, "network error"));
                AppLog.debug("VirtualAvatarList", "reportUseDecorate.network error");
                reportCall = null;
            }
        });
    }
}
