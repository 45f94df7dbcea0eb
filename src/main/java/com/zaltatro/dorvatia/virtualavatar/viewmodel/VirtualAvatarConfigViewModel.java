/*
 * Loads the virtual assistant entry configuration and, when it allows, the saved avatar list, and
 * exposes progress through configStatus. loadConfig calls VirtualAvatarCache.loadMaterialList,
 * requests the config, publishes the result, stores it in the cache and may chain into
 * loadDecorateList. loadDecorateList picks the last-used valid decorate only when DressUpManager
 * holds no materials and the cache has every material it needs. It then hands that choice,
 * possibly null, to the cache once and broadcasts it on EventBus2. Both in-flight request handles
 * are kept so onCleared can cancel them.
 */
package com.zaltatro.dorvatia.virtualavatar.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.absdressup.dialog.DressUpManager;
import com.zaltatro.dorvatia.modul.externalreport.entity.LoadStatus;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.event.VirtualAvatarEvent;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.List;

/**
 * 虚拟助手入口菜单显示，配置信息
 */
public class VirtualAvatarConfigViewModel extends AndroidViewModel {

    /**
     * Latest config load state; setShowTips changes the entity inside it and republishes the same
     * object.
     */
    public final MutableLiveData<LoadStatus<VirtualAvatarConfigEntity>> configStatus = new MutableLiveData<>();

    /**
     * Pending config request; every callback sets it back to null, so it only refers to an
     * unfinished call.
     */
    private RequestHandle configCall;
    private RequestHandle decorateCall;

    public VirtualAvatarConfigViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Cancels whichever of the two requests is still pending when the ViewModel is destroyed.
     */
    @Override
    protected void onCleared() {
        if (null != configCall) {
            configCall.cancel();
        }
        if (null != decorateCall) {
            decorateCall.cancel();
        }
    }

    public void setShowTips(boolean show) {
        // Acts only when the last status has code 2 and carries an entity; in any other state the
        // call does nothing.
        if (configStatus.getValue() != null && configStatus.getValue().status == 2 && configStatus.getValue().data != null) {
            configStatus.getValue().data.isShowTips = show;
            // The cache gets the same changed entity, so later readers of VirtualAvatarCache agree
            // with the LiveData.
            VirtualAvatarCache.setConfig(configStatus.getValue().data);
            // Setting the same LoadStatus object again still notifies observers, which is how the
            // in-place change to isShowTips reaches them.
            configStatus.setValue(configStatus.getValue());
        }
    }

    /**
     * 加载虚拟助手配置信息
     */
    public void loadConfig() {
        // Status 0 is treated as a request in flight, so repeated calls during a load return here
        // instead of starting a second request.
        if (configStatus.getValue() != null && configStatus.getValue().status == 0) {
            return;
        }

        configStatus.setValue(LoadStatus.loading());
        if (null != configCall) {
            configCall.cancel();
        }
        // Material loading is started before the config request is sent; loadDecorateList later
        // depends on VirtualAvatarCache.hasAllMaterials.
        VirtualAvatarCache.loadMaterialList();
        configCall = VirtualAvatarApi.getStarConfig(new NetworkCallbacks.ObjectCallback<VirtualAvatarConfigEntity>() {
            @Override
            public void onSuccess(VirtualAvatarConfigEntity entity) {
                handleConfig(entity);
            }

            //处理请求配置结果
            private void handleConfig(VirtualAvatarConfigEntity entity) {
                // Success is published before the cache is updated and before any decorate request
                // starts.
                configStatus.setValue(LoadStatus.success(entity));

                VirtualAvatarCache.setConfig(entity);

                // The saved avatar list is fetched only when the entry is shown, isShowTips is
                // false and isBan is false; for example, an entry shown with isShowTips true skips
                // it.
                if (entity.isShowVirtualAvatarEnter() && !entity.isShowTips && !entity.isBan) {
                    //加载已有的形象
                    loadDecorateList();
                }

                configCall = null;
            }

            @Override
            public void onFail(Integer error, String reason) {
                configStatus.setValue(LoadStatus.error(error, reason));
                configCall = null;
            }

            @Override
            public void onNetworkError() {
                // -100000000 is the local code these ViewModels use for network failures.
                configStatus.setValue(LoadStatus.error(-100000000, "network error"));
                configCall = null;
            }
        });
    }

    //从已有的信息中，选取上一次使用的形象
    private VirtualAvatarDecorateEntity.VirtualAvatarSaveData pickLastUsedDecorate(List<VirtualAvatarDecorateEntity.VirtualAvatarSaveData> dataList) {
        // Null or empty input yields null, meaning there is no decorate to restore.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }

        //查找有效的，上一次使用的
        for (int i = 0; i < dataList.size(); i++) {
            VirtualAvatarDecorateEntity.VirtualAvatarSaveData data = dataList.get(i);
            // Returns the first entry that is both valid and flagged lastUse; for [A lastUse but
            // invalid, B lastUse and valid] this returns B, and with no such entry it falls
            // through to null.
            if (!data.hasInvalid() && data.lastUse) {
                return data;
            }
        }

        return null;
    }

    /**
     * Called from the config success path and callable directly; each call starts a new request
     * and stores its handle in decorateCall.
     */
    public void loadDecorateList() {
        decorateCall = VirtualAvatarApi.getDecorateList(new NetworkCallbacks.ObjectCallback<VirtualAvatarDecorateEntity>() {
            @Override
            public void onSuccess(VirtualAvatarDecorateEntity entity) {
                handleDecorateList(entity);
            }

            private void handleDecorateList(VirtualAvatarDecorateEntity entity) {
                List<VirtualAvatarMaterialEntity> materials = DressUpManager.getVirtualAvatarMaterials();
                VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData = null;
                // A saved decorate is considered only when isBan is false, the list has entries
                // and DressUpManager currently holds no materials; otherwise saveData stays null.
                if (!entity.isBan && entity.decorateList != null && entity.decorateList.size() > 0 && materials.size() == 0) {
                    //加载已存在并且使用的形象
                    saveData = pickLastUsedDecorate(entity.decorateList);
                    // A last-used decorate whose materials are not all present in the cache is
                    // discarded, so null is reported instead.
                    if (saveData != null && !VirtualAvatarCache.hasAllMaterials(saveData.list)) {
                        saveData = null;
                    }
                }
                // The choice is stored and broadcast only while the cache reports no saved
                // decorate, so later list loads do not overwrite it; the event is posted even when
                // saveData is null.
                if (!VirtualAvatarCache.isDecorateSaved()) {
                    VirtualAvatarCache.setSaveDataOnce(saveData);
                    EventBus2.getDefault().post(new VirtualAvatarEvent(saveData));
                }

                decorateCall = null;
                AppLog.debug("VideoLivePrepareViewMod", "getVirtualAvatarDecorateList.success");
            }

            @Override
            public void onFail(Integer error, String reason) {
                // Failures only log; no event is posted and the cache is left unchanged.
                decorateCall = null;
                AppLog.debug("VideoLivePrepareViewMod", "getVirtualAvatarDecorateList.errorCode:" + error + ",errorMessage:" + reason);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("VideoLivePrepareViewMod", "getVirtualAvatarDecorateList.network error");
                decorateCall = null;
            }
        });
    }
}
