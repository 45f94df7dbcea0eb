/*
 * Sends cartoon material, decoration, save and upload requests to the arliveMobile service and
 * hands each parsed reply to the caller's Callback2. Each request method gets a client from
 * HttpClientFactory and sets the URL, an FxConfigKey and the parameters. Six of them also attach
 * the headers from buildAuthHeaders. It then posts and enqueues a NetCallback that unwraps the
 * PhpRetEntity envelope: ret 0 passes data on, any other ret passes ret and msg, a missing
 * response or body gives -1, and a transport failure gives -1 with a network or server message. No
 * state is kept between calls, and the user identity is read from SessionState on every request.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.api;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.network.exception.FxNetErrorException;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonDecorateEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonMaterialEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonPreUploadResultEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonUploadResultEntity;
import com.zaltatro.dorvatia.virtualavatar.entity.VAHandResultEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers around the arliveMobile endpoints. Each one posts a request, then turns the
 * PhpRetEntity envelope into a single Callback2 call, either onSuccess or onError. Every call
 * checks the callback for null, so passing null is allowed and just drops the result.
 */
public class CartoonApi {

    /**
     * 加载漫次元素材列表
     */
    public static void getMaterialList(final Callback2<List<CartoonMaterialEntity>> callback){
        // Requests the material list for modelType 6. The NetCallback's generic type names the
        // expected reply: a PhpRetEntity whose data is a list of CartoonMaterialEntity.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/getMaterialList")
                .headers(buildAuthHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.get_material_list"))
                .param("modelType", 6)
                .post()
                .enqueue(new NetCallback<PhpRetEntity<List<CartoonMaterialEntity>>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<List<CartoonMaterialEntity>>> response) {
                // A reply with no response object or no body becomes code -1 with an empty
                // message. Transport failures also use -1, so callers can only tell these cases
                // apart by the message text.
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // ret 0 is the success mark. data is forwarded without a null check, so the caller
                // receives whatever the envelope held.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    // Any non-zero ret is passed through unchanged with the server's msg; for
                    // example, ret 2 with its text becomes onError(2, msg).
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<List<CartoonMaterialEntity>>> response) {
                // Only an FxNetErrorException is reported as missing connectivity (the text asks
                // the user to check the network settings). Every other failure, including a null
                // exception, since null is never an instance, gets the generic server-error text.
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 获取装扮列表
     */
    public static void getDecorateList(final Callback2<CartoonDecorateEntity> callback){
        // Same flow as getMaterialList, but the data part of the reply is a single
        // CartoonDecorateEntity rather than a list.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/getDecorateList")
                .headers(buildAuthHeaders())
                .configKey(new FxConfigKey("api.fx.platform.arlive.get_decorate_list"))
                .param("modelType", 6)
                .post()
                .enqueue(new NetCallback<PhpRetEntity<CartoonDecorateEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<CartoonDecorateEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // On ret 0 the one decoration entity is handed over. Otherwise the server's ret
                // and msg go to onError unchanged.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<CartoonDecorateEntity>> response) {
                // Same failure mapping as getMaterialList: network exceptions get the connectivity
                // text, everything else gets the server-error text, and both use -1.
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 再次使用已有漫次元素材
     */
    public static void continueUseCartoon(int materialId, final Callback2<VAHandResultEntity> callback){
        // Unlike the header-based calls, this one sends appId and kugouId as request parameters
        // and sends no auth headers or modelType. Both ids are converted with String.valueOf when
        // the method runs, so they reflect the session at that moment.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/continueUseCartoon")
                .param("materialId", materialId)
                .param("appId", String.valueOf(AppConstants.appId))
                .param("kugouId", String.valueOf(SessionState.getUserId()))
                .configKey(new FxConfigKey("api.fx.platform_star.arlive_mobile_continue_use_cartoon"))
                .post()
                .enqueue(new NetCallback<PhpRetEntity<VAHandResultEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // On success the VAHandResultEntity from data is handed over. Other ret values
                // reach onError with the server's own code and message.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 删除素材
     */
    public static void deleteMaterial(int materialId, final Callback2<VAHandResultEntity> callback){
        // Built like continueUseCartoon, with only the URL and config key differing. materialId
        // goes out as an int parameter next to the two session ids.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/deleteMaterial")
                .param("materialId", materialId)
                .param("appId", String.valueOf(AppConstants.appId))
                .param("kugouId", String.valueOf(SessionState.getUserId()))
                .configKey(new FxConfigKey("api.fx.platform_star.arlive_mobile_delete_material"))
                .post()
                .enqueue(new NetCallback<PhpRetEntity<VAHandResultEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // Deletion is confirmed only by ret 0. The returned VAHandResultEntity is passed
                // on as received.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 保存（handSave）
     */
    public static void saveHand(String json, final Callback2<VAHandResultEntity> callback){

        // The caller's json string is sent verbatim as the body, encoded as UTF-8. Nothing here
        // parses or checks it.
        StringEntity requestBody = null;
        try {
            requestBody = new StringEntity(json,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }

        // modelType 6 is sent as a parameter alongside the JSON body. The content type is set to
        // application/json to match the body.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/handSave")
                .headers(buildAuthHeaders())
                .contentType("application/json")
                .param("modelType", 6)
                .configKey(new FxConfigKey("api.fx.platform.arlive.hand_save"))
                .body(requestBody)
                .post()
                .enqueue(new NetCallback<PhpRetEntity<VAHandResultEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // A successful save delivers the VAHandResultEntity from data. Any other ret
                // reaches onError with the server's code and msg.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<VAHandResultEntity>> response) {
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 上传预备
     */
    public static void preUploadV2(CartoonUploadEntity entity, final Callback2 callback){

        // A null entity is rejected before any network work. The callback gets code 10000 with the
        // invalid-parameter text, and no request is sent.
        if (entity == null) {
            if (callback != null) {
                callback.onError(10000, "参数无效");
            }
            return;
        }

        // Only three fields of the entity are copied into the JSON body. For example, modelType 6,
        // materialFilename a.png and materialType 1 produce a body holding exactly those three
        // keys with those values.
        JSONObject jsonObject = new JSONObject();
        StringEntity requestBody = null;
        try {
            jsonObject.put("modelType", entity.modelType);
            jsonObject.put("materialFilename", entity.materialFilename);
            jsonObject.put("materialType", entity.materialType);
            requestBody = new StringEntity(jsonObject.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // modelType reaches the server twice: as the fixed parameter 6 and as the entity's own
        // modelType inside the JSON body.
        HttpClientFactory.newDefaultClient()
                .post()
                .url("https://api.service.example/platform/star/arliveMobile/preUploadV2")
                .configKey(new FxConfigKey("api.fx.platform_star.arlive_mobile_pre_upload_v2"))
                .headers(buildAuthHeaders())
                .contentType("application/json")
                .param("modelType", 6)
                .body(requestBody)
                .enqueue(new NetCallback<PhpRetEntity<CartoonPreUploadResultEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<CartoonPreUploadResultEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // callback is a raw Callback2, so the CartoonPreUploadResultEntity arrives as a
                // plain Object and the caller must cast it. A ret other than 0 still goes to
                // onError with the server's code.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<CartoonPreUploadResultEntity>> response) {
                // Same failure mapping as the other calls. Both texts carry code -1, which is
                // distinct from the 10000 used by the null-entity check above.
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    /**
     * 上报规则使用情况
     */
    public static void reportRuleUse(String ruleId, String type){
        // The report carries no callback parameter, so callers cannot observe whether it reached
        // the server. ruleId and type are sent exactly as given, together with modelType 6 and the
        // auth headers.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/useRule/report")
                .headers(buildAuthHeaders())
                .param("ruleId", ruleId)
                .param("type", type)
                .param("modelType", 6)
                .configKey(new FxConfigKey("api.fx.platform.arlive.use_rule_report"))
                .post()
                .enqueue((NetCallback) null);
    }

    /**
     * 用户上传单个素材
     */
    public static void uploadSingleMaterial(String json, final Callback2<CartoonUploadResultEntity> callback){
        // As in saveHand, the json string becomes a UTF-8 body without being parsed here.
        StringEntity requestBody = null;
        try {
            requestBody = new StringEntity(json,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unlike saveHand and preUploadV2, no modelType parameter is added. The JSON body and the
        // auth headers are all the request carries besides its URL and config key.
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/platform/star/arliveMobile/uploadSingleMaterial")
                .headers(buildAuthHeaders())
                .contentType("application/json")
                .configKey(new FxConfigKey("api.fx.platform_star.arlive_mobile_upload_single_material"))
                .body(requestBody)
                .post()
                .enqueue(new NetCallback<PhpRetEntity<CartoonUploadResultEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<CartoonUploadResultEntity>> response) {
                if (response == null || response.body == null) {
                    if (callback != null) {
                        callback.onError(-1, "");
                    }
                    return;
                }

                // On ret 0 the CartoonUploadResultEntity from data is handed over. Otherwise the
                // server's ret and msg are passed through.
                if (response.body.ret == 0) {
                    if (callback != null) {
                        callback.onSuccess(response.body.data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.body.ret, response.body.msg);
                    }
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<CartoonUploadResultEntity>> response) {
                // Connectivity errors and all other failures are told apart only by the exception
                // type, and both report -1.
                if (response.exception instanceof FxNetErrorException) {
                    if (callback != null) {
                        callback.onError(-1, "当前没有网络,请检查网络设置");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "服务器响应异常");
                    }
                }
            }
        });
    }

    //拼装头数据
    private static Header[] buildAuthHeaders() {
        // The headers are rebuilt on every call, so a change of user or token in SessionState is
        // picked up by the next request. kugouId and appId are sent as decimal strings, and the
        // token as SessionState returns it.
        return new Header[]{new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())),
                new BasicHeader("appId", String.valueOf(AppConstants.appId)),
                new BasicHeader("token", SessionState.getUserToken())};
    }

    /**
     * Listener for the results above. The code passed to onError is the server's ret, or -1 for an
     * empty reply or a transport failure, or 10000 for preUploadV2's null-entity check.
     */
    public interface Callback2<T> {
        void onSuccess(T result);
        void onError(int code, String msg);
    }
}
