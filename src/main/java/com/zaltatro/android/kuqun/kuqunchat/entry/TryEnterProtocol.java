/*
 * Builds the room-entry request parameters from the caller's room, source, time, sid and entry id,
 * plus device and account values read from the facades, then posts them as one signed request. The
 * response is never parsed or returned to the caller. Each of the three callbacks only writes a
 * log line, and only when debug logging is on, so the caller gets no signal of success or failure.
 */
package com.zaltatro.android.kuqun.kuqunchat.entry;

import android.content.Context;
import android.os.Build;

import com.zaltatro.android.kuqun.KuqunDfidHelper;
import com.zaltatro.android.kuqun.KuqunRoomConfigKeys;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.network.LurkSigner;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.pro.base.ProBaseHelper;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 进房协议
 */
public class TryEnterProtocol extends ProBaseHelper {

    public TryEnterProtocol(Context context) {
        super(context);
    }

    /**
     * EnterRoomHelper calls this with an empty entrySource, the current millisecond time and the
     * current member id as sid.
     */
    public void requestTryEnter(int roomId, String entrySource, long enterTime, String sid, String entryId) {

        long kugouId = YSFacade.refresh();
        String deviceNo = KuqunFacade.getFxDeviceId();
        int platformId = KuqunFacade.getAppId();
        String versionCode = KuqunFacade.getSdkVersion() + "";
        String systemVersion = DensityUtils.getSystemVersion();
        String androidId = KuqunFacade.getAndroidId();
        String kfd = KuqunFacade.getBaseInfo();
        String appChannel = KuqunFacade.getAppChannel();
        // roomType and unionId are always sent as 0, and adid below is always sent as 0L. None of
        // these comes from an argument.
        int roomType = 0;
        int unionId = 0;

        //进房协议上报uuid
        String uuid = androidId;

        setUseCdn(false);

        // Values mix String, int and long types. The same map goes first to KuqunDfidHelper and
        // then to params(), so it must be complete before both calls.
        HashMap<String, Object> map = new HashMap<>();
        map.put("sid", sid);
        map.put("kugouId", kugouId);
        map.put("roomId", roomId);
        map.put("roomType", roomType);
        map.put("unionId", unionId);
        map.put("deviceNo", deviceNo);
        map.put("platform", platformId);
        map.put("version", versionCode);
        map.put("entrySource", entrySource);
        //操作系统
        map.put("systemVersion", systemVersion);
        //系统版本
        map.put("sysVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        // uuid holds the Android id, so the request reports the same value that androidId holds.
        map.put("uuid", uuid);
        map.put("enterTime", enterTime);
        map.put("entryid", entryId);
        map.put("kfd", kfd);
        map.put("adid", 0L);
        map.put("appChannel", appChannel);

        // Receives the same endpoint string as the request below, and runs before the request is
        // built.
        KuqunDfidHelper.addDfidObject("https://service1.live.example/roomcen/room/mobile/tryEnter", map);

        // The LurkSigner interceptor is attached before post() and params(). Results arrive only
        // through the callback, which keeps nothing from the response.
        HttpClientFactory.create().url("https://service1.live.example/roomcen/room/mobile/tryEnter")
                .addInterceptor("LurkInterceptor", new LurkSigner.SignInterceptor())
                .post()
                .configKey(KuqunRoomConfigKeys.socketInfoKey)
                .params(map)
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Success only logs the JSON under the tag SocketInfoProtocol; nothing is
                        // stored or dispatched.
                        if (KgLog.isDebug()) {
                            KgLog.d("SocketInfoProtocol", "onSuccess -- jsonObject" + jsonObject);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String exception) {
                        if (KgLog.isDebug()) {
                            KgLog.e("SocketInfoProtocol", "onFail -- errorCode" + errorCode + " " + exception);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (KgLog.isDebug()) {
                            KgLog.e("SocketInfoProtocol", "onNetworkError -- ");
                        }
                    }
                });
    }
}
