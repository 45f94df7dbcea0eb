/*
 * Holds one ad request record: an id, a request id, the fx_recommend_bi value, the creation time
 * in seconds and a 1/0 network flag taken at construction, plus a static builder for request ids.
 */
package com.zaltatro.dorvatia.splash.entity;

import android.os.SystemClock;

import com.huawei.hms.framework.common.NetworkUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.security.SecureRandom;

public class AdSysEntity implements BaseEntity {
    public int id = 0;
    public int on = 0;
    public long ts = 0;
    public String requestId = "";
    public String fx_recommend_bi = "";

    public AdSysEntity() {
    }

    public AdSysEntity(int id, String requestId, String fx_recommend_bi) {
        this.id = id;
        this.requestId = requestId;
        this.fx_recommend_bi = fx_recommend_bi;
        // Integer division drops the milliseconds, so 12345 ms becomes 12.
        ts = System.currentTimeMillis() / 1000;
        // The flag is 1 only if the network was available when this constructor ran; the no-arg
        // constructor leaves it 0.
        this.on = NetworkUtil.isNetworkAvailable(AppContext.getContext()) ? 1 : 0;
    }

    public static String generateRequestId() {
        // The app UUID, milliseconds since boot and a random int are joined so that calls within
        // one boot differ, and the joined string is then hashed.
        String base = AppFacade.getUUID() + SystemClock.elapsedRealtime() + new SecureRandom().nextInt();
        return new Md5Encoder().encode(base);
    }
}
