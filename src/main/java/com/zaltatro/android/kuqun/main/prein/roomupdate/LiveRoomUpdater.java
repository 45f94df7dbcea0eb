/*
 * Builds form fields for a live-room update from RoomUpdateParams and posts them through Retrofit,
 * then reduces the reply to an UpdateResult. update sends label, name, location, image and
 * fellow-place fields. updateLocation sends only location and nameStatus. When no flagged field
 * changed, both return a skipped result without any network call, and that result counts as
 * success. The static nameChanged ties the two together: update records whether the name was
 * empty, and a later updateLocation on any instance reports nameStatus from it.
 */
package com.zaltatro.android.kuqun.main.prein.roomupdate;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class LiveRoomUpdater {

    /**
     * status stays 0 when the request throws or the body is null, so isSuccess is then false
     * unless the call was skipped.
     */
    public static class UpdateResult {
        public int errcode;
        public String error;
        private int status;
        private boolean skipped = false;

        public boolean isSuccess() {
            return skipped || status == 1;
        }

        public boolean isSkipped() {
            return skipped;
        }
    }

    public interface UpdateApi {
        /**
         * The "." path resolves to the base URL that send configures.
         */
        @POST(".")
        retrofit2.Call<KuqunNetResult> postUpdate(@QueryMap Map<String, String> queryParams, @Body RequestBody body);
    }

    /**
     * Shared by all instances. update writes it and updateLocation reads it. Before any update
     * call it is false, so updateLocation sends nameStatus 1.
     */
    private static boolean nameChanged;

    /**
     * 对直播间信息进行修改，包括标签、名称和地理位置
     *
     * 如果没有任何参数被修改，会直接返回一个成功的结果
     *
     */
    public UpdateResult update(RoomUpdateParams params) {
        UpdateResult result;
        boolean shouldChange = false;
        Map<String, String> formData = new HashMap<>();

        // group id参数必须
        formData.put("groupId", String.valueOf(params.getGroupId()));

        // 标签参数
        if (params.isLabelChanged()) {
            formData.put("labelId", String.valueOf(params.getLabelId()));
            shouldChange = true;
        }
        // 名称参数
        boolean nameEmpty = params.isNameEmpty();
        if (params.isNameChanged() || nameEmpty) {
            // An empty name still sends a name field, filled from KuQunConfig.getBaseUrl(), and is
            // paired with nameStatus 0.
            formData.put("name", nameEmpty ? KuQunConfig.getBaseUrl() : params.getName());
            shouldChange = true;
        }
        // nameStatus is sent on every update call: 0 when the name is empty, 1 otherwise.
        formData.put("nameStatus", String.valueOf(nameEmpty ? 0 : 1));
        nameChanged = nameEmpty;
        // 地理位置参数
        if (params.isLocationChanged()) {
            // Non-positive coordinates are left out. For example, longitude 0 sends no longitude
            // field.
            if (params.getLongitude() > 0 && params.getLongitude() < Integer.MAX_VALUE) {
                formData.put("longitude", String.valueOf(params.getLongitude()));
            }
            if (params.getLatitude() > 0 && params.getLatitude() < Integer.MAX_VALUE) {
                formData.put("latitude", String.valueOf(params.getLatitude()));
            }
            // The adCode is sent only when it has exactly six characters. A five-character code is
            // dropped, but the call still counts as a change.
            if (!TextUtils.isEmpty(params.getAdCode()) && params.getAdCode().length() == 6) {
                formData.put("adCode", params.getAdCode());
            }
            // A location change triggers a send even when none of the location fields passed the
            // filters above.
            shouldChange = true;
        }

        // The image is uploaded only when it changed and nameStatusSet is true.
        if (params.isImgChanged() && (params.isNameStatusSet())) {
            formData.put("img", params.getImg());
            shouldChange = true;
        }
        // Fellow fields do not set shouldChange, so they go out only together with some other
        // change.
        if (!TextUtils.isEmpty(params.fellowProvince) && !TextUtils.isEmpty(params.fellowCity)) {
            formData.put("fellowProvince", params.fellowProvince);
            formData.put("fellowCity", params.fellowCity);
        }

        if (shouldChange) {
            result = send(formData);
        } else {
            result = new UpdateResult();
            result.skipped = true;
        }

        return result;
    }

    /**
     * 对直播间地理位置进行修改，包括longitude adcode latitude nameStatus
     */
    public UpdateResult updateLocation(RoomUpdateParams params) {
        UpdateResult result;
        boolean shouldChange = false;
        Map<String, String> formData = new HashMap<>();

        // group id参数必须
        formData.put("groupId", String.valueOf(params.getGroupId()));
        // 地理位置参数
        if (params.isLocationChanged()) {
            if (params.getLongitude() > 0 && params.getLongitude() < Integer.MAX_VALUE) {
                formData.put("longitude", String.valueOf(params.getLongitude()));
            }
            if (params.getLatitude() > 0 && params.getLatitude() < Integer.MAX_VALUE) {
                formData.put("latitude", String.valueOf(params.getLatitude()));
            }
            if (!TextUtils.isEmpty(params.getAdCode()) && params.getAdCode().length() == 6) {
                formData.put("adCode", params.getAdCode());
            }
            shouldChange = true;
        }
        // Reflects the most recent update call, not this params object.
        formData.put("nameStatus", String.valueOf(nameChanged ? 0 : 1));
        if (shouldChange) {
            result = send(formData);
        } else {
            result = new UpdateResult();
            result.skipped = true;
        }
        return result;
    }

    /**
     * 发送直播间修改请求
     */
    private UpdateResult send(Map<String, String> formData) {
        // The same configured URL, with the literal as its fallback, is used both as the base URL
        // and as the URL list.
        UpdateApi api = RetrofitHelper
                .createBuilderWithParams(KuqunUtils.getConfigUrl(KuqunConfigKeys.LIVE_ROOM_UPDATE, "https://service.example/kugroup/v4/liveRoom/update"))
                .setModuleName("KuqunLiveRoomUpdateProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(KuqunUtils.getConfigUrl(KuqunConfigKeys.LIVE_ROOM_UPDATE, "https://service.example/kugroup/v4/liveRoom/update"))
                .prepare()
                .build()
                .create(UpdateApi.class);

        // The body carries app id, token, member id and from=1, followed by the given form fields.
        RequestBody body = RequestParams2.create()
                .putAppId(new String[0])
                .putToken(new String[0])
                .putObject("memberid", UserInfoHelper.getUserId())
                .putObject("from", 1)
                .putAll(formData)
                .toFormBody();
        // The query parameters are derived from the finished body, so the body must be complete
        // before this line.
        Map<String, String> q = RequestParams2.create().putRequestBody(body).getParams();
        UpdateResult result = new UpdateResult();
        try {
            // execute() blocks until the reply arrives. Any exception is swallowed and leaves the
            // result with status 0.
            KuqunNetResult nr = api.postUpdate(q, body).execute().body();
            if (nr != null) {
                result.status = nr.status;
                result.errcode = nr.errcode;
                result.error = nr.error;
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return result;
    }

}
