/*
 * Builds RxJava Observables for the backpack prop endpoints: use, batch use, cancel, clear expired
 * props, list prop types, and query or run a storage exchange. Each method creates a new
 * PackPropService through createService, bound to addresses built from a config key and a fallback
 * URL. It then fills a RequestParams2 with user, room, prop and platform fields and passes the
 * resulting map or form body to the matching service call. Nothing is sent until the returned
 * Observable is subscribed, and usePropWithSwitch chooses between the single-use GET and the
 * merged POST.
 */
package com.zaltatro.android.kuqun.packprop.api;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropMergeUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformActionEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.base.AppHelper;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
public class PackPropApi{
    /**
     * Sends every value as a GET query; switch is always 1 and the user id comes from the caller.
     */
    public static Observable<PackPropUseEntity> useProp(int stdRoom, long userId, int propId, int id){
        PackPropService service = createService(KuqunConfigKeys.packPropUse, "https://props-api.example/api/v2/package_prop/use");
        RequestParams2 params = RequestParams2.create()
                .put("roomid", String.valueOf(stdRoom))
                .put("userid", String.valueOf(userId))
                .put("prop_id", String.valueOf(propId))
                .put("id", String.valueOf(id))
                .put("switch", String.valueOf(1))
                .putToken("token")
                .put("plat", KuqunFacade.getAppIdText())
                .putAppId("");

        return service.useProp(params.getParams());
    }

    /**
     * The fields go in the form body, while the query map comes from putSignedCommonWith, given
     * the first URL built for the batch-use key and the finished params. Every field must
     * therefore be added before that call.
     */
    public static Observable<PackPropBatchUseEntity> batchUseProp(int amount, int stdRoom, long userId, int propId, int id, long receiver, String details, int mode, String giftExt) {
        PackPropService service = createService(KuqunConfigKeys.packPropBatchUse, "https://props-api.example/v2/package_prop/batchuse");

        RequestParams2 params = RequestParams2.create()
                .putObject("number", amount)
                .put("roomid", String.valueOf(stdRoom))
                .put("userid", String.valueOf(userId))
                .put("prop_id", String.valueOf(propId))
                .put("id", String.valueOf(id))
                .put("receiver", String.valueOf(receiver))
                .put("details", details)
                .put("gift_mode", String.valueOf(mode))
                .put("plat", KuqunFacade.getAppIdText())
                .put("gift_ext", giftExt)
                .putToken("token")
                .putAll(CommonParams.buildDeviceMap());

        RequestParams2 sign = RequestParams2.create()
                .putSignedCommonWith(KuqunUtils.buildUrls(KuqunConfigKeys.packPropBatchUse, "https://props-api.example/v2/package_prop/batchuse")[0], false, params);

        return service.batchUseProp(sign.getParams(), params.toFormBody());
    }

    /**
     * Same fields as useProp without switch, sent as a GET query.
     */
    public static Observable<PackPropBaseEntity> cancelProp(int roomId, long userId, int propId, int id) {
        PackPropService service = createService(KuqunConfigKeys.packPropCancel, "https://props-api.example/api/v2/package_prop/cancel");
        RequestParams2 params = RequestParams2.create()
                .put("roomid", String.valueOf(roomId))
                .put("userid", String.valueOf(userId))
                .put("prop_id", String.valueOf(propId))
                .put("id", String.valueOf(id))
                .putToken("token")
                .put("plat", KuqunFacade.getAppIdText())
                .putAppId("");

        return service.cancelProp(params.getParams());
    }

    /**
     * type and ids are optional: an empty or null string leaves out ignores or targets.
     */
    public static Observable<PackPropBaseEntity> clearExpiredProps(long userId, String type, String ids) {
        PackPropService service = createService(KuqunConfigKeys.packPropClearExpire, "https://props-api.example/api/v2/package_prop/clear_expire");
        RequestParams2 params = RequestParams2.create()
                .put("userid", String.valueOf(userId))
                .putToken("token")
                .put("plat", KuqunFacade.getAppIdText())
                .put("switch", String.valueOf(1));

        if(!TextUtils.isEmpty(type)){
            params.put("ignores", type);
        }

        if(!TextUtils.isEmpty(ids)){
            params.put("targets", ids);
        }

        return service.clearExpiredProps(params.putAppId("").getParams());
    }

    /**
     * source is sent as 1 or 0 and cli is fixed at 4. prop_type is added only for a non-empty
     * type, and device params and the app id are added after the other fields.
     */
    public static Observable<PackagePropTypeListEntity> getPropTypeList(long userId, String type, boolean source) {
        PackPropService service = createService(KuqunConfigKeys.packPropTabulation, "https://props-api.example/api/v2/package_prop/tabulation");
        RequestParams2 params = RequestParams2.create()
                .put("userid", String.valueOf(userId))
                .putObject("source", source ? 1 : 0)
                .putObject("cli", 4)
                .putToken("token")
                .put("plat", KuqunFacade.getAppIdText());
        if(!TextUtils.isEmpty(type)){
            params.put("prop_type", type);
        }
        CommonParams.appendDeviceParams(params);
        params.putAppId("");

        return service.getPropTypeList(params.getParams());
    }

    public static Observable<PackPropTransformEntity> queryStorageExchange() {
        // When the config provider asks for the default host, a null key is passed, so the address
        // comes only from the fallback URL.
        ConfigKey configKey = AdapterManager.getFactory().getConfigProvider().useDefaultHost().booleanValue() ? null : KuqunConfigKeys.storageExchangeQuery;
        PackPropService service = createService(configKey, "https://party-service.example/group/multiparty/partyService/storageExchange/query");

        RequestParams2 params = RequestParams2.create()
                .putTokenInfo()
                .putObject("std_plat", AppHelper.getAppId());
        CommonParams.appendDeviceParams(params);
        params.putAppId("");

        return service.queryStorageExchange(params.getParams());
    }

    public static Observable<PackPropTransformActionEntity> exchangeStorage(long stdRoomId) {
        ConfigKey configKey = AdapterManager.getFactory().getConfigProvider().useDefaultHost().booleanValue() ? null : KuqunConfigKeys.storageExchangeExchange;
        PackPropService service = createService(configKey, "https://party-service.example/group/multiparty/partyService/storageExchange/exchange");

        RequestParams2 base = RequestParams2.create();

        // The query map joins the form body of an empty param set with platform, channel, room and
        // token info; the idempotency id goes separately in the POST body.
        RequestParams2 params = RequestParams2.create()
                .putRequestBody(base.toFormBody())
                .putObject("std_plat", AppHelper.getAppId())
                .putObject("channel", AppHelper.getChannel())
                .putObject("std_rid", stdRoomId)
                .putTokenInfo();

        RequestParams2 idem = RequestParams2.create()
                .put("idempotentId", MD5Utils.generateSessionId(PackPropApi.class));

        return service.exchangeStorage(params.getParams(), idem.toFormBody());
    }

    /**
     * The form body is built once and used both as the POST body and, through putRequestBody, as
     * the source of the query map.
     */
    public static Observable<PackPropMergeUseEntity> mergeUseProps(int stdRoomId, int propId, int id) {
        PackPropService service = createService(KuqunConfigKeys.packPropUseProps, "https://props-api.example/api/v2/package_prop/use_props");

        RequestBody body = RequestParams2.create()
                .putUid("userid")
                .put("roomid", String.valueOf(stdRoomId))
                .putObject("id", id)
                .putObject("prop_id", propId)
                .putToken()
                .putCommonParams()
                .toFormBody();

        return service.mergeUseProps(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    /**
     * true uses the GET endpoint with the current user's id; false uses the merged POST, which
     * adds the user id through putUid.
     */
    public static Observable<? extends PackPropBaseEntity> usePropWithSwitch(boolean oldWay, int stdRoomId, int propId, int id) {
        if(oldWay) {
            return useProp(stdRoomId, UserInfoHelper.getUserId(), propId, id);
        } else {
            return mergeUseProps(stdRoomId, propId, id);
        }
    }

    /**
     * buildUrls runs twice with the same arguments, once for the builder and once for setUrls;
     * every service made here has encryption enabled and a Gson converter.
     */
    private static PackPropService createService(ConfigKey key, String url) {
        return RetrofitHelper.createBuilderWithParams(KuqunUtils.buildUrls(key, url))
                        .setModuleName("KuqunPackProp")
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .setUrls(KuqunUtils.buildUrls(key, url))
                        .prepare()
                        .setEncryptEnabled(true)
                        .build()
                .create(PackPropService.class);
    }
}
