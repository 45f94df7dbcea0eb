package com.zaltatro.dorvatia.allinone.watch.roomadmin;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.roomadmin.entity.ManagerCountEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Room manager requests of the mine page: requestManagerCount asks how many room managers the
 * signed-in user has appointed; the parsed answer goes to the callback.
 */
public class RoomAdminApi {

    private static final FxConfigKey MANAGER_COUNT_KEY = new FxConfigKey("api.fx.room_admin.manager_count", "");

    public static RequestHandle<?> requestManagerCount(ObjectCallback<ManagerCountEntity> callback) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://service.streaming.example/platform_business_service/room_admin/managerCount")
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(MANAGER_COUNT_KEY)
                .execute(callback);
    }
}
