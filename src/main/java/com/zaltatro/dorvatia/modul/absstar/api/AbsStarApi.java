/*
 * Wraps the avatar-editing backend endpoints as static calls, each of which builds a request on a
 * fresh default HTTP client, attaches the session user id, app id and token headers, and enqueues
 * it asynchronously. The fetch calls pass the caller's raw ResponseCallback straight through,
 * while the delete, save and star-message calls turn the response envelope into the simpler
 * AbsStarCallback. saveAvatar first merges colour and face-customisation data into the material
 * entities and serialises the result into a JSON body. The modelType sent by several calls is 7
 * when the avatar helper reports the alternate avatar is in use, and 3 otherwise.
 */
package com.zaltatro.dorvatia.modul.absstar.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarSimpleEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.ResultEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class AbsStarApi {

    /**
     * Sends device capability figures as parameters: CPU core count, CPU frequency, SDK level,
     * total memory and device model. Parsing and error handling are left entirely to the caller's
     * callback.
     */
    public static void fetchStarIdentity(ResponseCallback callback) {
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/getStarIdentity")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.get_star_identity"))
                .addParam("coreSize", MemoryUtils.getCoreCount())
                .addParam("cpuFrequency", MemoryUtils.getCpuFrequency())
                .addParam("systemVersion", Build.VERSION.SDK_INT)
                .addParam("memory", WatchdogMemoryMonitor.getTotalMemory())
                .addParam("mobileModel", DeviceUtils.getDeviceModel())
                .build().enqueue(callback);
    }

    /**
     * 拉取形象列表
     */
    public static void fetchMaterialList(ResponseCallback callback) {
        // modelType is read from the avatar helper on every call, so switching avatar mode changes
        // which material list is returned on the next fetch.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/getMaterialList")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("modelType", AbsStarAvatarHelper.getInstance().isUseKGAvatar() ? 7 : 3)
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.get_material_list"))
                .build().enqueue(callback);
    }

    /**
     * 获取饰品列表
     */
    public static void fetchDecorateList(ResponseCallback callback) {
        // Uses the same 7-or-3 modelType rule as fetchMaterialList, so the decorations match the
        // current avatar mode.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/getDecorateList")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("modelType", AbsStarAvatarHelper.getInstance().isUseKGAvatar() ? 7 : 3)
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.get_decorate_list"))
                .build().enqueue(callback);
    }

    /**
     * 删除饰品
     */
    public static void deleteDecorate(String ruleId, final AbsStarCallback callback) {
        // ruleId is sent unchanged as a request parameter, and the result is reported only through
        // the simplified AbsStarCallback.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/deleteDecorate")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("ruleId", ruleId)
                .build().enqueue(new ResponseCallback<PhpRetEntity<ResultEntity>>() {
                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<ResultEntity>> response) {
                        // Success is reported only when ret is 0, data is present and data.result
                        // is true. Any other parsed body passes its msg on, which may be null. A
                        // missing response or body gets the fixed deletion-failure text.
                        if (response != null && response.body != null) {
                            if (response.body.ret == 0 && response.body.data != null) {
                                if (response.body.data.result) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(response.body.msg);
                                    }
                                }
                            } else if (callback != null) {
                                callback.onFailure(response.body.msg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure("删除失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<ResultEntity>> response) {
                        if (callback != null) {
                            // On a transport-level failure the server msg is used only if a body
                            // was parsed; otherwise the fixed fallback text is used.
                            callback.onFailure(response != null && response.body != null ? response.body.msg : "删除失败");
                        }
                    }
                });
    }

    /**
     * Returns true for a null or empty list and skips null entries, so it is false only when some
     * non-null entity has a modelType other than 3. For example, [3, null, 3] gives true and [3,
     * 7] gives false.
     */
    private static boolean hasOnlyModelType3(List<AbsStarMaterialEntity> materialList) {
        if (materialList != null && materialList.size() > 0) {
            for (AbsStarMaterialEntity entity : materialList) {
                if (entity != null && entity.modelType != 3) { //modelType 3 标准模型  modelType 7 isUseKGAvatar 模型
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Mirror of hasOnlyModelType3 for type 7. A list of only null entries makes both checks true.
     */
    private static boolean hasOnlyModelType7(List<AbsStarMaterialEntity> materialList) {
        if (materialList != null && materialList.size() > 0) {
            for (AbsStarMaterialEntity entity : materialList) {
                if (entity != null && entity.modelType != 7) { //modelType 3 标准模型  modelType 7 isUseKGAvatar 模型
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 保存形象，isHandSave 为 true 时手动保存，否则自动保存
     */
    public static void saveAvatar(boolean isHandSave, int starType, String starName,
                                  List<AbsStarMaterialEntity> materialList, String autoFaceConfig,
                                  List<AbsStarFaceCustomEntity> faceCustomList, SparseArray<String> colorArr,
                                  SparseArray<List<AbsStarFaceCustomEntity>> faceCustomArr, final AbsStarCallback callback) {
        // When materialList is null or empty, no request is sent and the callback is never
        // invoked.
        if (materialList != null && materialList.size() > 0) {
            List<AbsStarSimpleEntity.Item> itemList = new ArrayList<>();
            for (AbsStarMaterialEntity materialEntity : materialList) {
                if (materialEntity == null) {
                    continue;
                }
                // Overlays the chosen colours onto the material entities themselves, so the
                // caller's objects are changed. SparseArray keys are unique, so at most one key
                // matches a given materialSendType.
                for (int i = 0; i < colorArr.size(); i++) {
                    int key = colorArr.keyAt(i);
                    if (key == materialEntity.materialSendType) {
                        materialEntity.color = colorArr.get(key);
                    }
                }
                List<AbsStarFaceCustomEntity> simpleCustomEntityList = null;
                // Only face-shaping materials (type 400) carry their per-slot customisation list,
                // looked up by materialSendType. All other items get null.
                if (faceCustomArr != null && materialEntity.materialType == 400) { //400为捏脸类材料
                    simpleCustomEntityList = faceCustomArr.get(materialEntity.materialSendType);
                }
                itemList.add(new AbsStarSimpleEntity.Item(materialEntity.materialId, materialEntity.color, simpleCustomEntityList));
            }
            List<AbsStarSimpleEntity.CustomItem> customItemList = new ArrayList<>();
            if (faceCustomList != null && faceCustomList.size() > 0) {
                for (AbsStarFaceCustomEntity entity : faceCustomList) {
                    // The face ids are turned into strings by concatenation, so a firstFaceId of
                    // 12 is sent as "12".
                    AbsStarSimpleEntity.CustomItem customItem = new AbsStarSimpleEntity.CustomItem("" + entity.firstFaceId, "" + entity.secondFaceId, entity.paramValue);
                    customItemList.add(customItem);
                }
            }
            // The overall model type is checked against 7 first: all-7 gives 7, all-3 gives 3, and
            // a mix such as [3, 7] gives 0.
            AbsStarSimpleEntity starSimpleEntity = new AbsStarSimpleEntity(starType, starName, itemList, hasOnlyModelType7(materialList) ? 7 : hasOnlyModelType3(materialList) ? 3 : 0, autoFaceConfig, customItemList); //modelType 3 标准模型  modelType 7 isUseKGAvatar 模型
            String body = JsonUtils.toJson(starSimpleEntity);
            StringEntity stringEntity = null;
            try {
                // The JSON body is encoded as UTF-8 to match the application/json content type set
                // below.
                stringEntity = new StringEntity(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // isHandSave picks both the endpoint and the config key, so manual and automatic saves
            // go to separate routes.
            HttpClientFactory.newDefaultClient().setUrl(isHandSave ? "https://api.service.example/platform/star/arliveMobile/handSave" : "https://api.service.example/platform/star/arliveMobile/autoSave")
                    .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                    .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                    .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                    .setContentType("application/json")
                    .setConfigKey(new FxConfigKey(isHandSave ? "api.fx.platform.arlive.hand_save" : "api.fx.platform.arlive.auto_save"))
                    .setEntity(stringEntity)
                    .build().enqueue(new ResponseCallback<PhpRetEntity<ResultEntity>>() {
                        @Override
                        public void onSuccess(NetResponse<PhpRetEntity<ResultEntity>> response) {
                            if (response != null && response.body != null) {
                                if (response.body.ret == 0 && response.body.data != null) {
                                    if (response.body.data.result) {
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                        // The saved flag is set only after a confirmed result, and
                                        // after the caller's onSuccess has already run.
                                        AbsStarResourceHelper.setAvatarSaved(true);
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(response.body.msg);
                                        }
                                    }
                                } else if (callback != null) {
                                    // Unlike the other wrappers, an empty server message here
                                    // falls back to the fixed save-failure text.
                                    callback.onFailure(!TextUtils.isEmpty(response.body.msg) ? response.body.msg : "保存失败");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure("保存失败");
                                }
                            }
                        }

                        @Override
                        public void onFailure(NetResponse<PhpRetEntity<ResultEntity>> response) {
                            if (callback != null) {
                                callback.onFailure(response != null && response.body != null ? response.body.msg : "保存失败");
                            }
                        }
                    });
        }
    }

    /**
     * 设置虚拟Idol性别及自动捏脸配置
     */
    public static void saveStarMessage(int sex, String autoFaceConfig, final AbsStarCallback callback) {
        // sex and autoFaceConfig go as plain request parameters, not a JSON body. The response is
        // mapped to AbsStarCallback the same way as in deleteDecorate.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/saveStarMessage")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("sex", sex)
                .addParam("autoFaceConfig", autoFaceConfig)
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.save_star_message"))
                .build().enqueue(new ResponseCallback<PhpRetEntity<ResultEntity>>() {
                    @Override
                    public void onSuccess(NetResponse<PhpRetEntity<ResultEntity>> response) {
                        // Success requires ret 0, non-null data and data.result true. A missing
                        // response or body gets the fixed settings-failure text.
                        if (response != null && response.body != null) {
                            if (response.body.ret == 0 && response.body.data != null) {
                                if (response.body.data.result) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(response.body.msg);
                                    }
                                }
                            } else if (callback != null) {
                                callback.onFailure(response.body.msg);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure("设置失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<PhpRetEntity<ResultEntity>> response) {
                        if (callback != null) {
                            callback.onFailure(response != null && response.body != null ? response.body.msg : "保存失败");
                        }
                    }
                });
    }

    /**
     * 材料详情
     */
    public static void fetchMaterial(long id, ResponseCallback callback) {
        // The id is boxed to Long before it is added as the materialId parameter.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/getMaterial")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("materialId", Long.valueOf(id))
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.get_material"))
                .build().enqueue(callback);
    }

    /**
     * 获取idol默认配置
     */
    public static void fetchNew3dDefaultConfig(ResponseCallback callback) {
        // Sends the router's platform value along with the same 7-or-3 modelType rule used for the
        // material and decoration lists.
        HttpClientFactory.newDefaultClient().setUrl("https://api.service.example/platform/star/arliveMobile/getNew3dDefaultConfig")
                .addHeader(new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", SessionState.getUserToken()))
                .addParam("platform", DorvatiaRouter.getPlatform())
                .addParam("modelType", AbsStarAvatarHelper.getInstance().isUseKGAvatar() ? 7 : 3)
                .setConfigKey(new FxConfigKey("api_fx_platform_star_arlive_mobile_get_new_3d_default_config"))
                .build().enqueue(callback);
    }

    /**
     * Each wrapper above calls at most one of these methods per request. errMessage can be null
     * when the server returns no msg.
     */
    public interface AbsStarCallback {
        void onSuccess();

        void onFailure(String errMessage);
    }
}
