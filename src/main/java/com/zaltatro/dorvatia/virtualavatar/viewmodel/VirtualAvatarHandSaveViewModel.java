/*
 * Sends a built avatar to the save API and publishes the outcome through saveStatus. The avatar is
 * identified by handResultId and described by sex, actor, entry source and material list. On
 * success the returned ruleId is bound to the actor in VirtualAvatarCache before observers are
 * told. Each new call replaces the previous one instead of being ignored, and onCleared cancels
 * any call still pending.
 */
package com.zaltatro.dorvatia.virtualavatar.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.List;

/**
 * 保存形象的viewmodel
 */
@SuppressWarnings("CheckResult")
public class VirtualAvatarHandSaveViewModel extends AndroidViewModel {

    public final MutableLiveData<LoadStatus<VAHandResultEntity>> saveStatus = new MutableLiveData<>();
    /**
     * Pending save request; each callback sets it back to null.
     */
    private RequestHandle saveCall;

    public VirtualAvatarHandSaveViewModel(Application application) {
        super(application);
    }

    public void saveVirtualAvatar(final int sex, final String handResultId, final String actorType, final String actor, final int enterSource,final String enterAlias,final List<VirtualAvatarMaterialEntity> list,final boolean isUseCache) {

        // There is no in-flight guard here: loading is published first, then any older save is
        // cancelled and replaced.
        saveStatus.setValue(LoadStatus.loading());

        if (saveCall != null) {
            saveCall.cancel();
        }

        saveCall = VirtualAvatarApi.saveHandDecorate(sex, handResultId, actorType, actor, enterSource, enterAlias,list,isUseCache,new NetworkCallbacks.ObjectCallback<VAHandResultEntity>() {
            @Override
            public void onSuccess(VAHandResultEntity entity) {
                handleSave(entity);
            }

            private void handleSave(VAHandResultEntity entity) {
                if (entity != null) {
                    // The binding happens before success is posted, so observers that read the
                    // cache see the new ruleId.
                    VirtualAvatarCache.bindRuleId(actorType,actor,entity.ruleId);
                    saveStatus.setValue(LoadStatus.success(entity));
                } else {
                    // A null body is reported as an error with local code -100000001.
                    saveStatus.setValue(LoadStatus.error(-100000001, "data is null"));
                }
                saveCall = null;
                AppLog.debug("VirtualAvatarScan", "handSaveVirtualAvatar.success:" + handResultId);
            }

            @Override
            public void onFail(Integer error, String reason) {
                saveStatus.setValue(LoadStatus.error(error, reason));
                saveCall = null;
                AppLog.debug("VirtualAvatarScan", "handSaveVirtualAvatar.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                saveStatus.setValue(LoadStatus.error(-100000000, "network error"));
                saveCall = null;
                AppLog.debug("VirtualAvatarScan", "handSaveVirtualAvatar.network error");
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (saveCall != null) {
            saveCall.cancel();
        }
    }

}
