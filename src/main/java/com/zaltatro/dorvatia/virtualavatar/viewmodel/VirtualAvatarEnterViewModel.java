/*
 * Fetches the saved avatar decorate list for the entry flow and publishes it through
 * decorateStatus, paired with the EnterParams that started the load. loadDecorate ignores calls
 * while a load is marked in flight, cancels any older request, and each callback clears the
 * handle. cancelRequest and clearStatus are separate steps, and onCleared runs both.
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
import com.zaltatro.dorvatia.virtualavatar.VirtualAvatarEnterDelegate;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;

/**
 * 虚拟助手入口
 */
@SuppressWarnings("CheckResult")
public class VirtualAvatarEnterViewModel extends AndroidViewModel {

    /**
     * Holds the params together with the result so the observer knows which entry request this
     * list answers.
     */
    public final MutableLiveData<LoadStatus<Pair<VirtualAvatarEnterDelegate.EnterParams, VirtualAvatarDecorateEntity>>> decorateStatus = new MutableLiveData<>();
    private RequestHandle request;
    public VirtualAvatarEnterViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRequest();
        clearStatus();
    }

    /**
     * Only cancels and leaves decorateStatus as it is; if it was still at status 0, loadDecorate
     * keeps returning early until clearStatus or a callback replaces it.
     */
    public void cancelRequest() {
        if (null != request) {
            request.cancel();
        }
    }

    /**
     * Resetting to null also lifts the in-flight guard in loadDecorate.
     */
    public void clearStatus() {
        decorateStatus.setValue(null);
    }

    /**
     * 获取角色
     */
    public void loadDecorate(final VirtualAvatarEnterDelegate.EnterParams params) {
        // Status 0 marks a load in flight; a call made during it is dropped, and its params are
        // never used.
        if (decorateStatus.getValue() != null && decorateStatus.getValue().status == 0) {
            return;
        }
        if (request != null) {
            request.cancel();
        }
        decorateStatus.setValue(LoadStatus.loading());
        request = VirtualAvatarApi.getDecorateList(new NetworkCallbacks.ObjectCallback<VirtualAvatarDecorateEntity>() {
            @Override
            public void onSuccess(VirtualAvatarDecorateEntity entity) {
                handleDecorate(entity);
            }

            private void handleDecorate(VirtualAvatarDecorateEntity entity) {
                // A null body counts as a failure with local code -100000001 rather than as a
                // success with no data.
                if (entity != null) {
                    decorateStatus.setValue(LoadStatus.success(new Pair<>(params, entity)));
                } else {
                    decorateStatus.setValue(LoadStatus.error(-100000001, "获取角色失败"));
                }

                request = null;
                AppLog.debug("VirtualAvatarEnterView", "getVirtualAvatarDecorateList.success");
            }

            @Override
            public void onFail(Integer error, String reason) {
                decorateStatus.setValue(LoadStatus.error(error, reason));
                request = null;
                AppLog.debug("VirtualAvatarEnterView", "getVirtualAvatarDecorateList.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                decorateStatus.setValue(LoadStatus.error(-100000000, "network error"));
                AppLog.debug("VirtualAvatarEnterView", "getVirtualAvatarDecorateList.network error");
                request = null;
            }
        });
    }
}
