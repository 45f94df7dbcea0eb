/*
 * Builds and sends the virtual-avatar HTTP requests through HttpClientFactory. Each direct request
 * sets an endpoint URL, the headers from buildHeaders, an FxConfigKey and form or JSON parameters,
 * then executes with the caller's callback and usually returns the RequestHandle. Several requests
 * derive a modelType or imgType value from live-room state in MobileLiveStaticCache and
 * VirtualAvatarCache at the moment of the call. getDecorateList wraps the caller's callback so
 * that materials in the response take their URL, local path and download status from
 * VirtualAvatarCache's material list, so that list should be loaded first or no entries are
 * updated. The tag calls only delegate to OptionalTagProtocol.
 */
package com.zaltatro.dorvatia.virtualavatar.api;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity.MaterialType;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.OptionalTagProtocol;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarMaterialUtils;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarDecorateEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarSimpleEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * Holds no state; every member is static, and each call builds its own request from current
 * session and cache values.
 */
public class VirtualAvatarApi {
    /**
     * Sends the device profile (CPU core count and frequency, SDK level, total memory, model) with
     * modelType 8 when the beauty feature is on and 2 otherwise, the same 8/2 rule most requests
     * here use.
     */
    public static RequestHandle getStarConfig(NetworkCallbacks.BaseStringCallback callback) {
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/star/config")
                .headers(buildHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.star_config"))
                .param("modelType", MobileLiveStaticCache.isBeautyFeatureOn()? 8:2)
                .param("coreSize", MemoryUtils.getCpuCoreCount())
                .param("cpuFrequency", MemoryUtils.getCpuFrequency())
                .param("systemVersion", Build.VERSION.SDK_INT)
                .param("memory", WatchdogMemoryMonitor.getTotalMemory())
                .param("mobileModel", DeviceUtils.getMobileModel())
                .post().execute(callback);
    }

    /**
     * Reads the session id, token and app id when called, so every request carries the login
     * current at that time, in a new array per request.
     */
    private static Header[] buildHeaders() {
        return new Header[]{
                new BasicHeader("kugouId", String.valueOf(SessionState.getKugouId())),
                new BasicHeader("appId", String.valueOf(AppConstants.appId)),
                new BasicHeader("token", SessionState.getToken())};
    }

    /**
     * modelType 4 wins when isInteractive is true; otherwise it is 8 or 2 by the beauty feature.
     * It returns nothing, so the caller has no handle to cancel this request.
     */
    public static void getMaterialList(NetworkCallbacks.BaseStringCallback callback, boolean isInteractive) {
        HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/getMaterialList")
                .headers(buildHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.get_material_list"))
                .param("modelType", isInteractive?4:(MobileLiveStaticCache.isBeautyFeatureOn()?8:2))
                .post().execute(callback);
    }

    public static RequestHandle saveHandDecorate(int ruleId, String skinColor, String handConfig,
                                                                         String skinName, int sex, String hairColor, List<VirtualAvatarMaterialEntity> list,
                                                                         boolean isUse, NetworkCallbacks.BaseStringCallback callback) {
        // With a null or empty list no request is sent and the callback is never called; callers
        // get null instead of a handle.
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<VirtualAvatarSimpleEntity.Item> items = new ArrayList<>();
        for (VirtualAvatarMaterialEntity entity : list) {
            if (entity == null) {
                continue;
            }
            // Hairstyle, eyebrow and mustache materials all take the shared hairColor argument,
            // and every other type keeps its own color. Example: an EYEBROW entity with its own
            // color "A" and hairColor "B" is sent with "B".
            MaterialType materialType = VirtualAvatarMaterialUtils.toMaterialType(entity.materialSendType);
            String color = (materialType == MaterialType.HAIRSTYLE
                    || materialType == MaterialType.EYEBROW
                    || materialType == MaterialType.MUSTACHE) ? hairColor : entity.color;
            items.add(new VirtualAvatarSimpleEntity.Item(entity.materialId, color));
        }
        // A null or empty handConfig is sent as "", and modelType follows the 8/2 beauty rule; the
        // whole object goes out as a JSON body.
        VirtualAvatarSimpleEntity simpleEntity = new VirtualAvatarSimpleEntity(ruleId, skinColor, items, skinName,
                TextUtils.isEmpty(handConfig)?"":handConfig,
                sex, MobileLiveStaticCache.isBeautyFeatureOn()?8:2, isUse);
        String dataJson = JsonUtils.toJson(simpleEntity);
        StringEntity entity = null;
        // UTF-8 is a charset every Java platform must support, so the catch is only here because
        // the StringEntity constructor declares the exception.
        try {
            entity = new StringEntity(dataJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestHandle handle = HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/handSave")
                .headers(buildHeaders())
                .contentType("application/json")
                .configKey(new FxConfigKey("api.fx.platform.arlive.hand_save"))
                .body(entity)
                .post().execute(callback);
        return handle;
    }

    public static RequestHandle getDecorateList(NetworkCallbacks.ObjectCallback<VirtualAvatarDecorateEntity> callback) {
        // In full-screen mode the interest decorate list is requested with modelType 4 and the
        // method returns early, so the normal list below is not requested.
        if(MobileLiveStaticCache.isFullScreenMode()){
            //横屏 先读互动娱乐
            RequestHandle requestHandle = HttpClientFactory.builder()
                    .url("https://api.example/platform/star/arliveMobile/getInterestDecorateList")
                    .headers(buildHeaders())
                    .configKey(new FxConfigKey("api.fx.platform.arlive.get_interest_decorate_list"))
                    .param("modelType", 4)
                    .post().execute(new NetworkCallbacks.ObjectCallback<VirtualAvatarDecorateEntity>() {
                        @Override
                        public void onSuccess(VirtualAvatarDecorateEntity baseEntity) {
                            onDecorateResult(baseEntity);
                        }
                        public void onDecorateResult(VirtualAvatarDecorateEntity entity) {
                            // A null response is replaced by a list built from cached materials:
                            // one save entry per material, with ruleId -1, that single material
                            // and its brief picture as cover. Example: three cached materials give
                            // three entries. If the cache is empty, entity stays null and the
                            // caller gets onSuccess(null).
                            if(entity == null){
                                //没有互动答题
                                List<VirtualAvatarMaterialEntity> interestMaterialList = VirtualAvatarCache.getMaterialList();
                                if(interestMaterialList!=null && interestMaterialList.size()>0){
                                    List<VirtualAvatarDecorateEntity.VirtualAvatarSaveData> list = new ArrayList<>();
                                    for (VirtualAvatarMaterialEntity interestMaterial:interestMaterialList) {
                                        ArrayList<VirtualAvatarMaterialEntity> beans = new ArrayList<>();
                                        beans.add(interestMaterial);
                                        VirtualAvatarDecorateEntity.VirtualAvatarSaveData saveData =
                                                new VirtualAvatarDecorateEntity.VirtualAvatarSaveData(-1,
                                                        beans, false, "", 0, "");
                                        saveData.coverPicUrl = interestMaterial.briefPicUrl;
                                        list.add(saveData);
                                    }
                                    entity = new VirtualAvatarDecorateEntity();
                                    entity.decorateList = list;
                                }
                            }else{
                                //用互动素材缓存替换掉互动答题中的素材，因为在获取素材列表时，已经下载过一次，下载完的本地地址存起来
                                if(entity != null && entity.decorateList != null){
                                    // Response objects are changed in place; only materials found
                                    // in VirtualAvatarCache are updated, and the others keep the
                                    // server values.
                                    for (VirtualAvatarDecorateEntity.VirtualAvatarSaveData item:entity.decorateList) {
                                        if(item.list != null && !item.list.isEmpty()){
                                            for (VirtualAvatarMaterialEntity sub:item.list) {
                                                VirtualAvatarMaterialEntity existsMaterial = VirtualAvatarCache.findMaterialById(sub.materialId);
                                                if(existsMaterial != null) {
                                                    // Copying the download state lets the caller reuse
                                                    // files already fetched when the material list was
                                                    // loaded instead of treating these materials as new.
                                                    sub.materialUrl = existsMaterial.materialUrl;
                                                    sub.setLocalPath(existsMaterial.getLocalPath());
                                                    sub.setDownloadStatus(existsMaterial.getDownloadStatus());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Every forward checks callback for null, so a caller may pass null
                            // and only the request side effects remain.
                            if(callback != null) {
                                callback.onSuccess(entity);
                            }
                        }

                        // Failures and network errors go to the caller unchanged, without the
                        // cache lookup.
                        @Override
                        public void onFail(Integer id, String msg) {
                            if(callback != null) {
                                callback.onFail(id, msg);
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            if(callback != null){
                                callback.onNetworkError();
                            }
                        }
                    });
            return requestHandle;
        }
        // Outside full screen the regular decorate list is requested with the 8/2 modelType rule.
        RequestHandle requestHandle = HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/getDecorateList")
                .headers(buildHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.get_decorate_list"))
                .param("modelType", MobileLiveStaticCache.isBeautyFeatureOn()?8:2)
                .post().execute(new NetworkCallbacks.ObjectCallback<VirtualAvatarDecorateEntity>() {
                    @Override
                    public void onSuccess(VirtualAvatarDecorateEntity baseEntity) {
                        onDecorateResult(baseEntity);
                    }

                    /**
                     * 用所有素材列表缓存替换掉addstar列表中的素材，因为在获取素材列表时，已经下载过一次，下载完的本地地址存起来
                     * @param entity
                     */
                    public void onDecorateResult(VirtualAvatarDecorateEntity entity) {
                        //替换掉addstar列表以及缓存中的列表，这两个列表素材是一样的，只是引用不同
                        if(entity != null && entity.decorateList != null){
                            // Same in-place merge as the full-screen branch; entries with a null
                            // or empty material list are skipped.
                            for (VirtualAvatarDecorateEntity.VirtualAvatarSaveData item:entity.decorateList) {
                                if(item.list != null && !item.list.isEmpty()){
                                    for (VirtualAvatarMaterialEntity sub:item.list) {
                                        VirtualAvatarMaterialEntity existsMaterial = VirtualAvatarCache.findMaterialById(sub.materialId);
                                        if(existsMaterial != null) {
                                            sub.materialUrl = existsMaterial.materialUrl;
                                            sub.setLocalPath(existsMaterial.getLocalPath());
                                            sub.setDownloadStatus(existsMaterial.getDownloadStatus());
                                        }
                                    }
                                }
                            }
                        }
                        // Unlike the full-screen branch there is no fallback here, so a null
                        // response reaches the caller as onSuccess(null).
                        if(callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer id, String msg) {
                        if(callback != null) {
                            callback.onFail(id, msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if(callback != null){
                            callback.onNetworkError();
                        }
                    }
                });
        return requestHandle;
    }

    /**
     * ruleId is sent as given, as a string, together with the 8/2 modelType.
     */
    public static RequestHandle deleteDecorate(String ruleId, NetworkCallbacks.BaseStringCallback callback) {
        RequestHandle handle = HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/deleteDecorate")
                .headers(buildHeaders())
                .param("ruleId", ruleId)
                .param("modelType", MobileLiveStaticCache.isBeautyFeatureOn() ? 8 : 2)
                .configKey(new FxConfigKey("api.fx.platform.arlive.delete_decorate"))
                .post().execute(callback);
        return handle;
    }

    /**
     * modelType follows the same choice as getDecorateList: 4 in full-screen mode, otherwise 8 or
     * 2 by the beauty feature.
     */
    public static RequestHandle reportRuleUse(String ruleId, String type, NetworkCallbacks.BaseStringCallback callback) {
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/useRule/report")
                .headers(buildHeaders())
                .param("ruleId", ruleId)
                .param("type", type)
                .param("modelType", MobileLiveStaticCache.isFullScreenMode()?4:(MobileLiveStaticCache.isBeautyFeatureOn() ? 8 : 2))
                .configKey(new FxConfigKey("api.fx.platform.arlive.use_rule_report"))
                .post().execute(callback);
    }
    /**
     * Passes tag, gender and callback straight to OptionalTagProtocol and returns its handle.
     */
    public static RequestHandle requestOptionalTagWithSex(String tag, int gender, ResponseCallback callback) {
        return OptionalTagProtocol.requestWithSex(tag, gender, callback);
    }
    /**
     * Passes key and callback straight to OptionalTagProtocol and returns its handle.
     */
    public static RequestHandle requestOptionalTagWithKey(String key, OptionalTagProtocol.TagCallback callback) {
        return OptionalTagProtocol.requestWithKey(key, callback);
    }
    /**
     * A GET, unlike the other requests here. imgType is 7 for audio-only rooms, else 8 when
     * VirtualAvatarCache.isDecorateReady() holds, else 2. Example: a video room with worn avatar
     * data and an available avatar sends 8.
     */
    public static RequestHandle reportCoverLog(String tagId, NetworkCallbacks.BaseStringCallback callback) {
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/star/coverLog")
                .headers(buildHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.star_cover_log"))
                .param("tagId", tagId)
                .param("imgType", MobileLiveStaticCache.isAudioOnly() ? 7 : (VirtualAvatarCache.isDecorateReady() ? 8 : 2))
                .get().execute(callback);
    }
    /** The star's cover log (reportCoverLog's request) for post, parsed by the callback. */
    public static RequestHandle getStarCoverLog(String post, NetworkCallbacks.BaseStringCallback callback) {
        // Sends exactly the request of reportCoverLog, with post used as the tagId parameter.
        return reportCoverLog(post, callback);
    }

    /** Sets the uploaded image as the cover of the star. */
    public static RequestHandle saveStarCover(String imgPath, int starId, NetworkCallbacks.BaseStringCallback callback) {
        // Posts imgPath and starId to the saveCover endpoint; no cache is changed here, so any
        // outcome reaches the caller only through the callback.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/star/saveCover")
                .headers(buildHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.star_save_cover"))
                .param("imgPath", imgPath)
                .param("starId", starId)
                .post().execute(callback);
    }

    /** Saves the star's optional tag ("" clears it). */
    public static RequestHandle saveStarOptionalTag(String tagId, OptionalTagProtocol.TagCallback callback) {
        // Passes tagId unchanged to OptionalTagProtocol.submitTag and returns its handle.
        return OptionalTagProtocol.submitTag(tagId, callback);
    }

    /**
     * Sends the router's platform value and sex; it returns nothing, so this request cannot be
     * cancelled through a handle.
     */
    public static void getHeadDefaultConfig(int sex, ResponseCallback callback) {
        HttpClientFactory.builder()
                .url("https://api.example/platform/star/arliveMobile/getHeadDefaultConfig")
                .headers(buildHeaders()).param("platform", DorvatiaRouter.getPlatform())
                .param("sex", sex)
                .configKey(new FxConfigKey("api.fx.platform.star_arliveMobile_getHeadDefaultConfig")).post().execute(callback);
    }
}
